/*
 * Serializable Gson model for one search choice: a key with its description, product id, tag
 * token, selection flag and an optional list of sub-categories of the same type. Identity rests on
 * the key alone, which is what SearchCriteriaModel's category set relies on.
 */
package com.valmeza.android.storepulse.project.smartserach.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;

public class SearchParam implements Serializable {
    @SerializedName("productId")
    private String productId;
    @SerializedName("tagSVCToken")
    private String tagSVCToken;
    @SerializedName("category")
    private ArrayList<SearchParam> category;
    @SerializedName("key")
    private String key;
    @SerializedName("desc")
    private String desc;
    @SerializedName("isSelected")
    private boolean isSelected;

    public SearchParam() {
    }

    public SearchParam(String key) {
        this.key = key;
    }

    public ArrayList<SearchParam> getCategory() {
        return category;
    }

    public String getDesc() {
        return desc;
    }

    public String getKey() {
        return key;
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // instanceof admits subclasses, so a subclass instance with the same key compares equal.
        if (!(obj instanceof SearchParam)) return false;

        SearchParam other = (SearchParam) obj;
        // A null key, as after the no-arg constructor, equals only another null key.
        return Objects.equals(key, other.key);
    }

    public String getTagSVCToken() {
        return tagSVCToken;
    }

    /**
     * Returns a new set on each call, and entries that share a key collapse to one. A null
     * category makes the HashSet constructor throw NullPointerException.
     */
    public HashSet<SearchParam> getCategorySet() {
        return new HashSet<>(category);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key);
    }

    /**
     * Returns null when key was never set.
     */
    @Override
    public String toString() {
        return key;
    }
}
