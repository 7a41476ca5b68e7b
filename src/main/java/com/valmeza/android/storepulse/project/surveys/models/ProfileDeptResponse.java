/*
 * Reply whose "response" value is a string holding JSON text rather than an object; the department
 * profiles inside it are parsed lazily on first request.
 */
package com.valmeza.android.storepulse.project.surveys.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.base.RSPServerResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class ProfileDeptResponse extends RSPServerResponse {

	@SerializedName("response")
	private String response;
	private ArrayList<ProfileDept> profileDeptList;

	/**
	 * Parses response as a JSON object, takes its "DATA" array and turns it into ProfileDept items
	 * with the Gson from AppUtils.createGson(), caching the result. Returns null when response is
	 * empty or parsing throws, and then tries again on the next call.
	 */
	public ArrayList<ProfileDept> getProfileDepts() {
		if (profileDeptList == null) {
			if (!TextUtils.isEmpty(response)) {
				try {
					JSONObject resp = new JSONObject(response);
					String data = resp.getJSONArray("DATA").toString();
					Type listType = new TypeToken<ArrayList<ProfileDept>>() {
					}.getType();
					profileDeptList = AppUtils.createGson().fromJson(data, listType);
				} catch (Exception ignored) {
				}
			}
		}
		return profileDeptList;
	}
}
