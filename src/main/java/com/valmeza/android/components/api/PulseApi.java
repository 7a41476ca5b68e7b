package com.valmeza.android.components.api;

import com.valmeza.android.storepulse.model.pulse.RSPPulseFeedDetailsResponse;
import com.valmeza.android.storepulse.model.pulse.history.RSPPulseHistoryResponse;
import com.valmeza.android.storepulse.model.pulse.pannel.RSPPanelListResponse;
import com.valmeza.android.storepulse.model.pulse.takeaction.RSPPulseActionBoxButtonResponse;
import com.valmeza.android.storepulse.model.pulse.takeaction.RSPPulseActionBoxResponse;
import com.valmeza.android.storepulse.model.pulse.takeaction.RSPPulseActionFormResponse;
import com.valmeza.android.storepulse.project.dynamiceventpanel.ExecuteServiceResponse;
import com.valmeza.android.teldalio.responder.model.FavoriteResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Pulse feed services (product 512): feed details, favourites, history, panels and the action box.
 * The session map (AppUtils.loadSessionMap) carries domainId, authToken, langCode and the like.
 */
public interface PulseApi {

    @FormUrlEncoded
    @POST("service/pulse/getFeedDetails")
    Call<RSPPulseFeedDetailsResponse> getFeedDetails(@Field("feedKey") String feedKey, @Field("userId") String userId, @Field("unitId") String unitId, @FieldMap Map<String, String> sessionMap);

    /** op is markFavorite or unmarkFavorite. */
    @FormUrlEncoded
    @POST("service/pulse/{op}")
    Call<FavoriteResponse> updateFavorite(@Path("op") String op, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("service/pulse/getFeedHistory")
    Call<RSPPulseHistoryResponse> getPulseHistory(@Field("channelKey") String channelKey, @Field("parentUnitId") String parentUnitId, @Field("feedMasterId") String feedMasterId, @Field("unitId") String unitId, @FieldMap Map<String, String> sessionMap);

    @FormUrlEncoded
    @POST("service/panel/executeService")
    Call<ExecuteServiceResponse> executePanel(@Field("feedKey") String feedKey, @Field("msgType") String msgType, @Field("panelId") String panelId, @FieldMap Map<String, String> sessionMap);

    /** op is actionBox (report) or execute (feed). */
    @FormUrlEncoded
    @POST("service/actionBox/{op}")
    Call<RSPPulseActionBoxButtonResponse> fetchActionButtons(@Path("op") String op, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("service/actionBox/getChildButtons")
    Call<RSPPulseActionBoxButtonResponse> fetchChildButtons(@Field("actionToken") String actionToken, @Field("boxId") String boxId, @Field("btnId") String btnId, @Field("btnKey") String btnKey, @Field("btnName") String btnName, @Field("btnSvcKey") String btnSvcKey, @Field("btnSvcVal") String btnSvcVal, @Field("feedKey") String feedKey, @Field("trackId") String trackId, @Field("trackText") String trackText, @FieldMap Map<String, String> sessionMap);

    @FormUrlEncoded
    @POST("service/actionBox/getActionForm")
    Call<RSPPulseActionFormResponse> fetchActionForm(@Field("actionToken") String actionToken, @Field("boxId") String boxId, @Field("btnId") String btnId, @Field("btnKey") String btnKey, @Field("btnName") String btnName, @Field("btnSvcKey") String btnSvcKey, @Field("btnSvcVal") String btnSvcVal, @Field("domainId") String domainId, @Field("feedKey") String feedKey, @Field("trackId") String trackId, @Field("trackText") String trackText, @FieldMap Map<String, String> sessionMap);

    /** The feed's action box (its action panel id). */
    @FormUrlEncoded
    @POST("service/actionBox/getActionBox")
    Call<RSPPulseActionBoxResponse> getActionBox(@Field("feedKey") String feedKey, @Field("feedType") String feedType, @Field("viewType") String viewType, @FieldMap Map<String, String> sessionMap);

    /** The quick-action panels named in panelList (comma separated). */
    @FormUrlEncoded
    @POST("service/panel/getPanelList")
    Call<RSPPanelListResponse> getPanelList(@Field("domainId") String domainId, @Field("feedKey") String feedKey, @Field("feedType") String feedType, @Field("panelList") String panelList, @Field("authToken") String authToken, @Field("loginAuthToken") String loginAuthToken, @Field("langCode") String langCode);

    /** The store attributes shown in the feed's Your Store tab: {"status", "response": [StoreAttrModel...]}. */
    @FormUrlEncoded
    @POST("service/actionBox/getActionText")
    Call<String> getActionText(@Field("feedKey") String feedKey, @Field("domainId") String domainId, @Field("authToken") String authToken, @Field("langCode") String langCode);

    /** Sets a feed's status for the user (TakeActionHelper.markFeedAsRead: status R); the session fields travel in the map. */
    @FormUrlEncoded
    @POST("service/pulse/updateFeedStatus")
    Call<String> updateFeedStatus(@FieldMap Map<String, String> params);

    /** flag 1 acknowledges the feed, 0 takes the acknowledgement back. */
    @FormUrlEncoded
    @POST("service/pulse/acknowledgeFeed")
    Call<String> acknowledgeFeed(@Field("flag") String flag, @Field("feedKey") String feedKey, @Field("userKey") String userKey, @Field("txnId") String txnId, @Field("userId") String userId, @FieldMap Map<String, String> sessionMap);
}
