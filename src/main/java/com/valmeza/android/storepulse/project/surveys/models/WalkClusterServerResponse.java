/*
 * Outer envelope: the JSON response key is read into a WalkClusterResponse, which extends
 * RSPServerResponse too, so wrapper and payload share that base type.
 */
package com.valmeza.android.storepulse.project.surveys.models;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.utils.base.RSPServerResponse;

public class WalkClusterServerResponse extends RSPServerResponse {

    @SerializedName("response")
    private WalkClusterResponse walkClusterResponse;

    public WalkClusterResponse getWalkClusterResponse() {
        return walkClusterResponse;
    }
}
