package com.valmeza.android.storepulse.project.filter.model;

/** A priority of a filter with its shown text. Two items are equal when their priority is. */
public class ProjectFilterItem {
    public int priority;
    public String text;

    @Override
    public boolean equals(Object o) {
        return o instanceof ProjectFilterItem && ((ProjectFilterItem) o).priority == priority;
    }

    @Override
    public int hashCode() {
        return priority;
    }
}
