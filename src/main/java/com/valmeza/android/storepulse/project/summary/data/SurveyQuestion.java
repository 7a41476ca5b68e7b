/*
 * Holds one survey question and its response. Gson maps upper-case JSON keys onto camel-case
 * fields, and every value is kept as a String.
 */
package com.valmeza.android.storepulse.project.summary.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Silences the missing serialVersionUID warning. The JVM still derives an ID from the class shape,
 * so adding or renaming fields changes that ID.
 */
@SuppressWarnings("serial")
public final class SurveyQuestion implements Serializable {

    @SerializedName("MANDATORY_STR")
    private String mandatoryStr;
    @SerializedName("OPT_DESC")
    private String optDesc;
    @SerializedName("QUE_TEXT")
    private String queText;
    @SerializedName("QUES_TYPE_DESC")
    private String quesTypeDesc;
    @SerializedName("RESPONSE")
    private String response;
    @SerializedName("SUB_QUEST_DESC")
    private String subQuestDesc;
    @SerializedName("SURVEY_DESC")
    private String surveyDesc;


    public final String getMandatoryStr() {
        return mandatoryStr;
    }

    public final String getOptDesc() {
        return optDesc;
    }

    public final String getQueText() {
        return queText;
    }

    public final String getQuesTypeDesc() {
        return quesTypeDesc;
    }

    public final String getResponse() {
        return response;
    }

    public final String getSurveyDesc() {
        return surveyDesc;
    }

}
