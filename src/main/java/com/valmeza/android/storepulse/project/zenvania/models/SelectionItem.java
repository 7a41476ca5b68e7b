package com.valmeza.android.storepulse.project.zenvania.models;

import app.zenvania.ItemClickListener;

/** A form row showing a label and the draft's current choice; a tap goes to the listener. */
public class SelectionItem extends ZenvaNiaItem {
    private final String title;
    private final ItemClickListener listener;

    public SelectionItem(int type, boolean enabled, WorkDefinition definition, String title, ItemClickListener listener) {
        super(type, enabled, definition);
        this.title = title;
        this.listener = listener;
    }

    public String getTitle() {
        return title;
    }

    public ItemClickListener getListener() {
        return listener;
    }
}
