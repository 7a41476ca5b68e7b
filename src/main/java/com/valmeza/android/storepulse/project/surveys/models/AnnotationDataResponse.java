/*
 * Carries one annotation both as a Gson-parsed server record and as a Room row in
 * annotationdataresponse. Only annotationText, questionId and txnTime are stored as columns. The
 * other fields are marked @Ignore, so they hold values only on objects built from JSON.
 */
package com.valmeza.android.storepulse.project.surveys.models;

import androidx.room.Entity;
import androidx.room.Ignore;

import com.google.gson.annotations.SerializedName;

/**
 * txnTime alone is the primary key, so two objects sharing a txnTime map to the same row key.
 */
@Entity(
        tableName = "annotationdataresponse",
        primaryKeys = "txnTime"
)
public final class AnnotationDataResponse {
    /**
     * Ignored by Room, so this value and the other ignored fields come back null once the object
     * is saved and read back.
     */
    @SerializedName("displayDate")
    @Ignore
    private String displayDate;
    @SerializedName("annotationId")
    @Ignore
    private Integer annotationId;
    @SerializedName("permDesc")
    @Ignore
    private PermissionDesc permDesc;
    @SerializedName("formTraceId")
    @Ignore
    private String formTraceId;
    @SerializedName("annotationText")
    private String annotationText;
    @SerializedName("questionId")
    private Integer questionId;

    public final Integer getAnnotationId() {
        return this.annotationId;
    }

    /**
     * Defaults to System.nanoTime() when the object is constructed; Gson replaces it only when the
     * JSON carries txnTime.
     */
    @SerializedName("txnTime")
    private long txnTime = System.nanoTime();

    public final void setTxnTime(long txnTime) {
        this.txnTime = txnTime;
    }

    public final void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }

    public final void setAnnotationText(String annotationText) {
        this.annotationText = annotationText;
    }

    public final String getAnnotationText() {
        return this.annotationText;
    }

    public final String getDisplayDate() {
        return this.displayDate;
    }

    public final String getFormTraceId() {
        return this.formTraceId;
    }

    public final PermissionDesc getPermDesc() {
        return this.permDesc;
    }

    public final Integer getQuestionId() {
        return this.questionId;
    }

    public final long getTxnTime() {
        return this.txnTime;
    }
}
