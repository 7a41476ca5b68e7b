package com.valmeza.android.zenvania.models.responses;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of restAPI/zenvania/inbox/list, also read for the flag toggle and take-action posts
 * (status and message only).
 */
public class InboxListResponse {
    private String status;
    private String message;
    private Summary summary;
    private List<ZenvaNiaProject> projects = new ArrayList<>();

    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public Summary getSummary() { return summary; }
    public List<ZenvaNiaProject> getProjects() { return projects != null ? projects : new ArrayList<>(); }

    /** The list's heading: a label and the total number of projects behind it. */
    public static class Summary {
        private String label;
        private int total;

        public String getLabel() { return label; }
        public int getTotal() { return total; }
    }
}
