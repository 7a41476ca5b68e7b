package com.valmeza.android.storepulse.project.zenvania.models;

/** A form row without its own data: divider, title, effort or duration (by type). */
public class DividerItem extends ZenvaNiaItem {
    public DividerItem(int type, boolean enabled, WorkDefinition definition) {
        super(type, enabled, definition);
    }
}
