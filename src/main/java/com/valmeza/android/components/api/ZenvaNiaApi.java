package com.valmeza.android.components.api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Store work form services at the store-work base URL. fetchDefinition answers
 * {"messageCode":"SUCCESS","data":{"defination":"<work definition JSON>"}} for a project type
 * (strWrkType), mode (A add, E edit, CE copy-edit) and work id.
 */
public interface ZenvaNiaApi {

    @FormUrlEncoded
    @POST("restAPI/zenvania/definition")
    Call<String> fetchDefinition(@Header("authToken") String authToken, @FieldMap Map<String, String> params);
}
