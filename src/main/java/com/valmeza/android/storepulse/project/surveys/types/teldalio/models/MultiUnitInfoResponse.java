package com.valmeza.android.storepulse.project.surveys.types.teldalio.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reply of service/walk/getMultiUnitInfo: per org level, maps of unit id to the parent unit at the
 * walk's level (StartWalkActivity moves each selection below the top level to that parent).
 */
public class MultiUnitInfoResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("response")
    private HashMap<String, ArrayList<HashMap<String, ParentUnitInfo>>> levelMap;

    public String getStatus() {
        return status;
    }

    public HashMap<String, ArrayList<HashMap<String, ParentUnitInfo>>> getLevelMap() {
        return levelMap;
    }

    public static class ParentUnitInfo implements Serializable {
        @SerializedName("parentUnitId")
        private String parentUnitId;
        @SerializedName("parentUnitName")
        private String parentUnitName;

        public String getParentUnitId() {
            return parentUnitId;
        }

        public String getParentUnitName() {
            return parentUnitName;
        }
    }
}
