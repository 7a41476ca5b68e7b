/*
 * Gson deserializer that turns a filter response into a FilterModelResponse. It reads only when
 * the root has a "response" key and status "OK". Within "response", the "system" array and the
 * "custom" array are both appended to one filters list, and the "defaultFilter" object becomes
 * data. Each of the three sections is parsed in its own try block, so a bad section is logged and
 * skipped while the others still load. Any other failure returns the empty response.
 */
package app.filter.deserializer

import app.log.Logger
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.valmeza.android.storepulse.project.filter.datamodels.FilterData
import com.valmeza.android.storepulse.project.filter.datamodels.FilterModelResponse
import com.valmeza.android.storepulse.utils.AppUtils
import org.json.JSONObject
import java.lang.reflect.Type

class FilterModelDeserializer : JsonDeserializer<FilterModelResponse?> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): FilterModelResponse {
        val filterModelResponse = FilterModelResponse()
        // The filters list starts empty, so callers get a non-null list even when nothing parses.
        filterModelResponse.filters = ArrayList<FilterData?>(0)
        try {
            // A null json becomes the text "null", which JSONObject rejects, so the outer catch
            // returns the empty response.
            val root = JSONObject(json.toString())
            if (root.has("response")) {
                if ("OK" == root.optString("status")) {
                    try {
                        // getJSONObject throws if "response" is not an object, and that exception
                        // is caught by this section's catch.
                        val systemArrayJson = root.getJSONObject("response").optJSONArray("system")
                        if (systemArrayJson != null && systemArrayJson.length() > 0) {
                            // The TypeToken keeps the generic list type, so Gson builds FilterData
                            // elements.
                            val list = AppUtils.createGson().fromJson<ArrayList<FilterData?>>(systemArrayJson.toString(), object : TypeToken<ArrayList<FilterData?>>() {}.type)
                            if (list != null && !list.isEmpty()) {
                                // System filters are added first. With 2 system entries and 3
                                // custom ones, filters holds 5 items, with the system ones at the
                                // front.
                                filterModelResponse.filters?.addAll(list)
                            }
                        }
                    } catch (e: Exception) {
                        Logger.logException("FilterModelDeserializer", e)
                    }
                    try {
                        val filterRoot = root.getJSONObject("response").optJSONObject("defaultFilter")
                        if (filterRoot != null) {
                            // data stays unset when "defaultFilter" is missing or parsing fails.
                            filterModelResponse.data = AppUtils.createGson().fromJson<FilterData?>(filterRoot.toString(), object : TypeToken<FilterData?>() {}.type)
                        }
                    } catch (e: Exception) {
                        Logger.logException("FilterModelDeserializer", e)
                    }
                    try {
                        val customArrayJson = root.getJSONObject("response").optJSONArray("custom")
                        if (customArrayJson != null && customArrayJson.length() > 0) {
                            val list = AppUtils.createGson().fromJson<ArrayList<FilterData?>>(customArrayJson.toString(), object : TypeToken<ArrayList<FilterData?>>() {}.type)
                            if (list != null && !list.isEmpty()) {
                                // Custom filters follow any system ones already added.
                                filterModelResponse.filters?.addAll(list)
                            }
                        }
                    } catch (e: Exception) {
                        Logger.logException("FilterModelDeserializer", e)
                    }
                }
            }
        } catch (e: Exception) {
            // Unparseable input yields the empty response
        }
        return filterModelResponse
    }
}
