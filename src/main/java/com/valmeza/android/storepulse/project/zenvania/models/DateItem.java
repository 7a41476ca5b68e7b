package com.valmeza.android.storepulse.project.zenvania.models;

/**
 * A date row of the draft: key "SD" start, "ED" end or "LD" launch date, shown in dateFormat.
 */
public class DateItem extends ZenvaNiaItem {
    private final String title;
    private final String dateFormat;
    private final String key;
    private final ZenvaNiaUnitListHelper.IntentLauncher launcher;

    public DateItem(int type, boolean enabled, WorkDefinition definition, String title, String dateFormat, String key,
                    ZenvaNiaUnitListHelper.IntentLauncher launcher) {
        super(type, enabled, definition);
        this.title = title;
        this.dateFormat = dateFormat;
        this.key = key;
        this.launcher = launcher;
    }

    public String getTitle() {
        return title;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public String getKey() {
        return key;
    }

    public ZenvaNiaUnitListHelper.IntentLauncher getLauncher() {
        return launcher;
    }
}
