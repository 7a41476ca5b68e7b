/*
 * Builds SurveyData from a survey payload: an optional fetch time, reference data, comments and
 * one list of survey models. deserialize URL-decodes the element's JSON text as UTF-8 before
 * parsing, and turns any failure into a logged null. parseSurveyData is also called directly by
 * SurveyResponseDeserializer with the inner "response" object, and there its exceptions propagate
 * to that caller.
 */
package com.valmeza.android.storepulse.network.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.valmeza.android.storepulse.data.entities.FormModel;
import com.valmeza.android.storepulse.data.entities.WalkModel;
import com.valmeza.android.storepulse.model.pulse.messaging.RSPComment;
import com.valmeza.android.storepulse.project.surveys.models.SurveyData;
import com.valmeza.android.storepulse.project.surveys.models.SurveyModel;
import com.valmeza.android.storepulse.utils.AppUtils;

import app.log.Logger;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SurveyDataDeserializer implements JsonDeserializer<SurveyData> {
    @Override
    public SurveyData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {

            // Decoding runs over the whole serialized text, so "%" sequences are decoded and "+"
            // becomes a space before org.json sees the string; a malformed "%" sequence throws and
            // ends as null.
            JSONObject jsonObject = new JSONObject(URLDecoder.decode(json.toString(), "UTF-8"));
            //noinspection UnnecessaryLocalVariable
            SurveyData surveyData = parseSurveyData(jsonObject);
            return surveyData;
        } catch (Exception e) {
            Logger.INSTANCE.logException("SurveyDataDeserializer", e);
        }
        return null;
    }

    public SurveyData parseSurveyData(JSONObject jsonObject) throws Exception {

        SurveyData surveyData = new SurveyData();
        Gson gson = AppUtils.createGson();
        if (jsonObject.has("lastFetchTime")) {
            surveyData.setLastFetchTime(AppUtils.parseLongOrMinusOne(jsonObject.getString("lastFetchTime")));
        }

        if (jsonObject.has("referenceData")) {
            surveyData.setReferenceData(jsonObject.getString("referenceData"));
        }

        // An absent key leaves the comment list, and likewise the model list, null rather than
        // empty.
        List<RSPComment> commentDataList = null;
        if (jsonObject.has("commentDataList")) {
            commentDataList = gson.fromJson(jsonObject.getString("commentDataList"), new TypeToken<List<RSPComment>>() {
            }.getType());
        }
        ArrayList<SurveyModel> modelList = null;
        // Only one list is read, checked in the order "modelList", "walkList", "walkTransferList";
        // the first key present wins and the others are ignored. "modelList" entries are parsed as
        // FormModel and both walk keys as WalkModel, all held in a list typed as SurveyModel.
        // getString hands the array's JSON text to Gson.
        if (jsonObject.has("modelList")) {
            String responseObject = jsonObject.getString("modelList");
            Type type = new TypeToken<ArrayList<FormModel>>() {
            }.getType();
            modelList = gson.fromJson(responseObject, type);
        } else if (jsonObject.has("walkList")) {
            String responseObject = jsonObject.getString("walkList");
            Type type = new TypeToken<ArrayList<WalkModel>>() {
            }.getType();
            modelList = gson.fromJson(responseObject, type);
        } else if (jsonObject.has("walkTransferList")) {
            String responseObject = jsonObject.getString("walkTransferList");
            Type type = new TypeToken<ArrayList<WalkModel>>() {
            }.getType();
            modelList = gson.fromJson(responseObject, type);
        }
        surveyData.setModelList(modelList);
        surveyData.setCommentDataList(commentDataList);

        return surveyData;
    }
}
