package com.valmeza.android.components.api;

import com.valmeza.android.storepulse.model.pulse.RSPPulseFeedResponse;
import com.valmeza.android.storepulse.model.pulse.projtype.RSPPulseProjectTypeResponse;
import com.valmeza.android.storepulse.project.dynamiceventpanel.DataServiceResponse;
import com.valmeza.android.storepulse.project.dynamiceventpanel.ExecuteServiceResponse;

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

    /** The options of a feed's dynamic panel (ConfigPanelHelper's panel menu). */
    @FormUrlEncoded
    @POST("service/panel/getDataService")
    Call<DataServiceResponse> getDataService(@Field("authToken") String authToken, @Field("domainId") String domainId, @Field("feedKey") String feedKey, @Field("msgType") String msgType, @Field("panelId") String panelId, @Field("langCode") String langCode);

    /** Runs a panel action (feedKey, msgType, panelId, btnKey, btnDesc and the session). */
    @FormUrlEncoded
    @POST("service/panel/executeService")
    Call<ExecuteServiceResponse> executeService(@FieldMap Map<String, String> params);

    /** The message types as URL-encoded JSON text ({"msgTypeList": [...]}). */
    @FormUrlEncoded
    @POST("service/pulse/getMessageTypes")
    Call<String> getMessageTypes(@Field("deviceInfo") String deviceInfo, @Field("authToken") String authToken, @Field("loginAuthToken") String loginAuthToken, @Field("userId") String userId, @Field("langCode") String langCode, @Field("viewType") String viewType);
}
