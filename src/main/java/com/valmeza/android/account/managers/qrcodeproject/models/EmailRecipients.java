/*
 * Maps a JSON object with TO, CC and BCC arrays into three string lists read through getters; any
 * key missing from the JSON leaves its list null.
 */
package com.valmeza.android.account.managers.qrcodeproject.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public final class EmailRecipients {

    @SerializedName("TO")
    private ArrayList<String> toRecipients;
    @SerializedName("CC")
    private ArrayList<String> ccRecipients;
    @SerializedName("BCC")
    private ArrayList<String> bccRecipients;

    public final ArrayList<String> getToRecipients() {
        return toRecipients;
    }

    public final ArrayList<String> getCcRecipients() {
        return ccRecipients;
    }

    public final ArrayList<String> getBccRecipients() {
        return bccRecipients;
    }
}
