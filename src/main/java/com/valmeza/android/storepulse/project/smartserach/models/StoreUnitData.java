/*
 * Gson model that reads the "storeDetails" JSON array into a list of PDAStoreDetails; the list
 * stays null when the key is absent.
 */
package com.valmeza.android.storepulse.project.smartserach.models;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.storepulse.data.entities.PDAStoreDetails;

import java.io.Serializable;
import java.util.ArrayList;

public class StoreUnitData implements Serializable {

    @SerializedName("storeDetails")
    private ArrayList<PDAStoreDetails> storeDetails;

    public ArrayList<PDAStoreDetails> getStoreDetails() {
        return storeDetails;
    }
}
