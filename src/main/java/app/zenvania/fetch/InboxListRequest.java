/*
 * Fetches the inbox list by posting the parameter map as JSON, then reports an InboxListResponse
 * or ART_ERROR through the TaskCallback. The response is posted whenever its status is SUCCESS,
 * with no check on its contents. All reply and failure paths hide the shared loading dialog before
 * reporting.
 */
package app.zenvania.fetch;

import account.settings.store.AccountConfig;
import android.content.Context;

import app.ui.LoadingDialogManager;

import com.google.gson.Gson;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.zenvania.models.responses.InboxListResponse;
import com.valmeza.android.utils.threading.BackgroundTask2;
import com.valmeza.android.utils.threading.TaskCallback;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InboxListRequest extends BackgroundTask2<InboxListResponse> {

    /**
     * Held by reference; its current entries become the JSON body when doInBackground runs.
     */
    private HashMap<String, Object> params;

    public InboxListRequest(Context context, HashMap<String, Object> params, TaskCallback<InboxListResponse> callback) {
        super(context, callback);
        this.params = params;
    }

    @Override
    protected void doInBackground() {
        // The path, the referer URL for AccountConfig id 768 and the JSON body go to
        // ServiceFactory, which invokes the callback below.
        ServiceFactory.instance.sendRequestWithReferer(context, "restAPI/zenvania/inbox/list",
            new AccountConfig(context).getUrlWithSlashById(768),
            AppUtils.createGson().toJson(params), new Callback<String>() {
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // When there is no HTTP response, the dialog is closed and the error string is
                    // posted.
                    LoadingDialogManager.INSTANCE.hideLoading(context);
                    postError(context.getString(R.string.ART_ERROR));
                }

                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // Only 2xx responses reach parsing; other codes hide the dialog and post ART_ERROR.
                    if (response.isSuccessful()) {
                        try {
                            // Hidden ahead of parsing, so exceptions in fromJson or getStatus
                            // leave no dialog behind.
                            LoadingDialogManager.INSTANCE.hideLoading(context);
                            InboxListResponse inboxListResponse = new Gson().fromJson(response.body(), InboxListResponse.class);
                            // "success" in any letter case matches, a null status gives false, and
                            // other statuses post nothing. Because fromJson returns null for a
                            // null body, getStatus then throws and the catch posts ART_ERROR.
                            if ("SUCCESS".equalsIgnoreCase(inboxListResponse.getStatus())) {
                                if (inboxListResponse != null) {
                                    postResult(inboxListResponse);
                                }
                            }
                        } catch (Exception e) {
                            // Catches any parse or runtime failure in the block above, including
                            // an exception thrown from postResult itself.
                            postError(context.getString(R.string.ART_ERROR));
                        }
                    } else {
                        LoadingDialogManager.INSTANCE.hideLoading(context);
                        postError(context.getString(R.string.ART_ERROR));
                    }
                }
            });
    }
}
