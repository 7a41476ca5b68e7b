/*
 * Gson model for a submit reply whose only field beyond RSPServerResponse is the response string.
 */
package com.valmeza.android.teldalio.responder.model;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.utils.base.RSPServerResponse;

public class SubmitResponse extends RSPServerResponse {
    @SerializedName("response") private String response;

    public String getResponse() {
        return response;
    }
}
