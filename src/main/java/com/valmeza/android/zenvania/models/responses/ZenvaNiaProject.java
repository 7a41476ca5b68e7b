package com.valmeza.android.zenvania.models.responses;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A store work project as the inbox list (restAPI/zenvania/inbox/list) returns it. */
public class ZenvaNiaProject implements Serializable {
    private String id;
    private String projectId;
    private String workId;
    private String initId;
    private String title;
    private String assignedTo;
    private String startDate;
    private String endDate;
    private String status;
    private String statusIconPath;
    private String priorityIconUrl;
    private String imagePath;
    private String effort;
    private String flagged;
    private String favoriteFlag;
    private boolean master;
    private boolean unread;
    private boolean attachments;
    private String pType;
    private String pDesc;
    private String pTitle;
    private String pTypeIcon;
    private List<ZenvaNiaGraph> graphs = new ArrayList<>();

    public String getId() { return id; }
    public String getProjectId() { return projectId; }
    public String getWorkId() { return workId; }
    public String getInitId() { return initId; }
    public String getTitle() { return title; }
    public String getAssignedTo() { return assignedTo; }
    public String getStartDate() { return startDate; }
    public String getEndDate() { return endDate; }
    public String getStatus() { return status; }
    public String getStatusIconPath() { return statusIconPath; }
    public String getPriorityIconUrl() { return priorityIconUrl; }
    public String getImagePath() { return imagePath; }
    public String getEffort() { return effort; }
    public String getFlagged() { return flagged; }
    public void setFlagged(String flagged) { this.flagged = flagged; }
    public String getFavoriteFlag() { return favoriteFlag; }
    public boolean isMaster() { return master; }
    public boolean isUnread() { return unread; }
    public boolean hasAttachments() { return attachments; }
    public String getPType() { return pType; }
    public String getPDesc() { return pDesc; }
    public String getPTitle() { return pTitle; }
    public String getPTypeIcon() { return pTypeIcon; }
    public List<ZenvaNiaGraph> getGraphs() { return graphs != null ? graphs : new ArrayList<>(); }
}
