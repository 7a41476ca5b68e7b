/*
 * Room entity for one search result row, which can also be read from JSON through Gson and is
 * Serializable. Rows are keyed by the pair feedKey and traceId, so two rows may share a feedKey as
 * long as their traceId differs. Nested results live in childList, which SearchDataListConverter
 * turns into a single column value, so each row can carry a tree of entries. Most text fields
 * default to the empty string, so a newly built instance has no null in its NOT NULL columns. The
 * accessors are plain apart from two formatting getters, one for the entity name and one for the
 * feed title.
 */
package com.valmeza.android.storepulse.project.smartserach.models;

import app.db.converters.SearchDataListConverter;
import app.util.codec.UrlCodec;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.TypeConverters;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * With the defaults, a newly constructed entity has the key (0, ""), so any two rows whose feedKey
 * and traceId are never set share one key.
 */
@Entity(tableName = "searchData",
        primaryKeys = {"feedKey", "traceId"})
@TypeConverters(SearchDataListConverter.class)
public class SearchData implements Serializable {

    // Holds child results of the same type; it has no @NonNull, so it may be null. getChildList
    // returns the stored list itself, so changes made through it change this entity.
    @SerializedName("childList")
    @ColumnInfo(name = "childList")
    private ArrayList<SearchData> childList;

    @SerializedName("feedKey")
    @ColumnInfo(name = "feedKey")
    private int feedKey;
    // System.nanoTime has an arbitrary origin, so these values only order rows created in the same
    // process run; they are not clock times. setInsertionTime overwrites the value.
    @SerializedName("insertionTime")
    @ColumnInfo(name = "insertionTime")
    private long insertionTime = System.nanoTime();
    // modelId and txnCategory are public, so other code may assign them directly; they have
    // getters but no setters here.
    @SerializedName("modelId")
    @NonNull
    @ColumnInfo(name = "modelId")
    public String modelId = "";

    @SerializedName("clusterChildId")
    @NonNull
    @ColumnInfo(name = "clusterChildId")
    private String clusterChildId = "";

    @SerializedName("formStatus")
    @NonNull
    @ColumnInfo(name = "formStatus")
    private String formStatus = "";
    @SerializedName("txnCategory")
    @NonNull
    @ColumnInfo(name = "txnCategory")
    public String txnCategory = "";
    @SerializedName("modelType")
    @NonNull
    @ColumnInfo(name = "modelType")
    private String modelType = "";
    @SerializedName("frmCategory")
    @NonNull
    @ColumnInfo(name = "frmCategory")
    private String frmCategory = "";
    @SerializedName("traceId")
    @NonNull
    @ColumnInfo(name = "traceId")
    private String traceId = "";
    @SerializedName("searchParam")
    @NonNull
    @ColumnInfo(name = "searchParam")
    private String searchParam = "";
    @SerializedName("executionLevel")
    @NonNull
    @ColumnInfo(name = "executionLevel")
    private String executionLevel = "";
    @SerializedName("entityDescription")
    @NonNull
    @ColumnInfo(name = "entityDescription")
    private String entityDescription = "";
    @SerializedName("entityName")
    @NonNull
    @ColumnInfo(name = "entityName")
    private String entityName = "";
    @SerializedName("feedTitle")
    @NonNull
    @ColumnInfo(name = "feedTitle")
    private String feedTitle = "";
    @SerializedName("feedDescription")
    @NonNull
    @ColumnInfo(name = "feedDescription")
    private String feedDescription = "";
    @SerializedName("tagList")
    @NonNull
    @ColumnInfo(name = "tagList")
    private String tagList = "";
    // This is a plain int with no default, so it is 0 until setType or Gson assigns it.
    @SerializedName("type")
    @ColumnInfo(name = "type")
    private int type;
    @SerializedName("clusterId")
    @NonNull
    @ColumnInfo(name = "clusterId")
    private String clusterId = "";
    @SerializedName("txnKey")
    @NonNull
    @ColumnInfo(name = "txnKey")
    private String txnKey = "";
    // Stored as a column, so the expanded state persists with the row.
    @SerializedName("isExpanded")
    @NonNull
    @ColumnInfo(name = "isExpanded")
    private boolean isExpanded = false;

    public ArrayList<SearchData> getChildList() {
        return childList;
    }

    public void setFeedKey(int feedKey) {
        this.feedKey = feedKey;
    }

    public void setInsertionTime(long insertionTime) {
        this.insertionTime = insertionTime;
    }

    public void setClusterChildId(String clusterChildId) {
        this.clusterChildId = clusterChildId;
    }

    public void setChildList(ArrayList<SearchData> childList) {
        this.childList = childList;
    }

    public void setExpanded(boolean expanded) {
        this.isExpanded = expanded;
    }

    public String getClusterChildId() {
        return clusterChildId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setClusterId(@NonNull String clusterId) {
        this.clusterId = clusterId;
    }

    @NonNull
    public String getClusterId() {
        return clusterId;
    }

    public void setEntityDescription(String entityDescription) {
        this.entityDescription = entityDescription;
    }

    public String getEntityDescription() {
        return entityDescription;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    // Returns entityName passed through AppUtils.decodeHtmlText; the stored field itself is left
    // unchanged.
    public String getFormattedEntityName() {
        return AppUtils.decodeHtmlText(entityName);
    }

    public void setExecutionLevel(String executionLevel) {
        this.executionLevel = executionLevel;
    }

    public String getExecutionLevel() {
        return executionLevel;
    }

    public void setFeedDescription(String feedDescription) {
        this.feedDescription = feedDescription;
    }

    public String getFeedDescription() {
        return feedDescription;
    }

    public void setFeedTitle(String feedTitle) {
        this.feedTitle = feedTitle;
    }

    public int getFeedKey() {
        return feedKey;
    }

    public void setFormStatus(String formStatus) {
        this.formStatus = formStatus;
    }

    public String getFeedTitle() {
        return feedTitle;
    }

    public void setFrmCategory(String frmCategory) {
        this.frmCategory = frmCategory;
    }

    public String getFormStatus() {
        return formStatus;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public String getFrmCategory() {
        return frmCategory;
    }

    public void setSearchParam(String searchParam) {
        this.searchParam = searchParam;
    }

    public long getInsertionTime() {
        return insertionTime;
    }

    public void setTagList(String tagList) {
        this.tagList = tagList;
    }

    public String getModelId() {
        return modelId;
    }


    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setTxnKey(String txnKey) {
        this.txnKey = txnKey;
    }

    public String getModelType() {
        return modelType;
    }

    public String getSearchParam() {
        return searchParam;
    }

    public String getTagList() {
        return tagList;
    }

    // Despite the getter's name, the result is feedTitle encoded by UrlCodec, not the raw title;
    // getFeedTitle returns the raw value.
    public String getFormattedFeedTitle() {
        return UrlCodec.INSTANCE.encode(feedTitle);
    }

    public String getTraceId() {
        return traceId;
    }

    public String getTxnCategory() {
        return txnCategory;
    }

    @NonNull
    public String getTxnKey() {
        return txnKey;
    }

    public int getType() {
        return type;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    // feedKey defaults to 0, so 0 is read as "no feed key"; a key whose real value is 0 also
    // reports false.
    public boolean hasFeedKey() {
        return getFeedKey() != 0;
    }
}
