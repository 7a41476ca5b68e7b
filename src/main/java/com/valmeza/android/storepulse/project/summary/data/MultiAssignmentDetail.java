/*
 * A captioned table parsed by Gson: one header line and a list of rows, all of type
 * MultiAssignment so header and rows line up field by field.
 */
package com.valmeza.android.storepulse.project.summary.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public final class MultiAssignmentDetail implements Serializable {

    @SerializedName("caption")
    private String caption;

    @SerializedName("headers")
    private MultiAssignment headers;

    /**
     * Null, not empty, when the rows key is missing.
     */
    @SerializedName("rows")
    private ArrayList<MultiAssignment> rows;


    public final String getCaption() {
        return this.caption;
    }

    public final MultiAssignment getHeaders() {
        return this.headers;
    }

    public final ArrayList<MultiAssignment> getRows() {
        return this.rows;
    }

}
