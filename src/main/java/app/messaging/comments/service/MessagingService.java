package app.messaging.comments.service;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.valmeza.android.components.RSPApplication;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.network.ServiceFactory;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Message state changes of a comment row: marking a message read and closing it. methodId is
 * "messaging" for feed messages and "formMessage" for form messages (product 512).
 */
public class MessagingService {

    interface MessageApi {
        @FormUrlEncoded
        @POST("service/{methodId}/updateMessageStatus")
        Call<String> updateMessageStatus(@Path("methodId") String methodId, @FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("service/{methodId}/closeMessage")
        Call<String> closeMessage(@Path("methodId") String methodId, @FieldMap Map<String, String> params);
    }

    private static MessagingService instance;

    public static synchronized MessagingService getInstance() {
        if (instance == null) {
            instance = new MessagingService();
        }
        return instance;
    }

    private MessageApi api() {
        return ServiceFactory.INSTANCE.createServiceForProduct(RSPApplication.getContext(), MessageApi.class, 512);
    }

    /** Marks a message as read (params carry msgStatus "R", msgId, msgParentId and the session). */
    public void sendMessageRead(Map<String, String> params, String methodId, Callback<String> callback) {
        api().updateMessageStatus(methodId, params).enqueue(callback);
    }

    /** Closes the message msgId; the answer starts with the OK status when it was closed. */
    public void closeMessage(String methodId, String msgId, Map<String, String> params, Callback<String> callback) {
        Map<String, String> request = new HashMap<>(params);
        request.put("msgId", msgId);
        api().closeMessage(methodId, request).enqueue(callback);
    }

    /** Asks before closing a message; onYes runs on "Yes". */
    public void showCloseConfirmation(Context context, DialogInterface.OnClickListener onYes) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.CLOSE_MESSAGE_CONFIRM)
                .setPositiveButton(R.string.YES, onYes)
                .setNegativeButton(R.string.NO, null)
                .show();
    }
}
