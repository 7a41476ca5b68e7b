package com.valmeza.android.storepulse.model.login;

import java.io.Serializable;

/**
 * Answer of restAPI/usercontact/isUserPermAllowed: whether the user holds a permission, with the
 * label the app shows for it.
 */
public class UserRtmPerm implements Serializable {

    private String status;

    private UserRtmPermData permDeta;

    public String getStatus() {
        return status;
    }

    public UserRtmPermData getPermDeta() {
        return permDeta;
    }

    public static class UserRtmPermData implements Serializable {

        private boolean permAllowed;

        private String permissionText;

        public boolean isPermAllowed() {
            return permAllowed;
        }

        public String getPermissionText() {
            return permissionText;
        }
    }
}
