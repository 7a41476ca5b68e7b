package com.valmeza.android.storepulse.model.pulse.pulsedetails;

import com.google.gson.annotations.SerializedName;

/**
 * A feed's notes (its description JSON): type FILE points at a notes file by path (entity) and
 * fileKey; any other type carries the HTML itself in entity.
 */
public class FeedDescriptionModel {
    @SerializedName("type")
    private String type;
    @SerializedName("entity")
    private String entity;
    @SerializedName("fileKey")
    private String fileKey;

    public String getType() {
        return type;
    }

    public String getEntity() {
        return entity;
    }

    public String getFileKey() {
        return fileKey;
    }
}
