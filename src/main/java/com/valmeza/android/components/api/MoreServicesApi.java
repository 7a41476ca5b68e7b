package com.valmeza.android.components.api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MoreServicesApi {

    /**
     * Fiscal weeks of one month (selMonth, selYear in the map); same call as
     * OrganizationService.getFiscalData.
     */
    @FormUrlEncoded
    @POST("service/execute/getFiscalData")
    Call<String> getFiscalData(@Field("domainKey") String domain, @Field("pulseAuthToken") String pulseToken, @Field("svcUserId") String svcUserId, @Field("authToken") String authToken, @Field("loginAuthToken") String loginToken,
                               @Field("langCode") String languageCode, @FieldMap Map<String, String> params);
}
