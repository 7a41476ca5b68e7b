package app.applist.ui

import com.valmeza.android.utils.stringcache.data.ResourceBundleResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** MyWork server calls (base URL id 512). */
interface MyWorkApi {

    /** The string bundle for a language, used for the string hot-swap (ResourceStringsLoader). */
    @FormUrlEncoded
    @POST("service/language/getResourceBundle")
    fun getResourceBundle(
        @Field("authToken") authToken: String?,
        @Field("domainId") domainId: String?,
        @Field("langCode") langCode: String?
    ): Call<ResourceBundleResponse>
}
