package com.valmeza.android.account.managers.models.login;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>
 * Product class is model for response data.
 * </p>
 */
@SuppressWarnings("unused")
public class Product implements Serializable {

  /**
   * Both fields stay null when their key is missing from the JSON, so callers of getData and
   * getMeta must check for null.
   */
  @SerializedName("meta")
  private MetaData meta;

  @SerializedName("data")
  private ArrayList<AppInfo> data;

  // No private or default constructor for GSON
  public ArrayList<AppInfo> getData() {
    return data;
  }

  public void setMeta(MetaData meta) {
    this.meta = meta;
  }

  public void setData(ArrayList<AppInfo> data) {
    this.data = data;
  }

  public MetaData getMeta() {
    return meta;
  }

}
