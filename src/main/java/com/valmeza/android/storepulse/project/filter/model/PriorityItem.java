package com.valmeza.android.storepulse.project.filter.model;

import java.io.Serializable;

/**
 * A priority that can be picked in the filter: its id and label. Two items are equal when their
 * priority ids are.
 */
public class PriorityItem implements Serializable {

    public int priority;

    public String text;

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PriorityItem && ((PriorityItem) obj).priority == priority;
    }

    @Override
    public int hashCode() {
        return priority;
    }

    @Override
    public String toString() {
        return text;
    }
}
