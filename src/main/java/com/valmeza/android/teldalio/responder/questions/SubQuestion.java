package com.valmeza.android.teldalio.responder.questions;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * One column of a rating scale, read from JSON by Gson, whose key is the value RatingQuestion
 * matches against stored answers and whose points string is summed when it matches.
 */
public class SubQuestion implements Serializable {
    @SerializedName("defaultParams")
    private String defaultParams;
    @SerializedName("id")
    private String id;
    @SerializedName("key")
    private String key;
    @SerializedName("label")
    private String label;
    @SerializedName("maxNum")
    private String maxNum;
    @SerializedName("minNum")
    private String minNum;
    /**
     * Gson uses the no-arg constructor, so a missing "points" in the JSON leaves "0", which parses
     * as zero points.
     */
    @SerializedName("points")
    private String points = "0";
    @SerializedName("size")
    private String size;
    @SerializedName("stepEnd")
    private String stepEnd;
    @SerializedName("stepSize")
    private String stepSize;
    @SerializedName("stepStart")
    private String stepStart;
    @SerializedName("type")
    private String type;

    public String getDefaultParams() {
        return this.defaultParams;
    }

    public String getId() {
        return this.id;
    }

    public String getKey() {
        return this.key;
    }

    public String getLabel() {
        return this.label;
    }

    public String getMaxNum() {
        return this.maxNum;
    }

    public String getMinNum() {
        return this.minNum;
    }

    public String getPoints() {
        return this.points;
    }

    public String getSize() {
        return this.size;
    }

    public String getStepEnd() {
        return this.stepEnd;
    }

    public String getStepSize() {
        return this.stepSize;
    }

    public String getStepStart() {
        return this.stepStart;
    }

    public String getType() {
        return this.type;
    }

    public void setDefaultParams(String defaultParams) {
        this.defaultParams = defaultParams;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMaxNum(String maxNum) {
        this.maxNum = maxNum;
    }

    public void setMinNum(String minNum) {
        this.minNum = minNum;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setStepEnd(String stepEnd) {
        this.stepEnd = stepEnd;
    }

    public void setStepSize(String stepSize) {
        this.stepSize = stepSize;
    }

    public void setStepStart(String stepStart) {
        this.stepStart = stepStart;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * key has no setter; it is set only here or by Gson.
     */
    public SubQuestion(String key) {
        this.key = key;
    }

    public SubQuestion() {
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object == null) {
            return false;
        } else {
            if (SubQuestion.class == object.getClass()) {
                SubQuestion other = (SubQuestion) object;
                return key.equals(other.key);
            } else {
                return false;
            }
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(key);
    }
}
