/*
 * Supplies headers for authenticated mobile requests, plus a Gson converter factory and a
 * HeaderInterceptor that both point back to this helper. Every getter builds a new object on each
 * access, so the auth token is read from UserSession again for every request.
 */
package app.network.client

import android.content.Context
import android.text.TextUtils
import com.valmeza.android.account.managers.models.usersession.UserSession
import okhttp3.Interceptor

class RefererAdapterHelper(context: Context, private val referUrl: String) :
    NetworkAdapterHelper(context) {

    override val headers: HashMap<String, String>
        get() {
            val headerMap = HashMap<String, String>()
            headerMap["X-valmeza-csrf-token-X"] = UserSession.getInstance().getAuthToken()
            headerMap["X-valmeza-originating-platform"] = "mobile-app-android"
            headerMap["authToken"] =
                UserSession.getInstance().getAuthToken()
            // An empty referUrl leaves the Referer header out.
            if (!TextUtils.isEmpty(referUrl)) {
                headerMap["Referer"] = referUrl
            }
            return headerMap
        }

    override val converterFactory: NetworkConverterFactory
        get() =  GsonNetworkConverterFactory(context, this)

    override val interceptor: Interceptor
        get() = HeaderInterceptor(context, this)
}
