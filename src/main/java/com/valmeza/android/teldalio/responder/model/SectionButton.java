/*
 * Gson model for a section button with its text, group, info message, section id and type;
 * referenceData arrives as a JSON string and is turned into a map on demand.
 */
package com.valmeza.android.teldalio.responder.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.io.Serializable;
import java.util.HashMap;

public class SectionButton implements Serializable {
    @SerializedName("btnText") private String btnText;
    @SerializedName("groupId") private String groupId;
    @SerializedName("infoMsg") private String infoMsg;
    @SerializedName("secId") private String secId;
    @SerializedName("referenceData") private String referenceData;
    @SerializedName("type") private String type;
    private boolean disableSubmit;

    public String getBtnText() {
        return btnText;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getInfoMsg() {
        return infoMsg;
    }

    /**
     * Parses the string anew on each call with AppUtils.createGson, returning a fresh map; a null
     * string gives null, and {"a":"1"} yields a map from a to 1.
     */
    public HashMap<String, String> getReferenceData() {

        return AppUtils.createGson().fromJson(referenceData, new TypeToken<HashMap<String, String>>() {
        }.getType());
    }

    public String getSecId() {
        return secId;
    }

    public String getType() {
        return type;
    }

    public boolean isDisableSubmit() {
        return disableSubmit;
    }
}
