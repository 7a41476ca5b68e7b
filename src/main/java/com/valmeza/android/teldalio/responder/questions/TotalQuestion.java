/*
 * Validates a set of numeric option answers together with their sum. getOptionList appends a TOTAL
 * option to the inherited options once and caches the list. setEmptyResponse stores one blank
 * KeyPair per option, TOTAL last. isValidAnswer reads those rows back, requires at least one
 * non-total value when mandatory, then checks the last row, read as the total, against the rule
 * that formatType selects; it returns true only when no message was added, leaving errorList null.
 */
package com.valmeza.android.teldalio.responder.questions;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.responder.models.options.Option;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.teldalio.responder.model.KeyPair;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TotalQuestion extends Question {
    /**
     * Selects range, userdefined or 100-percent; null or any other value checks nothing beyond the
     * mandatory rule.
     */
    @SerializedName("formatType")
    private String formatType;

    @SerializedName("minNum")
    private String minNum;

    @SerializedName("maxNum")
    private String maxNum;

    /**
     * Only "Y", in any case, permits a fractional total in the range and userdefined checks.
     */
    @SerializedName("allowDecimal")
    private String allowDecimal;

    /**
     * Expected total for userdefined, compared with the total rounded to two decimals.
     */
    @SerializedName("userInput")
    private String userInput;

    public String getAllowDecimal() {
        return allowDecimal;
    }

    public void setAllowDecimal(String allowDecimal) {
        this.allowDecimal = allowDecimal;
    }

    public String getFormatType() {
        return formatType;
    }

    public void setFormatType(String formatType) {
        this.formatType = formatType;
    }

    public String getMinNum() {
        return minNum;
    }

    public void setMinNum(String minNum) {
        this.minNum = minNum;
    }

    public String getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(String maxNum) {
        this.maxNum = maxNum;
    }


    private String getUserInput() {
        return userInput;
    }

    public void setUserInput(String userInput) {
        this.userInput = userInput;
    }


    /**
     * Built only on the first call with non-empty options; later calls return the cached list. The
     * added option's id is one past the count, so three options give TOTAL the id "4".
     */
    @Override
    public ArrayList<Option> getOptionList(Context context) {
        if (optionList == null && !TextUtils.isEmpty(options)) {
            optionList = super.getOptionList(context);
            Option option = new Option();
            option.setLabel(context.getString(R.string.TOTAL));
            option.setKey("TOTAL");
            option.setId(String.valueOf((optionList.size()) + 1));
            optionList.add(option);
        }
        return optionList;
    }

    /**
     * Rows are keyed by option label, so the TOTAL row holds the localized label, which is why
     * isValidAnswer matches both "TOTAL" and that label.
     */
    @Override
    public void setEmptyResponse(Context context, String formTraceId) {
        ArrayList<KeyPair> responses = new ArrayList<>();
        ArrayList<Option> options = getOptionList(context);
        for (int i = 0; i < options.size(); i++) {
            Option option = options.get(i);
            KeyPair keyPair = new KeyPair();
            keyPair.setKey(option.getLabel());
            keyPair.setTempKey(String.valueOf(getQuestionId()));
            keyPair.setValue("");
            keyPair.setQId(String.valueOf(getQuestionId()));
            keyPair.setFormTraceId(formTraceId);
            keyPair.setOptionId(option.getId());
            responses.add(keyPair);
        }

        DataFactory.getInstance().keyPairDao().insertAll(responses);
    }

    @Override
    public boolean isValidAnswer(Context context, String formTraceId) {
        super.isValidAnswer(context, formTraceId);
        if (this.errorList == null) this.errorList = new ArrayList<>();
        List<KeyPair> totalResponse = DataFactory.getInstance().keyPairDao().getQuestionResponse(String.valueOf(getQuestionId()), formTraceId);

        if (!"Y".equals(isReadOnly)) {
            boolean isAtleastOneValueEntered = false;
            if (!AppUtils.isNullOrEmptyList(totalResponse)) {
                for (KeyPair keyPair : totalResponse) {
                    if (!"TOTAL".equals(keyPair.getKey()) && !context.getString(R.string.TOTAL).equals(keyPair.getKey()) && !TextUtils.isEmpty(keyPair.getValue())) {
                        isAtleastOneValueEntered = true;
                    }
                }
            }
            // An optional question with nothing entered skips every total check.
            if (isMandatory() && !isAtleastOneValueEntered) {
                errorList.add(context.getString(R.string.FIELD_MANDATORY));
            } else if (isAtleastOneValueEntered) {
                // The last stored row is read as the total, matching the order in which
                // setEmptyResponse inserts rows.
                float total = AppUtils.parseFloatOrZero(totalResponse.get(totalResponse.size() - 1).getValue());
                switch (formatType == null ? "" : formatType) {
                    case "range":
                        float minValue = AppUtils.parseFloatOrZero(minNum);
                        float maxValue = AppUtils.parseFloatOrZero(maxNum);
                        if (!"Y".equalsIgnoreCase(allowDecimal)) {
                            // A total such as 12.5 leaves 0.5 here and fails unless decimals are
                            // allowed.
                            if (total % 1 != 0)
                                errorList.add(context.getString(R.string.ERROR_NUM_INTEGER));
                        }
                        // Both bounds are inclusive: with minNum "0" and maxNum "100", a total of
                        // 100 passes and 150 fails.
                        if (minValue > total || total > maxValue) {
                            errorList.add(String.format("%s %s - %s", context.getString(R.string.ERROR_NUM_RANGE), minNum, maxNum));
                        }
                        break;
                    case "userdefined":
                        float userValue = AppUtils.parseFloatOrZero(userInput);
                        if (!"Y".equalsIgnoreCase(allowDecimal)) {
                            if (total % 1 != 0)
                                errorList.add(context.getString(R.string.ERROR_NUM_INTEGER));
                        }
                        // rounded with a '.' separator so that parseFloat can read it back
                        float formattedTotal = Float.parseFloat(String.format(Locale.US, "%.2f", total));
                        // A total of 33.333 rounds to 33.33, which equals a userInput of "33.33".
                        if (formattedTotal != userValue) {
                            errorList.add(String.format("%s %s", context.getString(R.string.TOTAL_ERROR), userInput));
                        }
                        break;
                    case "100-percent":
                        // Compared exactly, so 99.99 fails.
                        if (total != 100)
                            errorList.add(context.getString(R.string.TOTAL_ERROR) + "100");
                        break;

                }
            }
        }
        if (errorList.size() > 0) {
            return false;
        } else {
            errorList = null;
            return true;
        }
    }
}
