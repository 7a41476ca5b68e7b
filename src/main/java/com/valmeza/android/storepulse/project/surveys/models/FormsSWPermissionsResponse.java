/*
 * Gson model for a reply whose "response" object holds a list of permission names, reached through
 * getResponse().getPermissions().
 */
package com.valmeza.android.storepulse.project.surveys.models;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.utils.base.RSPServerResponse;

import java.util.List;

public final class FormsSWPermissionsResponse extends RSPServerResponse {

    @SerializedName("response")
    private Response response;

    public final Response getResponse() {
        return response;
    }

    /** The functions (permission names) the session may use in the asked product. */
    public static final class Response {
        /**
         * Null when the reply has no "permissions" key, while an empty JSON array gives an empty
         * list.
         */
        @SerializedName("permissions")
        private List<String> permissions;

        public final List<String> getPermissions() {
            return permissions;
        }
    }
}
