/*
 * Scores and validates a rating grid in which each option is a row, stored as one key-pair whose
 * value is the chosen sub-question key. setEmptyResponse first writes one empty row per option.
 * isValidAnswer then flags any row still empty, and getPoints sums the points of the sub-questions
 * picked.
 */
package com.valmeza.android.teldalio.responder.questions;

import android.content.Context;
import android.text.TextUtils;

import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.responder.models.options.Option;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.teldalio.responder.model.KeyPair;

import java.util.ArrayList;
import java.util.List;

public class RatingQuestion extends Question {

    @Override
    public float getPoints(Context context, String formTraceId) {
        float points = 0;
        List<KeyPair> keyPairs = DataFactory.getInstance().keyPairDao().getQuestionResponse(String.valueOf(getQuestionId()), formTraceId);
        if (!AppUtils.isNullOrEmptyList(keyPairs)) {
            ArrayList<Option> optionList = getOptionList(context);
            ArrayList<SubQuestion> subQuestions = getSubQuestionObject();
            for (int i = 0; i < subQuestions.size(); i++) {
                SubQuestion subQuestion = subQuestions.get(i);
                for (int j = 0; j < keyPairs.size(); j++) {
                    Option option = optionList.get(j);
                    KeyPair keyPair = keyPairs.get(j);
                    if (keyPair.getOptionId().equals(option.getId()) && keyPair.getValue().equals(subQuestion.getKey())) {
                        points = points + AppUtils.parseFloatOrZero(subQuestion.getPoints());
                    }
                }
            }
        }
        return points;
    }

    @Override
    public boolean isValidAnswer(Context context, String formTraceId) {
        // The base call resets errorList and may leave it null, so it is recreated before rating
        // errors are added.
        super.isValidAnswer(context, formTraceId);
        if (errorList == null)
            errorList = new ArrayList<>();
        // Read-only or optional grids skip these checks. With no rows the message is
        // FIELD_MANDATORY, and rows present with any empty value give ALL_FIELDS_MANDATORY.
        if (!"Y".equals(isReadOnly) && isMandatory()) {
            List<KeyPair> optionsList = DataFactory.getInstance().keyPairDao().getQuestionResponse(String.valueOf(getQuestionId()), formTraceId);
            if (isMandatory() && AppUtils.isNullOrEmptyList(optionsList)) {
                errorList.add(context.getString(R.string.FIELD_MANDATORY));
            } else if (!AppUtils.isNullOrEmptyList(optionsList)) {
                int count = 0;
                for (KeyPair keyPair : optionsList) {
                    if (TextUtils.isEmpty(keyPair.getValue())) {
                        count++;
                    }
                }
                if (count > 0) {
                    errorList.add(context.getString(R.string.ALL_FIELDS_MANDATORY));
                }
            }

        }
        if (errorList.size() > 0)
            return false;
        else {
            errorList = null;
            return true;
        }
    }

    @Override
    public void setEmptyResponse(Context context, String formTraceId) {
        ArrayList<Option> optionList = getOptionList(context);
        int length = optionList.size();
        List<KeyPair> keyPairs = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            KeyPair keyPair = new KeyPair();
            Option option = optionList.get(i);
            keyPair.setKey(option.getLabel());
            keyPair.setTempKey(String.valueOf(getQuestionId()));
            keyPair.setOptionId(option.getId());
            keyPair.setFormTraceId(formTraceId);
            keyPair.setQId(String.valueOf(getQuestionId()));
            keyPair.setValue("");
            keyPairs.add(keyPair);
        }
        DataFactory.getInstance().keyPairDao().insertAll(keyPairs);
    }
}
