package com.valmeza.android.storepulse.data.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import app.util.codec.UrlCodec;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Entity(tableName = "leadShipProject")
public class PDALeadShipProject implements Serializable {

    /**
     * The database key. With autoGenerate, inserting a row whose entityId is 0 lets SQLite assign
     * the next id, so new objects should leave it at 0.
     */
    @SerializedName("entityId")
    @NonNull
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "entityId")
    int entityId;

    /**
     * Public and compared by equals and hashCode, so changing it while the object sits in a
     * HashSet or HashMap makes the object impossible to find there.
     */
    @SerializedName("projectId")
    @NonNull
    @ColumnInfo(name = "projectId")
    public String projectId = "";

    @SerializedName("projectTitle")
    @NonNull
    @ColumnInfo(name = "projectTitle")
    public String projectTitle = "";

    @SerializedName("status")
    @NonNull
    @ColumnInfo(name = "status")
    private String status = "";

    @SerializedName("priority")
    @NonNull
    @ColumnInfo(name = "priority")
    private String priority = "";

    @SerializedName("startDate")
    @NonNull
    @ColumnInfo(name = "startDate")
    public String startDate = "";

    @SerializedName("dueDate")
    @NonNull
    @ColumnInfo(name = "dueDate")
    public String dueDate = "";

    @SerializedName("dueDateTime")
    @NonNull
    @ColumnInfo(name = "dueDateTime")
    public long dueDateTime;

    @SerializedName("startDateTime")
    @NonNull
    @ColumnInfo(name = "startDateTime")
    public long startDateTime;

    @SerializedName("projectType")
    @NonNull
    @ColumnInfo(name = "projectType")
    public String projectType = "";

    @SerializedName("projTypeDesc")
    @NonNull
    @ColumnInfo(name = "projTypeDesc")
    private String projTypeDesc = "";

    @SerializedName("legendType")
    @NonNull
    @ColumnInfo(name = "legendType")
    private String legendType = "";

    @SerializedName("legendId")
    @NonNull
    @ColumnInfo(name = "legendId")
    public String legendId = "";

    @SerializedName("legendSpan")
    @NonNull
    @ColumnInfo(name = "legendSpan")
    public String legendSpan = "";

    @SerializedName("legendPriority")
    @NonNull
    @ColumnInfo(name = "legendPriority")
    public int legendPriority = 0;

    @SerializedName("projectBgColor")
    @NonNull
    @ColumnInfo(name = "projectBgColor")
    public int projectBgColor = 0;

    @SerializedName("projectTxtColor")
    @NonNull
    @ColumnInfo(name = "projectTxtColor")
    public int projectTxtColor = 0;



    public int getEntityId() {
        return entityId;
    }

    public void setEntityId( int entityId ) {
        this.entityId = entityId;
    }

    public void setLegendType( String legendType ) {
        this.legendType = legendType;
    }

    public String getLegendId() {
        return legendId;
    }

    public void setPriority( String priority ) {
        this.priority = priority;
    }

    public String getLegendType() {
        return legendType;
    }

    public void setProjTypeDesc( String projTypeDesc ) {
        this.projTypeDesc = projTypeDesc;
    }

    public String getPriority() {
        return priority;
    }

    public void setStatus( String status ) {
        this.status = status;
    }

    public String getProjTypeDesc() {
        return projTypeDesc;
    }

    // Projects are identified by their project id only
    @Override
    public boolean equals( Object o ) {
        if (this == o) {
            return true;
        }
        if (o == null || PDALeadShipProject.class != o.getClass()) {
            return false;
        }

        // Rows with different entityId values but the same projectId compare equal, so a set keeps
        // only one of them.
        PDALeadShipProject that = (PDALeadShipProject) o;
        return projectId.equals(that.projectId);

    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only projectId. A non-null projectId is assumed here, as its
        // "" default provides.
        return projectId.hashCode();
    }

    public int getProjectBgColor() {
        return projectBgColor;
    }

    /**
     * Returns the title after UrlCodec decoding. Code that reads the public projectTitle field
     * directly gets the undecoded value instead.
     */
    public String getProjectTitle() {
        return UrlCodec.INSTANCE.decode(projectTitle);
    }

    public int getProjectTxtColor() {
        return projectTxtColor;
    }

    public String getStatus() {
        return status;
    }
}
