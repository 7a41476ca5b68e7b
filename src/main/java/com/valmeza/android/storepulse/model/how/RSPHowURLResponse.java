package com.valmeza.android.storepulse.model.how;

import com.google.gson.annotations.SerializedName;

/** The (URL-encoded) address of one help entry. */
public class RSPHowURLResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("howURL")
    private String howURL;

    public String getStatus() { return status != null ? status : ""; }
    public String getHowURL() { return howURL; }
}
