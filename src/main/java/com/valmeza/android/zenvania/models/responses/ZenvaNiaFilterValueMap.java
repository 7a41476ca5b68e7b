package com.valmeza.android.zenvania.models.responses;

import java.io.Serializable;

/** The values of a saved or system filter of the store work inbox; lists are comma separated. */
public class ZenvaNiaFilterValueMap implements Serializable {
    private String searchText = "";
    private String startDate;
    private String endDate;
    private String priority = "";
    private String projectType = "";
    private String status = "";
    private String tagType = "";
    private String advOption;
    private String category;
    private String fromAdvanceFilter;
    private String projectTitle;
    private String useDate;

    public String getSearchText() { return searchText; }
    public String getStartDate() { return startDate; }
    public String getEndDate() { return endDate; }
    public String getPriority() { return priority != null ? priority : ""; }
    public String getProjectType() { return projectType != null ? projectType : ""; }
    public String getStatus() { return status != null ? status : ""; }
    public String getTagType() { return tagType != null ? tagType : ""; }
    public String getAdvOption() { return advOption; }
    public String getCategory() { return category; }
    public String getFromAdvanceFilter() { return fromAdvanceFilter; }
    public String getProjectTitle() { return projectTitle; }
    public String getUseDate() { return useDate; }
}
