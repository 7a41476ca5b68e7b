package com.valmeza.android.storepulse.project.summary.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A list of texts sent as an object (ERROR_AND_WARNINGS of a summary). An error or warning entry
 * reads "E$$text" or "W$$text".
 */
public final class StringListSource {
    @SerializedName("stringList")
    private ArrayList<String> stringList;

    public final ArrayList<String> getStringList() {
        return stringList;
    }
}
