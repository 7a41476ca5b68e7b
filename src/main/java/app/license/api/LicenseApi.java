/*
 * Declares Retrofit calls to the license and user services; each returns a Call that the caller
 * must execute or enqueue. Relative paths resolve against the Retrofit instance's base URL, while
 * the methods taking a URL parameter address any URL given at call time. Form-encoded methods send
 * their fields in the request body.
 */
package app.license.api;

import com.valmeza.android.account.managers.models.login.Product;
import com.valmeza.android.account.managers.models.login.ProviderModelResponse;
import com.valmeza.android.account.managers.models.login.ValidateResp;
import com.valmeza.android.account.managers.models.usersession.RSPUserDataResponse;
import com.valmeza.android.account.managers.models.usersession.RTMPermissionsResp;

import java.util.ArrayList;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 *  Retrofit endpoints of the license and user services
 */

public interface LicenseApi {

    /**
     * The URL argument replaces the base-relative path, and the body is sent as given.
     */
    @POST
    Call<ProviderModelResponse> postToUrl(@Url String url, @Body RequestBody metaData);

    /**
     * The auth token goes in the form body, not the URL.
     */
    @FormUrlEncoded
    @POST("auth/license/products.rest")
    Call<Product> fetchProducts(@Field("authToken") String authToken);

    @FormUrlEncoded
    @POST("auth/user/licensedproducts.json")
    Call<Product> fetchUserLicensedProducts(@Field("authToken") String authToken);

    @FormUrlEncoded
    @POST("service/users/loginSuccess")
    Call<ValidateResp> loginSuccess(@Field("domainKey") String domainKey, @Field("authToken") String authToken);

    @FormUrlEncoded
    @POST("service/users/getValidUserData")
    Call<RSPUserDataResponse> getValidUserData(@Field("domainId") String domainIdValue, @Field("authToken") String authToken);

    @FormUrlEncoded
    @POST("auth/menu/hierarchy.rest")
    Call<RTMPermissionsResp> fetchMenuHierarchy(@Field("authToken") String authToken, @Field("productId") String productId);

    @POST
    Call<String> postToUrlForString(@Url String url, @Body RequestBody sNewLicenseKey);

    /**
     * Unlike the form methods, this sends the auth token as a query parameter, so it appears in
     * the request URL.
     */
    @GET("controller/rosom/mobile/auth/user/licensedproducts.json")
    Call<ArrayList<String>> fetchLicensedProducts(@Query("authToken") String authToken);
}
