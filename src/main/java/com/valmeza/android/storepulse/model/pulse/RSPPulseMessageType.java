package com.valmeza.android.storepulse.model.pulse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A message type of the pulse filters (msgTypeList of the message type service): its id, its
 * description and the URL of its icon (set when the list is cached).
 */
public class RSPPulseMessageType implements Serializable {
    @SerializedName("msgTypeId")
    private String msgTypeId;
    @SerializedName("msgTypeDesc")
    private String msgTypeDesc;
    @SerializedName("typeImgUrl")
    private String typeImgUrl;

    public String getMsgTypeId() {
        return msgTypeId;
    }

    public String getMsgTypeDesc() {
        return msgTypeDesc;
    }

    public String getTypeImgUrl() {
        return typeImgUrl;
    }

    public void setTypeImgUrl(String typeImgUrl) {
        this.typeImgUrl = typeImgUrl;
    }
}
