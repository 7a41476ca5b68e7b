package com.valmeza.android.storepulse.model.pulse.messaging;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.utils.base.RSPServerResponse;

import java.io.Serializable;

/** Answer of the comment-code service: {"status", "response": {"commentCodes": {...}}}. */
public class CommentCodeData extends RSPServerResponse {
    @SerializedName("response")
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response implements Serializable {
        @SerializedName("commentCodes")
        private CommentCodes commentCodes;

        public CommentCodes getCommentCodes() {
            return commentCodes;
        }
    }
}
