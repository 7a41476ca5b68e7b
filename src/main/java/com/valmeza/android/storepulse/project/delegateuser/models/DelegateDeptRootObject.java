package com.valmeza.android.storepulse.project.delegateuser.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of restAPI/delegateUser/getAssocDepts: the departments of a profile.
 */
public class DelegateDeptRootObject implements Serializable {

    @SerializedName("status")
    private DelegateStatus status;

    @SerializedName("items")
    private ArrayList<DelegateDepartmentObject> items = new ArrayList<>();

    public DelegateStatus getStatus() {
        return status;
    }

    public ArrayList<DelegateDepartmentObject> getItems() {
        return items != null ? items : new ArrayList<DelegateDepartmentObject>();
    }
}
