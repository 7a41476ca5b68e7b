package com.valmeza.android.storepulse.project.surveys.types.forms.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A file or link attached to a question (its info list, audio or logo; Question.getQueInfo,
 * getQueAudio, getQuePic). Type "L" is a plain link and "U" a server redirect URL, both held in
 * data; any other type is a stored file named by fileKey, with data as its name.
 * Serializable because FileLinksDialog receives the list in its arguments ("QUES_INFO").
 */
public class FileInfo implements Serializable {
    @SerializedName("type")
    private String type;
    @SerializedName("data")
    private String data;
    @SerializedName("displayName")
    private String displayName;
    @SerializedName("fileName")
    private String fileName;
    @SerializedName("fileKey")
    private String fileKey;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }
}
