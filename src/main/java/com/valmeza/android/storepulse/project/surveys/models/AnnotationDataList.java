/*
 * Wraps the annotations array Gson reads from a response body; getAnnotations returns that list as
 * stored, or null when the key is absent.
 */
package com.valmeza.android.storepulse.project.surveys.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** The "response" of service/walk/getAnnotationList: a question's annotations. */
public final class AnnotationDataList {
    @SerializedName("annotations")
    private ArrayList<AnnotationDataResponse> annotations;

    public final ArrayList<AnnotationDataResponse> getAnnotations() {
        return annotations;
    }
}
