/*
 * Serializable Gson model for one legend entry; its ids, type, texts and priority are all kept as
 * strings. Colours arrive either as a single LegendColors object under legendProperty or as a list
 * under legendProps. Either may be absent from the JSON, and then it stays null, so callers must
 * check both.
 */
package com.valmeza.android.storepulse.project.leadership.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LegendData implements Serializable {

    @SerializedName("legendId")
    private String legendId;

    @SerializedName("legendType")
    private String legendType;

    @SerializedName("legendDescription")
    private String legendDescription;

    @SerializedName("legendTypeDesc")
    private String legendTypeDesc;

    @SerializedName("legendText")
    private String legendText;

    @SerializedName("priority")
    private String priority;

    @SerializedName("legendProperty")
    private LegendColors legendProperty;

    @SerializedName("legendProps")
    private List<LegendColors> legendProps = null;

    public LegendColors getLegendProperty() {
        return legendProperty;
    }

    public List<LegendColors> getLegendProps() {
        return legendProps;
    }

    public String getLegendText() {
        return legendText;
    }

    public String getLegendTypeDesc() {
        return legendTypeDesc;
    }
}
