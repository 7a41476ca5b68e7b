/*
 * Choice-type question whose option list can be extended with "not applicable" and "other" entries
 * when needNAOption or needOtherOption is "Y". getPoints scores the stored selections against that
 * list, and isValidAnswer only requires a stored selection when the question is mandatory and
 * editable.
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

public class PickQuestion extends Question {


    @SerializedName("needOtherOption")
    private String needOtherOption;
    @SerializedName("needNAOption")
    private String needNAOption;
    @SerializedName("needTextInput")
    private String needTextInput;
    @SerializedName("optionSequence")
    private String optionSequence;
    //region Getters
    public String getNeedOtherOption() {
        return needOtherOption;
    }

    public String getNeedTextInput() {
        return needTextInput;
    }

    @Override
    public ArrayList<Option> getOptionList(Context context) {
        // Cached in the inherited optionList: built once from the superclass when options is
        // non-empty, otherwise an empty list.
        if (optionList == null) {
            optionList = !TextUtils.isEmpty(options) ? super.getOptionList(context) : new ArrayList<Option>();
        }
        // NA is appended before OTHER, each with an id of the current size plus one; for example,
        // three base options give NA id "4" and OTHER id "5".
        if (!TextUtils.isEmpty(needNAOption) && "Y".equals(needNAOption)) {
            Option nas = new Option();
            nas.setLabel(context.getString(R.string.NOT_APPLICABLE));
            nas.setKey("NA");
            nas.setId(String.valueOf(optionList.size() + 1));
            // This runs on every call against the cached list, so whether a repeat call adds the
            // entry again depends on contains and therefore on Option's equality.
            if (!optionList.contains(nas)) {
                optionList.add(nas);
            }
        }
        if (!TextUtils.isEmpty(needOtherOption) && "Y".equals(needOtherOption) && optionList != null) {
            Option oth = new Option();
            oth.setLabel(context.getString(R.string.OTHER));
            oth.setKey("OTHER");
            oth.setId(String.valueOf(optionList.size() + 1));
            if (!optionList.contains(oth)) {
                optionList.add(oth);
            }
        }
        return optionList;
    }

    public String getOptionSequence() {
        return optionSequence;
    }
    //endregion

    @Override
    public float getPoints(Context context, String formTraceId) {
        // Scores each option against every stored selection. A selection matches when its value
        // equals the option key, or else when its key equals the option key; an "OTHER" selection
        // with needTextInput "Y" is matched by key only. For example, options A (2) and B (3) with
        // selections valued "A" and "B" give 5.
        ArrayList<Option> currentOptions = getOptionList(context);
        ArrayList<KeyPair> selectedKeyPairs = (ArrayList<KeyPair>) DataFactory.getInstance().keyPairDao().getQuestionResponse(String.valueOf(this.getQuestionId()), formTraceId);


        float score = 0;
        if (!AppUtils.isNullOrEmptyList(selectedKeyPairs) && currentOptions != null) {
            for (int i = 0; i < currentOptions.size(); i++) {
                Option option = currentOptions.get(i);
                for (int j = 0; j < selectedKeyPairs.size(); j++) {
                    KeyPair pick = selectedKeyPairs.get(j);
                    if (!("OTHER".equals(pick.getKey()) && "Y".equals(getNeedTextInput())) && pick.getValue().equals(option.getKey())) {
                        score += AppUtils.parseFloatOrZero(option.getPoints());
                        // For single-choice type "O" the inner loop stops at the first match, so
                        // each option adds its points at most once; other types add them for every
                        // matching selection.
                        if ("O".equals(questionType))
                            break;
                    } else if (pick.getKey().equals(option.getKey())) {
                        score += AppUtils.parseFloatOrZero(option.getPoints());
                        if ("O".equals(questionType))
                            break;
                    }
                }
            }
        }
        return score;
    }


    @Override
    public boolean isValidAnswer(Context context, String formTraceId) {
        super.isValidAnswer(context, formTraceId);
        if (errorList == null) {
            errorList = new ArrayList<>();
        }
        // Only presence is checked when mandatory; the selected values are not compared with the
        // option list.
        if (!"Y".equals(isReadOnly)) {
            ArrayList<KeyPair> vals;
            vals = (ArrayList<KeyPair>) DataFactory.getInstance().keyPairDao().getQuestionResponse(String.valueOf(this.getQuestionId()), formTraceId);
            if (this.isMandatory()) {//If response mandatory
                if (AppUtils.isNullOrEmptyList(vals)) {
                    errorList.add(context.getString(R.string.FIELD_MANDATORY));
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
