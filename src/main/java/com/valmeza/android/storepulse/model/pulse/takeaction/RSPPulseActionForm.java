package com.valmeza.android.storepulse.model.pulse.takeaction;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** One field of a take-action form. The server sends the fld* values; answerValue, attachFilePath, attachmentAdded and errorMessage are filled on the device. */
public class RSPPulseActionForm implements Serializable {
    @SerializedName("formTraceId")
    private String formTraceId;
    @SerializedName("fldId")
    private String fldId;
    @SerializedName("fldType")
    private String fldType;
    @SerializedName("fldName")
    private String fldName;
    @SerializedName("fldSize")
    private String fldSize;
    @SerializedName("fldSeq")
    private String fldSeq;
    @SerializedName("fldRange")
    private String fldRange;
    @SerializedName("charSizeRange")
    private String charSizeRange;
    @SerializedName("numSizeRange")
    private String numSizeRange;
    @SerializedName("fldMandatory")
    private String fldMandatory;
    @SerializedName("fldImgMandatory")
    private String fldImgMandatory;
    @SerializedName("fldOptions")
    private String fldOptions; // "value^code" entries joined by "|", see AppUtils.parseFormOptions
    @SerializedName("answerValue")
    private String answerValue;
    @SerializedName("attachFilePath")
    private String attachFilePath;
    @SerializedName("errorMessage")
    private String errorMessage;
    @SerializedName("attachmentAdded")
    private boolean attachmentAdded;
    @SerializedName("replyEnabled")
    private boolean replyEnabled;

    public String getFormTraceId() {
        return formTraceId;
    }

    public void setFormTraceId(String formTraceId) {
        this.formTraceId = formTraceId;
    }

    public String getFldId() {
        return fldId;
    }

    public void setFldId(String fldId) {
        this.fldId = fldId;
    }

    public String getFldType() {
        return fldType;
    }

    public void setFldType(String fldType) {
        this.fldType = fldType;
    }

    public String getFldName() {
        return fldName;
    }

    public void setFldName(String fldName) {
        this.fldName = fldName;
    }

    public String getFldSize() {
        return fldSize;
    }

    public void setFldSize(String fldSize) {
        this.fldSize = fldSize;
    }

    public String getFldSeq() {
        return fldSeq;
    }

    public void setFldSeq(String fldSeq) {
        this.fldSeq = fldSeq;
    }

    public String getFldRange() {
        return fldRange;
    }

    public void setFldRange(String fldRange) {
        this.fldRange = fldRange;
    }

    public String getCharSizeRange() {
        return charSizeRange;
    }

    public void setCharSizeRange(String charSizeRange) {
        this.charSizeRange = charSizeRange;
    }

    public String getNumSizeRange() {
        return numSizeRange;
    }

    public void setNumSizeRange(String numSizeRange) {
        this.numSizeRange = numSizeRange;
    }

    public String getFldMandatory() {
        return fldMandatory;
    }

    public void setFldMandatory(String fldMandatory) {
        this.fldMandatory = fldMandatory;
    }

    public String getFldImgMandatory() {
        return fldImgMandatory;
    }

    public void setFldImgMandatory(String fldImgMandatory) {
        this.fldImgMandatory = fldImgMandatory;
    }

    public String getFldOptions() {
        return fldOptions;
    }

    public void setFldOptions(String fldOptions) {
        this.fldOptions = fldOptions;
    }

    public String getAnswerValue() {
        return answerValue;
    }

    public void setAnswerValue(String answerValue) {
        this.answerValue = answerValue;
    }

    public String getAttachFilePath() {
        return attachFilePath;
    }

    public void setAttachFilePath(String attachFilePath) {
        this.attachFilePath = attachFilePath;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean isAttachmentAdded() {
        return attachmentAdded;
    }

    public void setAttachmentAdded(boolean attachmentAdded) {
        this.attachmentAdded = attachmentAdded;
    }

    public boolean isReplyEnabled() {
        return replyEnabled;
    }

    public void setReplyEnabled(boolean replyEnabled) {
        this.replyEnabled = replyEnabled;
    }
}
