/*
 * Declares the delegate-user endpoints for Retrofit, which builds each request as a form-encoded
 * POST. headerMap entries become request headers, the token goes into the authToken field, and any
 * map entries follow as extra fields. Each method returns an unexecuted Call that the caller must
 * execute or enqueue, and the reply body is converted to the declared model type.
 */
package com.valmeza.android.components.api;

import com.valmeza.android.storepulse.project.delegateuser.models.DelegateDeptRootObject;
import com.valmeza.android.storepulse.project.delegateuser.models.DelegateProfileDeptRootObject;
import com.valmeza.android.storepulse.project.delegateuser.models.DelegateResponse;
import com.valmeza.android.storepulse.project.delegateuser.models.DelegateUserRootObject;
import com.valmeza.android.storepulse.project.delegateuser.models.DelegateUsersInfoRootObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * Service interface for the DelegateUser component apis
 */
public interface DelegateUserService {

    @FormUrlEncoded
    @POST("restAPI/delegateUser/getProfDeptForUserDelegn")
    Call<DelegateProfileDeptRootObject> getDelegationProfileDepts(@HeaderMap Map<String, String> headerMap, @Field("authToken") String SetAuthToken);

    /**
     * Retrofit rejects a null key or a null value in params with an IllegalArgumentException when
     * it builds the request. A null authToken, by contrast, just leaves that field out.
     */
    @FormUrlEncoded
    @POST("restAPI/delegateUser/deleteDelegateUsers")
    Call<DelegateResponse> deleteDelegateUsers(@HeaderMap Map<String, String> headerMap, @Field("authToken") String SetAuthToken, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("restAPI/delegateUser/getAssocDepts")
    Call<DelegateDeptRootObject> getAssociatedDepts(@HeaderMap Map<String, String> headerMap, @Field("authToken") String SetAuthToken, @FieldMap Map<String, String> deptTypeId);

    @FormUrlEncoded
    @POST("restAPI/delegateUser/addDelegateUsers")
    Call<DelegateResponse> addDelegateUsers(@HeaderMap Map<String, String> headerMap, @Field("authToken") String SetAuthToken, @FieldMap Map<String, String> addDelegateUserParams);

    /**
     * Posts under usercontact rather than delegateUser, yet parses the reply into the delegate
     * users info model.
     */
    @FormUrlEncoded
    @POST("restAPI/usercontact/userinfo")
    Call<DelegateUsersInfoRootObject> getDelegateUsersInfo(@HeaderMap Map<String, String> headerMap, @Field("authToken") String SetAuthToken, @FieldMap Map<String, String> userInfoParams);

    @FormUrlEncoded
    @POST("restAPI/delegateUser/getDelegateUsers")
    Call<DelegateUserRootObject> getDelegateUsers(@HeaderMap Map<String, String> headerMap, @Field("authToken") String SetAuthToken, @FieldMap Map<String, String> getDelegateUserParams);

}
