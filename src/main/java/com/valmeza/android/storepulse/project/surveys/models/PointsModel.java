/*
 * Serializable pair of floats, points scored and total points, read from JSON; both stay 0 when
 * their keys are absent.
 */
package com.valmeza.android.storepulse.project.surveys.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PointsModel implements Serializable {


    public float getPointScored() {
        return pointScored;
    }

    public float getTotalPoint() {
        return totalPoint;
    }

    @SerializedName("pointScored")
    private float pointScored;

    @SerializedName("totalPoint")
    private float totalPoint;
}
