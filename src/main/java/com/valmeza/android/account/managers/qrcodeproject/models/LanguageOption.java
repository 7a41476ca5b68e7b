/*
 * Describes one language option parsed by Gson from the description, langCode and default keys.
 * All three stay null when absent, and the default flag is kept as a string.
 */
package com.valmeza.android.account.managers.qrcodeproject.models;

import com.google.gson.annotations.SerializedName;

public final class LanguageOption {

    @SerializedName("description")
    private String description;
    @SerializedName("langCode")
    private String languageCode;
    @SerializedName("default")
    private String defaultValue;

    public final String getDefaultValue() {
        return defaultValue;
    }

    public final String getDescription() {
        return description;
    }

    public final String getLanguageCode() {
        return languageCode;
    }
}
