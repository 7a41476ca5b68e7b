/*
 * Reads the survey response envelope. A "status" of "ok" (any case) has its "response" value
 * parsed into a JSON object, which SurveyDataDeserializer.parseSurveyData turns into the response
 * body. Any other status keeps "response" as a status message. Parsing failures, including those
 * from parseSurveyData, are logged and give null.
 */
package com.valmeza.android.storepulse.network.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.valmeza.android.storepulse.project.surveys.models.SurveyResponse;

import app.log.Logger;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class SurveyResponseDeserializer implements JsonDeserializer<SurveyResponse> {
    @Override
    public SurveyResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        //noinspection UnnecessaryLocalVariable
        SurveyResponse surveyResponse = parseSurveyResponse(json.toString());
        return surveyResponse;
    }

    public SurveyResponse parseSurveyResponse(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String status = jsonObject.getString("status");

            SurveyResponse surveyResponse = new SurveyResponse();
            if ("ok".equalsIgnoreCase(status)) {
                // The value is read as a string and parsed again into a JSONObject before
                // parseSurveyData sees it.
                JSONObject responseObject = new JSONObject(jsonObject.getString("response"));
                SurveyDataDeserializer surveyDeserializer = new SurveyDataDeserializer();
                surveyResponse.setResponse(surveyDeserializer.parseSurveyData(responseObject));
            } else {
                surveyResponse.setStatusMessage(jsonObject.getString("response"));
            }
            return surveyResponse;
        } catch (Exception e) {
            Logger.INSTANCE.logException("SurveyResponseDeseriali", e);
        }
        return null;
    }

}
