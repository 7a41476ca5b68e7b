/*
 * Requests entities for one work id and entity type, then reports an EntitiesResponse or an error
 * through the TaskCallback given to the constructor. The two keys are read from the parameter map
 * into the query string, and the whole map is also sent as the JSON body. Each reply path hides
 * the shared loading dialog before reporting.
 */
package app.zenvania.fetch;

import account.settings.store.AccountConfig;
import android.content.Context;

import app.ui.LoadingDialogManager;

import com.google.gson.Gson;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.zenvania.models.responses.EntitiesResponse;
import com.valmeza.android.utils.threading.BackgroundTask2;
import com.valmeza.android.utils.threading.TaskCallback;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EntitiesRequest extends BackgroundTask2<EntitiesResponse> {

    /**
     * Must hold strWrkId and entityType for the query string; any other entries travel only in the
     * body.
     */
    private HashMap<String, Object> params;

    public EntitiesRequest(Context context, HashMap<String, Object> params, TaskCallback<EntitiesResponse> callback) {
        super(context, callback);
        this.params = params;
    }

    @Override
    protected void doInBackground() {
        // %1$s and %2$s place the values by position: strWrkId 42 and entityType STORE give
        // getEntites?strWrkId=42&entityType=STORE. A missing key is formatted as the text null.
        ServiceFactory.instance.sendRequestWithReferer(context, String.format("restAPI/zenvania/getEntites?strWrkId=%1$s&entityType=%2$s",
                    params.get("strWrkId"), params.get("entityType")),
            new AccountConfig(context).getUrlWithSlashById(768),
            AppUtils.createGson().toJson(params), new Callback<String>() {
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // Transport failures take the same route as bad status codes: the dialog is
                    // hidden, then ART_ERROR is posted.
                    LoadingDialogManager.INSTANCE.hideLoading(context);
                    postError(context.getString(R.string.ART_ERROR));
                }

                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // Only 2xx responses are parsed; any other code hides the dialog and posts
                    // ART_ERROR.
                    if (response.isSuccessful()) {
                        try {
                            // Hiding the dialog first means it is already closed when a parse
                            // exception is caught.
                            LoadingDialogManager.INSTANCE.hideLoading(context);
                            EntitiesResponse entitiesResponse = new Gson().fromJson(response.body(), EntitiesResponse.class);
                            // A null status compares false rather than throwing. A null body makes
                            // fromJson return null, so getStatus throws and the catch turns that
                            // into ART_ERROR.
                            if ("SUCCESS".equalsIgnoreCase(entitiesResponse.getStatus())) {
                                if (entitiesResponse != null) {
                                    // A SUCCESS reply whose data is null posts neither a result
                                    // nor an error.
                                    if (entitiesResponse.getData() != null) {
                                        postResult(entitiesResponse);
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
