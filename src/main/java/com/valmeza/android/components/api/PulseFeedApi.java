package com.valmeza.android.components.api;

import com.valmeza.android.storepulse.model.pulse.RSPPulseFeedResponse;
import com.valmeza.android.storepulse.model.pulse.projtype.RSPPulseProjectTypeResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Pulse feed lists (product 512): the incoming list, one feed by key, and the feeds of a cluster.
 */
public interface PulseFeedApi {

    @FormUrlEncoded
    @POST("service/pulse/getPulseFeeds")
    Call<RSPPulseFeedResponse> getPulseFeeds(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("service/pulse/getPulseFeed")
    Call<RSPPulseFeedResponse> getPulseFeed(@Field("authToken") String authToken, @Field("domainId") String domainId, @Field("feedKey") String feedKey, @Field("userId") String userId, @Field("deptId") String deptId, @Field("profileId") String profileId, @Field("timeZone") String timeZone, @Field("viewType") String viewType, @Field("langCode") String langCode);

    /** rand only keeps caches from answering. */
    @FormUrlEncoded
    @POST("service/pulse/getClusterFeeds")
    Call<RSPPulseFeedResponse> getClusterFeeds(@Field("clusterId") String clusterId, @Field("rand") String rand, @FieldMap Map<String, String> params);

    /** Project types of a page (pageType), for the filters (ProjectMessageTypeManager). */
    @FormUrlEncoded
    @POST("service/pulse/getProjectTypes")
    Call<RSPPulseProjectTypeResponse> getProjectTypes(@FieldMap Map<String, String> params);
}
