/*
 * Carries a Serializable list of profile entries read from JSON, each with a profileId, a default
 * description and translations keyed by language. ProfileData picks the text for the language code
 * held by UserSession, URL-decodes it as UTF-8, and falls back to description whenever no
 * translation can be used. Equality and hashing use profileId only, so entries with the same id
 * collapse into one in hash-based collections.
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

public class LSCFilterProfile implements Serializable {

    @SerializedName("profileList")
    private ArrayList<ProfileData> profileList;

    public LSCFilterProfile() {
    }

    public LSCFilterProfile(ArrayList<ProfileData> profileList) {
        this.profileList = profileList;
    }

    public ArrayList<ProfileData> getProfileList() {
        return profileList;
    }


    /**
     * Declared without static, so instances exist only within an enclosing LSCFilterProfile.
     */
    public class ProfileData implements Serializable {

        @SerializedName("profileId")
        private String profileId;
        @SerializedName("transText")
        private HashMap<String, String> transText;
        @SerializedName("description")
        private String description;

        public ProfileData(String profileId) {
            this.profileId = profileId;
        }

        public String getLocalizedDescription() {
            return resolveDescription();
        }

        /**
         * Example: transText {"es": "Caja+r%C3%A1pida"} with language "es" yields "Caja rápida",
         * because "+" decodes to a space. A null map, an absent or empty value, or any exception
         * while decoding yields description instead.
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

        public String getProfileId() {
            return profileId;
        }

        public HashMap<String, String> getTransText() {
            return transText;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // Comparing exact classes keeps equality symmetric: a subclass instance never equals a
            // ProfileData.
            if (obj == null || ProfileData.class != obj.getClass()) {
                return false;
            }
            ProfileData that = (ProfileData) obj;
            return Objects.equals(profileId, that.profileId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(profileId);
        }
    }
}
