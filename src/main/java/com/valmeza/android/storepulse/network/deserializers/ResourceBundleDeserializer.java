/*
 * Turns a response envelope into a ResourceBundleResponse. The JSON is reparsed with org.json and
 * its "status" is checked. The "response" object is then converted into a string-to-string map,
 * and its text is also kept. A status other than "OK" (case ignored), a missing key or any
 * exception yields null rather than an error.
 */
package com.valmeza.android.storepulse.network.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.stringcache.data.ResourceBundleResponse;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class ResourceBundleDeserializer implements JsonDeserializer<ResourceBundleResponse> {

    @Override
    public ResourceBundleResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // Reparsing lets org.json's getString and getJSONObject throw on missing keys, and the
            // catch below turns that into null.
            JSONObject jsonObject = new JSONObject(json.toString());
            String status = jsonObject.getString("status");
            if ("OK".equalsIgnoreCase(status)) {
                ResourceBundleResponse resourceBundleResponse = new ResourceBundleResponse();
                JSONObject responseObject = jsonObject.getJSONObject("response");
                Type type = new TypeToken<HashMap<String, String>>() {
                }.getType();
                // The map and the raw response on the next line come from the same JSON text of
                // "response".
                resourceBundleResponse.setResourceMap((HashMap<String, String>) AppUtils.createGson().fromJson(responseObject.toString(), type));
                resourceBundleResponse.setRawResponse(responseObject.toString());
                return resourceBundleResponse;
            }
        } catch (Exception ignored) {

        }
        return null;
    }
}
