package com.valmeza.android.zenvania.models.responses;

/** Answer of restAPI/zenvania/detail. */
public class ZenvaNiaProjectDetailsResponse {
    private String status;
    private String message;
    private ZenvaNiaProjectDetails data;

    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public ZenvaNiaProjectDetails getData() { return data; }
    public ZenvaNiaProjectDetails getProjectDetails() { return data; }
}
