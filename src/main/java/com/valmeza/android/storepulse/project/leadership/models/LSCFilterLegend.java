package com.valmeza.android.storepulse.project.leadership.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Gson model for the legend filter (restAPI/LeadershipService/getLegends); the list stays null
 * when the JSON omits it.
 */
public class LSCFilterLegend implements Serializable {

    @SerializedName("legendList")
    private ArrayList<LegendData> legendList;

    public ArrayList<LegendData> getLegendList() {
        return legendList;
    }

    /**
     * Identity is legendId alone.
     */
    public class LegendData implements Serializable {

        @SerializedName("legendId")
        private String legendId;

        @SerializedName("legendDescription")
        private String legendDescription;

        @SerializedName("legendText")
        private String legendText;

        public LegendData(String legendId) {
            this.legendId = legendId;
        }

        public String getLegendId() {
            return legendId;
        }

        public String getLegendDescription() {
            return legendDescription;
        }

        public String getLegendText() {
            return legendText;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || LegendData.class != obj.getClass()) {
                return false;
            }
            return Objects.equals(legendId, ((LegendData) obj).legendId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(legendId);
        }
    }
}
