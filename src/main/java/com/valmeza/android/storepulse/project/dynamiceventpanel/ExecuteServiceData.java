/*
 * Wraps a service response string and a post action; getExecuteData parses the response into
 * ExecuteData once and caches it.
 */
package com.valmeza.android.storepulse.project.dynamiceventpanel;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ExecuteServiceData {

    @SerializedName("serviceResponse")
    private String serviceResponse;
    private ExecuteData executeData;

    @SerializedName("postAction")
    private String postAction;

    public ExecuteData getExecuteData() {
        // A parse failure returns null without caching, so each later call tries again.
        if (executeData == null) {
            try {
                Type type = new TypeToken<ExecuteData>() {
                }.getType();
                executeData = new Gson().fromJson(serviceResponse, type);
            } catch (Exception e) {
                return null;
            }
        }
        return executeData;
    }

    public String getPostAction() {
        return postAction;
    }
}
