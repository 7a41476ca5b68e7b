package com.valmeza.android.storepulse.project.delegateuser.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of restAPI/delegateUser/getDelegateUsers.
 */
public class DelegateUserRootObject implements Serializable {

    @SerializedName("responseStatus")
    private DelegateStatus responseStatus;

    @SerializedName("delegateUsers")
    private ArrayList<DelegateUserObject> delegateUsers = new ArrayList<>();

    public DelegateStatus getResponseStatus() {
        return responseStatus;
    }

    public ArrayList<DelegateUserObject> getDelegateUsers() {
        return delegateUsers != null ? delegateUsers : new ArrayList<DelegateUserObject>();
    }
}
