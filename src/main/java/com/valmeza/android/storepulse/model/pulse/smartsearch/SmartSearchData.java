package com.valmeza.android.storepulse.model.pulse.smartsearch;

import com.valmeza.android.storepulse.project.smartserach.models.SearchData;

import java.util.List;

/** The result rows of a smart search page. */
public class SmartSearchData {
    private List<SearchData> searchDataList;

    public List<SearchData> getSearchDataList() {
        return searchDataList;
    }

    public void setSearchDataList(List<SearchData> searchDataList) {
        this.searchDataList = searchDataList;
    }
}
