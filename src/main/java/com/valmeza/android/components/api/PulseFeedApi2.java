package com.valmeza.android.components.api;

import com.valmeza.android.storepulse.model.pulse.RSPPulseFeedResponse;
import com.valmeza.android.storepulse.model.pulse.smartsearch.SmartSearchModel;
import com.valmeza.android.storepulse.model.pulse.smartsearch.SmartSearchTagResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Pulse services of smart search (product 512): the search itself ("getSearchData",
 * "getMoreSearchData" by searchReference), the application list, tag look-ups, the unit cache and
 * the feeds of a search result.
 */
public interface PulseFeedApi2 {

    /** service is the search call's name: getSearchData or getMoreSearchData. */
    @FormUrlEncoded
    @POST("service/pulse/{service}")
    Call<SmartSearchModel> request(@Path("service") String service, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("service/pulse/fetchUnitData")
    Call<String> fetchUnitData(@FieldMap Map<String, String> params);

    /** configType names the configuration list, e.g. "APPLICATIONS". */
    @FormUrlEncoded
    @POST("service/pulse/getConfigValues")
    Call<String> getConfigValues(@Field("configType") String configType, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("service/pulse/getSmartSearchTags")
    Call<SmartSearchTagResponse> getSmartSearchTags(@FieldMap Map<String, String> params);

    /** Answers "OK|" followed by the tags, separated by \u0006. */
    @FormUrlEncoded
    @POST("service/pulse/getTags")
    Call<String> getTags(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("service/pulse/getPulseFeeds")
    Call<RSPPulseFeedResponse> getPulseFeeds(@FieldMap Map<String, String> params);
}
