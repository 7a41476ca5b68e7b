package com.valmeza.android.zenvania.models.responses;

import java.util.ArrayList;
import java.util.List;

/** Answer of restAPI/zenvania/assignments: the assignments (units) of one store work. */
public class AssignmentsResponse {
    private String status;
    private String message;
    private List<ZenvaNiaUnitData> items = new ArrayList<>();

    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public List<ZenvaNiaUnitData> getItems() { return items != null ? items : new ArrayList<>(); }
    public List<ZenvaNiaUnitData> getAssignments() { return getItems(); }
}
