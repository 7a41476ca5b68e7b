package com.valmeza.android.storepulse.model.pulse.messaging;

import java.io.Serializable;

/**
 * A message list reply as MessagingRespDeserializer reads it: the status and the messages with
 * the server time to ask from next (response.commentDataList, response.lastFetchTime).
 */
public class MessagingResp implements Serializable {
    private String status;

    private MsgResponse msgResponse;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public MsgResponse getMsgResponse() {
        return msgResponse;
    }

    public void setMsgResponse(MsgResponse msgResponse) {
        this.msgResponse = msgResponse;
    }
}
