/*
 * Holds a Serializable list of department entries read from JSON, each carrying an id, a fallback
 * description and a map of translated descriptions. DeptData picks its display text by the current
 * UserSession language code, URL-decodes that translation, and falls back to the plain description
 * when no translation can be used. Equality and hashing rest on deptId alone, so lists and sets
 * treat two entries with the same id as one.
 */
package com.valmeza.android.storepulse.project.leadership.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.account.managers.models.usersession.UserSession;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class LSCFilterDept implements Serializable {

    @SerializedName("deptDataArrayList")
    private ArrayList<DeptData> deptDataArrayList;

    public LSCFilterDept() {
    }

    public LSCFilterDept(ArrayList<DeptData> deptDataArrayList) {
        this.deptDataArrayList = deptDataArrayList;
    }

    public ArrayList<DeptData> getDeptDataArrayList() {
        return deptDataArrayList;
    }

    /**
     * Declared without static, so each instance is tied to an enclosing LSCFilterDept.
     */
    public class DeptData implements Serializable {

        @SerializedName("deptId")
        private String deptId;

        @SerializedName("transText")
        private HashMap<String, String> transText;

        @SerializedName("description")
        private String description;

        public DeptData(String deptId) {
            this.deptId = deptId;
        }

        public String getDeptId() {
            return deptId;
        }

        public String getLocalizedDescription() {
            return resolveDescription();
        }

        /**
         * Example: transText {"fr": "Caf%C3%A9"} with language "fr" gives "Café". A null map, a
         * missing or empty entry, or a decode error such as a stray "%" returns description
         * instead, and description may itself be null.
         */
        private String resolveDescription() {
            try {
                if (transText != null) {
                    String userLangDescription = getTransText().get(UserSession.getInstance().getLangCode());
                    if (!TextUtils.isEmpty(userLangDescription)) {
                        return URLDecoder.decode(userLangDescription, "UTF-8");
                    } else {
                        return description;
                    }
                } else {
                    return description;
                }
            } catch (Exception e) {
                return description;
            }
        }

        public HashMap<String, String> getTransText() {
            return transText;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // The exact-class check means an instance of a subclass never equals a plain DeptData,
            // which keeps equality symmetric.
            if (obj == null || DeptData.class != obj.getClass()) {
                return false;
            }
            DeptData that = (DeptData) obj;
            return Objects.equals(deptId, that.deptId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(deptId);
        }
    }
}
