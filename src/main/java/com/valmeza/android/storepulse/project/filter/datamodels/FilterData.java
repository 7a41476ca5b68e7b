package com.valmeza.android.storepulse.project.filter.datamodels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A saved filter as service/filter/availableFilters lists it: id, name, owner (SYSTEM for the
 * system filters), category (filterType), sub category, default flag and the criteria string
 * ("KEY:value;KEY:value;", as the filter screens save it).
 */
public class FilterData implements Serializable {

    @SerializedName(value = "filterId", alternate = {"id"})
    private String id;

    @SerializedName(value = "filterName", alternate = {"name"})
    private String name;

    @SerializedName("userId")
    private String userId;

    @SerializedName("filterType")
    private String category;

    @SerializedName("subCategory")
    private String subCategory;

    @SerializedName("isDefault")
    private String isDefault;

    @SerializedName(value = "filterCriteria", alternate = {"criteria"})
    private String criteria;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUserId() {
        return userId;
    }

    public String getCategory() {
        return category;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public String getCriteria() {
        return criteria;
    }
}
