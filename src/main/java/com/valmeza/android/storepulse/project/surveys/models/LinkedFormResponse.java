/*
 * Serializable payload with two lists read from JSON: linked-form items and valid access keys.
 */
package com.valmeza.android.storepulse.project.surveys.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LinkedFormResponse implements Serializable{



	@SerializedName(value = "modelLinkedFormList")
	private List<ModelLinkedFormListItem> modelLinkedFormList;


	/**
	 * The JSON key is "validAccessKeyList" even though the field and getter say
	 * validAccessKeyFormList, so the field can be renamed but the annotation value must stay.
	 */
	@SerializedName(value = "validAccessKeyList")
	private List<ValidAccessKey> validAccessKeyFormList;


	public List<ModelLinkedFormListItem> getModelLinkedFormList() {
		return modelLinkedFormList;
	}

	public List<ValidAccessKey> getValidAccessKeyFormList() {
		return validAccessKeyFormList;
	}
}
