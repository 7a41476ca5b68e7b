package com.valmeza.android.zenvania.models.responses;

/** Status and message of a store work action post (reset, take action). */
public class ActionResponse {
    private String status;
    private String message;

    public String getStatus() { return status; }
    public String getMessage() { return message; }
}
