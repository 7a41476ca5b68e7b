/*
 * Loads walk tag definitions and caches them as a map under preference key "103", skipping the
 * request when that key already exists. doInBackground runs fetchTags synchronously on the worker
 * thread and then posts an empty string, so the result only signals completion. Network and
 * parsing errors inside fetchTags are logged there and still lead to that empty result.
 */
package app.data.fetch

import android.content.Context
import app.log.Logger
import app.prefs.PreferenceStore
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.components.api.ApiService
import com.valmeza.android.storepulse.network.ServiceFactory
import com.valmeza.android.storepulse.project.surveys.models.Tags
import com.valmeza.android.utils.threading.BackgroundTask2
import com.valmeza.android.utils.threading.TaskCallback
import org.json.JSONArray
import org.json.JSONObject

class FetchTagsWorker(context: Context?, callback: TaskCallback<String>?) :
    BackgroundTask2<String>(context, callback) {

    private val logTag = "FetchTagsWorker"

    private fun fetchTags() {
        // The key is written only when a WALK_TAGS entry is found, so a response without one
        // causes another request on the next run.
        if (PreferenceStore.getInstance().contains("103").not()) {
            try {
                val apiServiceCall =
                    ServiceFactory.createServiceForProduct(
                        context,
                        ApiService::class.java,
                        512
                    )
                // execute() blocks the worker thread until the body arrives, and the user id fills
                // two parameters.
                val response = apiServiceCall.getWalkAttributes(
                    UserSession.getInstance().domainId,
                    UserSession.getInstance().userId,
                    UserSession.getInstance().userId,
                    UserSession.getInstance().authToken,
                    "WALK_ATTR",
                    UserSession.getInstance().langCode
                ).execute().body()
                // A null or malformed body makes JSONObject throw, which ends in the catch below
                // without touching the cache.
                val rootObject = JSONObject(response)
                // The status comparison ignores case, so "ok" is accepted as well as "OK".
                if ("OK".equals(rootObject.optString("status"), true)) {
                    // One map serves all WALK_TAGS entries. Tags are keyed by tagName, so a later
                    // tag with the same name replaces an earlier one.
                    val tagsMap = HashMap<String, Tags>()
                    val walkAttrRootObject = rootObject.optJSONObject("response")
                    if (walkAttrRootObject != null) {
                        val reportAttributesArray =
                            walkAttrRootObject.optJSONArray("WALK_ATTR")
                        val size = reportAttributesArray.length()
                        for (i in 0 until size) {
                            val keyValueObject = reportAttributesArray[i] as JSONObject
                            if ("WALK_TAGS".equals(
                                    keyValueObject.optString(
                                        "key"
                                    ), true
                                )
                            ) {
                                // The entry's value is a JSON array encoded as a string, so it has
                                // to be parsed a second time.
                                val tags =
                                    JSONArray(keyValueObject.getString("value"))
                                val tagsCount = tags.length()
                                for (j in 0 until tagsCount) {
                                    val tag = tags[j] as JSONObject
                                    val subCatCode = tag.optString("tagName")
                                    val subCat = Tags(
                                        tag.optString("resourceKey"),
                                        tag.optString("tagName"),
                                        tag.optString("tagId")
                                    )
                                    tagsMap[subCatCode] = subCat
                                }
                                // This runs after each matching entry, so when there are several
                                // WALK_TAGS entries the stored map grows to hold the tags of all
                                // of them.
                                PreferenceStore.getInstance()
                                    .put("103", tagsMap)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Logger.ErrorLogger.logException(logTag, e)
            }
        }
    }

    override fun doInBackground() {
        try {
            fetchTags()
            // Reached whether tags were fetched, already cached or failed inside fetchTags.
            postResult("")
        } catch (thr: Exception) {
            Logger.ErrorLogger.logException(logTag, thr)
        }
    }
}
