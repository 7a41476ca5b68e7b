package com.valmeza.android.storepulse.model.pulse.systemcodes.status;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

/**
 * Wraps an {@link RSPStatus} whose JSON arrives as a string in {@code value};
 * the status is parsed lazily and tagged with {@code key}.
 */

public class RSPStatusWrapper {
    @SerializedName("status")
    private RSPStatus status;
    @SerializedName("value")
    private String value;
    @SerializedName("key")
    private String key;

    /**
     * A parsed "status" field wins. Otherwise the JSON text in value is parsed once, or an empty
     * RSPStatus is made when value is empty.
     */
    public RSPStatus getStatus() {
        if (status == null) {
            if (!TextUtils.isEmpty(value)) {
                status = new Gson().fromJson(value, new TypeToken<RSPStatus>() {
                }.getType());
            } else {
                status = new RSPStatus();
            }
        }
        // Key is reapplied on every call; a value of literal JSON null leaves status null, so it
        // is re-parsed next time.
        if (status != null) { status.setKey(key); }
        return status;
    }
}
