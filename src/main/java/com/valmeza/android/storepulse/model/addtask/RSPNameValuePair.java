package com.valmeza.android.storepulse.model.addtask;

import java.io.Serializable;
import java.util.Objects;

/** A name with its value (code), as the pickers list them; isSelected marks a picked entry. */
public class RSPNameValuePair implements Serializable {
    private String name;
    private String value;
    private boolean isSelected;

    public RSPNameValuePair() {
    }

    public RSPNameValuePair(String name, String value, boolean isSelected) {
        this.name = name;
        this.value = value;
        this.isSelected = isSelected;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public boolean getIsSelected() { return isSelected; }
    public void setIsSelected(boolean isSelected) { this.isSelected = isSelected; }

    /** The values of the pairs joined by the separator, e.g. "1,4,7"; empty for no pairs. */
    public static String getValues(java.util.List<RSPNameValuePair> pairs, String separator) {
        StringBuilder sb = new StringBuilder();
        if (pairs != null) {
            for (RSPNameValuePair pair : pairs) {
                if (sb.length() > 0) sb.append(separator);
                sb.append(pair.getValue());
            }
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RSPNameValuePair)) return false;
        RSPNameValuePair that = (RSPNameValuePair) o;
        return Objects.equals(name, that.name) && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value);
    }

    @Override
    public String toString() {
        return name;
    }
}
