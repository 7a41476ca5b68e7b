package com.valmeza.android.storepulse.project.dynamiceventpanel;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A key with its display value: the options of an event panel's data service (ConfigPanelHelper)
 * and the form categorizations stored under preference "117" (FormInfoFragment). Two pairs are
 * equal when their values are equal, which is how FormInfoFragment finds a stored categorization
 * in the list.
 */
public class KeyValuePair implements Serializable {
    @SerializedName("key")
    private String key;
    @SerializedName("value")
    private String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof KeyValuePair)) {
            return false;
        }
        return TextUtils.equals(value, ((KeyValuePair) o).value);
    }

    @Override
    public int hashCode() {
        return value != null ? value.hashCode() : 0;
    }

    @Override
    public String toString() {
        return value;
    }
}
