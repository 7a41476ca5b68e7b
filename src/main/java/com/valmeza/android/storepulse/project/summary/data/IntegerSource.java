package com.valmeza.android.storepulse.project.summary.data;

import com.google.gson.annotations.SerializedName;

/** A whole number sent wrapped in an object, e.g. a resource row's hours ({"hour": 6}). */
public final class IntegerSource {
    @SerializedName(value = "value", alternate = {"hour", "intValue"})
    private Integer intValue;

    public final Integer getIntValue() {
        return intValue;
    }
}
