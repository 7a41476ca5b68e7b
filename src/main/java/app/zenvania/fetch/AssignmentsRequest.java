/*
 * Posts the caller's parameter map as JSON to the assignments endpoint and turns the reply into an
 * AssignmentsResponse for a TaskCallback. doInBackground hands the path, referer URL and body to
 * ServiceFactory. The Retrofit callback then either posts the parsed result, posts the ART_ERROR
 * string, or posts nothing. Every path that handles the reply first hides the shared loading
 * dialog.
 */
package app.zenvania.fetch;

import account.settings.store.AccountConfig;
import android.content.Context;

import app.ui.LoadingDialogManager;

import com.google.gson.Gson;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.zenvania.models.responses.AssignmentsResponse;
import com.valmeza.android.utils.threading.BackgroundTask2;
import com.valmeza.android.utils.threading.TaskCallback;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AssignmentsRequest extends BackgroundTask2<AssignmentsResponse> {

    /**
     * Stored by reference, so entries the caller changes before doInBackground runs end up in the
     * request body.
     */
    private HashMap<String, Object> params;

    public AssignmentsRequest(Context context, HashMap<String, Object> params, TaskCallback<AssignmentsResponse> callback) {
        super(context, callback);
        this.params = params;
    }

    @Override
    protected void doInBackground() {
        // The referer is AccountConfig's URL for id 768, and the body is params serialized with
        // AppUtils' Gson, so an empty map sends {}.
        ServiceFactory.instance.sendRequestWithReferer(context, "restAPI/zenvania/assignments",
            new AccountConfig(context).getUrlWithSlashById(768),
            AppUtils.createGson().toJson(params), new Callback<String>() {
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // On a network or transport failure the dialog is hidden before the error is
                    // posted, as on every other exit.
                    LoadingDialogManager.INSTANCE.hideLoading(context);
                    postError(context.getString(R.string.ART_ERROR));
                }

                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // Non-2xx responses hide the dialog and post ART_ERROR.
                    if (response.isSuccessful()) {
                        try {
                            // Hidden before parsing, so the dialog also closes when fromJson or a
                            // getter throws and the catch below posts the error.
                            LoadingDialogManager.INSTANCE.hideLoading(context);
                            AssignmentsResponse assignmentResponse = new Gson().fromJson(response.body(), AssignmentsResponse.class);
                            // The literal comes first, so a missing status gives false instead of
                            // throwing, and "success" in any letter case passes. A null body
                            // parses to null, so getStatus throws NullPointerException and control
                            // ends in the catch.
                            if ("SUCCESS".equalsIgnoreCase(assignmentResponse.getStatus())) {
                                if (assignmentResponse != null) {
                                    // A successful reply with no items posts neither a result nor
                                    // an error; only a non-empty item list reaches postResult. If
                                    // getItems() returns null, the call throws and is reported as
                                    // ART_ERROR.
                                    if (!assignmentResponse.getItems().isEmpty()) {
                                        postResult(assignmentResponse);
                                    }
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
