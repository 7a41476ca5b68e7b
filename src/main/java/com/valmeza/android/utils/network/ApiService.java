/*
 * Retrofit interface for POST calls whose URL is given per call and whose response body is read as
 * a String.
 */
package com.valmeza.android.utils.network;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * Sends the named request-body parts from the map together with the prebuilt file parts in one
     * multipart request.
     */
    @Multipart
    @POST
    Call<String> uploadMultipart(@Url String url,
                                 @PartMap HashMap<String, RequestBody> params,
                                 @Part List<MultipartBody.Part> partList);

    @POST
    Call<String> postBody(@Url String url,
                          @Body RequestBody body);

}
