/*
 * Gson model for one service provider validation entry: id, name, URL, type, driver, server, port,
 * credentials, protocol, app name, auth service, domain id and customer id. Only a few of these
 * have getters. Two entries are equal when their svpId values match or are both null.
 */
package com.valmeza.android.account.managers.models.login;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * <p>
 * ProviderModel class is used for serializing the Service Provider validation response.
 * </p>
 */
public class ProviderModel implements Serializable {

  /**
   * Defaults to empty, so an entry whose JSON omits svpId equals only other entries with an empty
   * id, not entries whose id is null.
   */
  @SerializedName("svpId")
  private String svpId = "";

  @SerializedName("svpName")
  private String svpName;

  @SerializedName("svpUrl")
  private String svpUrl;

  @SerializedName("svpType")
  private String svpType;

  @SerializedName("svpDriver")
  private String svpDriver;

  @SerializedName("svpServer")
  private String svpServer;

  @SerializedName("svpPort")
  private String svpPort;

  @SerializedName("svpUser")
  private String svpUser;

  @SerializedName("svpPassword")
  private String svpPassword;

  @SerializedName("svpProtocol")
  private String svpProtocol;

  @SerializedName("svpAppName")
  private String svpAppName;

  @SerializedName("svpAuthService")
  private String svpAuthService;

  /**
   * Boxed Integer, so a missing domainId stays null instead of becoming 0.
   */
  @SerializedName("domainId")
  private Integer domainId;

  @SerializedName("custId")
  private String custId;

  public String getSvpAppName() {
    return svpAppName;
  }

  public String getSvpId() {
    return svpId;
  }

  public String getSvpPort() {
    return svpPort;
  }

  public String getSvpProtocol() {
    return svpProtocol;
  }

  public String getSvpServer() {
    return svpServer;
  }

  /**
   * Identity is svpId alone; the exact class check, unlike instanceof, rejects subclasses.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || ProviderModel.class != obj.getClass()) return false;

    ProviderModel that = (ProviderModel) obj;

    return svpId != null ? svpId.equals(that.svpId) : that.svpId == null;
  }
}
