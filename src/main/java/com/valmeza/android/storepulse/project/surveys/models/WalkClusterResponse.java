/*
 * Extends RSPServerResponse with a walk's cluster list, reassign options, an info message and two
 * review-submit booleans, all filled by Gson from matching JSON keys. Setters let callers rebuild
 * or adjust the payload after parsing, and the lists are stored and returned by reference.
 */
package com.valmeza.android.storepulse.project.surveys.models;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.utils.base.RSPServerResponse;

import java.util.ArrayList;

public class WalkClusterResponse extends RSPServerResponse {

    /**
     * Package-private, like clusterList, infoMessage and reviewSubmitFlag, so classes in this
     * package can read it directly; it stays false when the key is absent.
     */
    @SerializedName("enableReviewSubmit")
    boolean enableReviewSubmit;
    @SerializedName("clusterList")
    ArrayList<WalkCluster> clusterList;
    @SerializedName("reassignOptions")
    private ArrayList<ReassignOption> reassignOptions;
    @SerializedName("infoMessage")
    String infoMessage;
    @SerializedName("reviewSubmitFlag")
    boolean reviewSubmitFlag;

    /**
     * Null when the JSON has no clusterList key, so callers check before iterating.
     */
    public ArrayList<WalkCluster> getClusterList() {
        return clusterList;
    }

    public void setClusterList(ArrayList<WalkCluster> clusterList) {
        this.clusterList = clusterList;
    }

    public boolean isEnableReviewSubmit() {
        return enableReviewSubmit;
    }

    public void setEnableReviewSubmit(boolean enableReviewSubmit) {
        this.enableReviewSubmit = enableReviewSubmit;
    }

    public ArrayList<ReassignOption> getReassignOptions() {
        return reassignOptions;
    }

    public void setInfoMessage(String infoMessage) {
        this.infoMessage = infoMessage;
    }

    public boolean isReviewSubmitFlag() {
        return reviewSubmitFlag;
    }

    public void setReviewSubmitFlag(boolean reviewSubmitFlag) {
        this.reviewSubmitFlag = reviewSubmitFlag;
    }

    public void setReassignOptions(ArrayList<ReassignOption> reassignOptions) {
        this.reassignOptions = reassignOptions;
    }
}
