package com.valmeza.android.storepulse.project.zenvania.models;

import com.valmeza.android.storepulse.project.surveys.responder.FormManager;

/** The attachments row: the draft's attachments with add and delete, handled by the listener. */
public class AttachmentItem extends ZenvaNiaItem {
    private final FormManager.AttachmentListener listener;

    public AttachmentItem(int type, WorkDefinition definition, FormManager.AttachmentListener listener) {
        super(type, true, definition);
        this.listener = listener;
    }

    public FormManager.AttachmentListener getListener() {
        return listener;
    }
}
