/*
 * Gson model for a reply whose "response" object is read into a LinkedFormResponse holding linked
 * forms and access keys.
 */
package com.valmeza.android.storepulse.project.surveys.models;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.utils.base.RSPServerResponse;

public class LinkedForm extends RSPServerResponse {


	public LinkedFormResponse getLinkedFormResponse() {
		return linkedFormResponse;
	}


	@SerializedName("response")
	private LinkedFormResponse linkedFormResponse;
}
