/*
 * Gson model whose two SurveyTab lists are read from the JSON keys "C" and "R";
 * ModelStatusResponse wraps it under "response".
 */
package com.valmeza.android.storepulse.project.surveys.models;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.utils.base.RSPServerResponse;

import java.util.ArrayList;

public class ModelStatusData extends RSPServerResponse {
	public ModelStatusData() {
	}

	public ArrayList<SurveyTab> getStatusC() {
		return statusC;
	}

	public ArrayList<SurveyTab> getStatusR() {
		return statusR;
	}

	/**
	 * Package-private and null when its key is absent from the reply.
	 */
	@SerializedName(value = "C")
	ArrayList<SurveyTab> statusC ;

	@SerializedName(value = "R")
	ArrayList<SurveyTab> statusR ;
}
