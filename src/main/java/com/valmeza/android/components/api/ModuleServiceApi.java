package com.valmeza.android.components.api;

import com.valmeza.android.storepulse.project.modules.ModuleServiceResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The forms menu that a user may start forms from (FormListFragment in StartFormActivity), for the
 * session's profile, department and unit.
 */
public interface ModuleServiceApi {
    @FormUrlEncoded
    @POST("service/model/getFormMenus")
    Call<ModuleServiceResponse> fetchModules(@Field("domainId") String domainId, @Field("authToken") String authToken,
                                             @Field("profileId") String profileId, @Field("deptId") String deptId,
                                             @Field("unitId") String unitId, @Field("langCode") String langCode);
}
