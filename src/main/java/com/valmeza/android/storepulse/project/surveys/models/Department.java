/*
 * Serializable Gson model of one department, with an id and a name, as held in the deptList of
 * ProfileDept.
 */
package com.valmeza.android.storepulse.project.surveys.models;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.io.Serializable;

public class Department implements Serializable{


	@SerializedName(value = "deptId")
	private String deptId;
	@SerializedName(value = "deptName")
	private String deptName;


	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(final String deptId) {
		this.deptId = deptId;
	}

	/**
	 * Passes the stored name through AppUtils.decodeText with false. The setter stores its
	 * argument unchanged, so a value that is set is decoded again when read.
	 */
	public String getDeptName() {
		return AppUtils.decodeText(deptName, false);
	}

	public void setDeptName(final String deptName) {
		this.deptName = deptName;
	}
}
