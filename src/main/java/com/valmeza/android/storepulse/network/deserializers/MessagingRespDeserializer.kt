/*
 * Builds a MessagingResp from a messaging JSON payload. org.json checks the payload's shape, then
 * Gson parses the comment array into RSPComment objects. The result is built only when
 * response.commentDataList exists; in every other case, or if any step throws, deserialize yields
 * null.
 */
package com.valmeza.android.storepulse.network.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.valmeza.android.storepulse.model.pulse.messaging.MessagingResp
import com.valmeza.android.storepulse.model.pulse.messaging.MsgResponse
import com.valmeza.android.storepulse.model.pulse.messaging.RSPComment
import com.valmeza.android.storepulse.utils.AppUtils
import org.json.JSONObject
import java.lang.reflect.Type
import java.util.ArrayList

class MessagingRespDeserializer : JsonDeserializer<MessagingResp> {
    @Throws(JsonParseException::class)
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): MessagingResp? {
        var msgObj: JSONObject?
        var messagingResp: MessagingResp? = null
        try {
            msgObj = JSONObject(json.toString())

            // Check if response commentDataList are available
            if (msgObj.has("response") && msgObj.getJSONObject("response").has("commentDataList")) {
                val mainArray = msgObj.getJSONObject("response").getJSONArray(
                    "commentDataList"
                )
                messagingResp = MessagingResp()

                // The array is written back to text so the Gson instance from
                // AppUtils.createGson() can parse it with the generic list type the token holds.
                val responseObject = AppUtils.createGson().fromJson(
                    mainArray.toString(),
                    CommentListTypeToken().type
                ) as ArrayList<RSPComment>

                if (responseObject != null && responseObject.isNotEmpty()) {
                    for (response in responseObject) {
                        // Copies each comment's "reassign" attribute onto its own field; a missing
                        // attributes map or key passes null.
                        response.setReassign(response.getAttributes()?.get("reassign"))
                    }
                }

                messagingResp.setMsgResponse(MsgResponse())
                messagingResp.msgResponse.commentDataList = responseObject
                // getLong throws if lastFetchTime is absent, which lands in the catch and makes
                // the whole result null even though the comments parsed.
                messagingResp.msgResponse.lastFetchTime = msgObj.getJSONObject("response")
                    .getLong("lastFetchTime")
                messagingResp.status =
                    if (msgObj.has("status")) msgObj.getString("status") else "ER"
                return messagingResp
            }
        } catch (e: Exception) {
            // Ignore Exception
        }
        return null
    }

    /**
     * Subclassing TypeToken keeps the list's type argument available at runtime, so Gson can build
     * typed RSPComment elements.
     */
    class CommentListTypeToken : TypeToken<ArrayList<RSPComment?>?>()
}
