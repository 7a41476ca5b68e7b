/*
 * Gson model for a reply whose "response" object carries a single count, read as a boxed Integer.
 */
package com.valmeza.android.storepulse.project.surveys.models;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.utils.base.RSPServerResponse;

public final class FormMessageCountResponse extends RSPServerResponse {

    @SerializedName("response")
    private FormMessageCountData response;

    public final FormMessageCountData getResponse() {
        return response;
    }

    public final class FormMessageCountData {

        /**
         * Boxed, so a missing or null "count" stays null rather than 0, and unboxing it in that
         * case throws.
         */
        @SerializedName("count")
        private Integer count;

        public final Integer getCount() {
            return count;
        }
    }
}
