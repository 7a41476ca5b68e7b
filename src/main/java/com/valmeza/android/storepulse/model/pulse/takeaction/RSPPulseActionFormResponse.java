/*
 * Carries a server response whose "response" member holds action form data, and can also build
 * such a response locally. getCommentData creates one comment field and places it as the only
 * entry of a new form data list. It then wraps that data in a new response, so callers get the
 * same shape as a parsed reply.
 */
package com.valmeza.android.storepulse.model.pulse.takeaction;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.utils.base.RSPServerResponse;

import java.util.ArrayList;

public class RSPPulseActionFormResponse extends RSPServerResponse {

    @SerializedName("response")
    private RSPPulseActionFormData rspPulseActionFormData;

    public RSPPulseActionFormData getRspPulseActionFormData() {
        return rspPulseActionFormData;
    }

    public void setRspPulseActionFormData(RSPPulseActionFormData rspPulseActionFormData) {
        this.rspPulseActionFormData = rspPulseActionFormData;
    }

    /**
     * Each call builds new objects; the context only supplies the localized field label.
     */
    public static RSPPulseActionFormResponse getCommentData(Context context) {
        RSPPulseActionFormData rspPulseActionFormData = new RSPPulseActionFormData();

        RSPPulseActionForm rspPulseActionForm = new RSPPulseActionForm();
        rspPulseActionForm.setFldType("TA");
        // The range string and the field size both carry the 4000-character limit, so a new limit
        // must be set in both.
        rspPulseActionForm.setCharSizeRange("0-4000");
        rspPulseActionForm.setFldId("comments");
        rspPulseActionForm.setFldName(context.getString(R.string.ADD_COMMENT));
        rspPulseActionForm.setFldSize(String.valueOf(4000));

        ArrayList<RSPPulseActionForm> fields = new ArrayList<RSPPulseActionForm>(0);
        fields.add(rspPulseActionForm);

        rspPulseActionFormData.setActionFormList(fields);
        RSPPulseActionFormResponse rspPulseActionFormResponse = new RSPPulseActionFormResponse();
        rspPulseActionFormResponse.setRspPulseActionFormData(rspPulseActionFormData);

        return rspPulseActionFormResponse;
    }

}
