/*
 * Holds one answer choice of a survey question, filled by Gson from JSON, with its label,
 * identifiers, file keys and a points value kept as text. Two options are equal when their keys
 * match ignoring letter case, and a null key counts as the empty string, so equals and hashCode
 * agree in sets and maps.
 */
package com.valmeza.android.storepulse.project.surveys.responder.models.options;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Option implements Serializable {

    @SerializedName("label")
    public String label;


    @SerializedName("id")
    public String id;


    @SerializedName("key")
    public String key;

    @SerializedName("default")
    public String _default;

    @SerializedName("fileKey")
    public String fileKey;

    /**
     * Kept as text and starts as "0", so options built in code or read from JSON without a
     * "points" key still carry a value.
     */
    @SerializedName("points")
    public String points = "0";


    @SerializedName("thumbFileKey")
    public String thumbFileKey;

    public Option(String key) {
        this.key = key;
    }

    public String getDefault() {
        return _default;
    }


    public Option() {

    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getId() {
        return id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * A null or empty key both come back as "", which lets equals and hashCode work without null
     * checks.
     */
    public String getKey() {
        return TextUtils.isEmpty(key) ? "" : key;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Option)) {
            return false;
        }
        Option option = (Option) obj;
        return getKey().equalsIgnoreCase(option.getKey());
    }

    @Override
    public int hashCode() {
        // Each character is folded through upper then lower case to match equalsIgnoreCase, so
        // "Ab" and "aB" both hash to 31*97+98 = 3105.
        String k = getKey();
        int h = 0;
        for (int i = 0; i < k.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(k.charAt(i)));
        }
        return h;
    }

    public String getPoints() {
        return points;
    }

    public String getThumbFileKey() {
        return thumbFileKey;
    }
}
