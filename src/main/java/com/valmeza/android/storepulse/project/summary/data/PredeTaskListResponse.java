/*
 * Wrapper for a JSON object whose DATA array holds the task rows; a missing DATA key yields null,
 * not an empty list.
 */
package com.valmeza.android.storepulse.project.summary.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public final class PredeTaskListResponse implements Serializable {
    @SerializedName("DATA")
    private ArrayList<PredeTaskList> data;

    public final ArrayList<PredeTaskList> getData() {
        return this.data;
    }
}
