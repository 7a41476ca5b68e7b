/*
 * Gson model for a form's question payload: questions and their groups, navigation groups, section
 * buttons, models, categories, linked forms, scoring, rating, signature and violation data, plus a
 * token and trace id. Alternate names let one field read from either of two JSON keys, such as
 * questionGroup or groupList. Getters hand back the deserialised collections directly, so callers
 * share the same lists and maps; only the trace id is converted on read. The three setters let
 * callers replace the trace id, question list and violation formula text after parsing.
 */
package com.valmeza.android.teldalio.responder.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.storepulse.data.entities.FormModel;
import com.valmeza.android.storepulse.project.surveys.models.ModelLinkedFormListItem;
import com.valmeza.android.storepulse.project.surveys.models.PointsModel;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.SignatureData;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.Violation;
import com.valmeza.android.teldalio.responder.questions.Question;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class FormQuestionData implements Serializable {

    /**
     * When both formCategory and formCategoryList appear in the JSON, Gson keeps whichever it
     * reads last.
     */
    @SerializedName(value = "formCategory", alternate = {
            "formCategoryList"}) private ArrayList<FormCategory> formCategory;
    /**
     * Kept as the text received; getFormTraceId converts it to a number.
     */
    @SerializedName("formTraceId") private String formTraceId;
    /**
     * These initial values survive when a key is absent, because the class has an implicit no-arg
     * constructor that Gson calls: counts and percentages default to 0 and questionStartIndex to
     * 1.
     */
    @SerializedName("groupCount") private float groupCount = 0.0f;
    @SerializedName("groupPercent") private float groupPercent = 0.0f;
    @SerializedName("groupPercentList") private HashMap<String, Float> groupPercentData;
    @SerializedName("infoMsg") private String infoMsg;
    @SerializedName("linkedFormList") private ArrayList<ModelLinkedFormListItem> linkedFormList;
    @SerializedName("modelPercent") private float modelPercent = 0.0f;
    @SerializedName(value = "modelData", alternate = {"modelList"}) private ArrayList<FormModel> modelData;
    @SerializedName("navigateGroup") private ArrayList<QuestionGroup> navigateGroup;
    @SerializedName(value = "questionGroup", alternate = {"groupList"}) private ArrayList<QuestionGroup> questionGroup;
    @SerializedName("questionList") private ArrayList<Question> questionList;
    @SerializedName("questionStartIndex") private int questionStartIndex = 1;
    @SerializedName("ratingData") private HashMap<String, String> ratingData;
    @SerializedName("readOnly") private String readOnly;
    @SerializedName("scoreData") private HashMap<String, PointsModel> scoreData;
    @SerializedName("sectionData") private HashMap<String, SectionButton> sectionData;
    @SerializedName("signatureData") private SignatureData signatureData;
    @SerializedName("token") private String token;
    @SerializedName("violationData") private ArrayList<Violation> violationData;
    @SerializedName("violationFormulaText") private String violationFormulaText;

    public ArrayList<FormCategory> getFormCategory() {
        return formCategory;
    }

    /**
     * Null or empty text yields 0; otherwise the text is parsed, so "4521" gives 4521L and
     * non-numeric text throws NumberFormatException.
     */
    public long getFormTraceId() {
        return TextUtils.isEmpty(formTraceId) ? 0 : Long.parseLong(formTraceId);
    }

    public float getGroupCount() {
        return groupCount;
    }

    public float getGroupPercent() {
        return groupPercent;
    }

    public HashMap<String, Float> getGroupPercentData() {
        return groupPercentData;
    }

    public String getInfoMsg() {
        return infoMsg;
    }

    public ArrayList<ModelLinkedFormListItem> getLinkedFormList() {
        return linkedFormList;
    }

    public ArrayList<FormModel> getModelData() {
        return modelData;
    }

    public float getModelPercent() {
        return modelPercent;
    }

    public ArrayList<QuestionGroup> getNavigateGroup() {
        return navigateGroup;
    }

    public ArrayList<QuestionGroup> getQuestionGroup() {
        return questionGroup;
    }

    public ArrayList<Question> getQuestionList() {
        return questionList;
    }

    public int getQuestionStartIndex() {
        return questionStartIndex;
    }

    public HashMap<String, String> getRatingData() {
        return ratingData;
    }

    public String getReadOnly() {
        return readOnly;
    }

    public HashMap<String, PointsModel> getScoreData() {
        return scoreData;
    }

    public HashMap<String, SectionButton> getSectionData() {
        return sectionData;
    }

    public SignatureData getSignatureData() {
        return signatureData;
    }

    public String getToken() {
        return token;
    }

    public ArrayList<Violation> getViolationData() {
        return violationData;
    }

    public String getViolationFormulaText() {
        return violationFormulaText;
    }

    /**
     * Takes text, so the empty check and parsing in getFormTraceId apply to values set here as
     * well.
     */
    public void setFormTraceId(String formTraceId) {
        this.formTraceId = formTraceId;
    }

    public void setQuestionList(ArrayList<Question> questionList) {
        this.questionList = questionList;
    }

    public void setViolationFormulaText(String violationFormulaText) {
        this.violationFormulaText = violationFormulaText;
    }
}
