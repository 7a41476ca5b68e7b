package com.valmeza.android.storepulse.project.leadership.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of service/execute/getFiscalData: the fiscal weeks (or months, with monthFlag=0) in DATA.
 */
public class FiscalMonth implements Serializable {

    @SerializedName("DATA")
    private ArrayList<FiscalMonthData> data;

    public ArrayList<FiscalMonthData> getData() {
        return data;
    }
}
