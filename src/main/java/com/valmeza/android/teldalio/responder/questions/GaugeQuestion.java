/*
 * Gauge-type question that carries its scale settings (start, end, step size, smoothing and
 * position flags) as strings bound by Gson, exposing them through getters and setters. Validation
 * only checks that a mandatory, editable question has at least one stored response.
 */
package com.valmeza.android.teldalio.responder.questions;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.teldalio.responder.model.KeyPair;

import java.util.ArrayList;
import java.util.List;

public class GaugeQuestion extends Question {

    /**
     * All settings stay as raw strings; nothing in this class parses or range-checks them, and the
     * setters simply replace the loaded values.
     */
    @SerializedName("needSmooth")
    private String needSmooth;
    @SerializedName("showPosition")
    private String showPosition;
    @SerializedName("stepEnd")
    private String stepEnd;
    @SerializedName("stepSize")
    private String stepSize;
    @SerializedName("stepStart")
    private String stepStart;
    @SerializedName("updatePosition")
    private String updatePosition;

    public String getNeedSmooth() {
        return needSmooth;
    }

    public String getShowPosition() {
        return showPosition;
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

    public String getUpdatePosition() {
        return updatePosition;
    }

    @Override
    public boolean isValidAnswer(Context context, String formTraceId) {
        super.isValidAnswer(context, formTraceId);

        if (errorList == null)
            errorList = new ArrayList<>();
        if (!"Y".equals(isReadOnly)) {
            // Only presence is checked: a stored row counts even if its value is empty, and values
            // are not compared with the step range.
            List<KeyPair> vals = DataFactory.getInstance().keyPairDao().getQuestionResponse(String.valueOf(this.getQuestionId()), formTraceId);
            if (this.isMandatory()) {//If response mandatory
                if (AppUtils.isNullOrEmptyList(vals)) {
                    errorList.add(context.getString(R.string.FIELD_MANDATORY));
                }
            }
        }
        // errorList is created only when null, so errors already present make the method return
        // false; on success it is set to null.
        if (errorList.size() > 0) {
            return false;
        } else {
            errorList = null;
        }
        return true;
    }

    public void setNeedSmooth(String needSmooth) {
        this.needSmooth = needSmooth;
    }

    public void setShowPosition(String showPosition) {
        this.showPosition = showPosition;
    }

    public void setStepEnd(String stepEnd) {
        this.stepEnd = stepEnd;
    }

    public void setStepSize(String stepSize) {
        this.stepSize = stepSize;
    }

    public void setStepStart(String stepStart) {
        this.stepStart = stepStart;
    }

    public void setUpdatePosition(String updatePosition) {
        this.updatePosition = updatePosition;
    }
}
