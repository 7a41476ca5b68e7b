/*
 * Carries one entry of a reset-store table that Gson fills from the keys in each SerializedName.
 * It is Serializable with no declared serialVersionUID, so the JVM derives one from the class
 * shape.
 */
package com.valmeza.android.storepulse.project.summary.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class ResetStore implements Serializable {

    @SerializedName("strId")
    private String strId;
    @SerializedName("strName")
    private String strName;
    /**
     * Kept as the raw string sent, with no date parsing here.
     */
    @SerializedName("updatedAt")
    private String updatedAt;
    @SerializedName("updatedBy")
    private String updatedBy;
    @SerializedName("isLink")
    private Boolean isLink;

    public final String getStrId() {
        return strId;
    }

    public final String getStrName() {
        return strName;
    }

    public final String getUpdatedAt() {
        return updatedAt;
    }

    public final String getUpdatedBy() {
        return updatedBy;
    }


}
