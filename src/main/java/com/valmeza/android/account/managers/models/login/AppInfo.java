/*
 * Gson model for one product entry: ids, name, base URL, resource key, build version, and the Play
 * Store URL and URL scheme of the mobile app, all exposed through getters only. Two entries are
 * equal when their productId values are equal or both null, whatever their other fields hold.
 */
package com.valmeza.android.account.managers.models.login;

import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * AppInfo class is model for products.
 * </p>
 */
@SuppressWarnings("unused")
public class AppInfo {

  /**
   * Defaults to empty, so JSON that omits appId reads as an empty string rather than null.
   */
  @SerializedName("appId")
  private String appId = "";

  @SerializedName("productId")
  private String productId;

  @SerializedName("name")
  private String name;

  @SerializedName("baseUrl")
  private String baseUrl;

  @SerializedName("resourceKey")
  private String resourceKey;

  @SerializedName("buildVersion")
  private String buildVersion;

  @SerializedName("mobileAppPlayStoreUrl")
  private String mobileAppPlayStoreUrl;

  @SerializedName("mobileAppUrlScheme")
  private String mobileAppUrlScheme;

  // No private or default constructor for GSON

  public String getAppId() {
    return appId;
  }

  public String getBaseUrl() {
    return baseUrl;
  }

  public String getBuildVersion() {
    return buildVersion;
  }

  public String getMobileAppPlayStoreUrl() {
    return mobileAppPlayStoreUrl;
  }

  public String getMobileAppUrlScheme() {
    return mobileAppUrlScheme;
  }

  /**
   * Identity is productId alone, so list lookups such as indexOf match on that id; the exact class
   * check rejects subclasses.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || AppInfo.class != obj.getClass()) return false;

    AppInfo appInfo = (AppInfo) obj;

    return productId != null ? productId.equals(appInfo.productId) : appInfo.productId == null;
  }

  public String getName() {
    return name;
  }

  public String getProductId() {
    return productId;
  }

  public String getResourceKey() {
    return resourceKey;
  }
}
