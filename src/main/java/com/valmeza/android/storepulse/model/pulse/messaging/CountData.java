package com.valmeza.android.storepulse.model.pulse.messaging;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Message counts of one feed (table countData; server countData lists). Two CountData are equal
 * when their feedKey is, so a list can be searched with new CountData(feedId).
 */
@Entity(tableName = "countData", primaryKeys = {"feedKey", "clusterId"})
public class CountData implements Serializable {

    @NonNull
    @SerializedName("feedKey")
    @ColumnInfo(name = "feedKey")
    String feedKey = "";

    @NonNull
    @SerializedName("clusterId")
    @ColumnInfo(name = "clusterId")
    String clusterId = "";

    @SerializedName("count")
    @ColumnInfo(name = "count")
    int count;

    @SerializedName("unread")
    @ColumnInfo(name = "unread")
    int unread;

    public CountData() {
    }

    public CountData(String feedKey) {
        this.feedKey = feedKey;
    }

    public String getFeedKey() {
        return feedKey;
    }

    public String getClusterId() {
        return clusterId;
    }

    public int getCount() {
        return count;
    }

    public int getUnread() {
        return unread;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CountData && String.valueOf(feedKey).equals(String.valueOf(((CountData) o).feedKey));
    }

    @Override
    public int hashCode() {
        return String.valueOf(feedKey).hashCode();
    }
}
