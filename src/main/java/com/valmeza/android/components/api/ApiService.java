package com.valmeza.android.components.api;

import app.broadcast.BroadcastResponse;
import com.valmeza.android.account.managers.models.login.ValidateResp;
import com.valmeza.android.account.managers.models.usersession.RSPUserDataResponse;
import com.valmeza.android.storepulse.model.login.PerspectiveDataResponse;
import com.valmeza.android.storepulse.model.pulse.systemcodes.status.RSPStatusResponse;
import com.valmeza.android.storepulse.model.userhierarchy.SwitchUnitDataResponse;
import com.valmeza.android.utils.base.RSPServerResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * General My Work services (base URL id 512): sign-in, device, session, configuration codes,
 * perspectives and saved filters. All calls are form-encoded POSTs.
 */
public interface ApiService {

    @FormUrlEncoded
    @POST("service/users/validateUser")
    Call<ValidateResp> validateUser(@Field("userName") String userName, @Field("password") String password, @Field("deviceInfo") String deviceInfo, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("service/users/getDeviceSession")
    Call<String> fetchDeviceSession(@Field("deviceInfo") String deviceInfo, @Field("authToken") String authToken, @Field("loginAuthToken") String loginAuthToken, @Field("userId") String userId, @Field("roleId") String roleId);

    @FormUrlEncoded
    @POST("service/users/logoutUser")
    Call<String> logout(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("service/users/updateStatus")
    Call<String> updateStatus(@Field("domainId") String domainId, @Field("authToken") String authToken, @Field("statusCode") String statusCode);

    @FormUrlEncoded
    @POST("service/users/switchUnit")
    Call<String> switchUnit(@Field("domainId") String domainId, @Field("authToken") String authToken, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("service/users/switchUserDepartment")
    Call<RSPUserDataResponse> switchUserDepartment(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("service/execute/getSwitchUnits")
    Call<SwitchUnitDataResponse> fetchSwitchUnits(@Field("authToken") String authToken, @Field("unitId") String unitId, @Field("domainId") String domainId, @Field("pageNo") String pageNo, @FieldMap Map<String, String> filter);

    @FormUrlEncoded
    @POST("service/device/updateDeviceInfo")
    Call<String> updateDeviceInfo(@Field("domainId") String domainId, @Field("authToken") String authToken, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("service/device/registerDevice")
    Call<String> registerDevice(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("service/device/reportDevice")
    Call<String> reportDevice(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("service/device/getDeviceKeys")
    Call<String> getDeviceKeys(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("service/geofence/getGeofenceDetails")
    Call<String> getGeofenceDetails(@Field("authToken") String authToken, @Field("deviceInfo") String deviceInfo, @Field("unitId") String unitId);

    @FormUrlEncoded
    @POST("service/language/getLanguages")
    Call<String> fetchLanguages(@Field("authToken") String authToken, @Field("domainId") String domainId);

    @FormUrlEncoded
    @POST("service/language/setUserLanguage")
    Call<RSPServerResponse> setUserLanguage(@Field("authToken") String authToken, @Field("domainId") String domainId, @Field("langCode") String langCode);

    /** The setup, walk-attribute and configuration reads are one service (the same six fields as LoginManager sends): a code type per call. */
    @FormUrlEncoded
    @POST("service/config/getSetupConfig")
    Call<String> fetchSetupConfig(@Field("domainId") String domainId, @Field("companyId") String companyId, @Field("userId") String userId, @Field("authToken") String authToken, @Field("codeType") String codeType, @Field("langCode") String langCode);

    @FormUrlEncoded
    @POST("service/config/getSystemCodes")
    Call<RSPStatusResponse> getSystemCodes(@Field("domainId") String domainId, @Field("userId") String userId, @Field("authToken") String authToken, @Field("codeType") String codeType, @Field("langCode") String langCode);

    @FormUrlEncoded
    @POST("service/config/getSetupConfig")
    Call<String> getWalkAttributes(@Field("domainId") String domainId, @Field("companyId") String companyId, @Field("userId") String userId, @Field("authToken") String authToken, @Field("codeType") String codeType, @Field("langCode") String langCode);

    @FormUrlEncoded
    @POST("service/config/getSetupConfig")
    Call<String> getConfiguration(@Field("domainId") String domainId, @Field("companyId") String companyId, @Field("userId") String userId, @Field("authToken") String authToken, @Field("codeType") String codeType, @Field("langCode") String langCode);

    @FormUrlEncoded
    @POST("service/perspective/getDefaultView")
    Call<String> fetchDefaultView(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("service/perspective/getPerspectiveData")
    Call<PerspectiveDataResponse> fetchPerspectiveData(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("service/perspective/savePerspective")
    Call<String> postPerspective(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("service/perspective/saveUserPerspective")
    Call<String> postUserPerspective(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("service/broadcast/getBroadcastUrl")
    Call<String> fetchBroadcastUrl(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("service/broadcast/getBroadcastMessages")
    Call<BroadcastResponse> fetchBroadcastMessages(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("service/filter/saveFilter")
    Call<String> saveFilter(@Field("authToken") String authToken, @Field("filterName") String filterName, @Field("filterCriteria") String filterCriteria, @Field("orgLevel") String orgLevel, @Field("filterType") String filterType, @Field("userId") String userId, @Field("domainId") String domainId, @Field("createdBy") String createdBy, @Field("unitId") String unitId, @Field("deptId") String deptId, @FieldMap Map<String, String> extra);

    @FormUrlEncoded
    @POST("service/filter/saveFilter")
    Call<String> saveSurveyFilter(@Field("authToken") String authToken, @Field("filterName") String filterName, @Field("filterCriteria") String filterCriteria, @Field("orgLevel") String orgLevel, @Field("filterType") String filterType, @Field("userId") String userId, @Field("domainId") String domainId, @Field("createdBy") String createdBy, @Field("unitId") String unitId, @Field("deptId") String deptId, @HeaderMap Map<String, String> headers);

    @FormUrlEncoded
    @POST("service/filter/saveUserFilter")
    Call<String> saveUserFilter(@Field("userId") String userId, @Field("filterName") String filterName, @Field("filterCriteria") String filterCriteria, @Field("unitId") String unitId, @Field("filterType") String filterType, @Field("langCode") String langCode, @Field("countryCode") String countryCode, @Field("locale") String locale, @Field("timeZone") String timeZone, @Field("deviceId") String deviceId, @FieldMap Map<String, String> extra);

    @FormUrlEncoded
    @POST("service/filter/deleteFilter")
    Call<String> deleteFilter(@Field("authToken") String authToken, @Field("filterId") String filterId, @Field("domainId") String domainId);

    /** Session status of the signed-in user ({domainId, authToken}): answers {status: OK} while the session lives. */
    @FormUrlEncoded
    @POST("service/users/checkSession")
    Call<String> postData(@FieldMap Map<String, String> params);
}
