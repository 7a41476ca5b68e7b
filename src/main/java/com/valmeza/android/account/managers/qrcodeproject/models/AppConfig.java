/*
 * Holds app configuration that Gson fills from the JSON keys named in each @SerializedName and
 * exposes only through getters. When Gson builds an instance through the implicit no-args
 * constructor, the field initializers run first, so any key missing from the JSON keeps the
 * default shown.
 */
package com.valmeza.android.account.managers.qrcodeproject.models;

import com.google.gson.annotations.SerializedName;

public final class AppConfig {

    @SerializedName("kernelWebUrl")
    private String kernelWebUrl;

    @SerializedName("DOMAINS")
    private String domains;
    /**
     * A JSON object without domainId leaves this as an empty string rather than null.
     */
    @SerializedName("domainId")
    private String domainId = "";

    @SerializedName("domainMap")
    private String domainMap;

    @SerializedName("deviceToken")
    private String deviceToken;

    /**
     * Stays true when the JSON has no showEmailLog key.
     */
    @SerializedName("showEmailLog")
    private Boolean showEmailLog = true;

    @SerializedName("emailLogAddress")
    private String emailLogAddress;
    @SerializedName("languageSelection")
    private String languageSelection;

    @SerializedName("showScanCode")
    private Boolean showScanCode = false;
    /**
     * Initializers run in declaration order, so this copies showScanCode's default of false at
     * construction. The copy is not linked afterwards, so a showScanCode value from the JSON does
     * not change it.
     */
    @SerializedName("showBioMetricLogin")
    private Boolean showBioMetricLogin = showScanCode;
    /**
     * Copies showBioMetricLogin's initial value, which means it also starts as false.
     */
    @SerializedName("showClearData")
    private Boolean showClearData = showBioMetricLogin;

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    public final String getKernelWebUrl() {
        return kernelWebUrl;
    }

    public final String getDeviceToken() {
        return deviceToken;
    }

    public final Boolean getShowEmailLog() {
        return showEmailLog;
    }

    public final String getStatus() {
        return status;
    }

    public final String getDomains() {
        return domains;
    }

    public final String getDomainId() {
        return domainId;
    }

    public final Boolean getShowBioMetricLogin() {
        return showBioMetricLogin;
    }

    public final Boolean getShowClearData() {
        return showClearData;
    }

    public final Boolean getShowScanCode() {
        return showScanCode;
    }

    public final String getEmailLogAddress() {
        return emailLogAddress;
    }

    public final String getDomainMap() {
        return domainMap;
    }

    public final String getLanguageSelection() {
        return languageSelection;
    }

    public final String getMessage() {
        return message;
    }
}
