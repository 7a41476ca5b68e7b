/*
 * Immutable value-label pair whose identity is the int value alone. equals ignores the label and
 * hashCode returns the value, so options with equal values match in sets and maps.
 */
package com.valmeza.android.storepulse.project.smartserach.models;

public final class SearchOption2 {
    private int value = -1;
    private String label = "";

    /**
     * The label stays "" when only a value is given.
     */
    public SearchOption2(int value) {
        this.value = value;
    }

    public SearchOption2(int value, String label) {
        this.value = value;
        this.label = label;
    }


    public String getLabel() {
        return label;
    }

    public int getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SearchOption2 that = (SearchOption2) o;
        return value == that.value;
    }

    @Override
    public int hashCode() {
        return value;
    }
}
