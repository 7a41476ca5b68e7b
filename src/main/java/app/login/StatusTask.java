/*
 * Sends a status code for the current session to the server in the background. On an "OK" reply it
 * re-runs the session login, clears project message types and reloads departments before clearing
 * cached data. doInBackground returns an empty string on success, or else text to show.
 * onPostExecute then opens the landing screen, or shows a toast and notifies the completion
 * listener.
 */
package app.login;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import app.mywork.loader.LandingLoader;
import app.navigation.ScreenNavigator;
import app.projecttypes.ProjectMessageTypeManager;
import app.ui.LoadingDialogManager;

import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.api.ApiService;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class StatusTask extends AsyncTask<String, Void, String> {

    /**
     * Called only on failure, after the toast; a null listener would throw at that point.
     */
    private ScreenNavigator.OnTaskCompletedListener completionListener;
    private LoginManager loginHelper;
    private WeakReference<Context> contextRef;

    public StatusTask(Context context, ScreenNavigator.OnTaskCompletedListener l) {
        this.loginHelper = new LoginManager(context);
        this.contextRef = new WeakReference<Context>(context);
        completionListener = l;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // The status code is the first parameter; none at all throws into the generic error
            // path.
            String statusCode = params[0];

            // Uses createService, with no product number as ConnectionInfoTask passes.
            ApiService apiService = ServiceFactory.instance.createService(contextRef.get(), ApiService.class);

            String response = apiService.updateStatus(UserSession.getInstance()
                    .getDomainId(), UserSession.getInstance().getAuthToken(), statusCode).execute().body();

            JSONObject obj = new JSONObject(response);

            if ("OK".equals(obj.getString("status"))) {
                loginHelper.performLogin(UserSession.getInstance().getAuthToken(),
                        UserSession.getInstance().getDomainId(),
                        null, true);
                // The count of one matches the single department task submitted below.
                CountDownLatch signal = new CountDownLatch(1);
                ExecutorService executor = Executors.newFixedThreadPool(2);
                ProjectMessageTypeManager projectMessageTypeManager = new
                        ProjectMessageTypeManager(contextRef.get());
                projectMessageTypeManager.clearCache();
                executor.submit(loginHelper.createDepartmentLoadTask(false, signal));
                executor.shutdown();
                try {
                    // An interrupt is printed and ignored, and the data clearing still runs.
                    signal.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                DataFactory.getInstance().clearAllData();
                return "";
            } else {
                // On a non-"OK" status, the server's "response" text becomes the toast.
                return obj.getString("response");
            }

        } catch (Exception e) {
            // Network, JSON and parameter failures all map to the generic error string.
            return contextRef.get().getString(R.string.ART_ERROR);
        }
    }

    @Override
    protected void onPostExecute(final String result) {
        LoadingDialogManager.INSTANCE.hideLoading(contextRef.get());

        // An empty result means success and opens the landing screen with an empty bundle.
        if (TextUtils.isEmpty(result)) {
            LandingLoader launey = new LandingLoader();
            launey.openLanding(contextRef.get(), new Bundle());
        } else {
            AppUtils.showToastMessage(contextRef.get(), result);
            completionListener.onTaskCompleted();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        LoadingDialogManager.INSTANCE.showLoading(contextRef.get());
    }
}
