package com.valmeza.android.zenvania.models.responses;

import java.io.Serializable;
import java.util.Objects;

/** One execution of an assignment (restAPI/zenvania/executions). */
public class ZenvaNiaUnitDetailsData implements Serializable {
    private String id;
    private String assignedUnit;
    private String assignedUser;
    private String startDate;
    private String endDate;
    private String status;
    private String updatedBy;
    private String updatedOn;

    public String getId() { return id; }
    public String getAssignedUnit() { return assignedUnit; }
    public String getAssignedUser() { return assignedUser; }
    public boolean hasAssignedUser() { return assignedUser != null && !assignedUser.isEmpty(); }
    public String getStartDate() { return startDate; }
    public String getEndDate() { return endDate; }
    public String getStatus() { return status; }
    public String getUpdatedBy() { return updatedBy; }
    public String getUpdatedOn() { return updatedOn; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ZenvaNiaUnitDetailsData)) return false;
        ZenvaNiaUnitDetailsData that = (ZenvaNiaUnitDetailsData) o;
        return Objects.equals(id, that.id) && Objects.equals(assignedUnit, that.assignedUnit)
                && Objects.equals(assignedUser, that.assignedUser);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, assignedUnit, assignedUser);
    }
}
