package com.valmeza.android.storepulse.model.pulse.pulsedetails;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One priority level of the configured priority list (preference "14") or a feed's priority or
 * event type: its number, label, whether it is shown (show 1), whether it is the default
 * (defaultFlag), its colour and its image (image, or imgPath on feeds). Equal when the priority
 * number is.
 */
public class PriorityData implements Serializable {
    @SerializedName("priority")
    private int priority;

    @SerializedName("text")
    private String text;

    @SerializedName("image")
    private String image;

    @SerializedName("show")
    private int show;

    @SerializedName("defaultFlag")
    private String defaultFlag;

    @SerializedName("color")
    private String color;

    @SerializedName("imgPath")
    private String imgPath;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public int getShow() {
        return show;
    }

    public String getDefaultFlag() {
        return defaultFlag;
    }

    public String getColor() {
        return color;
    }

    public String getImgPath() {
        return imgPath;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PriorityData && ((PriorityData) o).priority == priority;
    }

    @Override
    public int hashCode() {
        return priority;
    }
}
