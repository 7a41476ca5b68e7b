/*
 * Sends the parameter map as JSON to the reset-status configuration endpoint and hands either a
 * ResetStatusResponse or the ART_ERROR string to the TaskCallback. doInBackground only starts the
 * request. All reporting happens in the Retrofit callback, which hides the shared loading dialog
 * first. Only a SUCCESS status with non-null data produces a result.
 */
package app.zenvania.fetch;

import account.settings.store.AccountConfig;
import android.content.Context;

import app.ui.LoadingDialogManager;

import com.google.gson.Gson;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.zenvania.models.responses.ResetStatusResponse;
import com.valmeza.android.utils.threading.BackgroundTask2;
import com.valmeza.android.utils.threading.TaskCallback;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetStatusRequest extends BackgroundTask2<ResetStatusResponse> {

    /**
     * Stored as given; the body reflects its entries at the moment doInBackground serializes it.
     */
    private HashMap<String, Object> params;

    public ResetStatusRequest(Context context, HashMap<String, Object> params, TaskCallback<ResetStatusResponse> callback) {
        super(context, callback);
        this.params = params;
    }

    @Override
    protected void doInBackground() {
        // The body is the map as JSON via AppUtils' Gson, so an empty map sends {}, and the
        // referer is AccountConfig id 768.
        ServiceFactory.instance.sendRequestWithReferer(context, "restAPI/zenvania/resetStatusConfig",
            new AccountConfig(context).getUrlWithSlashById(768),
            AppUtils.createGson().toJson(params), new Callback<String>() {
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // Covers failures that produce no HTTP response at all.
                    LoadingDialogManager.INSTANCE.hideLoading(context);
                    postError(context.getString(R.string.ART_ERROR));
                }

                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // Only 2xx codes are parsed; others hide the dialog and post ART_ERROR.
                    if (response.isSuccessful()) {
                        try {
                            // The first step in the success branch, so the dialog closes whatever
                            // happens during parsing.
                            LoadingDialogManager.INSTANCE.hideLoading(context);
                            ResetStatusResponse resetStatusResponse = new Gson().fromJson(response.body(), ResetStatusResponse.class);
                            // A null status compares false. A non-SUCCESS status, or SUCCESS with
                            // null data, ends with no post. A null body makes the parsed object
                            // null, so getStatus throws into the catch.
                            if ("SUCCESS".equalsIgnoreCase(resetStatusResponse.getStatus())) {
                                if (resetStatusResponse != null) {
                                    if (resetStatusResponse.getData() != null) {
                                        postResult(resetStatusResponse);
                                    }
                                }
                            }

                        } catch (Exception e) {
                            // Reports malformed JSON and the null-body case as the same ART_ERROR
                            // as a failed request.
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
