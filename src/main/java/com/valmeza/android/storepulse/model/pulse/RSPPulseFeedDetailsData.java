package com.valmeza.android.storepulse.model.pulse;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Details of one feed: the form behind it and the info, why and how links. */
public class RSPPulseFeedDetailsData implements Serializable {
    @SerializedName("formTraceId")
    private String formTraceId;
    @SerializedName("attr_infoUrl")
    private String attr_infoUrl;
    @SerializedName("attr_whyUrl")
    private String attr_whyUrl;
    @SerializedName("attr_howUrl")
    private String attr_howUrl;

    public String getFormTraceId() {
        return formTraceId;
    }

    public void setFormTraceId(String formTraceId) {
        this.formTraceId = formTraceId;
    }

    public String getAttr_infoUrl() {
        return attr_infoUrl;
    }

    public void setAttr_infoUrl(String attr_infoUrl) {
        this.attr_infoUrl = attr_infoUrl;
    }

    public String getAttr_whyUrl() {
        return attr_whyUrl;
    }

    public void setAttr_whyUrl(String attr_whyUrl) {
        this.attr_whyUrl = attr_whyUrl;
    }

    public String getAttr_howUrl() {
        return attr_howUrl;
    }

    public void setAttr_howUrl(String attr_howUrl) {
        this.attr_howUrl = attr_howUrl;
    }
}
