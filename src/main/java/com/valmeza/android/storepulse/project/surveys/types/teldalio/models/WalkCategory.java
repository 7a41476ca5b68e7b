package com.valmeza.android.storepulse.project.surveys.types.teldalio.models;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A category of walk types, as service/walk/getWalkTypeList returns them.
 */
public class WalkCategory implements Serializable {
    @SerializedName("categoryId")
    private String categoryId;
    @SerializedName("categoryName")
    private String categoryName;
    @SerializedName("walkList")
    private java.util.ArrayList<WalkType> walkList;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public java.util.ArrayList<WalkType> getWalkList() {
        return walkList;
    }
}
