/*
 * Switches the user to another unit, or only reports device details when no unit id is given, on a
 * background thread, then rebuilds the session after the server answers "OK". onPreExecute shows a
 * loader and starts a logout task. doInBackground builds the request map, calls the API, reloads
 * login data, departments and (with calendar permission) calendar data, then clears cached data.
 * It returns an empty string on success, or else text to show. onPostExecute hides the loader and
 * then opens the landing screen or shows a dialog. All three steps read the context through one
 * weak reference.
 */
package app.login;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.prefs.PreferenceStore;

import app.mywork.loader.LandingLoader;
import app.permissions.PermissionManager;
import app.projecttypes.CognosLogoutTask;
import app.projecttypes.ProjectMessageTypeManager;
import app.ui.LoadingDialogManager;
import app.util.AndroidUtils;

import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.api.ApiService;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.database.UtilsDataFactory;
import com.valmeza.android.utils.network.networkmanagers.NetworkTypeResolver;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class ConnectionInfoTask extends AsyncTask<String, Void, String> {

    /**
     * Extra request fields. The third constructor leaves this null, and doInBackground replaces
     * null or empty with a fresh map.
     */
    private HashMap<String, String> requestParams;
    /**
     * When true, the unit id is never added as "switchUnitId", even when the map starts empty.
     */
    private boolean suppressSwitchUnit = false;
    private LoginManager loginHelper;
    /**
     * A weak reference does not keep the context alive, so each get() in this class may return
     * null once the context is gone.
     */
    private WeakReference<Context> contextRef;

    public ConnectionInfoTask(Context context) {
        loginHelper = new LoginManager(context);
        this.requestParams = new HashMap<String, String>();
        this.contextRef = new WeakReference<Context>(context);
    }

    public ConnectionInfoTask(Context context, HashMap<String, String> params) {

        loginHelper = new LoginManager(context);
        this.contextRef = new WeakReference<Context>(context);
        // The caller's map is stored as passed, so the device fields written in doInBackground
        // land in that same map.
        requestParams = params;
    }

    /**
     * requestParams stays null here; doInBackground creates the map.
     */
    public ConnectionInfoTask(Context context, boolean suppressSwitchUnit) {
        this.contextRef = new WeakReference<Context>(context);
        loginHelper = new LoginManager(context);
        this.suppressSwitchUnit = suppressSwitchUnit;
    }

    /**
     * Falls back to "unknown" only when the telephony service is absent; otherwise returns
     * whatever name the operator reports.
     */
    private String getCarrierName() {
        TelephonyManager manager = (TelephonyManager) contextRef.get().getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = "unknown";
        if (manager != null) {
            carrierName = manager.getNetworkOperatorName();
        }
        return carrierName;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // A call with no parameters throws here, and the outer catch turns that into the
            // generic error text.
            String unitId = params[0];

            ApiService apiService = ServiceFactory.instance.createServiceForProduct(contextRef.get(), ApiService.class, 512);

            if (AppUtils.isNullOrEmptyMap(requestParams)) {
                requestParams = new HashMap<String, String>();
            }
            if (!suppressSwitchUnit) {
                // "switchUnitId" is added only when no caller fields exist. For example, a map of
                // {"a":"b"} from the second constructor is sent without it.
                if (AppUtils.isNullOrEmptyMap(requestParams)) {
                    requestParams.put("switchUnitId", unitId);
                }
            }

            // These device fields are written after the caller's entries, so any caller value
            // under the same key is overwritten.
            requestParams.put("deviceType", "ANDROID");
            requestParams.put("deviceSubType", AndroidUtils.isTablet(contextRef.get()) ? "TABLET" : "HANDHELD");
            requestParams.put("deviceDescription", Build.MANUFACTURER + " " + Build.MODEL);
            requestParams.put("deviceOsVersion", "android(" + Build.VERSION.RELEASE + ")");
            requestParams.put("carrier", getCarrierName());
            requestParams.put("connectionType", new NetworkTypeResolver().getNetworkName(contextRef.get()));
            requestParams.put("osType", "AND");
            requestParams.put("langCode", UserSession.getInstance().getLangCode());
            String response = null;
            // A non-empty unit id selects the switchUnit call; an empty one selects
            // updateDeviceInfo. Preference "2" and the session's unit-changed flag record which
            // path ran.
            if (!TextUtils.isEmpty(unitId)) {
                UserSession.getInstance().setUnitChanged(true);
                response = apiService.switchUnit(UserSession.getInstance()
                                .getDomainId(), UserSession.getInstance().getAuthToken(),
                        requestParams).execute().body();
                PreferenceStore.getInstance().putBoolean("2", true);
            } else {
                UserSession.getInstance().setUnitChanged(false);
                PreferenceStore.getInstance().putBoolean("2", false);
                UserSession.getInstance().setDeptChanged(false);
                response = apiService.updateDeviceInfo(UserSession.getInstance().getDomainId(),
                        UserSession.getInstance().getAuthToken(), requestParams).execute().body();
            }

            // A body that is not valid JSON, or that lacks "status", throws, and the catch below
            // returns the generic error text.
            JSONObject obj = new JSONObject(response);

            if ("OK".equals(obj.getString("status"))) {
                loginHelper.performLogin(UserSession.getInstance().getAuthToken(),
                        UserSession.getInstance().getDomainId(), null, true);
                // The latch waits for two count-downs. The department task receives it, and either
                // the calendar task or the else branch supplies the second.
                CountDownLatch signal = new CountDownLatch(2);
                ExecutorService executor = Executors.newFixedThreadPool(3);
                executor.submit(loginHelper.createDepartmentLoadTask(true, signal));
                if (PermissionManager.getInstance().isCalendar()) {
                    executor.submit(loginHelper.createCalendarSetupTask(signal));
                } else {
                    signal.countDown();
                }
                // shutdown only stops new submissions; the submitted tasks keep running while the
                // cache is cleared and the latch is awaited.
                executor.shutdown();
                ProjectMessageTypeManager projectMessageTypeManager = new
                        ProjectMessageTypeManager(contextRef.get());
                projectMessageTypeManager.clearCache();

                try {
                    // An interrupt is printed and then ignored, so the steps below still run.
                    signal.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // This runs after both loads have signalled. The cache clearing and the removal of
                // preference "38" follow, and the empty return tells onPostExecute that the
                // request succeeded.
                loginHelper.loadDefaultView(false);
                DataFactory.getInstance().clearAllData();
                UtilsDataFactory.getInstance(contextRef.get()).clearAllData();
                PreferenceStore.getInstance().remove("38");
                return "";
            } else {
                // On a non-"OK" status, the server's "response" text becomes the dialog message.
                return obj.getString("response");
            }

        } catch (Exception e) {
            // Any exception, whether from the network, JSON parsing or a missing parameter, maps
            // to the generic error string.
            return contextRef.get().getString(R.string.ART_ERROR);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        LoadingDialogManager.INSTANCE.hideLoading(contextRef.get());

        // An empty result means success, and the landing screen opens with an empty bundle.
        if (TextUtils.isEmpty(result)) {
            LandingLoader launey = new LandingLoader();
            launey.openLanding(contextRef.get(), new Bundle());
        } else {
            // A result starting with "$" gets the invalid-location title, and its first and last
            // characters are dropped. For example, "$Out of area$" is shown as "Out of area".
            AppUtils.showConfirmDialog(contextRef.get(), result.startsWith("$") ? contextRef
                            .get().getString(R.string.INVALID_LOCATION) : contextRef
                            .get().getString(R.string.ERROR),
                    result.startsWith("$") ?
                            result.substring(1, result.length() - 1) : result,
                    contextRef.get().getString(R.string.OK), "", null, null, false);

        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The loader appears and the logout task starts before the request is built.
        LoadingDialogManager.INSTANCE.showLoading(contextRef.get());
        CognosLogoutTask logoutTask = new CognosLogoutTask(contextRef.get());
        logoutTask.start();
    }
}
