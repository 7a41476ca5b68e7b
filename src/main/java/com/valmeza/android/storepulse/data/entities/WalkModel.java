/*
 * Stores one walk entry as a Gson-mapped object and a Room row in the walkModels table, extending
 * SurveyModel for the shared identity fields. The primary key adds rowId to the inherited
 * formTraceId, modelId and tabCode, yet equality and hashing look only at rowId. Gson fills the
 * fields from server JSON, and Room persists all of them, including cutOffTime, which FormModel
 * does not store. Name and description getters URL-decode on each read and fall back to the stored
 * text when decoding fails.
 */
package com.valmeza.android.storepulse.data.entities;

import app.db.converters.StringSetConverter;
import app.db.converters.SurveySummaryConverter;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.TypeConverters;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.storepulse.project.surveys.models.SurveyModel;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.SurveySummary;

import java.net.URLDecoder;
import java.util.Objects;

/**
 * The key includes rowId, so one form and tab can hold several walk rows. Only the summary and
 * string-set converters are registered, because this entity has no PrintConfig field.
 */
@Entity(tableName = "walkModels", primaryKeys = { "formTraceId", "modelId", "tabCode", "rowId" })
@TypeConverters({ SurveySummaryConverter.class, StringSetConverter.class })
public class WalkModel extends SurveyModel {

    @SerializedName("actionType")
    private boolean actionType;

    @SerializedName("announcedVisit")
    private String announcedVisit;

    @SerializedName("assignUnit")
    private String assignUnit;

    @SerializedName("assignUnitName")
    private String assignUnitName;

    @SerializedName("claimDate")
    private String claimDate;

    @SerializedName("claimFlag")
    private String claimFlag;

    @SerializedName("clusterId")
    private int clusterId;

    @SerializedName("continueBtnFlag")
    private boolean continueBtnFlag;

    @SerializedName("createdBy")
    private String createdBy;

    @SerializedName("creatorUnit")
    private String creatorUnit;

    // Unlike FormModel's cutOffTime, this field has no @Ignore and has a setter, so it is written
    // to the table and can be restored from it.
    @SerializedName("cutOffTime")
    private long cutOffTime;

    @SerializedName("departmentId")
    private String departmentId;

    @SerializedName("displayApprovalDate")
    private String displayApprovalDate;

    @SerializedName("displayDate")
    private String displayDate;

    @SerializedName("profileId")
    private String profileId;

    @SerializedName("showUnlockAll")
    private boolean showUnlockAll;

    @SerializedName("unclaimFlag")
    private boolean unclaimFlag;

    @SerializedName("startDate")
    private String startDate;

    @SerializedName("unitId")
    private String unitId;

    @SerializedName("visitProfile")
    private String visitProfile;

    @SerializedName("walkDescription")
    private String walkDescription;

    @SerializedName("walkImageKey")
    private String walkImageKey;

    @SerializedName("walkName")
    private String walkName;

    @SerializedName("walkParticipants")
    private String walkParticipants;

    @SerializedName("walkStartDate")
    private String walkStartDate;

    @SerializedName("scheduleCategory")
    private String scheduleCategory;

    // Room cannot store a SurveySummary directly, so this field is written to one column through
    // the registered converters.
    @SerializedName("walkSummary")
    private SurveySummary walkSummary;

    // Part of the primary key and marked @NonNull, so it starts as "" instead of null. A row
    // without a server rowId is therefore stored with the empty string.
    @SerializedName("rowId")
    @NonNull
    private String rowId = "";


    public void setDisplayApprovalDate( String displayApprovalDate ) {
        this.displayApprovalDate = displayApprovalDate;
    }

    public void setDisplayDate( String displayDate ) {
        this.displayDate = displayDate;
    }

    public void setProfileId( String profileId ) {
        this.profileId = profileId;
    }

    // Changes both a key column and the basis of equals and hashCode, so changing it on an object
    // already in a hash-based collection makes that object impossible to find there.
    public void setRowId( @NonNull String rowId ) {
        this.rowId = rowId;
    }

    public void setScheduleCategory( String scheduleCategory ) {
        this.scheduleCategory = scheduleCategory;
    }

    public void setStartDate( String startDate ) {
        this.startDate = startDate;
    }

    public void setUnitId( String unitId ) {
        this.unitId = unitId;
    }

    public void setVisitProfile( String visitProfile ) {
        this.visitProfile = visitProfile;
    }

    public void setWalkDescription( String walkDescription ) {
        this.walkDescription = walkDescription;
    }

    public void setWalkImageKey( String walkImageKey ) {
        this.walkImageKey = walkImageKey;
    }

    public void setWalkName( String walkName ) {
        this.walkName = walkName;
    }

    public void setWalkParticipants( String walkParticipants ) {
        this.walkParticipants = walkParticipants;
    }

    public void setWalkStartDate( String walkStartDate ) {
        this.walkStartDate = walkStartDate;
    }

    public String getAnnouncedVisit() {
        return announcedVisit;
    }

    public String getAssignUnit() {
        return assignUnit;
    }

    public String getAssignUnitName() {
        return assignUnitName;
    }

    public String getClaimDate() {
        return claimDate;
    }



    public String getClaimFlag() {
        return claimFlag;
    }

    public int getClusterId() {
        return clusterId;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getCreatorUnit() {
        return creatorUnit;
    }

    public long getCutOffTime() {
        return cutOffTime;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setWalkSummary( SurveySummary walkSummary ) {
        this.walkSummary = walkSummary;
    }

    public String getDisplayApprovalDate() {
        return displayApprovalDate;
    }

    public void setClusterId( int clusterId ) {
        this.clusterId = clusterId;
    }

    public String getDisplayDate() {
        return displayDate;
    }

    public void setCutOffTime( long cutOffTime ) {
        this.cutOffTime = cutOffTime;
    }



    public String getProfileId() {
        return profileId;
    }

    @NonNull
    public String getRowId() {
        return rowId;
    }

    public String getScheduleCategory() {
        return scheduleCategory;
    }

    // Walk models are identified by their row id only
    @Override
    public boolean equals( Object o ) {
        if (this == o) {
            return true;
        }
        // Compares exact classes, so a FormModel carrying the same SurveyModel ids is never equal
        // to a WalkModel.
        if (o == null || WalkModel.class != o.getClass()) {
            return false;
        }

        WalkModel model = (WalkModel) o;

        // Objects.equals tolerates a null rowId on either side, and only rowId is compared. Two
        // walks from different forms that share rowId "r1", or that both keep the default "",
        // compare equal.
        return Objects.equals(rowId, model.rowId);

    }

    public String getStartDate() {
        return startDate;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getVisitProfile() {
        return visitProfile;
    }

    @Override
    public int hashCode() {
        // Objects.hash over one value returns 31 plus that value's hash, so it stays consistent
        // with equals. A null rowId hashes to 31.
        return Objects.hash(rowId);
    }

    // The description is stored URL-encoded; the raw value is returned if decoding fails
    public String getWalkDescription() {
        // For example, "Front+of%20store" decodes to "Front of store". A malformed escape or a
        // null value makes the decoder throw, and the catch returns the field unchanged.
        try {
            return URLDecoder.decode(walkDescription, "UTF-8");
        } catch (Exception e) {
            return walkDescription;
        }
    }

    public String getWalkImageKey() {
        return walkImageKey;
    }

    public String getWalkName() {
        // Uses the same decode-or-return-raw rule as getWalkDescription, so a name such as "10%"
        // that cannot be decoded is returned exactly as stored.
        try {
            return URLDecoder.decode(walkName, "UTF-8");
        } catch (Exception e) {
            return walkName;
        }

    }

    public String getWalkParticipants() {
        return walkParticipants;
    }

    public String getWalkStartDate() {
        return walkStartDate;
    }

    public SurveySummary getWalkSummary() {
        return walkSummary;
    }

    public boolean isActionType() {
        return actionType;
    }

    public boolean isContinueBtnFlag() {
        return continueBtnFlag;
    }

    public boolean isShowUnlockAll() {
        return showUnlockAll;
    }

    public boolean isUnclaimFlag() {
        return unclaimFlag;
    }

    public void setAnnouncedVisit( String announcedVisit ) {
        this.announcedVisit = announcedVisit;
    }

    public void setActionType( boolean actionType ) {
        this.actionType = actionType;
    }

    public void setAssignUnit( String assignUnit ) {
        this.assignUnit = assignUnit;
    }

    public void setContinueBtnFlag( boolean continueBtnFlag ) {
        this.continueBtnFlag = continueBtnFlag;
    }

    public void setAssignUnitName( String assignUnitName ) {
        this.assignUnitName = assignUnitName;
    }

    public void setShowUnlockAll( boolean showUnlockAll ) {
        this.showUnlockAll = showUnlockAll;
    }

    public void setClaimDate( String claimDate ) {
        this.claimDate = claimDate;
    }

    public void setUnclaimFlag( boolean unclaimFlag ) {
        this.unclaimFlag = unclaimFlag;
    }

    public void setClaimFlag( String claimFlag ) {
        this.claimFlag = claimFlag;
    }

    public void setCreatedBy( String createdBy ) {
        this.createdBy = createdBy;
    }



    public void setCreatorUnit( String creatorUnit ) {
        this.creatorUnit = creatorUnit;
    }

    public void setDepartmentId( String departmentId ) {
        this.departmentId = departmentId;
    }
}
