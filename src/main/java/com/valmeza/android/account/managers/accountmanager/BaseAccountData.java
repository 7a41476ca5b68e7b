/*
 * Holds the fields shared by stored account records: auth token, a cookie cache keyed by URI,
 * certificate header pairs, domain id and key, locale code, expiry and registration code. It
 * offers plain getters and setters and a Gson toJson. Every field carries an explicit JSON name,
 * so renaming a Java field doesn't change the stored format.
 */
package com.valmeza.android.account.managers.accountmanager;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.valmeza.android.account.managers.network.cookies.CookieData;

import app.network.client.HeaderPair;

import java.io.Serializable;
import java.net.URI;
import java.util.List;
import java.util.Map;

public class BaseAccountData implements Serializable {
    @SerializedName("authToken")
    private String authToken;
    @SerializedName("cookiesCache")
    private Map<URI, List<CookieData.CookieWrapper>> cookiesCache;
    @SerializedName("certificateList")
    private List<HeaderPair> certificateList;
    @SerializedName("domainId")
    private String domainId;
    @SerializedName("domainKey")
    private String domainKey;
    @SerializedName("localeCode")
    private String localeCode;
    /**
     * Stays -1 until setExpiresOn is called; AccountManagerBase.createAccount fills it by parsing
     * the session store's expiry string.
     */
    @SerializedName("expiresOn")
    private long expiresOn = -1;
    @SerializedName("registrationCode")
    private String registrationCode;

    /**
     * Protected, so instances come from subclasses such as AccountData, which createAccount passes
     * to saveAccountData, or from code in this package.
     */
    protected BaseAccountData() {

    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setCertificateList(List<HeaderPair> certificateList) {
        this.certificateList = certificateList;
    }

    public void setCookiesCache(Map<URI, List<CookieData.CookieWrapper>> cookiesCache) {
        this.cookiesCache = cookiesCache;
    }

    public List<HeaderPair> getCertificateList() {
        return certificateList;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public Map<URI, List<CookieData.CookieWrapper>> getCookiesCache() {
        return cookiesCache;
    }

    public void setDomainKey(String domainKey) {
        this.domainKey = domainKey;
    }

    public String getDomainId() {
        return domainId;
    }

    public void setLocaleCode(String localeCode) {
        this.localeCode = localeCode;
    }

    public String getDomainKey() {
        return domainKey;
    }

    public void setRegistrationCode(String registrationCode) {
        this.registrationCode = registrationCode;
    }

    public long getExpiresOn() {
        return expiresOn;
    }

    public String getLocaleCode() {
        return localeCode;
    }

    public String getRegistrationCode() {
        return registrationCode;
    }

    public void setExpiresOn(long expiresOn) {
        this.expiresOn = expiresOn;
    }

    /**
     * Gson serializes the runtime class, so a subclass's fields are written alongside these, and
     * null fields are left out by default. IDENTITY keeps unannotated field names unchanged, and
     * the SerializedName values take precedence over it.
     */
    public String toJson() {
        GsonBuilder builder = new GsonBuilder();
        builder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
        return builder.create().toJson(this);
    }
}
