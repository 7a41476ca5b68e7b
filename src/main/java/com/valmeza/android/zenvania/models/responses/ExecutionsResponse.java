package com.valmeza.android.zenvania.models.responses;

import java.util.ArrayList;
import java.util.List;

/** Answer of restAPI/zenvania/executions: one page of executions. */
public class ExecutionsResponse {
    private String status;
    private String message;
    private List<ZenvaNiaUnitDetailsData> items = new ArrayList<>();

    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public List<ZenvaNiaUnitDetailsData> getItems() { return items != null ? items : new ArrayList<>(); }
}
