/*
 * Gson model for a server reply whose "response" object is read into an AnnotationDataList,
 * reached through getAnnotationData().
 */
package com.valmeza.android.storepulse.project.surveys.models;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.utils.base.RSPServerResponse;

public final class AnnotationResp extends RSPServerResponse {

    public final AnnotationDataList getAnnotationData() {
        return annotationData;
    }

    @SerializedName("response")
    private AnnotationDataList annotationData;




}
