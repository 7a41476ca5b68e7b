package com.valmeza.android.storepulse.project.filter.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reply of service/filter/getDefaultFilter: per module ("FORM", "TELDALIO"...), a map from
 * permission name to its filter lists, e.g. {"FORM": {"<permission>": {"default_filter": [..]}}}.
 * SurveyLauncher reads the entry of its module.
 */
public class FilterDataResp {
    @SerializedName("status")
    private String status;

    // Declared to the last level so that Gson builds HashMaps and ArrayLists, which the reader
    // casts to.
    @SerializedName("filterData")
    private HashMap<String, HashMap<String, HashMap<String, ArrayList<String>>>> filterData;

    public String getStatus() {
        return status;
    }

    public HashMap<String, HashMap<String, HashMap<String, ArrayList<String>>>> getFilterData() {
        return filterData;
    }
}
