/*
 * Serializable holder for the domain id, auth token and user id returned by login validation. Each
 * field defaults to an empty string, so unset fields read as empty rather than null.
 * ValidateResp.markSuccess fills all three through the setters.
 */
package com.valmeza.android.account.managers.models.login;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * <p>
 * LoginDomainResponse class is for serializing validate authentication response from login.
 * </p>
 */
public class LoginDomainResponse implements Serializable {
  @SerializedName("domainId")
  private String domainId = "";

  @SerializedName("authToken")
  private String authToken = "";

  @SerializedName("userId")
  private String userId = "";

  public String getAuthToken() {
    return authToken;
  }

  public void setAuthToken(String authToken) {
    this.authToken = authToken;
  }

  public String getDomainId() {
    return domainId;
  }

  public void setDomainId(String domainId) {
    this.domainId = domainId;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }
}
