package com.valmeza.android.components.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Project types of the user on the product 768 server; the answer is {META:{status}, DATA:[...]}.
 */
public interface ProjectTypeService {

    @FormUrlEncoded
    @POST("restAPI/ProjectTypeService/getProjectTypes")
    Call<String> getProjectTypes(@Field("authToken") String authToken, @Field("loginAuthToken") String loginAuthToken,
                                 @Field("zenvaNiaFlag") String zenvaNiaFlag);
}
