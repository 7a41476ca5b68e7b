/*
 * Holds one form definition as both a Gson-mapped network object and a Room row in the formModels
 * table, extending SurveyModel for the shared identity fields formTraceId and modelId. Gson fills
 * the @SerializedName fields from server JSON, and Room persists every field not marked @Ignore.
 * Callers read values back through getters, and the name and description getters URL-decode on
 * each read while the stored values stay encoded. Several yes/no options are kept as strings, and
 * isExternalWalk and isAllowManualTask turn the "Y" convention into booleans.
 */
package com.valmeza.android.storepulse.data.entities;

import app.db.converters.PrintConfigConverter;
import app.db.converters.StringSetConverter;
import app.db.converters.SurveySummaryConverter;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.TypeConverters;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.storepulse.project.surveys.models.SurveyModel;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.PrintConfig;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.SurveySummary;

import java.net.URLDecoder;

/**
 * The composite key uses columns that come from the inherited fields formTraceId, modelId and
 * tabCode, so one form can have a separate row per tabCode. Room needs type converters for field
 * types it cannot store directly, such as SurveySummary and PrintConfig, so the converters are
 * registered for the whole entity.
 */
@Entity(tableName = "formModels", primaryKeys = { "formTraceId", "modelId", "tabCode" })
@TypeConverters({ SurveySummaryConverter.class, PrintConfigConverter.class, StringSetConverter.class })
public class FormModel extends SurveyModel {

    @SerializedName("isCategorization")
    private String isCategorization;

    // Paging cursor of the form lists; sent by the server, not stored.
    @Ignore
    @SerializedName("cutOffTime")
    private long cutOffTime;

    // Main id of the newest unread message thread on this form.
    @SerializedName("msgMainId")
    private String msgMainId;

    // Both the JSON key and the field keep the spelling isVaild, and the Room column takes the
    // field name. Renaming the field changes the stored column, and renaming the annotation value
    // stops Gson from matching the server key.
    @SerializedName("isVaild")
    private String isVaild;

    @SerializedName("linkAddFlag")
    private boolean linkAddFlag;

    @SerializedName("modelCategory")
    private String modelCategory;

    @SerializedName("linkFlag")
    private boolean linkFlag;

    @SerializedName("modelDescription")
    private String modelDescription;

    @SerializedName("modelLogo")
    private String modelLogo;

    @SerializedName("modelName")
    private String modelName;

    // Gson reads the JSON key modelResponse into this field, but the Room column is named after
    // the field, modelResponseString, so the two names differ.
    @SerializedName("modelResponse")
    private String modelResponseString;

    @SerializedName("modelType")
    private String modelType;

    @SerializedName("modelUnitId")
    private String modelUnitId;

    @SerializedName("modelUnitName")
    private String modelUnitName;

    @SerializedName("passPercentage")
    private String passPercentage;

    @SerializedName("profileDept")
    private String profileDept;

    @SerializedName("showCategorization")
    private String showCategorization;

    @SerializedName("showGroupPercentage")
    private String showGroupPercentage;

    @SerializedName("showGroupPoint")
    private String showGroupPoint;

    @SerializedName("showModelPercentage")
    private String showModelPercentage;

    @SerializedName("showModelPoint")
    private String showModelPoint;

    @SerializedName("showProgress")
    private String showProgress;

    @SerializedName("showSummaryPercentage")
    private String showSummaryPercentage;

    @SerializedName("showSummaryPoint")
    private String showSummaryPoint;

    // A primitive, so when the JSON has no cycleNo key the field stays at 0 rather than null.
    @SerializedName("cycleNo")
    private int cycleNo;

    @SerializedName("allowPartial")
    private String allowPartial;

    @SerializedName("categorization")
    private String categorization;

    @SerializedName("eventStartTime")
    private String eventStartTime;

    @SerializedName("fileKey")
    private String fileKey;

    @SerializedName("allowManualTask")
    private String allowManualTask;

    // Gson reads the JSON key percentag, spelled as shown, while the Room column is named
    // percentage after the field. Both names have to stay as they are for existing data and server
    // payloads to match.
    @SerializedName("percentag")
    private int percentage;

    @SerializedName("externalWalk")
    private String externalWalk;

    // Stored in a single column through the entity-level type converters, because Room cannot
    // store a SurveySummary directly.
    @SerializedName("formSummary")
    private SurveySummary formSummary;

    @SerializedName("txnCategory")
    private String txnCategory;

    @SerializedName("endTime")
    private String endTime;

    @SerializedName("eventEndTime")
    private String eventEndTime;

    @SerializedName("executionLevel")
    private long executionLevel;

    @SerializedName("langCode")
    private String langCode;

    // Stored through the registered converters, the same way as formSummary. PrintConfig is not a
    // type Room can store on its own.
    @SerializedName("printConfig")
    private PrintConfig printConfig;

    // Unlike cutOffTime, this field has no @Ignore, so Room persists it and it survives a reload
    // from the database.
    @SerializedName("lastFetchedTime")
    private long lastFetchedTime;



    public void setIsCategorization( String isCategorization ) {
        this.isCategorization = isCategorization;
    }


    public String getTxnCategory() {
        return txnCategory;
    }

    public void setIsVaild( String isVaild ) {
        this.isVaild = isVaild;
    }


    // Compares with "Y" ignoring case, so "y" or "Y" gives true, while "N", an empty string or
    // null gives false. equalsIgnoreCase returns false for a null argument, so this never throws.
    public boolean isExternalWalk() {
        return "Y".equalsIgnoreCase(getExternalWalk());
    }



    public void setLangCode( String langCode ) {
        this.langCode = langCode;
    }

    public boolean isLinkAddFlag() {
        return linkAddFlag;
    }

    public void setModelCategory( String modelCategory ) {
        this.modelCategory = modelCategory;
    }

    public boolean isLinkFlag() {
        return linkFlag;
    }

    public void setModelDescription( String modelDescription ) {
        this.modelDescription = modelDescription;
    }



    public void setModelLogo( String modelLogo ) {
        this.modelLogo = modelLogo;
    }

    public void setModelName( String modelName ) {
        this.modelName = modelName;
    }

    public void setModelResponseString( String modelResponseString ) {
        this.modelResponseString = modelResponseString;
    }

    public void setModelType( String modelType ) {
        this.modelType = modelType;
    }

    public void setModelUnitId( String modelUnitId ) {
        this.modelUnitId = modelUnitId;
    }

    public void setModelUnitName( String modelUnitName ) {
        this.modelUnitName = modelUnitName;
    }

    public void setPassPercentage( String passPercentage ) {
        this.passPercentage = passPercentage;
    }

    public void setProfileDept( String profileDept ) {
        this.profileDept = profileDept;
    }

    public void setShowCategorization( String showCategorization ) {
        this.showCategorization = showCategorization;
    }

    public void setShowGroupPercentage( String showGroupPercentage ) {
        this.showGroupPercentage = showGroupPercentage;
    }

    public void setShowGroupPoint( String showGroupPoint ) {
        this.showGroupPoint = showGroupPoint;
    }

    public void setShowModelPercentage( String showModelPercentage ) {
        this.showModelPercentage = showModelPercentage;
    }


    // Reads the field directly with the same "Y" rule as isExternalWalk, so null counts as false.
    // getAllowManualTask below still returns the raw string.
    public boolean isAllowManualTask() {
        return "Y".equalsIgnoreCase(allowManualTask);
    }


    public String getAllowManualTask() {
        return allowManualTask;
    }

    public void setShowModelPoint( String showModelPoint ) {
        this.showModelPoint = showModelPoint;
    }

    public String getAllowPartial() {
        return allowPartial;
    }

    public void setShowProgress( String showProgress ) {
        this.showProgress = showProgress;
    }


    public String getCategorization() {
        return categorization;
    }

    public void setShowSummaryPercentage( String showSummaryPercentage ) {
        this.showSummaryPercentage = showSummaryPercentage;
    }

    public int getCycleNo() {
        return cycleNo;
    }

    public void setShowSummaryPoint( String showSummaryPoint ) {
        this.showSummaryPoint = showSummaryPoint;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setTxnCategory( String txnCategory ) {
        this.txnCategory = txnCategory;
    }

    public String getEventEndTime() {
        return eventEndTime;
    }

    public String getEventStartTime() {
        return eventStartTime;
    }

    public long getExecutionLevel() {
        return executionLevel;
    }

    public String getExternalWalk() {
        return externalWalk;
    }

    public void setPrintConfig( PrintConfig printConfig ) {
        this.printConfig = printConfig;
    }

    public void setFormSummary( SurveySummary formSummary ) {
        this.formSummary = formSummary;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setCycleNo( int cycleNo ) {
        this.cycleNo = cycleNo;
    }

    public SurveySummary getFormSummary() {
        return formSummary;
    }

    public void setPercentage( int percentage ) {
        this.percentage = percentage;
    }

    public void setExecutionLevel( long executionLevel ) {
        this.executionLevel = executionLevel;
    }

    public String getIsCategorization() {
        return isCategorization;
    }

    public void setLastFetchedTime( long lastFetchedTime ) {
        this.lastFetchedTime = lastFetchedTime;
    }

    public String getIsVaild() {
        return isVaild;
    }

    public String getLangCode() {
        return langCode;
    }

    // Two form models are equal when their trace id and model id match
    @Override
    public boolean equals( Object o ) {
        if (this == o) {
            return true;
        }
        // Compares exact classes instead of using instanceof, so a subclass instance or another
        // SurveyModel type such as WalkModel is never equal, even when it carries the same ids.
        if (o == null || FormModel.class != o.getClass()) {
            return false;
        }

        // The ids of the other object are read through SurveyModel's getters, while this object's
        // own inherited fields are read directly.
        SurveyModel that = (SurveyModel) o;
        // tabCode is part of the primary key but not of equality, so two rows that differ only in
        // tabCode compare equal and collapse to one entry in a HashSet.
        return formTraceId.equals(that.getFormTraceId()) &&
                modelId.equals(that.getModelId());

    }

    public long getLastFetchedTime() {
        return lastFetchedTime;
    }

    public String getModelCategory() {
        return modelCategory;
    }

    // The description is stored URL-encoded; the raw value is returned if decoding fails
    public String getModelDescription() {

        try {
            // For example, "Daily%20check" decodes to "Daily check" and "a+b" to "a b". A
            // malformed escape such as "100%" throws IllegalArgumentException, and the catch then
            // returns "100%" as stored.
            return URLDecoder.decode(modelDescription, "UTF-8");
        } catch (Exception e) {
            return modelDescription;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, in the same order, so equal objects get
        // equal hashes. For example, hashes 7 and 3 give 31 * 7 + 3 = 220.
        int result = formTraceId.hashCode();
        result = 31 * result + modelId.hashCode();
        return result;
    }

    public String getModelLogo() {
        return modelLogo;
    }


    // Decodes with URLDecoder in the same way as getModelDescription, so "Store+Audit%202" reads
    // as "Store Audit 2". If decoding throws, for example on a stray "%" in "50%" or on a null
    // value, the stored string is returned unchanged.
    public String getModelName() {
        try {
            return URLDecoder.decode(modelName, "UTF-8");
        } catch (Exception e) {
            return modelName;
        }
    }

    public String getModelResponseString() {
        return modelResponseString;
    }

    public String getModelType() {
        return modelType;
    }

    public String getModelUnitId() {
        return modelUnitId;
    }

    public String getModelUnitName() {
        return modelUnitName;
    }

    public String getPassPercentage() {
        return passPercentage;
    }

    public int getPercentage() {
        return percentage;
    }

    public PrintConfig getPrintConfig() {
        return printConfig;
    }

    public String getProfileDept() {
        return profileDept;
    }

    public void setAllowManualTask( String allowManualTask ) {
        this.allowManualTask = allowManualTask;
    }

    public void setLinkAddFlag( boolean linkAddFlag ) {
        this.linkAddFlag = linkAddFlag;
    }

    public String getShowCategorization() {
        return showCategorization;
    }



    public void setAllowPartial( String allowPartial ) {
        this.allowPartial = allowPartial;
    }

    public void setLinkFlag( boolean linkFlag ) {
        this.linkFlag = linkFlag;
    }

    public String getShowGroupPercentage() {
        return showGroupPercentage;
    }

    public void setCategorization( String categorization ) {
        this.categorization = categorization;
    }

    public String getShowGroupPoint() {
        return showGroupPoint;
    }

    public void setEndTime( String endTime ) {
        this.endTime = endTime;
    }

    public String getShowModelPercentage() {
        return showModelPercentage;
    }

    public void setEventEndTime( String eventEndTime ) {
        this.eventEndTime = eventEndTime;
    }

    public String getShowModelPoint() {
        return showModelPoint;
    }

    public void setEventStartTime( String eventStartTime ) {
        this.eventStartTime = eventStartTime;
    }

    public String getShowProgress() {
        return showProgress;
    }

    public void setExternalWalk( String externalWalk ) {
        this.externalWalk = externalWalk;
    }

    public String getShowSummaryPercentage() {
        return showSummaryPercentage;
    }

    public void setFileKey( String fileKey ) {
        this.fileKey = fileKey;
    }

    public String getShowSummaryPoint() {
        return showSummaryPoint;
    }

    // There is no setter, so outside Gson the value stays 0. Because of @Ignore, a FormModel
    // loaded from Room also reads 0 here.
    public long getCutOffTime() {
        return cutOffTime;
    }

    public String getMsgMainId() {
        return msgMainId;
    }

    public void setMsgMainId(String msgMainId) {
        this.msgMainId = msgMainId;
    }
}
