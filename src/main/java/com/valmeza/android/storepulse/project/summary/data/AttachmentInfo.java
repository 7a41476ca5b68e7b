/*
 * Holds one attachment entry that Gson reads from JSON. Each field takes the key in its
 * SerializedName, has a read-only getter, and stays null when that key is absent.
 */
package com.valmeza.android.storepulse.project.summary.data;

import com.google.gson.annotations.SerializedName;

public final class AttachmentInfo {
    @SerializedName("icon")
    private String icon;
    /**
     * A JSON string under this key goes through Boolean.parseBoolean.
     */
    @SerializedName("url")
    private Boolean url;
    @SerializedName("displayName")
    private String displayName;
    @SerializedName("extension")
    private String extension;
    @SerializedName("filePath")
    private String filePath;

    public final String getDisplayName() {
        return displayName;
    }

    public final String getExtension() {
        return extension;
    }

    public final String getFilePath() {
        return filePath;
    }

    public final String getIcon() {
        return icon;
    }

    public final Boolean getUrl() {
        return url;
    }

}
