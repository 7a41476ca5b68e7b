/*
 * Holds a project summary as Gson reads it from JSON: many nullable Boolean flags, a title and
 * watermark text, a favourite marker, a nested SummaryBlockBean and a Data payload. The getters
 * return fields unchanged. setFavouriteProject is the sole setter, so favouriteProject is the one
 * value callers can replace after parsing.
 */
package com.valmeza.android.storepulse.project.summary.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class SummaryData implements Serializable {

    /**
     * Every Boolean here is a wrapper that stays null when its key is missing. Unboxing one into a
     * boolean without a null check throws NullPointerException.
     */
    @SerializedName("template")
    private Boolean template;
    @SerializedName("enable")
    private Boolean enable;
    @SerializedName("projectTitle")
    private String projectTitle;
    @SerializedName("submitted")
    private Boolean submitted;
    @SerializedName("preLaunch")
    private Boolean preLaunch;
    @SerializedName("rejected")
    private Boolean rejected;
    @SerializedName("excLvlUser")
    private Boolean excLvlUser;
    @SerializedName("storeUser")
    private Boolean storeUser;
    @SerializedName("fielduser")
    private Boolean fielduser;
    @SerializedName("storeLevelUnit")
    private Boolean storeLevelUnit;
    @SerializedName("nonStoreProject")
    private Boolean nonStoreProject;
    @SerializedName("repeatingMaster")
    private Boolean repeatingMaster;
    @SerializedName("masterSplitProject")
    private Boolean masterSplitProject;
    @SerializedName("showWaterMark")
    private Boolean showWaterMark;
    @SerializedName("showResponseColumn")
    private Boolean showResponseColumn;
    /**
     * Kept as a String rather than a Boolean, so the text the server sends is stored and returned
     * unchanged.
     */
    @SerializedName("favouriteProject")
    private String favouriteProject;
    @SerializedName("waterMarkStr")
    private String waterMarkStr;
    @SerializedName("summaryBlockBean")
    private SummaryBlockBean summaryBlockBean;
    @SerializedName("data")
    private Data data;
    @SerializedName("userFd5")
    private String userFd5;


    public final Data getData() {
        return data;
    }


    public final void setFavouriteProject(String favouriteProject) {
        this.favouriteProject = favouriteProject;
    }

    public final Boolean getEnable() {
        return enable;
    }

    public final Boolean getExcLvlUser() {
        return excLvlUser;
    }

    public final String getFavouriteProject() {
        return favouriteProject;
    }

    public final Boolean getNonStoreProject() {
        return nonStoreProject;
    }

    public final Boolean getPreLaunch() {
        return preLaunch;
    }

    public final Boolean getStoreLevelUnit() {
        return storeLevelUnit;
    }

    public final SummaryBlockBean getSummaryBlockBean() {
        return summaryBlockBean;
    }

}
