package com.valmeza.android.storepulse.model.pulse.history;

import com.google.gson.annotations.SerializedName;

import com.valmeza.android.storepulse.project.surveys.types.forms.models.HistoryDetail;
import com.valmeza.android.utils.base.RSPServerResponse;

import java.io.Serializable;
import java.util.ArrayList;

/** Thread history of one feed: {"status", "response": {"feedThreads": [...], "infoMsg"}}. */
public class RSPPulseHistoryResponse extends RSPServerResponse {
    @SerializedName("response")
    private HistoryData historyData;

    public HistoryData getHistoryData() {
        return historyData;
    }

    public static class HistoryData implements Serializable {
        @SerializedName("feedThreads")
        private ArrayList<HistoryDetail> feedThreads;
        @SerializedName("infoMsg")
        private String infoMsg;

        public ArrayList<HistoryDetail> getFeedThreads() {
            return feedThreads;
        }

        public void setFeedThreads(ArrayList<HistoryDetail> feedThreads) {
            this.feedThreads = feedThreads;
        }

        public String getInfoMsg() {
            return infoMsg;
        }

        public void setInfoMsg(String infoMsg) {
            this.infoMsg = infoMsg;
        }
    }
}
