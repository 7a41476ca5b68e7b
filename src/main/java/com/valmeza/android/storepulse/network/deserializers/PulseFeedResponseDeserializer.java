/*
 * Deserializes a pulse feed response and routes each RSPPulseFeed inside it through
 * PulseFeedItemDeserializer. When the status is not OK or an exception occurs, it returns an empty
 * RSPPulseFeedResponse instead of null.
 */
package com.valmeza.android.storepulse.network.deserializers;

import android.content.Context;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.model.pulse.RSPPulseFeedResponse;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class PulseFeedResponseDeserializer implements JsonDeserializer<RSPPulseFeedResponse> {

    /**
     * Used only to build the item deserializer.
     */
    Context context;

    public PulseFeedResponseDeserializer(Context context) {
        this.context = context;
    }

    @Override
    public RSPPulseFeedResponse deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext
            jsonDeserializationContext) throws JsonParseException {
        try {

            JSONObject jsonObject = new JSONObject(jsonElement.toString());
            // getString throws when status is missing; the catch then leads to the empty response
            // below.
            if (!"OK".equalsIgnoreCase(jsonObject.getString("status"))) {
                return new RSPPulseFeedResponse();
            }

            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
            // Each call creates a new item deserializer, which reloads its config from stored
            // preferences.
            gsonBuilder.registerTypeAdapter(RSPPulseFeed.class, new PulseFeedItemDeserializer(context));
            return gsonBuilder
                    .create().fromJson(jsonElement, RSPPulseFeedResponse.class);
        } catch (Exception e) {
        }

        // Reached after any exception, which is dropped without being logged.
        return new RSPPulseFeedResponse();
    }

}
