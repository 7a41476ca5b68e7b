package com.valmeza.android.zenvania.models.responses;

import java.io.Serializable;

/** A label and value line of a store work's key details (HTML text). */
public class SWProjectKeyDetails implements Serializable {
    private String description;
    private String value;

    public String getDescription() { return description != null ? description : ""; }
    public String getValue() { return value != null ? value : ""; }
}
