/*
 * Serializable profile with an id, a name and its departments, filled by Gson. Identity is the
 * profile id alone, so sets and maps treat two instances with the same id as one, whatever their
 * names or departments.
 */
package com.valmeza.android.storepulse.project.surveys.models;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ProfileDept implements Serializable {

	public ProfileDept() {
	}

	public ProfileDept(String profileId) {
		this.profileId = profileId;
	}

	public ArrayList<Department> getDeptList() {
		return deptList;
	}

	public void setProfileId(String profileId){
		this.profileId = profileId;
	}

	public String getProfileId() {
		return profileId;
	}

	@SerializedName(value = "deptList")
	ArrayList<Department> deptList;

	@SerializedName(value = "profileId")
	private String profileId;

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	@SerializedName(value = "profileName")
	private String profileName;

	/**
	 * Decodes the stored name through AppUtils.decodeText on each read, while setProfileName
	 * stores raw text.
	 */
	public String getProfileName() {
		return AppUtils.decodeText(profileName, false);
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		// Requires the exact class, so an instance of a subclass never equals a ProfileDept.
		if (o == null || ProfileDept.class != o.getClass()) {
			return false;
		}

		final ProfileDept that = (ProfileDept) o;
		// Two instances with null ids are equal; for example ids "12" and "12" match, but "12" and
		// null do not.
		return (this.profileId != null)
				? this.profileId.equals(that.profileId)
				: that.profileId == null;
	}

	@Override
	public int hashCode() {
		// Kept in step with equals: a null id hashes to 0, which matches the null-equals-null
		// case.
		return this.profileId != null ? this.profileId.hashCode() : 0;
	}
}
