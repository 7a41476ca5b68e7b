package com.valmeza.android.storepulse.project.zenvania.models;

/** EventBus event: the selection of units at the given level code has changed. */
public class UnitSelectionEvent {
    private final String levelCode;

    public UnitSelectionEvent(String levelCode) {
        this.levelCode = levelCode;
    }

    public String getLevelCode() {
        return levelCode;
    }
}
