package com.valmeza.android.storepulse.project.leadership.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Leadership calendar report (getData, inside the "DATA" envelope): the notes page, the left
 * (primary) and right (secondary) legend tabs with their titles, headers, entries and sheet
 * pages, and the keys (legend types S, E, SE) under which DATA lists the projects.
 */
public class LeadershipDetails implements Serializable {

    private String notesHtml;

    private String leftLegendData;

    private String rightLegendData;

    private String leftSheetData;

    private String rightSheetData;

    private String primaryLegendTitle;

    private String secondaryLegendTitle;

    private String primaryLegendHeader;

    private String secondaryLegendHeader;

    private ArrayList<LegendItem> primaryLegendItems;

    private ArrayList<LegendItem> secondaryLegendItems;

    private ArrayList<String> keys;

    public String getNotesHtml() {
        return notesHtml;
    }

    /**
     * Label of the left legend tab.
     */
    public String getLeftLegendData() {
        return leftLegendData;
    }

    /**
     * Label of the right legend tab.
     */
    public String getRightLegendData() {
        return rightLegendData;
    }

    /**
     * HTML of the left legend's bottom sheet.
     */
    public String getLeftSheetData() {
        return leftSheetData;
    }

    /**
     * HTML of the right legend's bottom sheet.
     */
    public String getRightSheetData() {
        return rightSheetData;
    }

    public String getPrimaryLegendTitle() {
        return primaryLegendTitle;
    }

    public String getSecondaryLegendTitle() {
        return secondaryLegendTitle;
    }

    public String getPrimaryLegendHeader() {
        return primaryLegendHeader;
    }

    public String getSecondaryLegendHeader() {
        return secondaryLegendHeader;
    }

    public List<LegendItem> getPrimaryLegendItems() {
        return primaryLegendItems;
    }

    public List<LegendItem> getSecondaryLegendItems() {
        return secondaryLegendItems;
    }

    public List<String> getKeys() {
        return keys;
    }
}
