package com.valmeza.android.storepulse.model.how;

import com.google.gson.annotations.SerializedName;

/** One "How do I" entry: a native module or a help URL, grouped under HEADER rows. */
public class RSPEmpHelpConfig {
    @SerializedName("configId")
    private String configId;
    @SerializedName("moduleId")
    private String moduleId;
    @SerializedName("productId")
    private String productId;
    @SerializedName("messageText")
    private String messageText;
    @SerializedName("mobilityHandler")
    private String mobilityHandler;
    /** Set on the device when the entry opens a native screen the user may use. */
    private transient boolean localPerm;

    public String getConfigId() { return configId; }
    public String getModuleId() { return moduleId != null ? moduleId : ""; }
    public String getProductId() { return productId; }
    public String getMessageText() { return messageText; }
    public String getMobilityHandler() { return mobilityHandler; }
    public boolean isLocalPerm() { return localPerm; }

    /** Returns this entry, so it can be added to a list in the same expression. */
    public RSPEmpHelpConfig setLocalPerm(boolean localPerm) {
        this.localPerm = localPerm;
        return this;
    }
}
