package com.valmeza.android.storepulse.project.zenvania.models;

/**
 * One row of the store work form. type is the row kind and the adapter's view type (0 divider,
 * 1 title, 2 date, 3 release frequency, 4 assignment type, 5 assign to, 6 individual user,
 * 7 attachments, 8 unit selection method, 9 responsible users, 10 adhoc frequency, 11 notes,
 * 12 stores, 13 priority, 14 end after, 15 visibility, 16 effort, 17 duration); enabled rows
 * can be edited.
 */
public class ZenvaNiaItem {
    private final int type;
    private final boolean enabled;
    private final WorkDefinition definition;

    public ZenvaNiaItem(int type, boolean enabled, WorkDefinition definition) {
        this.type = type;
        this.enabled = enabled;
        this.definition = definition;
    }

    public int getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public WorkDefinition getDefinition() {
        return definition;
    }
}
