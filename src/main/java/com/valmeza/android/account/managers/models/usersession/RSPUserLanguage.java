package com.valmeza.android.account.managers.models.usersession;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * <p>
 * RSPUserLanguage class is model for supported languages by the server.
 * </p>
 */
public final class RSPUserLanguage implements Serializable {
    /**
     * Key names must match the server JSON exactly. Most are upper case with underscores, except
     * "enable" and "resourceKey". Integer keeps an absent value as null rather than 0.
     */
    @SerializedName("BASE_LANG")
    private Integer baseLang;
    @SerializedName("LANG_ALPHA_CODE")
    private String langAlphaCode;
    @SerializedName("LANG_DISPLAY_TEXT")
    private String langDisplayText;
    @SerializedName("LANG_CODE")
    private String langCode;
    /**
     * Held as text, not a boolean, so callers compare the string itself.
     */
    @SerializedName("enable")
    private String enable;
    @SerializedName("resourceKey")
    private String resourceKey;
    private String imageUrl;

    /**
     * @return the enable
     */
    public final String getEnable() {
        return enable;
    }

    /**
     * @param enable the enable to set
     */
    public final void setEnable(String enable) {
        this.enable = enable;
    }

    /**
     * @return the imageUrl
     */
    public final String getImageUrl() {
        return imageUrl;
    }

    /**
     * @param imageUrl the imageUrl to set
     */
    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * @return the langAlphaCode
     */
    public final String getLangAlphaCode() {
        return langAlphaCode;
    }

    /**
     * @param langAlphaCode the langAlphaCode to set
     */
    public final void setLangAlphaCode(String langAlphaCode) {
        this.langAlphaCode = langAlphaCode;
    }

    /**
     * @return the langDisplayText
     */
    public final String getLangDisplayText() {
        return langDisplayText;
    }

    /**
     * @param langDisplayText the langDisplayText to set
     */
    public final void setLangDisplayText(String langDisplayText) {
        this.langDisplayText = langDisplayText;
    }

}
