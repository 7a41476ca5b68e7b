package com.valmeza.android.storepulse.project.filter.datamodels;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Saved filters of a category (built by FilterModelDeserializer): system filters then custom
 * ones, and the default filter (data).
 */
public class FilterModelResponse implements Serializable {

    private ArrayList<FilterData> filters = new ArrayList<>();

    private FilterData data;

    private String filterCode;

    private String version;

    public ArrayList<FilterData> getFilters() {
        return filters;
    }

    public void setFilters(ArrayList<FilterData> filters) {
        this.filters = filters;
    }

    public FilterData getData() {
        return data;
    }

    public void setData(FilterData data) {
        this.data = data;
    }

    public String getFilterCode() {
        return filterCode;
    }

    public String getVersion() {
        return version;
    }
}
