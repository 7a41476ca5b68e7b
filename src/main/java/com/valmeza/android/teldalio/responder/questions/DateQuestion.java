/*
 * Date-type question that stores the expected date format and an optional time format. When the
 * question is mandatory and editable, validation requires a stored response whose first entry has
 * a non-empty key, and on failure it reports the expected format.
 */
package com.valmeza.android.teldalio.responder.questions;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.teldalio.responder.model.KeyPair;

import java.util.ArrayList;

public class DateQuestion extends Question {
    @SerializedName("format")
    private String format;
    @SerializedName("timeFormat")
    private String timeFormat;

    //region Getters
    public String getFormat() {
        return format;
    }

    public String getTimeFormat() {
        return timeFormat;
    }
    //endregion

    @Override
    public boolean isValidAnswer(Context context, String formTraceId) {
        super.isValidAnswer(context, formTraceId);
        // Builds the format hint for the error text. For example, format "dd/MM/yyyy" with
        // timeFormat "HH:mm" gives "dd/MM/yyyy HH:mm"; with no time format only the date format is
        // used.
        StringBuilder errorSb = new StringBuilder();
        errorSb.append(this.format);
        if (!TextUtils.isEmpty(this.timeFormat)) {
            errorSb.append(" ").append(this.timeFormat);
        }
        // The list is created only when null, so entries already in errorList, such as any added
        // by the superclass call, are kept and still make the check fail.
        if (errorList == null) {
            errorList = new ArrayList<>();
        }
        if (!"Y".equals(isReadOnly)) {
            ArrayList<KeyPair> vals;
            vals = (ArrayList<KeyPair>) DataFactory.getInstance().keyPairDao().getQuestionResponse(String.valueOf(this.getQuestionId()), formTraceId);
            if (this.isMandatory()) {//If response mandatory
                if (vals.isEmpty() || TextUtils.isEmpty(vals.get(0).getKey())) {
                    errorList.add(context.getString(R.string.FIELD_MANDATORY));
                    errorList.add(context.getString(R.string.ERROR_DATE_FORMAT) + errorSb.toString());
                }
            }
        }
        if (errorList.size() > 0) {
            return false;
        }
        // On success errorList is set to null rather than left empty.
        errorList = null;
        return true;

    }

}
