/*
 * Serializable key and description pair read from JSON, one reassignment choice.
 */
package com.valmeza.android.storepulse.project.surveys.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReassignOption implements Serializable {



	public String getDesc() {
		return desc;
	}

	public String getKey() {
		return key;
	}

	@SerializedName(value = "desc")
	private String desc;

	@SerializedName(value = "key")
	private String key;
}
