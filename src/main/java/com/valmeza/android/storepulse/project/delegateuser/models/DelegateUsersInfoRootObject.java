package com.valmeza.android.storepulse.project.delegateuser.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of restAPI/usercontact/userinfo: the users of a profile and department (data.users).
 */
public class DelegateUsersInfoRootObject implements Serializable {

    @SerializedName("status")
    private DelegateStatus status;

    @SerializedName("data")
    private Data data = new Data();

    public DelegateStatus getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {

        @SerializedName("users")
        private List<DelegateUserInfoObject> users = new ArrayList<>();

        public List<DelegateUserInfoObject> getUsers() {
            return users != null ? users : new ArrayList<DelegateUserInfoObject>();
        }

        public void setUsers(List<DelegateUserInfoObject> users) {
            this.users = users;
        }
    }
}
