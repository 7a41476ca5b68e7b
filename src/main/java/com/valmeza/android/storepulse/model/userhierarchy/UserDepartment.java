package com.valmeza.android.storepulse.model.userhierarchy;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One department of the user's unit with its sub-departments, as the server sends them in the
 * user info (homeUnitDepartments, currentUnitDepartments, deptHierarchy).
 */
public class UserDepartment implements Serializable {
    @SerializedName("deptId")
    private String deptId;
    @SerializedName("deptName")
    private String deptName;
    @SerializedName("childDepartments")
    private ArrayList<UserDepartment> childDepartments;

    public UserDepartment() {
    }

    /** A department known only by its id (a perspective's criteria). */
    public UserDepartment(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptId() {
        return deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public ArrayList<UserDepartment> getChildDepartments() {
        return childDepartments;
    }

    /**
     * The ids of the department and of all its sub-departments, each followed by a comma, so the
     * pieces of several departments can be appended one after another.
     */
    public static String getDepartmentIds(UserDepartment department) {
        StringBuilder out = new StringBuilder();
        for (UserDepartment d : getDepartmentMap(department).values()) {
            out.append(d.getDeptId()).append(",");
        }
        return out.toString();
    }

    /** The names in the same order and form as getDepartmentIds. */
    public static String getDepartmentNames(UserDepartment department) {
        StringBuilder out = new StringBuilder();
        for (UserDepartment d : getDepartmentMap(department).values()) {
            out.append(d.getDeptName()).append(",");
        }
        return out.toString();
    }

    /** The department and all its sub-departments by id, in tree order. */
    public static HashMap<String, UserDepartment> getDepartmentMap(UserDepartment department) {
        HashMap<String, UserDepartment> map = new java.util.LinkedHashMap<>();
        collect(department, map);
        return map;
    }

    /** The names of the comma-separated ids found in the map, joined with commas. */
    public static String getDepartmentNamesFromDeptIds(HashMap<String, UserDepartment> departments, String deptIds) {
        StringBuilder out = new StringBuilder();
        if (deptIds != null) {
            for (String id : deptIds.split(",")) {
                UserDepartment d = departments.get(id.trim());
                if (d != null) {
                    if (out.length() > 0) {
                        out.append(",");
                    }
                    out.append(d.getDeptName());
                }
            }
        }
        return out.toString();
    }

    private static void collect(UserDepartment department, HashMap<String, UserDepartment> map) {
        if (department == null || department.getDeptId() == null) {
            return;
        }
        map.put(department.getDeptId(), department);
        if (department.childDepartments != null) {
            for (UserDepartment child : department.childDepartments) {
                collect(child, map);
            }
        }
    }
}
