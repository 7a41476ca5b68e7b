/*
 * Posts the parameter map as JSON to the detail endpoint and reports either the parsed project
 * details or the ART_ERROR string to the TaskCallback. The Retrofit callback does the reporting:
 * it hides the shared loading dialog, parses with Gson and posts a result only for status SUCCESS
 * with non-null data. Transport failures, non-2xx codes and parse exceptions all lead to the same
 * error string.
 */
package app.zenvania.fetch;

import account.settings.store.AccountConfig;
import android.content.Context;

import app.ui.LoadingDialogManager;

import com.google.gson.Gson;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.zenvania.models.responses.ZenvaNiaProjectDetailsResponse;
import com.valmeza.android.utils.threading.BackgroundTask2;
import com.valmeza.android.utils.threading.TaskCallback;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches store work project details and hands a ZenvaNiaProjectDetailsResponse to the callback.
 */
public class WorkDetailRequest extends BackgroundTask2<ZenvaNiaProjectDetailsResponse> {

    /**
     * Stored by reference and serialized when doInBackground builds the body.
     */
    private HashMap<String, Object> params;

    public WorkDetailRequest(Context context, HashMap<String, Object> params, TaskCallback<ZenvaNiaProjectDetailsResponse> callback) {
        super(context, callback);
        this.params = params;
    }

    @Override
    protected void doInBackground() {
        // The referer URL is AccountConfig id 768, shared with the other request classes here.
        ServiceFactory.instance.sendRequestWithReferer(context, "restAPI/zenvania/detail",
            new AccountConfig(context).getUrlWithSlashById(768),
            AppUtils.createGson().toJson(params), new Callback<String>() {
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // The dialog is hidden before posting, so it does not outlive a failed call.
                    LoadingDialogManager.INSTANCE.hideLoading(context);
                    postError(context.getString(R.string.ART_ERROR));
                }

                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // A non-2xx response hides the dialog and posts ART_ERROR.
                    if (response.isSuccessful()) {
                        try {
                            // Runs before fromJson, so a parse that throws still leaves the dialog
                            // closed.
                            LoadingDialogManager.INSTANCE.hideLoading(context);
                            // Parsed with a plain Gson, while the request body was built with
                            // AppUtils.createGson().
                            ZenvaNiaProjectDetailsResponse workResponse = new Gson().fromJson(response.body(),
                                ZenvaNiaProjectDetailsResponse.class);
                            // Calling equalsIgnoreCase on the literal means a null status is false
                            // and "Success" passes. Any non-SUCCESS status, or SUCCESS with null
                            // data, posts nothing, and a null body throws from getStatus into the
                            // catch.
                            if ("SUCCESS".equalsIgnoreCase(workResponse.getStatus())) {
                                if (workResponse != null) {
                                    if (workResponse.getData() != null) {
                                        postResult(workResponse);
                                    }
                                }
                            }

                        } catch (Exception e) {
                            // Any exception in the block, from parsing through postResult, is
                            // reported as ART_ERROR.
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
