package com.valmeza.android.storepulse.project.leadership.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Gson model for the priority filter (restAPI/prioritylist); the list stays null when the JSON
 * omits it.
 */
public class LSCFilterPriority implements Serializable {

    @SerializedName("priorityList")
    private ArrayList<PriorityData> priorityList;

    public ArrayList<PriorityData> getPriorityList() {
        return priorityList;
    }

    /**
     * Identity is priorityId alone.
     */
    public class PriorityData implements Serializable {

        @SerializedName("priorityId")
        private String priorityId;

        @SerializedName("priorityName")
        private String priorityName;

        public PriorityData(String priorityId) {
            this.priorityId = priorityId;
        }

        public String getPriorityId() {
            return priorityId;
        }

        public String getPriorityName() {
            return priorityName;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || PriorityData.class != obj.getClass()) {
                return false;
            }
            return Objects.equals(priorityId, ((PriorityData) obj).priorityId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(priorityId);
        }
    }
}
