/*
 * Carries one task description string that Gson reads from the TASK_DESC key.
 */
package com.valmeza.android.storepulse.project.summary.data;

import com.google.gson.annotations.SerializedName;

public final class TaskDescription {

	@SerializedName("TASK_DESC")
	private String taskDesc;

	public final String getTaskDesc() {
		return taskDesc;
	}
}
