package com.valmeza.android.storepulse.model.pulse.smartsearch;

/**
 * One page of smart search results (built by SmartSearchDeserializer): the rows and the
 * searchReference that asks for the next page.
 */
public class SmartSearchModel {
    private String searchReference;
    private SmartSearchData smartSearchData;

    public String getSearchReference() {
        return searchReference;
    }

    public void setSearchReference(String searchReference) {
        this.searchReference = searchReference;
    }

    public SmartSearchData getSmartSearchData() {
        return smartSearchData;
    }

    public void setSmartSearchData(SmartSearchData smartSearchData) {
        this.smartSearchData = smartSearchData;
    }
}
