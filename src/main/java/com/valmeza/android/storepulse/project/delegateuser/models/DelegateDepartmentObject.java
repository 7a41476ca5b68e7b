package com.valmeza.android.storepulse.project.delegateuser.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * A department associated with a profile (restAPI/delegateUser/getAssocDepts). Two departments
 * are equal when their ids are.
 */
public class DelegateDepartmentObject implements Serializable {

    @SerializedName("departmentId")
    private String departmentId;

    @SerializedName("name")
    private String name;

    public String getDepartmentId() {
        return departmentId;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DelegateDepartmentObject && Objects.equals(departmentId, ((DelegateDepartmentObject) obj).departmentId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(departmentId);
    }
}
