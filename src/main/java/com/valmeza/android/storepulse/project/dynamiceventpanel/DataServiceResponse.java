package com.valmeza.android.storepulse.project.dynamiceventpanel;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.utils.base.RSPServerResponse;

/**
 * Answer of service/panel/getDataService: {"status", "response": {"serviceResponse"}}, where
 * serviceResponse is the JSON text of the panel's options ([{key, value}]) or "ER|message".
 */
public class DataServiceResponse extends RSPServerResponse {
    @SerializedName("response")
    private DataServiceData dataServiceData;

    public DataServiceData getDataServiceData() {
        return dataServiceData;
    }
}
