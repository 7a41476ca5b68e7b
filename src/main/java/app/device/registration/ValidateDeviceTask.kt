/*
 * Posts the session's auth token and account name to a validatedevice endpoint and acts on the
 * reply, following AsyncTask's phases. onPreExecute reports true to the callback. doInBackground
 * builds the URL, sends the request and returns the response body. onPostExecute reports false and
 * then hands that body to DeviceValidateManager.logoutIfInvalid. A failed request, an empty body
 * and a missing body all produce "".
 */
package app.device.registration

import account.session.UserAccountManager
import account.settings.store.AccountConfig
import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.text.TextUtils
import app.network.client.ApiClientFactory
import com.valmeza.android.account.managers.derivative.LogRouter
import com.valmeza.android.account.managers.models.usersession.UserSession
import okhttp3.CacheControl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import java.net.URL

/**
 * The context field is used only to build the HTTP client; configuration, account name and the
 * manager use callBack.context.
 */
class ValidateDeviceTask(
    private var context: Context,
    private var callBack: UploadCallback
) : AsyncTask<Void, Void, String?>() {
    private val TAG: String = ValidateDeviceTask::class.java.simpleName
    override fun doInBackground(vararg params: Void): String? {
        val baseUrl = AccountConfig(callBack.context).getUrlWithSlash(256, false)
        val sourceUri = Uri.parse(baseUrl)
        val accountUriBuilder = Uri.Builder()
        accountUriBuilder.scheme(sourceUri.scheme)
        // Only the scheme and authority of the configured base URL are kept, and any path is
        // dropped. A port of -1 means none was given; a base with port 8443 keeps ":8443" in the
        // authority.
        val hostname = if (sourceUri.port != -1) sourceUri.host + ":" + sourceUri.port else sourceUri.host
        accountUriBuilder.encodedAuthority(hostname)
        // The session's domainKey becomes the last path segment, followed by ".json".
        val validateUrl = String.format("%s/kernel/auth/validatedevice/%s.json", accountUriBuilder.build().toString(), UserSession.getInstance().domainKey)
        LogRouter.logDebug(TAG, "Validating Device with $validateUrl")
        val postData = JSONObject()
        postData.put("authToken", UserSession.getInstance().authToken)
        postData.put("deviceToken", UserAccountManager(callBack.context).getAccountName())
        try {
            val obj = URL(validateUrl)
            val builder = Request.Builder()
            builder.url(obj)
            // The JSON text is sent as the body with media type "application/raw".
            builder.post(RequestBody.create(MediaType.parse("application/raw"), postData.toString()))
            val cacheControlBuilder = CacheControl.Builder()
            // noCache stops a stored response from being reused without checking with the server.
            cacheControlBuilder.noCache()
            builder.cacheControl(cacheControlBuilder.build())
            val request = builder.build()
            val client: OkHttpClient = ApiClientFactory().createHttpClient(context, null)
            // The call blocks, which is acceptable because doInBackground runs off the main
            // thread.
            val response = client.newCall(request).execute()
            val responseBody = response.body()
            if (null != responseBody) {
                val output = responseBody.string()
                return if (!TextUtils.isEmpty(output)) {
                    output
                } else ""
            } else {
                // Throwing routes a missing body into the catch below, so it is logged and "" is
                // returned.
                throw NullPointerException()
            }
        } catch (ex: Exception) {
            LogRouter.logException(TAG, ex)
        }
        return ""
    }

    override fun onPostExecute(result: String?) {
        // The callback hears false before the reply is passed on for possible logout.
        callBack.onResult(false)
        DeviceValidateManager(callBack.context).logoutIfInvalid(result)
    }

    override fun onPreExecute() {
        // Runs on the main thread before the background work starts.
        callBack.onResult(true)
    }

}
