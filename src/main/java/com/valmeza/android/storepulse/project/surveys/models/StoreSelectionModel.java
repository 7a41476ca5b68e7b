/*
 * A selected store unit with its scheduled profile, department and user, which Gson reads and
 * writes. The walk-permit constructor copies unit data from a DistributionModel and schedule data
 * from a WalkPermit and User, then stores a ROLE/USER/UNIT summary as a JSON string in
 * walkPermDesc. getWalkPermDesc parses that string back into a WalkPermDesc, and setWalkPermDesc
 * replaces it. Equality and hashing rest on assignUnit, and the scheduled fields are compared only
 * when the argument has any of them.
 */
package com.valmeza.android.storepulse.project.surveys.models;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.DistributionModel;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.User;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.WalkPermit;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Objects;

public class StoreSelectionModel implements Serializable {

	@SerializedName(value = "assignUnit")
	private String assignUnit;
	@SerializedName(value = "assignUnitName")
	private String assignUnitName;
	@SerializedName(value = "scheduledProfile")
	private String scheduledProfile;
	@SerializedName(value = "scheduledDept")
	private String scheduledDept;
	@SerializedName(value = "scheduledUser")
	private String scheduledUser;
	@SerializedName(value = "unitId")
	private String unitId;
	@SerializedName(value = "unitLevel")
	private String unitLevel;

	@SerializedName(value = "assignUnitTimeZone")
	private String assignUnitTimeZone;

	@SerializedName(value = "walkPermDesc")
	private String walkPermDesc;

	/**
	 * Transient, so Java serialization drops it; it is filled through setSelectedProfileDept after
	 * construction.
	 */
	@SerializedName(value = "walkPermDesc")
	private transient ProfileDept selectedProfileDept = null;

	public StoreSelectionModel() {
	}

	public StoreSelectionModel(String assignUnit, String assignUnitName, String assignUnitTimeZone) {
		this.assignUnit = assignUnit;
		this.assignUnitName = assignUnitName;
		this.assignUnitTimeZone = assignUnitTimeZone;
	}

	/**
	 * Both assignUnit and unitId take model.getKey(), and a null user leaves scheduledUser as an
	 * empty string.
	 */
	public StoreSelectionModel(WalkPermit permit, User user, DistributionModel model) {
		this.assignUnit = model.getKey();
		this.assignUnitName = model.getDescription();
		this.unitId = model.getKey();
		this.assignUnitTimeZone = model.getTimeZone();
		this.scheduledProfile = permit.getProfileId();
		this.scheduledDept = permit.getDepartmentId();
		this.scheduledUser = user != null ? user.getUserId() : "";
		this.unitLevel = String.valueOf(permit.getUnitLevel());
		buildWalkPermDesc(permit, model.getDescription(), user);
	}

	/**
	 * Builds the JSON with the permit's profile-department text as ROLE, the user name or an empty
	 * string as USER, and the unit description as UNIT.
	 */
	private void buildWalkPermDesc(WalkPermit permit, String description, User user) {
		String roleName = permit.getProfileDept();
		String userName = user != null ? user.getUserName() : "";
		this.walkPermDesc = AppUtils.createGson().toJson(new WalkPermDesc(roleName, userName, description));
	}

	public String getAssignUnit() {
		return assignUnit;
	}

	public void setSelectedProfileDept(ProfileDept selectedProfileDept) {
		this.selectedProfileDept = selectedProfileDept;
	}

	public void setWalkPermDesc(WalkPermDesc walkPermDesc) {
		this.walkPermDesc = AppUtils.createGson().toJson(walkPermDesc);
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public String getAssignUnitName() {
		return assignUnitName;
	}

	public ProfileDept getSelectedProfileDept() {
		return selectedProfileDept;
	}

	public String getUnitId() {
		return unitId;
	}

	public String getUnitLevel() {
		return unitLevel;
	}

	@Override
	public boolean equals(Object o) {
		StoreSelectionModel model = (StoreSelectionModel) o;

		// Short path: when the argument has no scheduled profile, department or user, only units
		// are compared. For example, unit "7" with profile "p" equals unit "7" with all three
		// null. Which path runs depends only on the argument o.
		if (model.scheduledProfile == null &&
				model.scheduledDept == null &&
				model.scheduledUser == null) {
			return assignUnit.equals(model.assignUnit);
		}

		return assignUnit.equals(model.assignUnit)
				&& Objects.equals(scheduledProfile, model.scheduledProfile)
				&& Objects.equals(scheduledDept, model.scheduledDept)
				&& Objects.equals(scheduledUser, model.scheduledUser);
	}

	@Override
	public int hashCode() {
		// Uses only assignUnit, which both equals paths compare, so equal objects get equal
		// hashes.
		return assignUnit != null ? assignUnit.hashCode() : 0;
	}

	/**
	 * Parses a new object on each call, so changes to the returned value stay out of walkPermDesc
	 * until it is passed to setWalkPermDesc.
	 */
	public WalkPermDesc getWalkPermDesc() {
		Type listType = new TypeToken<WalkPermDesc>() {
		}.getType();
		return AppUtils.createGson().fromJson(this.walkPermDesc, listType);
	}

	/**
	 * Inner class written to JSON with the uppercase keys ROLE, USER and UNIT; toString returns
	 * that same JSON.
	 */
	public class WalkPermDesc implements Serializable {
		@SerializedName(value = "ROLE")
		private String ROLE;

		@SerializedName(value = "USER")
		private String USER;

		@SerializedName(value = "UNIT")
		private String UNIT;

		public WalkPermDesc(String roleName, String userName, String unitDesc) {
			this.ROLE = roleName;
			this.USER = userName;
			this.UNIT = unitDesc;
		}

		public String getRole() {
			return ROLE;
		}

		public void setUnit(String unit) {
			this.UNIT = unit;
		}

		public String getUser() {
			return USER;
		}

		@Override
		public String toString() {
			return AppUtils.createGson().toJson(this);
		}
	}
}
