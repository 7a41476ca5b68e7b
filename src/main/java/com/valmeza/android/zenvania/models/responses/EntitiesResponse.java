package com.valmeza.android.zenvania.models.responses;

import java.util.ArrayList;
import java.util.List;

/** Answer of the entity list request: the entity names of a definition. */
public class EntitiesResponse {
    private String status;
    private String message;
    private List<String> data;

    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public List<String> getData() { return data; }
    public List<String> getValues() { return data != null ? data : new ArrayList<>(); }
}
