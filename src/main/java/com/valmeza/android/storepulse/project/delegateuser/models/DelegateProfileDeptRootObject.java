package com.valmeza.android.storepulse.project.delegateuser.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of restAPI/delegateUser/getProfDeptForUserDelegn: the profiles the user can delegate.
 */
public class DelegateProfileDeptRootObject implements Serializable {

    @SerializedName("status")
    private DelegateStatus status;

    @SerializedName("data")
    private Data data;

    public DelegateStatus getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {

        @SerializedName("items")
        private ArrayList<DelegateProfileObject> items = new ArrayList<>();

        public ArrayList<DelegateProfileObject> getItems() {
            return items != null ? items : new ArrayList<DelegateProfileObject>();
        }
    }
}
