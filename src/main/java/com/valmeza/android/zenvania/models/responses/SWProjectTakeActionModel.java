package com.valmeza.android.zenvania.models.responses;

import java.io.Serializable;

/** Which actions the user may take on a store work. */
public class SWProjectTakeActionModel implements Serializable {
    private boolean edit;
    private boolean copyEdit;
    private boolean complete;
    private boolean recall;
    private boolean reset;

    public boolean isEdit() { return edit; }
    public boolean isCopyEdit() { return copyEdit; }
    public boolean isComplete() { return complete; }
    public boolean isRecall() { return recall; }
    public boolean isReset() { return reset; }
}
