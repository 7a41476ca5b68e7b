package com.valmeza.android.storepulse.data.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A broadcast message (table broadcastMessage; server list response.broadcastMsgList). The
 * description holds a JSON object with fileName and fileKey.
 */
@Entity(tableName = "broadcastMessage")
public class BroadcastMessage implements Serializable {

    public interface BroadcastClickListener {
        void onBMClicked(BroadcastMessage message);
    }

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "seqNo")
    int seqNo;

    @SerializedName("broadcastId")
    @ColumnInfo(name = "broadcastId")
    long broadcastId;

    @NonNull
    @SerializedName("broadcastMsgTitle")
    @ColumnInfo(name = "broadcastMsgTitle")
    String broadcastMsgTitle = "";

    @NonNull
    @SerializedName("broadcastMsgDesc")
    @ColumnInfo(name = "broadcastMsgDesc")
    String broadcastMsgDesc = "";

    public int getSeqNo() {
        return seqNo;
    }

    public long getBroadcastId() {
        return broadcastId;
    }

    public String getTitle() {
        return broadcastMsgTitle;
    }

    public String getData() {
        return broadcastMsgDesc;
    }
}
