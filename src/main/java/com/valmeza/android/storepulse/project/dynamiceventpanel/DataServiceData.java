/*
 * Holds a service's raw response text and, on first request, parses it into a list of KeyValuePair
 * that is then cached.
 */
package com.valmeza.android.storepulse.project.dynamiceventpanel;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class DataServiceData {

    @SerializedName("serviceResponse")
    private String serviceResponse;
    private ArrayList<KeyValuePair> mDataServiceData;

    public ArrayList<KeyValuePair> getDataServiceData() {
        // Parsing is skipped for an empty response or one starting with "ER", and null is
        // returned; a null result is parsed again on the next call. A list set through
        // setDataServiceData is returned without parsing.
        if (mDataServiceData == null && !TextUtils.isEmpty(serviceResponse)&& !serviceResponse.startsWith("ER")) {
            Type type = new TypeToken<ArrayList<KeyValuePair>>() {
            }.getType();
            mDataServiceData = new Gson().fromJson(serviceResponse, type);
        }
        return mDataServiceData;
    }

    public String getServiceResponse() {
        return serviceResponse;
    }

    public void setDataServiceData(ArrayList<KeyValuePair> dataServiceData) {
        mDataServiceData = dataServiceData;
    }
}
