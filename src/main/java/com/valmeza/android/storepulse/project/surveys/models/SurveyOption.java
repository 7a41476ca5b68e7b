package com.valmeza.android.storepulse.project.surveys.models;

import com.google.gson.annotations.SerializedName;

/**
 * The type Survey option.
 */
public class SurveyOption {

    @SerializedName("key")
    public String key;

    @SerializedName("desc")
    public String desc;

    /**
     * This is false when the JSON omits the key. The field is public, so it can change without
     * going through a setter.
     */
    @SerializedName("selected")
    public boolean selected;

    /**
     * Gets desc.
     *
     * @return the desc
     */
    public String getDesc() {
        return desc;
    }

    /**
     * Gets key.
     *
     * @return the key
     */
    public String getKey() {
        return key;
    }

    /**
     * Is selected boolean.
     *
     * @return the boolean
     */
    public boolean isSelected() {
        return selected;
    }
}
