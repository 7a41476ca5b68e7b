package com.valmeza.android.storepulse.project.zenvania.models;

/**
 * How a repeating store work ends: endType is "NE" (no end), "OC" (after a number of
 * occurrences) or "ED" (on the draft's end date). occurrences holds the typed count as text.
 */
public class EndCondition {
    private String endType = "NE";
    private String occurrences = "";

    public String getEndType() {
        return endType;
    }

    public void setEndType(String endType) {
        this.endType = endType;
    }

    public String getOccurrences() {
        return occurrences;
    }

    public void setOccurrences(String occurrences) {
        this.occurrences = occurrences;
    }
}
