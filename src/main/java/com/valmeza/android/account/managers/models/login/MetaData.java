package com.valmeza.android.account.managers.models.login;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * <p>
 * MetaData class is model for meta data attributes.
 * </p>
 */
public class MetaData implements Serializable  {

  @SerializedName("status")
  private String status;

  @SerializedName("message")
  private String message;

  @SerializedName("logMessage")
  private String logMessage;

  /**
   * Gson builds instances without calling this constructor, so fields hold only what the JSON
   * supplies.
   */
  public MetaData(String status) {
    this.status = status;
  }
// No private or default constructor for GSON

  public String getStatus() {
    return status;
  }
}
