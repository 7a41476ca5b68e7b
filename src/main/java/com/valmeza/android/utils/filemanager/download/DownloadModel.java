package com.valmeza.android.utils.filemanager.download;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * One file download (table downloadModel of UtilsDataFactory). postAction is the intent action
 * that opens the file when the download is done; empty means the file opens directly.
 */
@Entity(tableName = "downloadModel")
public class DownloadModel implements Serializable {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "entityId")
    private int entityId;

    @ColumnInfo(name = "txnTime")
    private long txnTime = System.currentTimeMillis();

    @ColumnInfo(name = "downloadTime")
    private long downloadTime;

    @ColumnInfo(name = "sourceUrl")
    private String sourceUrl;

    @ColumnInfo(name = "filepath")
    private String filepath;

    @ColumnInfo(name = "filename")
    private String filename;

    @ColumnInfo(name = "requestType")
    private int requestType;

    @ColumnInfo(name = "progress")
    private int progress;

    @ColumnInfo(name = "status")
    private int status;

    @ColumnInfo(name = "statusDesc")
    private String statusDesc;

    @ColumnInfo(name = "viewType")
    private String viewType;

    @ColumnInfo(name = "postAction")
    private String postAction;

    public int getEntityId() {
        return entityId;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    public long getTxnTime() {
        return txnTime;
    }

    public void setTxnTime(long txnTime) {
        this.txnTime = txnTime;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getFilepath() {
        return filepath;
    }

    public String getFilePath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getPostAction() {
        return postAction;
    }

    public String getAction() {
        return postAction;
    }

    public void setPostAction(String postAction) {
        this.postAction = postAction;
    }
}
