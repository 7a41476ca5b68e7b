package com.valmeza.android.storepulse.model.addtask;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of the store work check before saving: messageCode SUCCESS or ERROR, and the units that
 * the user must confirm (unitDispList) with the ids to drop if confirmed (delUnitIds).
 */
public class ValidateProjectResp {
    @SerializedName("messageCode")
    private String messageCode;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private Data data;

    public String getMessageCode() { return messageCode; }
    public String getMessage() { return message; }
    public Data getData() { return data != null ? data : new Data(); }

    public static class Data {
        @SerializedName("unitDispList")
        private ArrayList<String> unitDispList = new ArrayList<>();
        @SerializedName("delUnitIds")
        private String delUnitIds;

        public ArrayList<String> getUnitDispList() { return unitDispList; }
        public String getDelUnitIds() { return delUnitIds; }
    }
}
