/*
 * Form category that Room stores in the formCategory table keyed by categoryId and that Gson fills
 * from server JSON through the same public fields; getters expose the fields, with getCreatorName
 * decoding HTML entities on each call.
 */
package com.valmeza.android.teldalio.responder.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.io.Serializable;

@Entity(tableName = "formCategory")
public class FormCategory implements Serializable {

    @SerializedName("categoryDesc") public String categoryDesc;
    @SerializedName("categoryName") public String categoryName;
    /**
     * Primary key and sole equality key; Room requires a non-null String primary key.
     */
    @NonNull
    @SerializedName("categoryId") @PrimaryKey public String categoryId;
    @SerializedName("categoryType") public String categoryType;
    @SerializedName("createdBy") public String createdBy;
    @SerializedName("creatorName") public String creatorName;
    @SerializedName("domainId") public long domainId;

    public FormCategory(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Two categories are equal when their ids match, even if names or other fields differ, so
     * collections treat them as one; hashCode uses the same id to stay consistent.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FormCategory) {
            return categoryId.equals(((FormCategory) obj).categoryId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return categoryId.hashCode();
    }

    public String getCategoryDesc() {
        return categoryDesc;
    }


    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    /**
     * The stored field keeps the server's encoded text; only this getter decodes it.
     */
    public String getCreatorName() {
        return AppUtils.decodeHtmlText(creatorName);
    }

    public long getDomainId() {
        return domainId;
    }
}
