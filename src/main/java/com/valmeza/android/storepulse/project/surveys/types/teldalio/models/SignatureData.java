/*
 * Adds a signer's name, date, formatted date and signature file key to a Question, all filled by
 * Gson from JSON.
 */
package com.valmeza.android.storepulse.project.surveys.types.teldalio.models;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.teldalio.responder.questions.Question;

import java.io.Serializable;

public class SignatureData  extends Question implements Serializable {

    @SerializedName("date")
    public String date;

    @SerializedName("fileKey")
    public String fileKey;

    /**
     * Read from the key spelled "formatttedDate"; the annotation, not the field name, decides the
     * mapping.
     */
    @SerializedName("formatttedDate")
    public String formattedDate;

    @SerializedName("name")
    public String name;

    public String getDate() {
        return date;
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getFormattedDate() {
        return formattedDate;
    }

    public String getName() {
        return name;
    }
}
