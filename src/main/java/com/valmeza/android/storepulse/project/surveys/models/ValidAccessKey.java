/*
 * Serializable record of a form access key read by Gson. Identity is defined by name and
 * formAccessKey alone. Keys that differ only in description, category, domain, model or linked ids
 * therefore compare equal and hash alike.
 */
package com.valmeza.android.storepulse.project.surveys.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ValidAccessKey implements Serializable {

    @SerializedName("name")
    private String name;
    @SerializedName("txnCategory")
    private String txnCategory;
    @SerializedName("description")
    private String description;
    @SerializedName("domainId")
    private int domainId;
    @SerializedName("modelId")
    private String modelId;
    @SerializedName("linkedFormTraceId")
    private String linkedFormTraceId;
    @SerializedName("formAccessKey")
    private String formAccessKey;
    @SerializedName("linkedClusterChildId")
    private String linkedClusterChildId;

    public String getDescription() {
        return description;
    }

    public String getFormAccessKey() {
        return formAccessKey;
    }

    public String getLinkedClusterChildId() {
        return linkedClusterChildId;
    }

    public String getLinkedFormTraceId() {
        return linkedFormTraceId;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // instanceof admits subclasses and rejects null, since null instanceof anything is false.
        if (!(obj instanceof ValidAccessKey)) {
            return false;
        }

        ValidAccessKey temp = (ValidAccessKey) obj;
        // Each field is compared null-safely: two nulls match, while one null and one value do
        // not.
        return (name == null ? temp.name == null : name.equals(temp.name))
                && (formAccessKey == null ? temp.formAccessKey == null : formAccessKey.equals(temp.formAccessKey));
    }

    @Override
    public int hashCode() {
        // Combines the same two fields equals checks, so equal keys always get equal hashes; a
        // null field counts as 0, so with both null the hash is 0.
        return 31 * (name == null ? 0 : name.hashCode()) + (formAccessKey == null ? 0 : formAccessKey.hashCode());
    }
}
