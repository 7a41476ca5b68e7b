/*
 * Declares the filter endpoints as form-encoded Retrofit POSTs. getDefaultFilter sends nine named
 * fields plus paramMap, while setting the default and listing the available filters take every
 * field, any token included, from the caller's map.
 */
package com.valmeza.android.components.api;

import com.valmeza.android.storepulse.project.filter.datamodels.FilterModelResponse;
import com.valmeza.android.storepulse.project.filter.model.FilterDataResp;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface FilterService {

    /**
     * paramMap entries are appended after the named fields. A key that repeats one of them, such
     * as userId, sends that field twice instead of replacing it.
     */
    @FormUrlEncoded
    @POST("service/filter/getDefaultFilter")
    Call<FilterDataResp> getDefaultFilter(@Field("authToken") String token, @Field("userId") String userId,
                                          @Field("unitId") String unitId, @Field("deptId") String deptId,
                                          @Field("orgLevel") String orgLevel, @Field("category") String category,
                                          @Field("domainId") String domainId, @Field("profileId") String profileId,
                                          @Field("langCode") String langCode, @FieldMap HashMap<String, String> paramMap);

    @FormUrlEncoded
    @POST("service/filter/setDefaultFilter")
    Call<String> setDefaultFilter(@FieldMap Map<String, String> paramMap);

    @FormUrlEncoded
    @POST("service/filter/availableFilters")
    Call<FilterModelResponse> getAvailableFilters(@FieldMap Map<String, String> paramMap);
}
