/*
 * Wraps a reset-store table read from JSON: a caption, one header object and a list of row
 * objects. The header and the rows share the ResetStore field set.
 */
package com.valmeza.android.storepulse.project.summary.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public final class ResetStoreResponse implements Serializable {

    @SerializedName("caption")
    private String caption;
    @SerializedName("headers")
    private ResetStore headers;

    public final ArrayList<ResetStore> getRows() {
        return rows;
    }

    @SerializedName("rows")
    private ArrayList<ResetStore> rows;

    public final ResetStore getHeaders() {
        return headers;
    }

}
