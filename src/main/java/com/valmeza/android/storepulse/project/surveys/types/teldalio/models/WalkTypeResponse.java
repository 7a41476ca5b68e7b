package com.valmeza.android.storepulse.project.surveys.types.teldalio.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of service/walk/getWalkTypeList: walk types grouped by category.
 */
public class WalkTypeResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("response")
    private WalkCategoryData walkCategory;

    public String getStatus() {
        return status;
    }

    public WalkCategoryData getWalkCategory() {
        return walkCategory;
    }

    public static class WalkCategoryData {
        @SerializedName("walkCategoryList")
        private ArrayList<WalkCategory> walkCategoryList;

        public ArrayList<WalkCategory> getWalkCategoryList() {
            return walkCategoryList;
        }
    }
}
