/*
 * Matrix-type question whose rows are sub-questions and whose columns are the question's options.
 * hasResponse parses the inherited subQuestion JSON into the subQuestions field and requires every
 * row to have a stored non-blank value; isValidAnswer uses this for mandatory questions. getPoints
 * totals the option points of filled-in responses, and setEmptyResponse writes one placeholder row
 * per sub-question and option. Both hasResponse and setEmptyResponse overwrite subQuestions.
 */
package com.valmeza.android.teldalio.responder.questions;

import app.log.Logger;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.responder.models.options.Option;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.teldalio.responder.model.KeyPair;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MatrixQuestion extends Question {

    private static final String TAG = "MatrixQuestion";

    @SerializedName("defaultParams")
    private String defaultParams;

    @SerializedName("maxNum")
    private String maxNum;

    @SerializedName("minNum")
    private String minNum;

    @SerializedName("size")
    private String size;

    @SerializedName("stepEnd")
    private String stepEnd;

    @SerializedName("stepSize")
    private String stepSize;

    @SerializedName("stepStart")
    private String stepStart;

    /**
     * Rebuilt at run time by hasResponse or setEmptyResponse, whichever ran last.
     */
    private ArrayList<SubQuestion> subQuestions;

    /**
     * Returns true only when each sub-question has at least one stored response with a non-blank
     * value. For example, three sub-questions where the second has only blank values give false.
     */
    private boolean hasResponse(String formTraceId) {
        try {
            Gson gson = new Gson();
            String json = subQuestion;
            Type listType = new TypeToken<ArrayList<SubQuestion>>() {
            }.getType();
            subQuestions = gson.fromJson(json, listType);
            boolean result = true;
            for (int i = 0; i < subQuestions.size(); i++) {
                List<KeyPair> vals = DataFactory.getInstance().keyPairDao().
                        getSubQuestionResponse(String.valueOf(this.getQuestionId()), subQuestions.get(i).getId(), formTraceId);
                // && short-circuits, so once result is false the later rows are still fetched from
                // the DAO but no longer inspected.
                result = result && !AppUtils.isNullOrEmptyList(vals) && isValidResponse(vals);
            }
            return result;
        } catch (Exception e) {
            // Any failure, such as malformed JSON or a null parsed list, is logged and treated as
            // no response, so a mandatory matrix then fails validation.
            Logger.INSTANCE.logException(TAG, e);
        }
        return false;
    }

    /**
     * V and T options response should have only one entry
     * hence if we have more than one entry we need to check it at least one is valid
     */
    private boolean isValidResponse(List<KeyPair> vals) {
        // For example, values "", "  " and "4" give true; a null entry or a null value is skipped.
        boolean result = false;
        for (int i = 0; i < vals.size(); i++) {
            KeyPair k = vals.get(i);
            if (k != null && k.getValue() != null && !TextUtils.isEmpty(k.getValue().trim()))
                result = true;
        }
        return result;
    }

    //region Getters
    public String getDefaultParams() {
        return defaultParams;
    }

    public String getMaxNum() {
        return maxNum;
    }

    public String getMinNum() {
        return minNum;
    }

    /**
     * Only when answer is set, this sums optionPoint over the stored responses whose value is
     * non-empty, counting a null point as 0. For example, values "x" (2.5), "" (3) and "y" (null)
     * give 2.5. The value is not trimmed here, so a whitespace-only value still scores.
     */
    @Override
    public float getPoints(Context context, String formTraceId) {
        float result = 0;
        if (answer != null) {
            ArrayList<KeyPair> selectedKeyPairs = (ArrayList<KeyPair>)
                    DataFactory.getInstance().keyPairDao().getQuestionResponse(String.valueOf(this.getQuestionId()),
                            formTraceId);
            float score = 0;
            if (selectedKeyPairs != null && selectedKeyPairs.size() > 0) {
                for (int i = 0; i < selectedKeyPairs.size(); i++) {
                    KeyPair pick = selectedKeyPairs.get(i);
                    if (!TextUtils.isEmpty(pick.getValue())) {
                        score += (pick.getOptionPoint() == null ? 0 : pick.getOptionPoint());
                    }
                }
            }
            result = score;
        }
        return result;
    }

    public String getSize() {
        return size;
    }

    public String getStepEnd() {
        return stepEnd;
    }

    public String getStepSize() {
        return stepSize;
    }

    public String getStepStart() {
        return stepStart;
    }
    //endregion

    @Override
    public boolean isValidAnswer(Context context, String formTraceId) {
        super.isValidAnswer(context, formTraceId);
        if (errorList == null)
            errorList = new ArrayList<>();
        if (!"Y".equals(isReadOnly)) {
            // hasResponse runs only for mandatory questions, so subQuestions is left untouched
            // otherwise.
            if (isMandatory() && !hasResponse(formTraceId)) {
                errorList.add(context.getString(R.string.QN_ALL_MANDATORY));
            }
        }

        if (errorList.size() > 0) {
            return false;
        } else {
            errorList = null;
        }
        return true;
    }

    /**
     * Seeds the store with one KeyPair per sub-question and option, carrying the option label as
     * key, its points, and the question id as tempKey. With 2 sub-questions and 3 options this
     * inserts 6 rows in two insertAll calls; nothing is written when either list is null.
     */
    @Override
    public void setEmptyResponse(Context context, String formTraceId) {

        ArrayList<Option> options = getOptionList(context);
        subQuestions = getSubQuestionObject();
        if (subQuestions != null && options != null) {
            for (SubQuestion subQuestion : subQuestions) {
                ArrayList<KeyPair> valsPairs = new ArrayList<>(0);
                for (Option option : options) {
                    KeyPair keyPair = new KeyPair();
                    keyPair.setOptionId(option.getId());
                    keyPair.setQId(String.valueOf(this.getQuestionId()));
                    keyPair.setFormTraceId(formTraceId);
                    keyPair.setOptionId(option.getId());
                    keyPair.setSubQnId(subQuestion.getId());
                    keyPair.setSubQnText(subQuestion.getLabel());
                    keyPair.setSubType(subQuestion.getType());
                    keyPair.setOptionPoint(AppUtils.parseFloatOrZero(option.getPoints()));
                    keyPair.setKey(option.getLabel());
                    keyPair.setTempKey(String.valueOf(this.getQuestionId()));

                    // For type "V" the default value depends on each sub-question's type,
                    // otherwise on the question's subtype. "T" and "G" copy the option default,
                    // "O" and "M" store the option key only when the default is "true" (otherwise
                    // ""), and any other type stores "".
                    if (this.getQuestionType().equals("V")) {
                        switch (subQuestion.getType()) {
                            case "T":
                            case "G":
                                keyPair.setValue(option.getDefault());
                                break;
                            case "O":
                            case "M":
                                keyPair.setValue("true".equals(option.getDefault()) ? option.getKey() : "");
                                break;
                            default:
                                keyPair.setValue("");
                                break;
                        }
                    } else {
                        switch (this.getQuestionSubType()) {
                            case "T":
                            case "G":
                                keyPair.setValue(option.getDefault());
                                break;
                            case "O":
                            case "M":
                                keyPair.setValue("true".equals(option.getDefault()) ? option.getKey() : "");
                                break;
                            default:
                                keyPair.setValue("");
                                break;
                        }
                    }
                    valsPairs.add(keyPair);
                }
                DataFactory.getInstance().keyPairDao().insertAll(valsPairs);
            }

        }
    }
}
