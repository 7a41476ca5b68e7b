/*
 * Holds an image URL and a locale description that Gson fills from the JSON fields imageUrl and
 * localeDescription, exposed only through getters.
 */
package com.valmeza.android.account.managers.models.usersession;

import com.google.gson.annotations.SerializedName;

public final class LocaleImage {

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("localeDescription")
    private String localeDescription;

    public final String getImageUrl() {
        return imageUrl;
    }

    public final String getLocaleDescription() {
        return localeDescription;
    }
}
