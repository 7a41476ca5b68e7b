package com.valmeza.android.storepulse.project.zenvania.models;

/** The "assign to each user" switch row, backed by the draft's individual assignment flag. */
public class IndividualUserItem extends ZenvaNiaItem {
    private final String title;
    private final boolean checked;

    public IndividualUserItem(int type, boolean enabled, WorkDefinition definition, String title, boolean checked) {
        super(type, enabled, definition);
        this.title = title;
        this.checked = checked;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }
}
