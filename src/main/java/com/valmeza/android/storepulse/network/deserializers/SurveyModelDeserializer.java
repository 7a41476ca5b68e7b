/*
 * Picks the concrete SurveyModel type for one JSON object and parses the whole object into it with
 * the Gson built by AppUtils. deserialize reparses the element with org.json, delegates to
 * parseSurveyModel, and logs any exception and returns null, so callers see null rather than a
 * JsonParseException.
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
import com.valmeza.android.storepulse.project.surveys.models.SurveyModel;
import com.valmeza.android.storepulse.utils.AppUtils;

import app.log.Logger;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class SurveyModelDeserializer implements JsonDeserializer<SurveyModel> {


    /**
     * "modelName" is checked before "walkName" and wins if both exist; the key only picks the
     * class, and the whole object is parsed into it. With neither key, a plain SurveyModel with no
     * fields set is returned.
     */
    private SurveyModel parseSurveyModel(JSONObject jsonObject) throws Exception {
        SurveyModel surveyModel = new SurveyModel();
        Gson gson = AppUtils.createGson();
        if (jsonObject.has("modelName")) {
            String responseObject = jsonObject.toString();
            Type type = new TypeToken<FormModel>() {
            }.getType();
            // Gson builds a new FormModel from the full object text, so fields that FormModel does
            // not declare are dropped.
            surveyModel = gson.fromJson(responseObject, type);
        } else if (jsonObject.has("walkName")) {
            String responseObject = jsonObject.toString();
            Type type = new TypeToken<WalkModel>() {
            }.getType();
            surveyModel = gson.fromJson(responseObject, type);
        }
        return surveyModel;
    }

    @Override
    public SurveyModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // The has checks need a JSONObject, so an array or primitive element throws here and
            // ends as null.
            JSONObject jsonObject = new JSONObject(json.toString());
            //noinspection UnnecessaryLocalVariable
            SurveyModel surveyModel = parseSurveyModel(jsonObject);
            return surveyModel;
        } catch (Exception e) {
            Logger.INSTANCE.logException("SurveyModelDeserializer", e);
        }
        return null;
    }
}
