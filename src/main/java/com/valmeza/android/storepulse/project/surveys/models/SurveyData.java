/*
 * Serializable survey-list payload read from JSON: the survey models, comments, create and submit
 * counters, a URL-encoded reference string and a fetch time.
 */
package com.valmeza.android.storepulse.project.surveys.models;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.storepulse.model.pulse.messaging.RSPComment;

import app.util.codec.UrlCodec;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SurveyData implements Serializable{



    /**
     * The value is also serialized under "lastFetchTime", so a stored copy keeps it.
     */
    public void setLastFetchTime(long lastFetchTime) {
        this.lastFetchTime = lastFetchTime;
    }

    @SerializedName(value = "lastFetchTime")
    private long lastFetchTime;

    @SerializedName(value = "showAs")
    private String showAs;

    @SerializedName(value = "referenceData")
    private String referenceData;

    /**
     * The hyphenated JSON keys are mapped only by these annotations, and each counter stays 0 when
     * its key is absent.
     */
    @SerializedName(value = "act-on-create-count")
    private int actOnCreateCount;

    @SerializedName(value = "act-on-submit-count")
    private int actOnSubmitCount;

    @SerializedName(value = "create-count")
    private int createCount;

    @SerializedName(value = "submit-count")
    private int submitCount;

    @SerializedName(value = "commentDataList")
    private List<RSPComment> commentDataList;

    public void setModelList(ArrayList<SurveyModel> modelList) {
        this.modelList = modelList;
    }

    /**
     * Gson fills this from either the "walkList" or the "modelList" key, so both reply shapes end
     * up in the same list.
     */
    @SerializedName( alternate = {"walkList","modelList"},value = "")
    private ArrayList<SurveyModel> modelList;

    public List<RSPComment> getCommentDataList() {
        return commentDataList;
    }

    public void setReferenceData(String referenceData) {
        this.referenceData = referenceData;
    }


    public void setCommentDataList(List<RSPComment> commentDataList) {
        this.commentDataList = commentDataList;
    }

    public long getLastFetchTime() {
        return lastFetchTime;
    }

    public ArrayList<SurveyModel> getModelList() {
        return modelList;
    }


    /**
     * Decodes referenceData with UrlCodec; if decoding throws, the raw stored text is returned
     * instead.
     */
    public String getDecodedReferenceData() {
        try {
            return UrlCodec.INSTANCE.decode(this.referenceData);
        } catch (Exception e) {
            return referenceData;
        }
    }

}
