/*
 * Serializable holder for login-time product settings: the product response, a domain map kept as
 * a JSON string, a QR registration code and a QR config result. getDomainMapEntries parses the
 * stored JSON on every call into an insertion-ordered map, so keys come back in the order they
 * appear in the JSON.
 */
package com.valmeza.android.account.managers.models.account;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.valmeza.android.account.managers.models.login.Product;
import com.valmeza.android.account.managers.qrcodeproject.models.AppConfig;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;

/**
 * <p>
 * AccountSetting class is for serializing login data required for product settings.
 * </p>
 */
public class AccountSetting implements Serializable {

  @SerializedName("productSettingData")
  private Product productSetting;

  @SerializedName("domainMap")
  private String domainMap;

  @SerializedName("qrRegCode")
  private String qrRegCode;

  @SerializedName("qrModelResult")
  private AppConfig qrModelResult;

  public String getDomainMap() {
    return domainMap;
  }

  public void setQrModelResult(AppConfig data) {
    this.qrModelResult = data;
  }

  public void setDomainMap(String domainMap) {
    this.domainMap = domainMap;
  }

  /**
   * Returns null both when no map string is stored and when parsing fails, so callers must
   * null-check. A stored {"a":"x","b":"y"} yields entry a first, then b.
   */
  public LinkedHashMap<String, String> getDomainMapEntries() {
    LinkedHashMap<String, String> map = null;
    try {
      if (getDomainMap() != null) {
        Gson gson = new Gson();
        Type type = new TypeToken<LinkedHashMap<String, String>>() {
        }.getType();
        map = gson.fromJson(getDomainMap(), type);
      }
    } catch (Exception e) {
      // Ignore the exception
    }
    return map;
  }

 /**
  * The value passed in is stored as the QR registration code, whatever the parameter is called.
  */
 public void setQrRegCode(String productCode) {
    this.qrRegCode = productCode;
  }

  public AppConfig getQrModelResult() {
    return qrModelResult;
  }

  public String getQrRegCode() {
    return qrRegCode;
  }
}
