package com.valmeza.android.storepulse.model.userhierarchy;

import java.io.Serializable;
import java.util.ArrayList;

/** A unit the user may switch to, with the roles (profile and department) held there. */
public class SwitchableUnit implements Serializable {

    public static class Roles implements Serializable {
        private String name;
        private String profileId;
        private String deptId;

        public String getName() {
            return name;
        }

        public String getProfileId() {
            return profileId;
        }

        public String getDeptId() {
            return deptId;
        }
    }

    private String unitId;
    private String unitName;
    private ArrayList<Roles> roles = new ArrayList<>();
    private Roles selectedRole;

    public String getUnitId() {
        return unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public ArrayList<Roles> getRoles() {
        return roles;
    }

    public Roles getSelectedRole() {
        return selectedRole;
    }

    public void setSelectedRole(Roles selectedRole) {
        this.selectedRole = selectedRole;
    }
}
