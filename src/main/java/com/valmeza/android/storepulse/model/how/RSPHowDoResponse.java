package com.valmeza.android.storepulse.model.how;

import com.google.gson.annotations.SerializedName;

/** Answer of the "How do I" list: status "OK" or "ER" and the entries. */
public class RSPHowDoResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("data")
    private RSPHowDoData rspHowDoData;

    public String getStatus() { return status; }
    public RSPHowDoData getRspHowDoData() { return rspHowDoData; }
}
