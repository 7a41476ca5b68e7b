package com.valmeza.android.storepulse.model.pulse.takeaction;

import java.io.Serializable;

/**
 * One option of an action form's pick field: the shown value and its code (parsed from
 * "value^code" entries by AppUtils.parseFormOptions). Options are equal when their codes are.
 */
public class RSPPulseActionFormOption implements Serializable {
    private String optVal;
    private String optCd;

    public String getOptVal() {
        return optVal;
    }

    public void setOptVal(String optVal) {
        this.optVal = optVal;
    }

    public String getOptCd() {
        return optCd;
    }

    public void setOptCd(String optCd) {
        this.optCd = optCd;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RSPPulseActionFormOption)) {
            return false;
        }
        String code = ((RSPPulseActionFormOption) obj).optCd;
        return optCd != null ? optCd.equals(code) : code == null;
    }

    @Override
    public int hashCode() {
        return optCd != null ? optCd.hashCode() : 0;
    }
}
