package com.valmeza.android.account.managers.models.login;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>
 * ProviderModelResponse class is for serializing Service Provider validation response from login.
 * </p>
 */
public class ProviderModelResponse implements Serializable {

  private ArrayList<ProviderModel> providerModels;

  @SerializedName("response")
  private String response;

  public String getResponse() {
    return response;
  }
}
