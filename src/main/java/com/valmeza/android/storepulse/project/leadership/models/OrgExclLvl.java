package com.valmeza.android.storepulse.project.leadership.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Organisation execution levels (getOrganizationDetails / getOrgDetails): the list of levels with
 * the status of the call. A level's id and name are what filters store and send.
 */
public class OrgExclLvl implements Serializable {

    private StatusInfo statusInfo;

    private ArrayList<OrgData> orgDataList;

    public StatusInfo getStatusInfo() {
        return statusInfo;
    }

    public ArrayList<OrgData> getOrgDataList() {
        return orgDataList;
    }

    public void setOrgDataList(ArrayList<OrgData> orgDataList) {
        this.orgDataList = orgDataList;
    }

    /**
     * Status of the call that returned the levels.
     */
    public static class StatusInfo implements Serializable {

        private String status;

        private String message;

        public String getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * One execution level. Two levels are equal when their ids are; they sort by name, and print
     * as their id (lists of levels are sent as comma separated ids).
     */
    public static class OrgData implements Serializable, Comparable<OrgData> {

        private String orgId;

        private String orgName;

        private boolean selected;

        public OrgData() {
        }

        public OrgData(String orgId) {
            this.orgId = orgId;
        }

        public OrgData(String orgId, String orgName) {
            this.orgId = orgId;
            this.orgName = orgName;
        }

        public String getOrgId() {
            return orgId;
        }

        public String getOrgName() {
            return orgName;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof OrgData)) {
                return false;
            }
            String otherId = ((OrgData) obj).orgId;
            return orgId != null ? orgId.equals(otherId) : otherId == null;
        }

        @Override
        public int hashCode() {
            return orgId != null ? orgId.hashCode() : 0;
        }

        @Override
        public int compareTo(OrgData other) {
            String name = orgName != null ? orgName : "";
            String otherName = other.orgName != null ? other.orgName : "";
            return name.compareToIgnoreCase(otherName);
        }

        @Override
        public String toString() {
            return orgId;
        }
    }
}
