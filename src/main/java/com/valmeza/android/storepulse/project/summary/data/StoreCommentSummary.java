/*
 * Models a comment message and its replies as Gson parses them from JSON. replyMsgs holds more
 * instances of this same class, so a reply chain nests as deep as the JSON does. Dates stay raw
 * strings, and the getters expose the text, type, date, origin, recipient title and replies.
 */
package com.valmeza.android.storepulse.project.summary.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public final class StoreCommentSummary implements Serializable {

    @SerializedName("threadId")
    private Integer threadId;
    @SerializedName("messageId")
    private Integer messageId;
    @SerializedName("messageText")
    private String messageText;
    @SerializedName("msgsInThread")
    private Integer msgsInThread;
    @SerializedName("msgDate")
    private String msgDate;
    @SerializedName("replyDate")
    private String replyDate;
    @SerializedName("msgOrig")
    private String msgOrig;
    @SerializedName("msgOrigUnit")
    private String msgOrigUnit;

    public final String getMsgRecpTitle() {
        return msgRecpTitle;
    }

    public final String getMsgOrig() {
        return msgOrig;
    }

    @SerializedName("msgRecpUnit")
    private String msgRecpUnit;

    public final String getMsgDate() {
        return msgDate;
    }

    @SerializedName("msgRecpTitle")
    private String msgRecpTitle;
    /**
     * Declared as Object, so Gson stores whatever JSON value arrives here, and a number becomes a
     * Double.
     */
    @SerializedName("msgRecpSkey")
    private Object msgRecpSkey;
    @SerializedName("msgType")
    private String msgType;

    public final String getMessageText() {
        return messageText;
    }

    /**
     * Null when the key is absent, and an empty list when the JSON holds [].
     */
    @SerializedName("replyMsgs")
    private ArrayList<StoreCommentSummary> replyMsgs;

    public final ArrayList<StoreCommentSummary> getReplyMsgs() {
        return replyMsgs;
    }

    public final String getMsgType() {
        return msgType;
    }

}
