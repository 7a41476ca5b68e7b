package com.valmeza.android.storepulse.data.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * Calendar index row (table calendarFeedIndices): the feed feedKey of tab source feedTabSource
 * falls on date (yyyyMMdd). Written by FeedDateRecorder.
 */
@Entity(tableName = "calendarFeedIndices", primaryKeys = {"date", "feedTabSource", "feedKey"})
public class PulseRecord {

    @NonNull
    @ColumnInfo(name = "date")
    String date = "";

    @ColumnInfo(name = "feedTabSource")
    int feedTabSource;

    @NonNull
    @ColumnInfo(name = "feedKey")
    String feedKey = "";

    public PulseRecord() {
    }

    public PulseRecord(@NonNull String date, int feedTabSource, @NonNull String feedKey) {
        this.date = date;
        this.feedTabSource = feedTabSource;
        this.feedKey = feedKey;
    }

    public String getDate() {
        return date;
    }

    public int getFeedTabSource() {
        return feedTabSource;
    }

    public String getFeedKey() {
        return feedKey;
    }
}
