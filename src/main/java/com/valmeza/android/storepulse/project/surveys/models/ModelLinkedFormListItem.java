/*
 * One linked-form entry, built by Gson from an element of "modelLinkedFormList". It extends
 * Question, so it carries what Question declares and adds link access keys, a cluster child id, a
 * trace id, a model name, a display date and unlink and linked-response flags, only some of which
 * have getters.
 */
package com.valmeza.android.storepulse.project.surveys.models;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.teldalio.responder.questions.Question;

public class ModelLinkedFormListItem extends Question {

	/**
	 * Returned as the server sent the text, with no date parsing here.
	 */
	public String getDisplayDate() {
		return displayDate;
	}

	public String getFormAccessKey() {
		return formAccessKey;
	}

	public String getLinkedAccessKey() {
		return linkedAccessKey;
	}

	public String getLinkedClusterChildId() {
		return linkedClusterChildId;
	}

	public String getLinkedFormTraceId() {
		return linkedFormTraceId;
	}

	public String getLinkedModelName() {
		return linkedModelName;
	}

	public boolean isUnlinkEnable() {
		return unlinkEnable;
	}

	public boolean isUnlinkFlag() {
		return unlinkFlag;
	}

	@SerializedName(value = "type")
	private String type;

	@SerializedName(value = "creationTime")
	private String creationTime;

	@SerializedName(value = "displayDate")
	private String displayDate;

	/**
	 * The JSON key is spelled "orginatorFlag", and Gson matches it only through this annotation,
	 * so the spelling must match the server exactly.
	 */
	@SerializedName(value = "orginatorFlag")
	private String orginatorFlag;

	@SerializedName(value = "formAccessKey")
	private String formAccessKey;

	@SerializedName(value = "linkedAccessKey")
	private String linkedAccessKey;

	@SerializedName(value = "linkedClusterChildId")
	private String linkedClusterChildId;

	@SerializedName(value = "linkedFormTraceId")
	private String linkedFormTraceId;

	@SerializedName(value = "linkedModelName")
	private String linkedModelName;

	@SerializedName(value = "linkedModelDesc")
	private String linkedModelDesc;

	/**
	 * Primitive booleans: an absent key leaves them false, so false cannot tell a missing value
	 * from one that was sent.
	 */
	@SerializedName(value = "unlinkEnable")
	private boolean unlinkEnable;

	@SerializedName(value = "unlinkFlag")
	private boolean unlinkFlag;

	@SerializedName(value = "linkedResponseEnable")
	private boolean linkedResponseEnable;

	@SerializedName(value = "linkedResponseFlag")
	private boolean linkedResponseFlag;



}
