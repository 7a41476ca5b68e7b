package com.valmeza.android.storepulse.model.login;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One saved perspective (service/perspective/savePerspective): its category ("VIEWS",
 * "DEPT_VIEW"), the criteria (a department id for DEPT_VIEW) and the view type. Items are equal
 * when their category is.
 */
public class PerspectiveDataItem implements Serializable {
    @SerializedName("category")
    private String category;

    @SerializedName("criteria")
    private String criteria;

    @SerializedName("viewType")
    private String viewType;

    public PerspectiveDataItem(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public String getCriteria() {
        return criteria;
    }

    public String getViewType() {
        return viewType;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PerspectiveDataItem && category != null && category.equals(((PerspectiveDataItem) o).category);
    }

    @Override
    public int hashCode() {
        return category != null ? category.hashCode() : 0;
    }
}
