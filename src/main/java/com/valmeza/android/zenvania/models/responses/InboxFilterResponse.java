package com.valmeza.android.zenvania.models.responses;

/** Answer of restAPI/zenvania/inbox/filter and of the saved-filter posts. */
public class InboxFilterResponse {
    private String status;
    private String message;
    private ZenvaNiaFilterData filterData;

    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public ZenvaNiaFilterData getFilterData() { return filterData; }
    public ZenvaNiaFilterData getData() { return filterData; }
}
