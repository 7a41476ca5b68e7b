/*
 * Fetches the list of project types from the server at the given URL and sends the user on from
 * there. One type is launched directly through ProjectTypeLauncher, and several types are handed
 * to ZenvaNiaHolderActivity as a list. fetchProjectTypes stores the optional listener, queues the
 * request, then shows a loading dialog when the context is an RflxActivity. The callbacks hide
 * that dialog and parse the body. The listener field is shared by all the private helpers and is
 * overwritten by each fetch, so overlapping fetches on one helper all report to the most recent
 * listener.
 */
package app.visit.profiledept;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.log.Logger;
import app.navigation.ScreenNavigator;
import app.zenvania.ProjectTypeLauncher;
import app.ui.AlertDialogHelper;
import app.ui.LoadingDialogManager;

import com.google.gson.Gson;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.api.ProjectTypeService;
import com.valmeza.android.components.activities.RflxActivity;
import com.valmeza.android.components.activities.ZenvaNiaHolderActivity;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.addtask.SimpleProjectType;
import com.valmeza.android.storepulse.model.addtask.SimpleProjectTypeData;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ZenvaNiaHelper {
    private Context context;
    private String rtmUrl;
    @Nullable
    private ScreenNavigator.OnTaskCompletedListener listener;

    public ZenvaNiaHelper(Context context, String rtmUrl) {
        this.context = context;
        this.rtmUrl = rtmUrl;
    }

    /**
     * Notifies the listener from the dialog's click callback rather than straight away, so the
     * caller is not told the task is done while the message is still on screen.
     */
    private void showError(String error) {
        AlertDialogHelper.INSTANCE.showDialog(context, context.getString(R.string.ERROR), error,
                context.getString(R.string.OK), "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null)
                            listener.onTaskCompleted();
                    }
                }, null, true);
    }

    /**
     * The caller passes a non-empty array. With exactly one type, the listener is forwarded to the
     * launcher and not called here. With two or more, the array is wrapped in
     * SimpleProjectTypeData and sent as an extra together with rtmUrl, and the listener is
     * notified as soon as the list screen starts.
     */
    private void handleProjectTypes(SimpleProjectType[] projectTypes) {
        if (projectTypes.length == 1) {
            new ProjectTypeLauncher(context, rtmUrl).launch(projectTypes[0], listener);
        } else {
            Intent resultIntent = new Intent(context, ZenvaNiaHolderActivity.class);
            resultIntent.putExtra("TAG", "ZenvaNiaTypeListFragme");
            SimpleProjectTypeData typeData = new SimpleProjectTypeData();
            typeData.setTaskProjectTypeDataList(Arrays.asList(projectTypes));
            resultIntent.putExtra("typeData", typeData);
            resultIntent.putExtra("rtmUrl", rtmUrl);
            resultIntent.putExtra("forZenvaNia", true);
            context.startActivity(resultIntent);
            if (listener != null)
                listener.onTaskCompleted();
        }
    }

    private void showArtError() {
        showMessage(context.getString(R.string.ART_ERROR));
        if (listener != null)
            listener.onTaskCompleted();
    }

    private void showMessage(String message) {
        AppUtils.showToastMessage(context, message);
        if (listener != null)
            listener.onTaskCompleted();
    }

    /**
     * Passing null also clears any listener left over from an earlier call, because the field is
     * overwritten.
     */
    public void fetchProjectTypes() {
        fetchProjectTypes(null);
    }

    public void fetchProjectTypes(@Nullable ScreenNavigator.OnTaskCompletedListener listener) {
        // Kept in a field because the asynchronous callbacks and the helper methods read it later.
        this.listener = listener;
        ProjectTypeService projectTypeService = ServiceFactory.INSTANCE.createServiceForUrl(context, ProjectTypeService.class, rtmUrl);
        Call<String> call = projectTypeService.getProjectTypes(
                UserSession.getInstance().getAuthToken(),
                UserSession.getInstance().getAuthToken(), "Y");
        // The request runs asynchronously, and only the callbacks below see the result.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // Hidden first on every response, before parsing, so the spinner goes away whether
                // the outcome is success, an empty list or an error.
                LoadingDialogManager.INSTANCE.hideLoading(context);
                boolean isError = !response.isSuccessful();
                if (!isError) {
                    try {
                        String rawResponse = response.body();
                        // An empty body is treated like a malformed one: the throw lands in the
                        // catch, which sets isError and ends in the generic error toast.
                        if (TextUtils.isEmpty(rawResponse)) {
                            throw new Exception();
                        }
                        JSONObject jsonObject = new JSONObject(rawResponse);
                        // The body must have the shape {"META":{"status":"OK"},"DATA":[...]}. The
                        // status is compared case-insensitively, so "ok" also passes. Any other
                        // shape, or a missing DATA array at getJSONArray, throws into the same
                        // catch.
                        if (!jsonObject.has("META") ||
                                !jsonObject.getJSONObject("META").has("status") ||
                                !"OK".equalsIgnoreCase(jsonObject.getJSONObject("META").getString("status"))) {
                            throw new Exception();
                        }
                        JSONArray jsonArray = jsonObject.getJSONArray("DATA");
                        Gson gson = new Gson();
                        SimpleProjectType[] taskTypeData = gson.fromJson(jsonArray.toString(), SimpleProjectType[].class);
                        // An empty DATA array, or null from Gson, is its own case: it shows the
                        // no-project-type dialog instead of the generic error. Both returns skip
                        // the isError check below.
                        if (taskTypeData != null && taskTypeData.length > 0) {
                            handleProjectTypes(taskTypeData);
                            return;
                        }
                        showError(context.getString(R.string.NO_PROJECT_TYPE_ERROR));
                        return;
                    } catch (Exception ex) {
                        Logger.INSTANCE.logException("ZenvaNiaHelper", ex);
                        isError = true;
                    }
                }
                // Reached for non-successful HTTP responses and for any exception thrown while
                // parsing, including exceptions thrown from inside handleProjectTypes.
                if (isError) {
                    showArtError();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Transport failures, such as no connection or a timeout, end in the same generic
                // error as a bad response.
                LoadingDialogManager.INSTANCE.hideLoading(context);
                showArtError();
            }
        });

        // Only RflxActivity contexts get a loading dialog, but both callbacks call hideLoading
        // whatever the context.
        if (context instanceof RflxActivity) {
            LoadingDialogManager.INSTANCE.showLoading(context);
        }
    }
}
