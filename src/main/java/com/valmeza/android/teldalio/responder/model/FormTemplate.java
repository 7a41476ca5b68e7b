/*
 * Form template read from JSON and identified by formId; getFormName decodes HTML entities in the
 * name each time it is read.
 */
package com.valmeza.android.teldalio.responder.model;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.io.Serializable;

public class FormTemplate implements Serializable {
    @SerializedName("categoryId") private String categoryId;
    @SerializedName("formId") private String formId;
    @SerializedName("formName") private String formName;
    @SerializedName("formUrl") private String formUrl;

    public FormTemplate(String formId) {
        this.formId = formId;
    }

    /**
     * Equality depends only on formId, so two templates with the same id match whatever their
     * names or urls; hashCode follows the same id and returns 0 for a null id.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FormTemplate) {
            return formId.equals(((FormTemplate) obj).formId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return formId != null ? formId.hashCode() : 0;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getFormId() {
        return formId;
    }

    public String getFormName() {
        return AppUtils.decodeHtmlText(formName);
    }

    public String getFormUrl() {
        return formUrl;
    }

}
