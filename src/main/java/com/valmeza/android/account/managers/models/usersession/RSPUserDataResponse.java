/*
 * Wrapper for the result of the user data call: status, status message and the RSPUserData held
 * under the JSON key "response". AccountData.setUserData serializes this whole object to JSON, and
 * AccountData.getUserData parses it back.
 */
package com.valmeza.android.account.managers.models.usersession;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * <p>
 * RSPUserDataResponse class provides user data response.
 * </p>
 */
public class RSPUserDataResponse implements Serializable {
  @SerializedName("response")
  private RSPUserData userData;

  @SerializedName("status")
  private String status;

  @SerializedName("statusMessage")
  private String statusMessage;

  public String getStatus() {
    return status;
  }

  public void setUserData(RSPUserData rspUserData) {
    userData = rspUserData;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public RSPUserData getUserData() {
    return userData;
  }


}
