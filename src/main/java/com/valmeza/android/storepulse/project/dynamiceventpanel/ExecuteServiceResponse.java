package com.valmeza.android.storepulse.project.dynamiceventpanel;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.utils.base.RSPServerResponse;

/**
 * Answer of service/panel/executeService: {"status", "response": {"serviceResponse", "postAction"}}.
 */
public class ExecuteServiceResponse extends RSPServerResponse {
    @SerializedName("response")
    private ExecuteServiceData mServiceData;

    public ExecuteServiceData getmServiceData() {
        return mServiceData;
    }
}
