package com.valmeza.android.zenvania.models.responses;

import java.io.Serializable;

/** One bar of a store work progress graph: its value in percent and its color ("#RRGGBB"). */
public class ZenvaNiaGraph implements Serializable {
    private int value;
    private String color;
    private String label;

    public int getValue() { return value; }
    public void setValue(int value) { this.value = value; }
    /** The progress shown by the inbox bar is the graph value. */
    public int getProgress() { return value; }
    public String getColor() { return color; }
    public void setColor(String color) { this.color = color; }
    public String getLabel() { return label; }
}
