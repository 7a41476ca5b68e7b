package com.valmeza.android.storepulse.project.leadership.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A saved leadership calendar filter (restAPI/filter/fetchFilterList, arrays "SYS" and "CUSTOM"):
 * its id and name and its values as "key$value" entries. A list header (section title) is built
 * with the title-and-type constructor.
 */
public class LscSavedFilterModel implements Serializable {

    @SerializedName("filterId")
    private String filterId;

    @SerializedName("filterName")
    private String filterName;

    @SerializedName(value = "filterValueMap", alternate = {"filter"})
    private ArrayList<String> filterValueMap = new ArrayList<>();

    @SerializedName("selected")
    private boolean selected;

    @SerializedName("systemFilter")
    private boolean systemFilter;

    /**
     * "Y" for the user's default filter.
     */
    @SerializedName("isDefault")
    private String isDefault;

    @SerializedName("resetFilter")
    private boolean resetFilter;

    /**
     * Kind of list row given to the header constructor.
     */
    private transient int viewType;

    public LscSavedFilterModel() {
    }

    /**
     * A section header showing title; it has no filter id.
     */
    public LscSavedFilterModel(String title, int viewType) {
        this.filterName = title;
        this.viewType = viewType;
    }

    public String getFilterId() {
        return filterId;
    }

    public String getFilterName() {
        return filterName;
    }

    public ArrayList<String> getFilterValueMap() {
        return filterValueMap != null ? filterValueMap : new ArrayList<String>();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean getSystemFilter() {
        return systemFilter;
    }

    public void setSystemFilter(boolean systemFilter) {
        this.systemFilter = systemFilter;
    }

    public boolean isDefaultFilter() {
        return "Y".equalsIgnoreCase(isDefault);
    }

    public boolean isResetFilter() {
        return resetFilter;
    }

    public int getViewType() {
        return viewType;
    }

}
