package com.valmeza.android.zenvania.models.responses;

import java.io.Serializable;

/** An attachment of a store work: a file path or a link. */
public class SWAttachment implements Serializable {
    private String name;
    private String path;
    private boolean url;
    private long size;

    public String getName() { return name; }
    public String getPath() { return path; }
    public boolean isUrl() { return url; }
    public long getSize() { return size; }
}
