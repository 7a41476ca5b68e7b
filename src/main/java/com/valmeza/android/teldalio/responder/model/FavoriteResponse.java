/*
 * Gson model for a server reply that carries one response string on top of the fields of
 * RSPServerResponse.
 */
package com.valmeza.android.teldalio.responder.model;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.utils.base.RSPServerResponse;

public class FavoriteResponse extends RSPServerResponse {
    @SerializedName("response") private String response;

    public String getResponse() {
        return response;
    }
}
