package com.valmeza.android.components.api;

import com.valmeza.android.storepulse.model.navmessaging.LatestCommentModel;
import com.valmeza.android.storepulse.model.navmessaging.NavMessagingModel;
import com.valmeza.android.storepulse.model.pulse.messaging.CommentCodeData;
import com.valmeza.android.storepulse.model.pulse.messaging.MsgResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Messaging services (product 512).
 */
public interface CommentCodeService {

    /** path is messaging (feed messages) or formMessage (form messages). */
    @FormUrlEncoded
    @POST("service/{path}/getCommentCodes")
    Call<CommentCodeData> fetchCommentCodes(@Path("path") String path, @Field("status") String statuses, @FieldMap Map<String, String> params);

    /** Messages newer than fromTime, with the unread counts and the feeds they belong to. */
    @FormUrlEncoded
    @POST("service/messaging/getLatestMessages")
    Call<LatestCommentModel> fetchMessages(@FieldMap Map<String, String> params);

    /** The feeds that carry messages, for the navigation messaging list, with their counts. */
    @FormUrlEncoded
    @POST("service/messaging/getMessageFeeds")
    Call<NavMessagingModel> fetchNavMessages(@FieldMap Map<String, String> params);

    /** The messages of one feed cluster (path messaging) or one form (path formMessage). */
    @FormUrlEncoded
    @POST("service/{path}/getComments")
    Call<MsgResponse> fetchComments(@Path("path") String path, @FieldMap Map<String, String> params);
}
