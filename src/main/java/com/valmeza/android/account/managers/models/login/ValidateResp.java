/*
 * Result of a login validation call: status, error and status messages, a raw response string and
 * the parsed LoginDomainResponse. markSuccess builds a successful result in place by setting
 * status "OK" and a new LoginDomainResponse with the given token, user id and domain id. It
 * returns this so calls can be chained.
 */
package com.valmeza.android.account.managers.models.login;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * <p>
 * ValidateResp class is for serializing validate authentication response from login.
 * </p>
 */
public class ValidateResp implements Serializable {

  @SerializedName("response")
  private LoginDomainResponse response;

  @SerializedName("errorMsg")
  private String errorMsg;

  /**
   * Starts empty, so getResponseString is not null until something else is set.
   */
  @SerializedName("responseString")
  private String responseString = "";

  @SerializedName("status")
  private String status;

  @SerializedName("statusMessage")
  private String statusMessage;

  /**
   * Replaces any earlier response object and leaves errorMsg and responseString as they were.
   * Example: markSuccess("t","u","d") gives status "OK", and getLoginDomainResponse().getUserId()
   * returns "u".
   */
  public ValidateResp markSuccess(String authToken, String userId, String domainId){
    setStatus("OK");
    LoginDomainResponse response = new LoginDomainResponse();
    response.setAuthToken(authToken);
    response.setUserId(userId);
    response.setDomainId(domainId);
    setResponse(response);
    return this;
  }

  public String getErrorMsg() {
    return errorMsg;
  }

  public void setResponse(LoginDomainResponse response) {
    this.response = response;
  }

  public void setErrorMsg(String errorMsg) {
    this.errorMsg = errorMsg;
  }

  public LoginDomainResponse getLoginDomainResponse() {
    return response;
  }

  public void setResponseString(String responseString) {
    this.responseString = responseString;
  }

  public String getResponseString() {
    return responseString;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String getStatus() {
    return status;
  }
}
