package com.valmeza.android.storepulse.project.surveys.models;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.utils.base.RSPServerResponse;

import java.util.List;

/**
 * The permissions payload sits under the "response" key. getResponse returns null if the reply
 * leaves that key out.
 */
public final class FormsSWPermissionsResponse extends RSPServerResponse {

    @SerializedName("response")
    private FormsSWPermissionsData response;

    public final FormsSWPermissionsData getResponse() {
        return response;
    }

    public final class FormsSWPermissionsData {

        public final List<String> getPermissions() {
            throw null;
        }
    }
}
