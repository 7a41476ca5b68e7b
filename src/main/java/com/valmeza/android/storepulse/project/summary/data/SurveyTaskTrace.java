/*
 * Records the trace of one survey task as read by Gson, with every field a String that has its own
 * getter. Expected and received are strings too, so any numeric comparison needs the caller to
 * parse them. The class does not implement Serializable, unlike SurveyQuestion.
 */
package com.valmeza.android.storepulse.project.summary.data;

import com.google.gson.annotations.SerializedName;

public final class SurveyTaskTrace {

	@SerializedName("entityType") private String entityType;
	@SerializedName("expected") private String expected;
	@SerializedName("formTraceId") private String formTraceId;
	@SerializedName("received") private String received;
	@SerializedName("surveyDesc") private String surveyDesc;
	@SerializedName("surveyId") private String surveyId;
	@SerializedName("surveyTitle") private String surveyTitle;
	@SerializedName("taskId") private String taskId;

	public final String getEntityType() {
		return entityType;
	}

	public final String getExpected() {
		return expected;
	}

	public final String getFormTraceId() {
		return formTraceId;
	}

	public final String getReceived() {
		return received;
	}

	public final String getSurveyDesc() {
		return surveyDesc;
	}

	public final String getSurveyId() {
		return surveyId;
	}

	public final String getSurveyTitle() {
		return surveyTitle;
	}

	public final String getTaskId() {
		return taskId;
	}

}
