package com.valmeza.android.storepulse.project.surveys.types.forms.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of service/formExecute/retrieveModelHistory: {status, response: {questionGroup: [...],
 * infoMsg}}, infoMsg being shown when there is no history.
 */
public class FormHistoryDetail implements Serializable {
    @SerializedName("status")
    private String status;

    @SerializedName("response")
    private HistoryData response;

    public String getStatus() {
        return status;
    }

    public HistoryData getResponse() {
        return response;
    }

    public static class HistoryData implements Serializable {
        @SerializedName("questionGroup")
        private ArrayList<HistoryDetail> questionGroup;

        @SerializedName("infoMsg")
        private String infoMsg;

        public ArrayList<HistoryDetail> getQuestionGroup() {
            return questionGroup;
        }

        public String getInfoMsg() {
            return infoMsg;
        }
    }
}
