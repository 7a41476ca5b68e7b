/*
 * Builds a NavMessagingModel from a response. When the status is not OK or parsing throws, it
 * falls back to an empty model rather than null. Feed items inside are handled by
 * PulseFeedItemDeserializer.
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
import com.valmeza.android.storepulse.model.navmessaging.NavMessagingModel;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class NavMessagingDeserializer implements JsonDeserializer<NavMessagingModel> {

    /**
     * Handed to each PulseFeedItemDeserializer this class creates.
     */
    Context context;

    public NavMessagingDeserializer(final Context context) {
        this.context = context;
    }

    @Override
    public NavMessagingModel deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext
            jsonDeserializationContext) throws JsonParseException {
        try {
            JSONObject jsonObject = new JSONObject(jsonElement.toString());
            // A missing status reads as an empty string through optString and counts as not OK.
            if (!"OK".equalsIgnoreCase(jsonObject.optString("status"))) {
                return new NavMessagingModel();
            }

            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
            // Registering the item adapter makes every RSPPulseFeed nested in the model pass
            // through it, and that adapter reloads its config for this call.
            gsonBuilder.registerTypeAdapter(RSPPulseFeed.class, new PulseFeedItemDeserializer(context));
            return gsonBuilder
                    .create().fromJson(jsonElement, NavMessagingModel.class);
        } catch (Exception ex) {

        }

        // Reached after an exception, which is discarded without logging.
        return new NavMessagingModel();
    }
}
