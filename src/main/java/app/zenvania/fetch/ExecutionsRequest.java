/*
 * Sends the parameter map as JSON to the executions endpoint and delivers either the parsed
 * ExecutionsResponse or an ART_ERROR message to the TaskCallback. Unlike the requests that check a
 * data or item field, this one posts any reply whose status is SUCCESS as a result. Every reply or
 * failure hides the shared loading dialog first.
 */
package app.zenvania.fetch;

import account.settings.store.AccountConfig;
import android.content.Context;

import app.ui.LoadingDialogManager;

import com.google.gson.Gson;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.zenvania.models.responses.ExecutionsResponse;
import com.valmeza.android.utils.threading.BackgroundTask2;
import com.valmeza.android.utils.threading.TaskCallback;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExecutionsRequest extends BackgroundTask2<ExecutionsResponse> {

    /**
     * Kept by reference and serialized only when doInBackground builds the body.
     */
    private HashMap<String, Object> params;

    public ExecutionsRequest(Context context, HashMap<String, Object> params, TaskCallback<ExecutionsResponse> callback) {
        super(context, callback);
        this.params = params;
    }

    @Override
    protected void doInBackground() {
        // The referer comes from AccountConfig id 768, and the body is the map as JSON via
        // AppUtils' Gson.
        ServiceFactory.instance.sendRequestWithReferer(context, "restAPI/zenvania/executions",
            new AccountConfig(context).getUrlWithSlashById(768),
            AppUtils.createGson().toJson(params), new Callback<String>() {
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // A failure before any HTTP response also closes the dialog, so it is not left
                    // showing.
                    LoadingDialogManager.INSTANCE.hideLoading(context);
                    postError(context.getString(R.string.ART_ERROR));
                }

                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // Responses outside 2xx hide the dialog and post ART_ERROR.
                    if (response.isSuccessful()) {
                        try {
                            // Done before parsing, so the catch branch does not need its own hide
                            // call.
                            LoadingDialogManager.INSTANCE.hideLoading(context);
                            ExecutionsResponse executionsResponse = new Gson().fromJson(response.body(), ExecutionsResponse.class);
                            // The match ignores case and puts the literal first, so a null status
                            // is simply false. A reply with any other status posts neither a
                            // result nor an error. A null body gives a null object whose getStatus
                            // call throws into the catch.
                            if ("SUCCESS".equalsIgnoreCase(executionsResponse.getStatus())) {
                                if (executionsResponse != null) {
                                    postResult(executionsResponse);
                                }
                            }
                        } catch (Exception e) {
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
