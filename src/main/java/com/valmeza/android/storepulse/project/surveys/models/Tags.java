package com.valmeza.android.storepulse.project.surveys.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * There is no no-argument constructor. When Gson builds a Tags from JSON, the constructor does not
 * run and fields are set straight from the keys. resourceKey has no getter here.
 */
public class Tags implements Serializable {

    @SerializedName("resourceKey")
    private String resourceKey;
    @SerializedName("tagName")
    private String tagName;
    @SerializedName("tagId")
    private String tagId;

    /**
     * Instantiates a new Tags.
     */
    public Tags(String resourceKey, String tagName, String tagId) {
        this.resourceKey = resourceKey;
        this.tagName = tagName;
        this.tagId = tagId;
    }

    /**
     * Gets tag Id.
     *
     * @return the tag Id
     */
    public String getTagId() {
        return tagId;
    }


    /**
     * Gets tag Name
     *
     * @return the tag Name
     */
    public String getTagName() {
        return tagName;
    }

}
