package com.valmeza.android.storepulse.model.pulse.pulsedetails;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A feed's status as shown on its card: the text and the path of its icon. */
public class StatusDataModel implements Serializable {
    @SerializedName("displayText")
    private String displayText;
    @SerializedName("imgPath")
    private String imgPath;

    public String getDisplayText() {
        return displayText;
    }

    public String getImgPath() {
        return imgPath;
    }
}
