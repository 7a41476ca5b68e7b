package com.valmeza.android.storepulse.project.zenvania.models;

import app.zenvania.ItemClickListener;

/** The priority row: shows the draft's priority; a tap opens the priority list. */
public class PriorityItem extends SelectionItem {
    public PriorityItem(int type, boolean enabled, WorkDefinition definition, String title, ItemClickListener listener) {
        super(type, enabled, definition, title, listener);
    }
}
