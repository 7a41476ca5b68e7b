package com.valmeza.android.storepulse.project.modules;

import com.google.gson.annotations.SerializedName;

/**
 * A form of the forms menu: its menu id opens it in the responder (MENU_ID); traceId is the
 * instance to continue, 0 for a new one.
 */
public class ModuleSubMenu extends SuperMenu {
    @SerializedName("traceId")
    private long traceId;

    public long getTraceId() {
        return traceId;
    }

    public void setTraceId(long traceId) {
        this.traceId = traceId;
    }
}
