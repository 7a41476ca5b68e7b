/*
 * Builds one of many response classes from a reply, choosing how by the requested class and the
 * reply's status. With status OK (any case), it hand-builds a few classes whose payloads need
 * special handling; every other class is mapped whole by a Gson from AppUtils. With any other or
 * missing status, it builds a bare object carrying the status and, for most classes, the response
 * text as a message. Unlisted classes get null in that case. Each branch tests a throwaway
 * instance of a candidate class against the requested class, so branch order decides which class
 * wins.
 */
package com.valmeza.android.storepulse.network.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import app.log.Logger;
import com.valmeza.android.account.managers.models.login.ValidateResp;
import com.valmeza.android.storepulse.model.how.RSPGalroTiaResponse;
import com.valmeza.android.storepulse.model.how.RSPHowDoResponse;
import com.valmeza.android.storepulse.model.how.RSPHowURLResponse;
import com.valmeza.android.storepulse.model.pulse.RSPPulseFeedDetailsResponse;
import com.valmeza.android.storepulse.model.pulse.RSPPulseFeedResponse;
import com.valmeza.android.storepulse.model.pulse.history.RSPPulseHistoryResponse;
import com.valmeza.android.storepulse.model.pulse.messaging.CommentCodeData;
import com.valmeza.android.storepulse.model.pulse.messaging.MessagingResp;
import com.valmeza.android.storepulse.model.pulse.pannel.RSPPanelEntry;
import com.valmeza.android.storepulse.model.pulse.pannel.RSPPanelListResponse;
import com.valmeza.android.storepulse.model.pulse.projtype.RSPPulseProjectTypeResponse;
import com.valmeza.android.storepulse.model.pulse.takeaction.RSPPulseActionBoxButtonResponse;
import com.valmeza.android.storepulse.model.pulse.takeaction.RSPPulseActionBoxResponse;
import com.valmeza.android.storepulse.model.pulse.takeaction.RSPPulseActionFormResponse;
import com.valmeza.android.storepulse.model.userhierarchy.UserHierarchy;
import com.valmeza.android.storepulse.project.surveys.models.LinkedForm;
import com.valmeza.android.storepulse.project.surveys.models.ReassignOption;
import com.valmeza.android.storepulse.project.surveys.models.WalkCluster;
import com.valmeza.android.storepulse.project.surveys.models.WalkClusterResponse;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.WalkTask;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.WalkTaskListResponse;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class RSPGsonDeserializer<T> implements JsonDeserializer<T> 
{
	@Override
	public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
      throws JsonParseException {
		// Both casts throw ClassCastException unless the reply is a JSON object and typeOfT is a
		// plain Class rather than a parameterized type.
		JsonObject root = (JsonObject) json;
		Class typeT = (Class)typeOfT;
		if(root.has("status") && "OK".equalsIgnoreCase(root.get("status").getAsString()))
		{
			// isInstance matches when the candidate is the requested class or a subclass of it. An
			// action-box button reply is hand-built only when response is an object holding
			// errorMsg. Without one, it falls through to the generic Gson mapping below.
			if (typeT.isInstance(new RSPPulseActionBoxButtonResponse())) {
				RSPPulseActionBoxButtonResponse response = new RSPPulseActionBoxButtonResponse();
				response.setStatus(root.get("status").getAsString());
				if(!root.get("response").isJsonNull() && root.get("response").isJsonObject()){
					if(root.getAsJsonObject("response").has("errorMsg")) {
						response.setResponseString(root.getAsJsonObject("response").get("errorMsg").getAsString());
						return (T) response;
					}
				}
			} else if (typeT.isInstance(new WalkClusterResponse())) {
					// Each known field of the response object is copied only when present, and the
					// two lists are read with a plain Gson. A string response becomes the status
					// message instead.
					WalkClusterResponse response = new WalkClusterResponse();
					response.setStatus(root.get("status").getAsString());
					if(root.has("response") && root.get("response").isJsonObject()) {
						JsonObject responseElement = root.getAsJsonObject("response");
						if(responseElement.has("clusterList")){
							response.setClusterList((ArrayList<WalkCluster>) new Gson().fromJson(responseElement.getAsJsonArray("clusterList"), new TypeToken<ArrayList<WalkCluster>>() {}.getType()));
						}
						if(responseElement.has("reviewSubmitFlag")){
							response.setReviewSubmitFlag(responseElement.get("reviewSubmitFlag").getAsBoolean());
						}
						if(responseElement.has("infoMessage")){
							response.setInfoMessage(responseElement.get("infoMessage").getAsString());
						}
						if(responseElement.has("enableReviewSubmit")){
							response.setEnableReviewSubmit(responseElement.get("enableReviewSubmit").getAsBoolean());
						}
						if(responseElement.has("reassignOptions")){
							response.setReassignOptions((ArrayList<ReassignOption>) new Gson().fromJson(responseElement.getAsJsonArray("reassignOptions"), new TypeToken<ArrayList<ReassignOption>>() {}.getType()));
						}
					} else if (root.has("response") && root.get("response").isJsonPrimitive()) {
						response.setStatusMessage(root.get("response").getAsString());
					}
					return (T) response;
			} else if (typeT.isInstance(new WalkTaskListResponse())) {
					WalkTaskListResponse response = new WalkTaskListResponse();
					response.setStatus(root.get("status").getAsString());
					// The task list is read when present, and a string response becomes the
					// message. Otherwise the message comes from response.taskResponse, which
					// requires response to be an object holding that field.
					if(root.has("response") && root.get("response").isJsonObject() && root.getAsJsonObject("response").has("taskList")) {
						response.setTaskList((ArrayList<WalkTask>) new Gson().fromJson(root.getAsJsonObject("response").getAsJsonArray("taskList"), new TypeToken<ArrayList<WalkTask>>() {}.getType()));
					} else if (root.has("response") && root.get("response").isJsonPrimitive()) {
						response.setStatusMessage(root.get("response").getAsString());
					} else {
						response.setStatusMessage(root.get("response").getAsJsonObject().get("taskResponse").getAsString());
					}
					return (T) response;
			} else if (typeT.isInstance(new LinkedForm())) {
				LinkedForm response = new LinkedForm();
				response.setStatus(root.get("status").getAsString());
				// An errorMsg is kept on a bare LinkedForm. Otherwise the text goes through
				// AppUtils.decodeText and Gson, replacing the object built above.
				if(root.has("response") && root.get("response").isJsonObject() && root.getAsJsonObject("response").has("errorMsg")) {
					response.setErrorMsg(root.getAsJsonObject("response").get("errorMsg").getAsString());
				} else {
					response = AppUtils.createGson().fromJson(AppUtils.decodeText(json.toString(), false), typeOfT);
				}
				return (T) response;
			}
			try {
				// Every class not handled above is mapped directly; a mapping failure is logged
				// and null is returned.
				return AppUtils.createGson().fromJson(json.toString(), typeOfT);// Gson retrieves the data
			}
			catch (Exception e) {
				Logger.INSTANCE.logException("RSPGsonDeserializer", e);
			}
			return null;
		}else{
			// Replies that have no status field at all also land in this branch.
			if(typeT.isInstance(new RSPPanelListResponse())) { // Panel
				RSPPanelListResponse response = new RSPPanelListResponse();
				try {
					// The URL-decoded text is only searched for eventPanelList. The list itself is
					// read from the undecoded root object, where getString returns the array's
					// JSON text for Gson to parse. Any failure is logged and an empty panel
					// response is returned.
					if(URLDecoder.decode(json.toString(), "UTF-8").contains("eventPanelList")) {
						RSPPanelListResponse.PanelListData panelListData = new RSPPanelListResponse.PanelListData();
						JSONObject jsonObject = new JSONObject(json.toString());
						panelListData.setRspPanelLists((ArrayList<RSPPanelEntry>) AppUtils.createGson().fromJson(jsonObject.getString("eventPanelList"), new TypeToken<ArrayList<RSPPanelEntry>>() {}.getType()));
						response.setRspPanelListData(panelListData);
					}
				} catch (Exception e) {
					Logger.INSTANCE.logException("RSPGsonDeserializer", e);
				}
				return (T) response;
			}
			else if(typeT.isInstance(new RSPPulseFeedResponse())) { // Pulse Feed,Detail,History
				RSPPulseFeedResponse response = new RSPPulseFeedResponse();
				// A missing status becomes "ER" here. The response field is read with getAsString,
				// so it must be a JSON primitive.
				response.setStatus(root.has("status") ? root.get("status").getAsString() : "ER");
				response.setStatusMessage(root.get("response").getAsString());
				return (T) response;
			} else if(typeT.isInstance(new RSPPulseFeedDetailsResponse())) {
				// This and the following status-message branches share one shape: status and
				// response text are copied onto a new object, and nothing else is parsed.
				RSPPulseFeedDetailsResponse response = new RSPPulseFeedDetailsResponse();
				response.setStatus(root.get("status").getAsString());
				response.setStatusMessage(root.get("response").getAsString());
				return (T) response;
			} else if(typeT.isInstance(new RSPPulseHistoryResponse())) {
				RSPPulseHistoryResponse response = new RSPPulseHistoryResponse();
				response.setStatus(root.get("status").getAsString());
				response.setStatusMessage(root.get("response").getAsString());
				return (T) response;
			} else if(typeT.isInstance(new RSPGalroTiaResponse()) ) { // GalroTia
				RSPGalroTiaResponse response = new RSPGalroTiaResponse();
				response.setStatus(root.get("status").getAsString());
				response.setStatusMessage(root.get("response").getAsString());
				return (T) response;
			}
			else if(typeT.isInstance(new RSPHowDoResponse())) {
				RSPHowDoResponse response = new RSPHowDoResponse();
				response.setStatus(root.get("status").getAsString());
				response.setStatusMessage(root.get("response").getAsString());
				return (T) response;
			}else if(typeT.isInstance(new RSPPulseProjectTypeResponse())) {// ProjectTypeResponse
				// Gson first maps whatever fields match. Status and message then come from the
				// top-level status and response or, when status is absent, from a META object's
				// status and message.
				RSPPulseProjectTypeResponse response = (RSPPulseProjectTypeResponse) AppUtils.createGson().fromJson(json, typeOfT);

				if(response == null){
					response = new RSPPulseProjectTypeResponse();
				}
				if(root.has("status")) {
					response.setStatus(root.get("status").getAsString());
					response.setStatusMessage(root.get("response").getAsString());
				}else if (root.has("META")){
					response.setStatus(root.getAsJsonObject("META").get("status").getAsString());
					response.setStatusMessage(root.getAsJsonObject("META").get("message").getAsString());
				}

				return (T) response;
			} else if(typeT.isInstance(new RSPPulseActionBoxResponse())) {
				RSPPulseActionBoxResponse response = new RSPPulseActionBoxResponse();
				response.setStatus(root.get("status").getAsString());
				response.setStatusMessage(root.get("response").getAsString());
				return (T) response;
			} else if(typeT.isInstance(new RSPPulseActionBoxButtonResponse())) {
				// Same class as the first OK-branch case; on a non-OK reply, the response text
				// becomes its status message.
				RSPPulseActionBoxButtonResponse response = new RSPPulseActionBoxButtonResponse();
				response.setStatus(root.get("status").getAsString());
				response.setStatusMessage(root.get("response").getAsString());
				return (T) response;
			} else if(typeT.isInstance(new RSPPulseActionFormResponse())) {
				RSPPulseActionFormResponse response = new RSPPulseActionFormResponse();
				response.setStatus(root.get("status").getAsString());
				response.setStatusMessage(root.get("response").getAsString());
				// A top-level errorMsg overrides the message taken from response.
				if(root.has("errorMsg")) {
					response.setStatusMessage(root.get("errorMsg").getAsString());
				}
				return (T) response;
			} else if(typeT.isInstance(new RSPHowURLResponse())) {
				RSPHowURLResponse response = new RSPHowURLResponse();
				response.setStatus(root.get("status").getAsString());
				response.setStatusMessage(root.get("response").getAsString());
				return (T) response;
				} else if(typeT.isInstance(new UserHierarchy())){
					// This class and the next two receive only the status; the response field is
					// not read.
					UserHierarchy userHierarchy = new UserHierarchy();
					userHierarchy.setStatus(root.get("status").getAsString());
					return (T) userHierarchy;
			} else if(typeT.isInstance(new MessagingResp())){
				MessagingResp messagingResp = new MessagingResp();
				messagingResp.setStatus(root.get("status").getAsString());
				return (T) messagingResp;
			} else if (typeT.isInstance(new CommentCodeData())) {
				CommentCodeData commentCodeData = new CommentCodeData();
				commentCodeData.setStatus(root.get("status").getAsString());
				return (T) commentCodeData;
			} else if (typeT.isInstance(new ValidateResp())) {
				ValidateResp linkedForm  = new ValidateResp();
				linkedForm.setStatus(root.get("status").getAsString());
				// The response text is copied only when it is neither JSON null nor an object;
				// otherwise the response string stays unset.
				if (!root.get("response").isJsonNull() && !root.get("response").isJsonObject()) {
					linkedForm.setResponseString(root.get("response").getAsString());
				}
				return (T) linkedForm;
			} else if (typeT.isInstance(new LinkedForm())) { // Linked Form Deserializer
				LinkedForm linkedForm  = new LinkedForm();
				linkedForm.setStatus(root.get("status").getAsString());
				if (!root.get("response").isJsonNull() && !root.get("response").isJsonObject()) {
					linkedForm.setErrorMsg(root.get("response").getAsString());
				}
				return (T) linkedForm;
			}
			// On a non-OK reply, classes not listed above get null, whereas the OK branch maps any
			// class.
			return null;
		}
	}
}
