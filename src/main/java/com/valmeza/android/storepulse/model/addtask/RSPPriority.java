package com.valmeza.android.storepulse.model.addtask;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A priority a store work can take (from the work definition): its code and its shown name. */
public class RSPPriority implements Serializable {
    @SerializedName("keyCode")
    private String keyCode;
    @SerializedName("name")
    private String name;

    public String getKeyCode() {
        return keyCode;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
