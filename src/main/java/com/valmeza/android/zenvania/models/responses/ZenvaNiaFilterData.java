package com.valmeza.android.zenvania.models.responses;

import com.valmeza.android.storepulse.model.addtask.RSPNameValuePair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The inbox filter set-up: saved and system filters and the values each criterion offers. */
public class ZenvaNiaFilterData implements Serializable {
    private List<ZenvaNiaFilter> systemFilters = new ArrayList<>();
    private List<ZenvaNiaFilter> savedFilters = new ArrayList<>();
    private List<ZenvaNiaFilter> customFilters = new ArrayList<>();
    private List<KeyDesc> priorities = new ArrayList<>();
    private List<KeyDesc> priorityList = new ArrayList<>();
    private List<RSPNameValuePair> projectTypes = new ArrayList<>();
    private List<KeyDesc> tagTypes = new ArrayList<>();
    private StatusData statusData;
    private boolean creatorNameVisible;

    public List<ZenvaNiaFilter> getSystemFilters() { return systemFilters != null ? systemFilters : new ArrayList<>(); }
    public List<ZenvaNiaFilter> getSavedFilters() { return savedFilters != null ? savedFilters : new ArrayList<>(); }
    public List<ZenvaNiaFilter> getCustomFilters() { return customFilters != null ? customFilters : new ArrayList<>(); }
    public List<KeyDesc> getPriorities() { return priorities != null ? priorities : new ArrayList<>(); }
    public List<KeyDesc> getPriorityList() { return priorityList != null ? priorityList : new ArrayList<>(); }
    public List<RSPNameValuePair> getProjectTypes() { return projectTypes; }
    public List<KeyDesc> getTagTypes() { return tagTypes != null ? tagTypes : new ArrayList<>(); }
    public StatusData getStatusData() { return statusData; }
    public boolean isCreatorNameVisible() { return creatorNameVisible; }

    /** A code with its description. */
    public static class KeyDesc implements Serializable {
        private String keyCode;
        private String keyDesc;
        private boolean keySelected;

        public String getKeyCode() { return keyCode; }
        public String getKeyDesc() { return keyDesc; }
        public boolean getKeySelected() { return keySelected; }
    }

    public static class StatusData implements Serializable {
        private List<KeyDesc> statusList = new ArrayList<>();

        public List<KeyDesc> getStatusList() { return statusList != null ? statusList : new ArrayList<>(); }
    }
}
