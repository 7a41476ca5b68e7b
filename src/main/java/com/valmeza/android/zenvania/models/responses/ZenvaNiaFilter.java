package com.valmeza.android.zenvania.models.responses;

import java.io.Serializable;

/**
 * A saved or system filter of the store work inbox. Built with (name, 1) it is a section header
 * row of the filter list.
 */
public class ZenvaNiaFilter implements Serializable {
    private long filterId;
    private String filterName;
    private String filterValue;
    private ZenvaNiaFilterValueMap filterValueMap;
    private FilterValues filterValues;
    private String clientId;
    private String ownerId;
    private String userId;
    private String unitId;
    private String orgLvl;
    private String pageId;
    private long lastUpdateTime;
    private String lastUpdateTimeStr;
    private boolean isDefault;
    private boolean defFilter;
    private boolean systemFilter = true;
    private boolean selected;
    private int viewType;
    private String userFld1, userFld2, userFld3;

    public ZenvaNiaFilter() {
    }

    public ZenvaNiaFilter(String filterName, int viewType) {
        this.filterName = filterName;
        this.viewType = viewType;
    }

    public long getFilterId() { return filterId; }
    public long getId() { return filterId; }
    public String getFilterName() { return filterName; }
    public String getName() { return filterName; }
    public String getFilterValue() { return filterValue; }
    public ZenvaNiaFilterValueMap getFilterValueMap() { return filterValueMap != null ? filterValueMap : new ZenvaNiaFilterValueMap(); }
    public FilterValues getFilterValues() { return filterValues != null ? filterValues : new FilterValues(); }
    public String getClientId() { return clientId; }
    public String getOwnerId() { return ownerId; }
    public String getUserId() { return userId; }
    public String getUnitId() { return unitId; }
    public String getOrgLvl() { return orgLvl; }
    public String getPageId() { return pageId; }
    public long getLastUpdateTime() { return lastUpdateTime; }
    public String getLastUpdateTimeStr() { return lastUpdateTimeStr; }
    public boolean isDefault() { return isDefault; }
    public boolean isDefFilter() { return defFilter; }
    public void setZenvaNiaDefaultFilter(boolean defFilter) { this.defFilter = defFilter; this.isDefault = defFilter; }
    public boolean getSystemFilter() { return systemFilter; }
    public void setSystemFilter(boolean systemFilter) { this.systemFilter = systemFilter; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public int getViewType() { return viewType; }
    public String getUserFld1() { return userFld1; }
    public String getUserFld2() { return userFld2; }
    public String getUserFld3() { return userFld3; }

    /** The filter's criteria as the filter screen applies them; lists are comma separated. */
    public static class FilterValues implements Serializable {
        private String search;
        private String startDate;
        private String endDate;
        private String priorities = "";
        private String projectTypes = "";
        private String statuses = "";
        private String tagTypes = "";

        public String getSearch() { return search; }
        public String getStartDate() { return startDate; }
        public String getEndDate() { return endDate; }
        public String getPriorities() { return priorities != null ? priorities : ""; }
        public String getProjectTypes() { return projectTypes != null ? projectTypes : ""; }
        public String getStatuses() { return statuses != null ? statuses : ""; }
        public String getTagTypes() { return tagTypes != null ? tagTypes : ""; }
    }
}
