package com.valmeza.android.components.api;

import com.valmeza.android.storepulse.model.how.RSPGalroTiaResponse;
import com.valmeza.android.storepulse.model.how.RSPHowDoResponse;
import com.valmeza.android.storepulse.model.how.RSPHowURLResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * "How do I" help content, GalroTia feeds and the org levels of a project type.
 */
public interface HowDoService {

    /** category is the help category, e.g. MOBILITY. */
    @FormUrlEncoded
    @POST("service/howDo/{category}/getHowDo")
    Call<RSPHowDoResponse> getHowDo(@Path("category") String category, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("service/howDo/getHowUrl")
    Call<RSPHowURLResponse> getHowUrl(@Field("userId") String userId, @Field("configId") String configId, @Field("authToken") String authToken, @Field("tenantUrl") String tenantUrl, @Field("mobile") boolean mobile);

    @FormUrlEncoded
    @POST("service/galrotia/getFeeds")
    Call<RSPGalroTiaResponse> getGalroTiaFeeds(@Field("unitId") String unitId, @Field("startIndex") String startIndex, @FieldMap Map<String, String> session);

    /** Answers {META:{status}, DATA:{...}} as raw text. */
    @FormUrlEncoded
    @POST("restAPI/OrgSetupDetails/getOrgLevels")
    Call<String> getOrgLevels(@Field("orgId") String orgId, @Field("orgLevel") String orgLevel, @Field("authToken") String authToken);
}
