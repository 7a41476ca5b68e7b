/*
 * Carries the per-question display switches of a print configuration, each read by Gson from the
 * JSON key named in its annotation. Every switch is stored as a string rather than a boolean, so
 * callers compare the text themselves. The getters and setters read and write the public fields
 * directly, with no checking or conversion.
 */
package com.valmeza.android.storepulse.project.surveys.types.teldalio.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DisplayConfig implements Serializable {
    /**
     * A switch whose key is absent from the JSON stays null, as nothing here supplies a default.
     */
    @SerializedName("enableQnFootNotes")
    public String enableQnFootNotes;

    @SerializedName("enableQnInfo")
    public String enableQnInfo;

    @SerializedName("enableQnLogo")
    public String enableQnLogo;

    @SerializedName("enableQnRespComments")
    public String enableQnRespComments;

    @SerializedName("enableQnRespLinkAttach")
    public String enableQnRespLinkAttach;

    public String getEnableQnFootNotes() {
        return enableQnFootNotes;
    }

    public String getEnableQnInfo() {
        return enableQnInfo;
    }

    public String getEnableQnLogo() {
        return enableQnLogo;
    }

    public String getEnableQnRespComments() {
        return enableQnRespComments;
    }

    public String getEnableQnRespLinkAttach() {
        return enableQnRespLinkAttach;
    }

    public void setEnableQnFootNotes(String enableQnFootNotes) {
        this.enableQnFootNotes = enableQnFootNotes;
    }

    public void setEnableQnInfo(String enableQnInfo) {
        this.enableQnInfo = enableQnInfo;
    }

    public void setEnableQnLogo(String enableQnLogo) {
        this.enableQnLogo = enableQnLogo;
    }

    public void setEnableQnRespComments(String enableQnRespComments) {
        this.enableQnRespComments = enableQnRespComments;
    }

    public void setEnableQnRespLinkAttach(String enableQnRespLinkAttach) {
        this.enableQnRespLinkAttach = enableQnRespLinkAttach;
    }
}
