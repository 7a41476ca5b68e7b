/*
 * Declares the form, walk, annotation and responder endpoints as Retrofit form-encoded POSTs, each
 * returning an unexecuted Call. Some methods spell out every field as a named parameter, others
 * take the whole body from a map the caller builds, and a few fill URL segments at call time so
 * one declaration reaches many endpoints. Typed results are converted into survey and walk models,
 * while Call<String> and Call<ResponseBody> leave parsing of the body to the caller.
 */
package com.valmeza.android.components.api;

import com.valmeza.android.storepulse.project.surveys.models.AnnotationResp;
import com.valmeza.android.storepulse.project.surveys.models.FormMessageCountResponse;
import com.valmeza.android.storepulse.project.surveys.models.FormsSWPermissionsResponse;
import com.valmeza.android.storepulse.project.surveys.models.LinkedForm;
import com.valmeza.android.storepulse.project.surveys.models.ModelStatusResponse;
import com.valmeza.android.storepulse.project.surveys.models.ProfileDeptResponse;
import com.valmeza.android.storepulse.project.surveys.models.ScheduleWalkCountResponse;
import com.valmeza.android.storepulse.project.surveys.models.SurveyResponse;
import com.valmeza.android.storepulse.project.surveys.models.WalkClusterResponse;
import com.valmeza.android.storepulse.project.surveys.types.forms.models.FormHistoryDetail;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.DistributionResponse;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.MultiUnitInfoResponse;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.UserListResponse;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.WalkPermitResponse;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.WalkTaskListResponse;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.WalkTypeResponse;
import com.valmeza.android.teldalio.responder.model.FormQuestionResponse;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface FormService {

    /**
     * questionId is an int and goes into the body as its decimal text; the annotation calls below
     * send it the same way.
     */
    @FormUrlEncoded
    @POST("service/responder/deleteFile")
    Call<String> deleteFile(@Field("domainId") String domain, @Field("formTraceId") String formTraceId, @Field("questionId") int questionId, @Field("fileKey") String fileKey, @Field("authToken") String Token);

    /**
     * Returns the server's reply as raw text, with no model conversion.
     */
    @FormUrlEncoded
    @POST("service/walk/getTimeZoneDate")
    Call<String> getTimeZoneDate(@Field("domainId") String domain, @Field("timeZone") String timeZone, @Field("authToken") String Token);

    /**
     * Identifies an annotation by trace id, question id and annotationId together.
     * getAnnotationList below takes the same identifying fields plus timeZone and returns the
     * parsed list.
     */
    @FormUrlEncoded
    @POST("service/walk/deleteAnnotation")
    Call<String> deleteAnnotation(@Field("domainId") String domain, @Field("formTraceId") String formTraceId, @Field("langCode") String languageCode, @Field("questionId") int questionId, @Field("userId") String userId, @Field("annotationId") int annotationId, @Field("authToken") String Token);

    @FormUrlEncoded
    @POST("service/walk/getAnnotationList")
    Call<AnnotationResp> getAnnotationList(@Field("domainId") String domain, @Field("formTraceId") String formTraceId, @Field("langCode") String languageCode, @Field("questionId") int questionId, @Field("userId") String userId, @Field("timeZone") String timeZone, @Field("authToken") String Token);

    /**
     * The category argument is sent under the field name txnCategory, and the annotation text
     * travels as a plain form field.
     */
    @FormUrlEncoded
    @POST("service/walk/addAnnotation")
    Call<String> addAnnotation(@Field("domainId") String domain, @Field("formTraceId") String formTraceId, @Field("txnCategory") String category, @Field("questionId") int questionId, @Field("userId") String userId, @Field("unitId") String unitId, @Field("annotationText") String annotationText, @Field("timeZone") String timeZone, @Field("authToken") String Token);

    @FormUrlEncoded
    @POST("service/responder/getProjectExeLevel")
    Call<String> getProjectExeLevel(@Field("domainId") String domain, @Field("modelId") String modelId, @Field("langCode") String languageCode, @Field("authToken") String Token);

    /**
     * Sends a formAccessKey and linkedAccessKey pair. validateAccessKey and linkForm below send
     * the same pair, and linkForm adds names and descriptions for both sides.
     */
    @FormUrlEncoded
    @POST("service/feedForm/unlinkForm")
    Call<String> unlinkForm(@Field("domainId") String domain, @Field("authToken") String Token, @Field("langCode") String languageCode, @Field("formAccessKey") String access, @Field("linkedAccessKey") String linked);

    @FormUrlEncoded
    @POST("service/feedForm/validateAccessKey")
    Call<LinkedForm> validateAccessKey(@Field("domainId") String domain, @Field("authToken") String Token, @Field("langCode") String languageCode, @Field("formAccessKey") String access, @Field("linkedAccessKey") String linkedAccessKey, @Field("modelType") String modelType);

    /**
     * The orgLevel argument is sent under the field name level, unlike getProfileDepts and
     * getStoreDetails, which use orgLvl.
     */
    @FormUrlEncoded
    @POST("service/util/getUserList")
    Call<UserListResponse> getUserList(@Field("domainId") String domain, @Field("authToken") String Token, @Field("profileId") String profileId, @Field("unitId") String unitId, @Field("deptId") String deptId, @Field("level") String orgLevel, @Field("langCode") String languageCode);

    /**
     * clusterId is sent as clusterChildId. isOwner and viewMode are strings, so the caller chooses
     * their text form.
     */
    @FormUrlEncoded
    @POST("service/walk/updateLockStatus")
    Call<String> updateLockStatus(@Field("domainId") String domain, @Field("userId") String userId, @Field("clusterChildId") String clusterId, @Field("authToken") String Token, @Field("formTraceId") String formTraceId, @Field("langCode") String languageCode, @Field("isOwner") String isOwner, @Field("viewMode") String viewMode);

    @FormUrlEncoded
    @POST("service/feedForm/linkForm")
    Call<LinkedForm> linkForm(@Field("domainId") String domain, @Field("authToken") String Token, @Field("langCode") String languageCode, @Field("formAccessKey") String access, @Field("linkedAccessKey") String keyAccess, @Field("originatorName") String originator, @Field("originatorDesc") String origDesc, @Field("linkedName") String linkedName, @Field("linkedDesc") String linkedDesc, @Field("modelType") String modelType);

    /**
     * Shares its URL with getSummaryInfoByCluster below. This method also sends formTraceId and
     * parses the reply into FormQuestionResponse, while the other has no formTraceId parameter and
     * returns the raw text.
     */
    @FormUrlEncoded
    @POST("service/responder/showSummaryInfo")
    Call<FormQuestionResponse> getSummaryInfo(@Field("domainId") String domain, @Field("formTraceId") String formTraceId, @Field("clusterChildId") String clusterChildId, @Field("authToken") String Token, @Field("langCode") String languageCode, @FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("service/responder/showSummaryInfo")
    Call<String> getSummaryInfoByCluster(@Field("domainId") String domain, @Field("clusterChildId") String clusterChildId, @Field("authToken") String Token, @Field("langCode") String languageCode, @FieldMap HashMap<String, String> params);

    /**
     * Retrofit URL-encodes both segments, so a slash inside either becomes %2F. For example, path
     * feedForm and service retrieveLatestForm give dataSync/service/feedForm/retrieveLatestForm.
     */
    @FormUrlEncoded
    @POST("dataSync/service/{path}/{service}")
    Call<SurveyResponse> callDataSyncService(@Path("path") String path, @Path("service") String service, @FieldMap HashMap<String, String> paramMap);

    /**
     * encoded = true inserts the path exactly as given, slashes included, so walk/getModelInfo
     * reaches service/walk/getModelInfo. The caller must escape any other reserved characters
     * itself.
     */
    @FormUrlEncoded
    @POST("service/{path}")
    Call<String> callServicePath(@Path(value = "path", encoded = true) String path, @FieldMap HashMap<String, String> paramMap);

    @FormUrlEncoded
    @POST("service/responder/navigateToGroup")
    Call<FormQuestionResponse> navigateToGroup(@FieldMap HashMap<String, String> paramMap);

    /**
     * Takes a Map rather than a HashMap, so the caller can pass any Map implementation.
     */
    @FormUrlEncoded
    @POST("dataSync/service/feedForm/retrieveLatestForm")
    Call<SurveyResponse> retrieveLatestForm(@FieldMap Map<String, String> params);

    /**
     * ProductId is sent as productId, and the reply is parsed into the forms permissions model.
     */
    @FormUrlEncoded
    @POST("service/execute/getApplicableFunctions")
    Call<FormsSWPermissionsResponse> getApplicableFunctions(@Field("domainId") String domain, @Field("productId") String ProductId, @Field("authToken") String Token);

    @FormUrlEncoded
    @POST("service/model/getModelStatus")
    Call<ModelStatusResponse> getModelStatus(@Field("domainId") String domain, @Field("modelType") String modelType, @Field("authToken") String Token, @Field("langCode") String languageCode);

    @FormUrlEncoded
    @POST("service/responder/getManualTask")
    Call<WalkTaskListResponse> getManualTasks(@Field("domainId") String domain, @Field("clusterChildId") String clusterChildId, @Field("formTraceId") String formTraceId, @Field("langCode") String languageCode, @Field("authToken") String Token);

    /**
     * orgLevel is sent as orgLvl and modelAuthType as formAuthType; purposeFlag goes through
     * unchanged.
     */
    @FormUrlEncoded
    @POST("service/model/getProfileDept")
    Call<ProfileDeptResponse> getProfileDepts(@Field("domainId") String domain, @Field("authToken") String authToken, @Field("orgLvl") String orgLevel, @Field("formAuthType") String modelAuthType, @Field("purposeFlag") String purposeFlag, @Field("langCode") String languageCode);

    /**
     * The rejection reason travels as reasonText in the body, and the reply is parsed as the same
     * cluster model that getClusterRecords returns.
     */
    @FormUrlEncoded
    @POST("service/walk/rejectResponse")
    Call<WalkClusterResponse> rejectResponse(@Field("domainId") String domain, @Field("userId") String userId, @Field("clusterChildId") String clusterChildId, @Field("authToken") String Token, @Field("formTraceId") String formTraceId, @Field("langCode") String languageCode, @Field("timeZone") String timeZone, @Field("reasonText") String reasonText);

    /**
     * The named fields come first, and paramMap entries are appended after them in the body.
     */
    @FormUrlEncoded
    @POST("service/formExecute/retrieveModelHistory")
    Call<FormHistoryDetail> retrieveModelHistory(@Field("domainId") String domain, @Field("formTraceId") String formTraceId, @Field("timeZone") String timeZone, @Field("langCode") String languageCode, @FieldMap HashMap<String, String> paramMap);

    /**
     * Uses the same URL template and return type as callServiceRoute below, so both reach
     * service/{path}/{service}. Unlike callServicePath, each segment is encoded, so a slash in
     * either is escaped rather than splitting the path.
     */
    @FormUrlEncoded
    @POST("service/{path}/{service}")
    Call<SurveyResponse> callServiceWithName(@Path("path") String path, @Path("service") String service, @FieldMap HashMap<String, String> paramMap);

    /**
     * path is a single encoded segment under service/feedForm, so it names one feed-form endpoint.
     */
    @FormUrlEncoded
    @POST("service/feedForm/{path}")
    Call<SurveyResponse> callFeedFormPath(@Path("path") String path, @FieldMap HashMap<String, String> paramMap);

    @FormUrlEncoded
    @POST("service/responder/retrieveFormQuestions")
    Call<FormQuestionResponse> retrieveFormQuestions(@FieldMap HashMap<String, String> paramMap);

    @FormUrlEncoded
    @POST("service/model/getActionType")
    Call<String> getActionType(@Field("domainId") String domain, @Field("langCode") String languageCode, @Field("authToken") String Token);

    /**
     * Sends the login token and the request token as two separate fields. unitIdMap is sent as one
     * string that the caller must already have serialised.
     */
    @FormUrlEncoded
    @POST("service/walk/getMultiUnitInfo")
    Call<MultiUnitInfoResponse> getMultiUnitInfo(@Field("domainId") String domain, @Field("loginAuthToken") String loginAuth, @Field("authToken") String Token, @Field("unitIdMap") String unitIdMap);

    /**
     * Uses the same token pair as getMultiUnitInfo but asks about a single unitId at a given
     * orgLevel, and returns raw text.
     */
    @FormUrlEncoded
    @POST("service/walk/getParentUnitInfo")
    Call<String> getParentUnitInfo(@Field("domainId") String domain, @Field("loginAuthToken") String loginAuth, @Field("authToken") String Token, @Field("unitId") String unitId, @Field("orgLevel") String orgLevel);

    @FormUrlEncoded
    @POST("service/model/getFormTemplates")
    Call<String> getFormTemplates(@Field("domainId") String domain, @Field("profileId") String profileId, @Field("authToken") String Token, @Field("categoryId") String categoryId, @Field("langCode") String languageCode, @Field("modelType") String modelType);

    @FormUrlEncoded
    @POST("service/{path}/{service}")
    Call<SurveyResponse> callServiceRoute(@Path("path") String path, @Path("service") String service, @FieldMap HashMap<String, String> paramMap);

    @FormUrlEncoded
    @POST("service/walk/getModelInfo")
    Call<String> getModelInfo(@FieldMap HashMap<String, String> paramMap);

    @FormUrlEncoded
    @POST("service/model/getStoreDetails")
    Call<String> getStoreDetails(@Field("domainId") String domain, @Field("authToken") String Token, @Field("orgLvl") String orgLvl, @Field("langCode") String languageCode);

    /**
     * The time argument is sent as timeZoneLong, not as timeZone like the other walk calls.
     */
    @FormUrlEncoded
    @POST("service/walk/getClusterRecords")
    Call<WalkClusterResponse> getClusterRecords(@Field("domainId") String domain, @Field("timeZoneLong") String time, @Field("authToken") String authToken, @Field("formTraceId") String traceId, @Field("langCode") String langCode, @Field("userId") String userId);

    /**
     * Posts under QDOCS instead of service and returns the raw ResponseBody. The caller must close
     * it after reading to release the connection.
     */
    @FormUrlEncoded
    @POST("QDOCS/service/document/accessDocument")
    Call<ResponseBody> accessDocument(@FieldMap HashMap<String, String> paramMap);

    @FormUrlEncoded
    @POST("service/model/retrieveLinkedSurveyCategory")
    Call<String> getLinkedSurveyCategories(@Field("domainId") String domain, @Field("authToken") String Token, @Field("langCode") String languageCode, @Field("modelType") String modelType);

    /**
     * The commento argument is sent as the comment field.
     */
    @FormUrlEncoded
    @POST("service/feedForm/updateCategorization")
    Call<SurveyResponse> updateCategorization(@Field("domainId") String domain, @Field("langCode") String languageCode, @Field("authToken") String Token, @Field("formTraceId") String traceId, @Field("categorization") String categorization, @Field("comment") String commento);

    /**
     * Uses the dataSync prefix, like retrieveLatestForm and getScheduleWalkCount.
     */
    @FormUrlEncoded
    @POST("dataSync/service/feedForm/getFormMessageCount")
    Call<FormMessageCountResponse> getFormMessageCount(@FieldMap HashMap<String, String> paramMap);

    @FormUrlEncoded
    @POST("service/feedForm/retrieveLinkedForm")
    Call<LinkedForm> retrieveLinkedForm(@Field("domainId") String domain, @Field("authToken") String Token, @Field("langCode") String languageCode, @Field("formAccessKey") String formKey);

    /**
     * isTranslated=Y is fixed in the URL, so it goes out as a query parameter while the other
     * values go in the form body.
     */
    @FormUrlEncoded
    @POST("service/model/getWalkPermitData?isTranslated=Y")
    Call<WalkPermitResponse> getWalkPermitData(@Field("domainId") String domain, @Field("entityId") String id, @Field("permitType") String perType, @Field("langCode") String languageCode, @Field("unitLevel") String level, @Field("authToken") String Token);

    /**
     * Takes every field from the map, whereas updateLockStatus above names each one.
     */
    @FormUrlEncoded
    @POST("service/walk/checkLockInstance")
    Call<String> checkLockInstance(@FieldMap HashMap<String, String> paramMap);

    @FormUrlEncoded
    @POST("service/model/retrieveAllFormCategory")
    Call<String> getAllFormCategories(@Field("domainId") String domain, @Field("langCode") String languageCode, @Field("categoryType") String type, @Field("authToken") String Token);

    @FormUrlEncoded
    @POST("service/responder/formPreview")
    Call<String> getFormPreview(@Field("domainId") String domain, @Field("modelId") String modelId, @Field("categoryId") String catId, @Field("txnCategory") String txnCategory, @Field("authToken") String Token, @Field("langCode") String languageCode);

    /**
     * retrieveFormQuestions, this external variant and retrieveWalkFormQuestions post to three
     * different responder URLs, but all three parse into FormQuestionResponse.
     */
    @FormUrlEncoded
    @POST("service/responder/retrieveFormQuestionsExternal")
    Call<FormQuestionResponse> retrieveExternalFormQuestions(@FieldMap HashMap<String, String> paramMap);

    /**
     * modeId is sent as the modelId field.
     */
    @FormUrlEncoded
    @POST("service/walk/getDistribution")
    Call<DistributionResponse> getDistribution(@Field("domainId") String domain, @Field("userId") String userId, @Field("modelId") String modeId, @Field("authToken") String Token, @Field("actionType") String actionType, @Field("langCode") String languageCode);

    @FormUrlEncoded
    @POST("service/redirect/getParams")
    Call<String> getRedirectParams(@FieldMap HashMap<String, String> paramMap);

    @FormUrlEncoded
    @POST("service/walk/getWalkTypeList")
    Call<WalkTypeResponse> getWalkTypeList(@FieldMap HashMap<String, String> paramMap);

    /**
     * Like checkLockInstance, the whole body comes from paramMap, so the caller must include any
     * token there.
     */
    @FormUrlEncoded
    @POST("service/walk/unlockInstance")
    Call<String> unlockInstance(@FieldMap HashMap<String, String> paramMap);

    @FormUrlEncoded
    @POST("service/walk/editInstanceName")
    Call<String> editInstanceName(@FieldMap HashMap<String, String> paramMap);

    @FormUrlEncoded
    @POST("service/feedForm/getActionInfo")
    Call<String> getActionInfo(@FieldMap HashMap<String, String> paramMap);

    @FormUrlEncoded
    @POST("dataSync/service/walk/getScheduleWalkCount")
    Call<ScheduleWalkCountResponse> getScheduleWalkCount(@FieldMap HashMap<String, String> paramMap);

    /**
     * This call and deleteResponseTask below take every field from the map, so the caller must put
     * in each value the endpoint needs.
     */
    @FormUrlEncoded
    @POST("service/responder/deleteResponseTaskFile")
    Call<String> deleteResponseTaskFile(@FieldMap HashMap<String, String> paramMap);

    @FormUrlEncoded
    @POST("service/responder/deleteResponseTask")
    Call<String> deleteResponseTask(@FieldMap HashMap<String, String> paramMap);

    @FormUrlEncoded
    @POST("service/walk/retrievePreviousWalks")
    Call<SurveyResponse> retrievePreviousWalks(@FieldMap HashMap<String, String> paramMap);

    @FormUrlEncoded
    @POST("service/responder/retrieveFormQuestionsWalk")
    Call<FormQuestionResponse> retrieveWalkFormQuestions(@FieldMap HashMap<String, String> params);
}
