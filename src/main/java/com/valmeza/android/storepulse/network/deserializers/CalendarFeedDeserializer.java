/*
 * Deserializes a calendar feed response only when its top-level "status" equals "OK" in any letter
 * case, and returns null otherwise. The element is mapped with a fresh Gson using identity field
 * naming. Any exception is logged and also gives null.
 */
package com.valmeza.android.storepulse.network.deserializers;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.valmeza.android.storepulse.model.pulse.RSPCalendarFeedResponse;

import java.lang.reflect.Type;

import org.json.JSONObject;

import app.log.Logger;

public class CalendarFeedDeserializer implements JsonDeserializer<RSPCalendarFeedResponse> {

    @Override
    public RSPCalendarFeedResponse deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        RSPCalendarFeedResponse response;

        try {
            JSONObject jsonObject = new JSONObject(jsonElement.toString());
            // getString throws when "status" is missing, so that case is logged and returns null
            // too.
            if (!"OK".equalsIgnoreCase(jsonObject.getString("status"))) {
                return null;
            }


            // A separate Gson without this adapter is used, so mapping the same type does not call
            // back into this method.
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);


            response = gsonBuilder
                    .create().fromJson(jsonElement, RSPCalendarFeedResponse.class);

            if (response!=null){
                return response;
            }

        } catch (Exception e){
            Logger.INSTANCE.logException("CalendarFeedDeserialize", e);
        }


        return null;
    }
}
