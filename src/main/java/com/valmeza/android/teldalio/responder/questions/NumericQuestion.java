/*
 * Numeric-type question that validates the first stored response. It is required when mandatory,
 * and when both bounds and a value exist it is checked for being a whole number (unless decimals
 * are allowed) and for lying within minNum and maxNum.
 */
package com.valmeza.android.teldalio.responder.questions;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.teldalio.responder.model.KeyPair;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NumericQuestion extends Question {
    @SerializedName("allowDecimal")
    private String allowDecimal;
    @SerializedName("maxNum")
    private String maxNum;
    @SerializedName("minNum")
    private String minNum;

    //region GETTERS
    public String getAllowDecimal() {
        return allowDecimal;
    }

    public String getMaxNum() {
        return maxNum;
    }

    public String getMinNum() {
        return minNum;
    }

    //endregion
    @Override
    public boolean isValidAnswer(Context context, String formTraceId) {
        super.isValidAnswer(context, formTraceId);
        if (errorList == null) {
            errorList = new ArrayList<>();
        }
        if (!"Y".equals(isReadOnly)) {
            List<KeyPair> responses = DataFactory.getInstance().keyPairDao().getQuestionResponse(String.valueOf(this.getQuestionId()), formTraceId);
            // Only the first stored response is examined; an empty list is treated as no answer.
            KeyPair response = responses.isEmpty() ? null : responses.get(0);
            if (this.isMandatory() && (response == null || TextUtils.isEmpty(response.getValue()))) {//If response mandatory
                errorList.add(context.getString(R.string.FIELD_MANDATORY));
            }

            String val = response == null ? null : response.getValue();
            // Without both bounds no numeric checks run at all, not even the whole-number check.
            if (!TextUtils.isEmpty(minNum) && !TextUtils.isEmpty(maxNum) && !TextUtils.isEmpty(val)) {
                try {

                    double value = Double.parseDouble(val);
                    double miN = Double.parseDouble(minNum);
                    double maX = Double.parseDouble(maxNum);
                    // value % 1 is non-zero for fractions, so 3.5 fails unless allowDecimal is "Y"
                    // in any letter case.
                    if (!"Y".equalsIgnoreCase(allowDecimal) && !(value % 1 == 0)) {
                        errorList.add(context.getString(R.string.ERROR_NUM_INTEGER));
                    }

                    // The value is rounded to two decimals before the range test, using
                    // Locale.ENGLISH so the decimal point parses back. For example, 10.004 becomes
                    // 10.0 and passes a maxNum of 10, while 10.006 becomes 10.01 and fails.
                    double formatted = Double.parseDouble(String.format(Locale.ENGLISH, "%.2f", value));

                    if (formatted < miN || formatted > maX) {
                        errorList.add(context.getString(R.string.ERROR_NUM_RANGE) + minNum + " - " + maxNum);
                    }
                } catch (Exception e) {
                    // A NumberFormatException from the value, minNum or maxNum is reported as a
                    // non-numeric error; any other exception falls back to the mandatory-field
                    // message.
                    if (e instanceof NumberFormatException) {
                        errorList.add(context.getString(R.string.ERROR_NUMERIC));
                    } else {
                        errorList.add(context.getString(R.string.FIELD_MANDATORY));
                    }
                }
            }
        }
        if (errorList.size() > 0) {
            return false;
        } else {
            errorList = null;
        }
        return true;

    }

}
