package com.valmeza.android.zenvania.models.responses;

import com.valmeza.android.storepulse.model.addtask.RSPNameValuePair;

import java.util.ArrayList;
import java.util.List;

/** Answer of restAPI/zenvania/resetStatusConfig: the choices offered by the reset screen. */
public class ResetStatusResponse {
    private String status;
    private String message;
    private Data data;

    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public Data getData() { return data; }

    public static class Data {
        private List<RSPNameValuePair> storeOptions = new ArrayList<>();
        private List<RSPNameValuePair> resetReasons = new ArrayList<>();
        private List<RSPNameValuePair> assignments = new ArrayList<>();
        private List<RSPNameValuePair> statuses = new ArrayList<>();

        public List<RSPNameValuePair> getStoreOptions() { return storeOptions != null ? storeOptions : new ArrayList<>(); }
        public List<RSPNameValuePair> getResetReasons() { return resetReasons != null ? resetReasons : new ArrayList<>(); }
        public List<RSPNameValuePair> getAssignments() { return assignments != null ? assignments : new ArrayList<>(); }
        public List<RSPNameValuePair> getStatuses() { return statuses != null ? statuses : new ArrayList<>(); }
    }
}
