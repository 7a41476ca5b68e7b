package com.valmeza.android.storepulse.model.pulse.pulsedetails;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One attachment of a feed (the feed's attachments JSON array): type FILE (entity is the file's
 * path, fileKey its key), URL (entity is the link), or the built-in VIEW_SUMMERY / EXPORT_TO_PDF
 * rows, whose entity is the URL to open.
 */
public class FeedAttachmentModel implements Serializable {
    @SerializedName("type")
    private String type;
    @SerializedName("name")
    private String name;
    @SerializedName("entity")
    private String entity;
    @SerializedName("fileKey")
    private String fileKey;
    @SerializedName("src")
    private String src;
    @SerializedName("action")
    private String action;

    public FeedAttachmentModel(String type, String entity) {
        this.type = type;
        this.entity = entity;
    }

    public FeedAttachmentModel(String type, String entity, String action) {
        this(type, entity);
        this.action = action;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getAction() {
        return action;
    }
}
