/*
 * Turns a payload shaped like {"response":{"broadcastMsgList":[...]}} into a BroadcastResponse
 * whose messages are parsed from that array. The Gson tree is printed and reread with org.json to
 * reach the nested array, and that array's text is then parsed by the Gson that
 * AppUtils.createGson() builds.
 */
package app.broadcast;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.valmeza.android.storepulse.data.entities.BroadcastMessage;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BroadcastResponseDeserializer implements JsonDeserializer<BroadcastResponse> {

    @Override
    public BroadcastResponse deserialize(JsonElement json, Type typeOfT,
                                                      JsonDeserializationContext context) throws JsonParseException {

        try {
            JSONObject jsonObject = new JSONObject(json.toString());
            // If either the response object or its broadcastMsgList key is missing, control falls
            // through to return null, so {"response":{}} yields null.
            if (jsonObject.has("response")) {
                if (jsonObject.getJSONObject("response").has("broadcastMsgList")) {
                    JSONArray jsonArray = jsonObject.getJSONObject("response").getJSONArray("broadcastMsgList");

                    final BroadcastResponse broadcastResponse = new BroadcastResponse();
                    broadcastResponse.setMessages((ArrayList<BroadcastMessage>) AppUtils.createGson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<BroadcastMessage>>() {
                    }.getType()));
                    return broadcastResponse;
                }
            }
        }catch (Exception e){
            // Any failure, such as response not being a JSON object, is rethrown wrapped in
            // JsonParseException.
            throw new JsonParseException(e);

        }

        return null;
    }
}
