package com.valmeza.android.storepulse.data.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One organisation unit of a project type's hierarchy (table rspOrgLevel), from
 * HowDoService.getOrgLevels: DATA.maxOrgLevel and DATA.&lt;level&gt; lists.
 */
@Entity(tableName = "rspOrgLevel", primaryKeys = {"projectType", "distributionId"})
public class RSPOrgLevel implements Serializable {

    @NonNull
    @ColumnInfo(name = "projectType")
    String projectType = "";

    @NonNull
    @SerializedName("distributionId")
    @ColumnInfo(name = "distributionId")
    String distributionId = "";

    @SerializedName("parentId")
    @ColumnInfo(name = "parentId")
    String parentId;

    @SerializedName("distributionTitle")
    @ColumnInfo(name = "distributionTitle")
    String distributionTitle;

    @SerializedName("stOrgLvl")
    @ColumnInfo(name = "stOrgLvl")
    String stOrgLvl;

    @ColumnInfo(name = "isSelected")
    boolean isSelected;

    @SerializedName("hasChild")
    @ColumnInfo(name = "hasChild")
    boolean hasChild;

    // The levels below this one as the server nests them; flattened into rows when stored.
    @Ignore
    @SerializedName("children")
    ArrayList<RSPOrgLevel> children;

    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public String getDistributionId() {
        return distributionId;
    }

    public String getId() {
        return distributionId;
    }

    public String getParentId() {
        return parentId;
    }

    public String getDistributionTitle() {
        return distributionTitle;
    }

    public String getName() {
        return distributionTitle;
    }

    public String getStOrgLvl() {
        return stOrgLvl;
    }

    public String getLevelCode() {
        return stOrgLvl;
    }

    public String getOrgLevel() {
        return stOrgLvl;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public boolean hasChildren() {
        return children != null && !children.isEmpty();
    }

    public ArrayList<RSPOrgLevel> getChildren() {
        return children;
    }

    @Override
    public String toString() {
        return distributionTitle;
    }
}
