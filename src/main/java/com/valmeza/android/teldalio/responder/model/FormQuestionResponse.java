/*
 * Server reply that adds two Gson-filled fields to RSPServerResponse: the parsed question payload
 * under formQuestionData and a plain string under raw, both replaceable through setters.
 */
package com.valmeza.android.teldalio.responder.model;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.utils.base.RSPServerResponse;

public class FormQuestionResponse extends RSPServerResponse {

    public String getRaw() {
        return raw;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    @SerializedName("raw")
    String raw;

    public FormQuestionData getFormQuestionData() {
        return formQuestionData;
    }

    public void setFormQuestionData(FormQuestionData formQuestionData) {
        this.formQuestionData = formQuestionData;
    }

    @SerializedName("formQuestionData")
    FormQuestionData formQuestionData;
}
