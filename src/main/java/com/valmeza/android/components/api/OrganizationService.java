/*
 * Declares organization, unit, calendar, fiscal, leadership and permission endpoints as Retrofit
 * form-encoded POSTs. Most return the raw body as a String for the caller to parse, while
 * getCalendarData and isUserPermAllowed convert their replies to models. The same value goes under
 * different field names across endpoints, such as domainId on some and domainKey on others.
 */
package com.valmeza.android.components.api;

import com.valmeza.android.storepulse.model.login.UserRtmPerm;
import com.valmeza.android.storepulse.model.pulse.RSPPulseFeedResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface OrganizationService {

    @FormUrlEncoded
    @POST("service/model/getOrgDetails")
    Call<String> getOrgDetails(@Field("authToken") String Token, @Field("domainId") String domain, @Field("langCode") String languageCode);

    @FormUrlEncoded
    @POST("service/execute/getUnitDetails")
    Call<String> getUnitDetails(@Field("domainId") String domain, @Field("authToken") String Token, @Field("langCode") String languageCode, @Field("orgLvl") String orgLevel);

    /**
     * Carries four credentials at once: pulseAuthToken, svcUserId, authToken and loginAuthToken.
     * getFiscalData below sends the same set plus extra map fields.
     */
    @FormUrlEncoded
    @POST("service/execute/getCalLimits")
    Call<String> getCalLimits(@Field("domainKey") String domain, @Field("pulseAuthToken") String pulseToken, @Field("svcUserId") String svcUserId, @Field("authToken") String authToken, @Field("langCode") String langCode, @Field("loginAuthToken") String loginAuthToken);

    @FormUrlEncoded
    @POST("service/execute/getFiscalData")
    Call<String> getFiscalData(@Field("domainKey") String domain, @Field("pulseAuthToken") String pulseToken, @Field("svcUserId") String svcUserId, @Field("authToken") String authToken, @Field("loginAuthToken") String loginToken,
                               @Field("langCode") String languageCode, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("restAPI/LeadershipService/getData")
    Call<String> getLeadershipData(@Field("authToken") String Token, @Field("userId") String userId, @Field("domainKey") String domainKey, @Field("calType") String calType, @Field("langCode") String languageCode, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<String> fetchUrlData(@Url String URL, @Field("authToken") String Token, @Field("langCode") String languageCode, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("restAPI/OrgSetupDetails/getOrganizationDetails")
    Call<String> getOrgSetupDetails(@Field("authToken") String Token, @Field("infoFlag") String infoFlag, @FieldMap Map<String, String> params);

    /**
     * The values are Objects. Retrofit turns each one into text with its string converter,
     * toString by default, and a null value makes building the request fail.
     */
    @FormUrlEncoded
    @POST("service/rtm/getCalendarData")
    Call<RSPPulseFeedResponse> getCalendarData(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("restAPI/usercontact/isUserPermAllowed")
    Call<UserRtmPerm> isUserPermAllowed(@Field("authToken") String Token, @Field("permId") String permId, @Field("moduleId") String moduleId, @Field("langCode") String languageCode);

    /**
     * Sends infoFlag like getOrgSetupDetails above, but to a different path, with domainId and
     * langCode instead of a params map.
     */
    @FormUrlEncoded
    @POST("service/execute/getOrganizationDetails")
    Call<String> getOrganizationInfo(@Field("domainId") String domain, @Field("authToken") String Token, @Field("infoFlag") String infoFlag, @Field("langCode") String languageCode);
}
