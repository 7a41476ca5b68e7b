/*
 * Describes a walk model that a user can start, read by Gson from JSON, with its name, category,
 * description, image key, flags, reference key and instance dates. Several getters reshape the
 * stored text: the instance name and description are URL-decoded, the model name is passed through
 * an HTML decoder, the future flag falls back to "", and the numeric reference key comes back as a
 * string. Equality and hashing use only modelId.
 */
package com.valmeza.android.storepulse.project.surveys.types.teldalio.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.storepulse.utils.AppConstants;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WalkType implements Serializable {

    @SerializedName("modelId")
    private String modelId;

    @SerializedName("modelName")
    private String modelName;

    @SerializedName("walkNameEditable")
    private String walkNameEditable;


    @SerializedName("categoryId")
    private String categoryId;

    @SerializedName("dynamicInstanceFlag")
    private String dynamicInstanceFlag;

    @SerializedName("modelDesc")
    private String modelDesc;

    @SerializedName("imageKey")
    private String imageKey;

    @SerializedName("futureFlag")
    private String futureFlag;

    @SerializedName("referenceKey")
    private long referenceKey;

    @SerializedName("offlineFlag")
    private String offlineFlag;

    @SerializedName("instanceName")
    private String instanceName;

    @SerializedName("instancePlainName")
    private String instancePlainName;

    @SerializedName("startDate")
    private String startDate;

    @SerializedName("endDate")
    private String endDate;

    public WalkType() {

    }

    public WalkType(String modelId, String modelName, String categoryId) {
        this.modelId = modelId;
        this.modelName = modelName;
        this.categoryId = categoryId;
    }

    /**
     * Leaves name and category as "" rather than null, so the object can be matched against others
     * by modelId alone.
     */
    public WalkType(String modelId) {
        this.modelId = modelId;
        this.modelName = "";
        this.categoryId = "";
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getDynamicInstanceFlag() {
        return dynamicInstanceFlag;
    }

    public String getEndDate() {
        return endDate;
    }

    /**
     * A null or empty flag both come back as "".
     */
    public String getFutureFlag() {
        return TextUtils.isEmpty(futureFlag) ? "" : futureFlag;
    }

    public String getImageKey() {
        return imageKey;
    }

    /**
     * Decodes the stored text as UTF-8 URL encoding, so "Store%20A+1" becomes "Store A 1", with
     * '+' turned into a space.
     */
    public String getInstanceName() {
        String instanceName = this.instanceName;
        if (instanceName == null) return null;
        try {
            return URLDecoder.decode(instanceName, "UTF-8");

        } catch (UnsupportedEncodingException e) {
        } catch (IllegalArgumentException e) {
        }
        // Reached when decoding throws, for example on a stray "%" with no hex digits, and then
        // the raw stored text is returned unchanged.
        return instanceName;
    }

    public String getInstancePlainName() {
        return instancePlainName;
    }

    /**
     * Decodes the same way as the instance name and returns the raw text when decoding fails.
     */
    public String getModelDesc() {
        String modelDesc = this.modelDesc;
        if (modelDesc == null) return null;
        try {
            return URLDecoder.decode(modelDesc, "UTF-8");

        } catch (UnsupportedEncodingException e) {
        } catch (IllegalArgumentException e) {
        }

        return modelDesc;
    }


    public String getModelId() {
        return modelId;
    }

    /**
     * The stored name is passed through AppUtils.decodeHtmlText each time it is read; the field
     * itself keeps the raw text.
     */
    public String getModelName() {
        return AppUtils.decodeHtmlText(modelName);
    }

    public String getOfflineFlag() {
        return offlineFlag;
    }

    /**
     * The key is a long, so a JSON payload without it gives 0 and this returns "0".
     */
    public String getReferenceKey() {
        return String.valueOf(referenceKey);
    }

    public String getStartDate() {
        return startDate;
    }

    public String getWalkNameEditable() {
        return walkNameEditable;
    }

    /**
     * True only when the stored flag equals AppConstants.FLAG_ENABLED, while getOfflineFlag
     * returns the raw text.
     */
    public boolean isOfflineFlag() {
        return AppConstants.FLAG_ENABLED.equals(offlineFlag);
    }

    /**
     * Two walk types are equal when their modelId values match; name, category and flags are
     * ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof WalkType)) return false;
        WalkType walkType = (WalkType) obj;
        return this.modelId.equals(walkType.modelId);
    }

    @Override
    public int hashCode() {
        // Agrees with equals by hashing only modelId, with 0 for a null id.
        return modelId != null ? modelId.hashCode() : 0;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setDynamicInstanceFlag(String dynamicInstanceFlag) {
        this.dynamicInstanceFlag = dynamicInstanceFlag;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    public void setInstancePlainName(String instancePlainName) {
        this.instancePlainName = instancePlainName;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setWalkNameEditable(String walkNameEditable) {
        this.walkNameEditable = walkNameEditable;
    }
}
