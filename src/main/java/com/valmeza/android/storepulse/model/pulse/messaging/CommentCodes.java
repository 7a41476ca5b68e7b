package com.valmeza.android.storepulse.model.pulse.messaging;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.io.Serializable;

/** The recipients and reasons offered when writing a message. */
public class CommentCodes implements Serializable {
    @SerializedName("sentTo")
    private ArrayList<SentTo> sentTo;
    @SerializedName("reasonCode")
    private ArrayList<ReasonCode> reasonCode;

    public ArrayList<SentTo> getSentTo() {
        return sentTo;
    }

    public void setSentTo(ArrayList<SentTo> sentTo) {
        this.sentTo = sentTo;
    }

    public ArrayList<ReasonCode> getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(ArrayList<ReasonCode> reasonCode) {
        this.reasonCode = reasonCode;
    }
}
