/*
 * Logs a user in on a background thread. It first clears image, cache and session-alarm state,
 * then validates credentials unless a validation response was supplied, starts the session and
 * checks the setup config and OS version. Initial data then loads in parallel before a final
 * geofence check. doInBackground reports the outcome as an integer code, which onPostExecute turns
 * into navigation, a dialog or a LoginListener callback. The message field carries error text from
 * the background step to the UI step.
 */
package app.login;

import app.device.info.SecurePreferences;
import app.leadership.fiscal.FiscalManager;
import app.home.cards.PriorityImageLoader;
import app.log.Logger;
import app.mywork.loader.LandingLoader;
import app.session.SessionAlarmManager;
import app.version.check.ReleaseVersionValidator;
import app.permissions.PermissionManager;
import app.search.data.StoreDetailsHelper;
import app.ui.LoadingDialogManager;

import account.settings.store.AccountConfig;
import account.session.AppPreferencesManager;
import app.prefs.PreferenceStore;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.valmeza.android.account.managers.models.login.LoginDomainResponse;
import com.valmeza.android.account.managers.models.login.ValidateResp;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.activities.MapsActivity;
import com.valmeza.android.components.api.ApiService;
import com.valmeza.android.components.application.MWContext;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.utils.AppConstants;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoginTask extends AsyncTask<String, Void, Integer> implements com.valmeza.android.account.managers.derivative.LoginTask {

    /**
     * The tag passed to every Logger call in this class.
     */
    private static final String TAG = "c";
    /**
     * Passed to loginHelper.performLogin; it starts empty.
     */
    private HashMap<String, String> responseParams;
    /**
     * Set in doInBackground and shown by the case 1 dialog.
     */
    private String message;
    private Context context;
    private LoginListener listener;

    /**
     * Sent with validateUser. The constructor seeds "loginType" with an empty string.
     */
    private HashMap<String, String> loginParams;
    /**
     * When this is set before execution, the validateUser request is skipped.
     */
    private ValidateResp validateResp;
    private WeakReference<Context> contextRef;
    /**
     * Written by performLogin and forwarded to MapsActivity as "GEOFENCE_STATUS".
     */
    private int geofenceStatus = 0;
    private LoginManager loginHelper;

    public LoginTask(Context context) {
        this.context = context;
        this.loginHelper = new LoginManager(context);
        this.contextRef = new WeakReference<Context>(context);
        this.loginParams = new HashMap<String, String>();
        this.responseParams = new HashMap<String, String>();
        this.loginParams.put("loginType", "");
    }

    public LoginTask(Context context, ValidateResp validateResp) {
        this(context);
        this.validateResp = validateResp;
    }

    /**
     * Opens MapsActivity only when the caller passes true and geofencing is enabled in the config.
     * Every other combination, including code 2 with geofencing off, resets the orientation and
     * opens the landing screen with the activity's extras. The else branch casts the context, so
     * it must be an Activity.
     */
    private void navigateAfterLogin(boolean isGeoFenceValid) {
        if (isGeoFenceValid && AppConfigManager.getInstance().isGeoFenceEnabled()) {
            try {
                Intent mapActIntent = new Intent(contextRef.get(), MapsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isLogin", true);
                bundle.putInt("GEOFENCE_STATUS", geofenceStatus);
                mapActIntent.putExtras(bundle);
                contextRef.get().startActivity(mapActIntent);
            } catch (Exception e) {
                Logger.INSTANCE.logException(TAG, e);
            }
        } else {
            ((Activity) contextRef.get()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            LandingLoader launey = new LandingLoader();
            launey.openLanding(contextRef.get(), ((Activity) contextRef.get()).getIntent().getExtras());
        }
    }

    /**
     * Returns 2 for any non-zero geofence status and 0 otherwise. The label for the status is
     * stored in message either way.
     */
    private int performLogin() {
        geofenceStatus = loginHelper.checkGeoFence(contextRef.get(), UserSession.getInstance().getUnitId(), true);
        message = loginHelper.getLabelForCode(contextRef.get(), geofenceStatus);

        if (geofenceStatus != 0) {
            return 2;

        } else {
            Logger.INSTANCE.debug(TAG, "Login Successful");
            return 0;
        }
    }

    /**
     * Returns this so callers can chain it before execution.
     */
    public LoginTask setListener(LoginListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public LoginTask setValidateResp(ValidateResp resp) {
        this.validateResp = resp;
        return this;
    }

    /**
     * Runs on the shared thread pool rather than AsyncTask's default serial executor, so this task
     * does not queue behind other AsyncTasks.
     */
    @Override
    public void execute3(String... params) {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    @Override
    protected Integer doInBackground(String... params) {
        AccountConfig accountConfig = new AccountConfig(contextRef.get());
        // An invalid URL returns -1, which only notifies the listener and shows no dialog.
        if (!accountConfig.isValidUrl(512)) {
            return -1;
        }
        ApiService serviceInterface = ServiceFactory.instance
                .createServiceForProduct(contextRef.get()
                        , ApiService.class,
                        512);
        // The username and password are taken from the first two parameters; fewer than two throws
        // before the outer try.
        final String username = params[0];
        final String password = params[1];
        // Glide requires its disk cache to be cleared off the main thread, which is why it happens
        // here; the memory cache is cleared in onPostExecute.
        com.bumptech.glide.Glide.get(MWContext.getAppContext()).clearDiskCache();
        AppUtils.clearCacheDir(MWContext.getAppContext().getApplicationContext());
        final SharedPreferences tempPreference = SecurePreferences.getInstance(contextRef.get(), "TempUserPerm");
        PriorityImageLoader.reset();
        SessionAlarmManager.getInstance().clearSessionAlarms(contextRef.get(), true);

        AppPreferencesManager.Companion.getInstance().putBoolean("P10002", false);
        Logger.INSTANCE.info(TAG, "Logging in the user");
        // commit() writes synchronously, which is acceptable on this background thread.
        tempPreference.edit().clear().commit();
        UserSession.getInstance().setDeptChanged(false);
        UserSession.getInstance().setUnitChanged(false);

        try {
            if (validateResp == null) {
                // A failed request is only logged and leaves validateResp null, so the check below
                // handles it.
                try {
                    validateResp = serviceInterface.validateUser(username,
                            password,
                            AppUtils.getDeviceInfo(contextRef.get()),
                            loginParams).execute().body();
                } catch (Exception ex) {
                    Logger.INSTANCE.logException(TAG, ex);
                }
            }
            // With no response, the code is 1 (shown in a dialog) when the network is up, and -1
            // (listener only) when it is down.
            if (validateResp == null) {
                message = contextRef.get().getString(R.string.ART_ERROR);
                if (AppUtils.isNetworkAvailable(contextRef.get())) {
                    return 1;
                } else {
                    return -1;
                }
            } else if (!validateResp.getStatus().equals(AppConstants.STATUS_OK)) {
                Logger.INSTANCE.debug(TAG, "mValidateResp STATUS ERR from server");
                message = (!TextUtils.isEmpty(validateResp.getResponseString())) ? validateResp.getResponseString() : contextRef.get()
                        .getString(R.string.ART_ERROR);
                return 1;
            }

            Logger.INSTANCE.debug(TAG, "mValidateResp STATUS_OK");

            // The credentials are stored only after validation succeeds.
            PreferenceStore.getInstance().putString("18", username);
            PreferenceStore.getInstance().putString("19", password);

            LoginDomainResponse domainResponse = validateResp.getLoginDomainResponse();

            // performLogin returns error text; any non-empty text ends the login with code 1.
            message = loginHelper.performLogin(domainResponse
                    .getAuthToken(), domainResponse.getDomainId(), responseParams, false);
            if (!TextUtils.isEmpty(message)) {
                return 1;
            }

            PreferenceStore.getInstance().putString("5",
                    UserSession.getInstance().getUnitId());

            // When the setup config fails to load, the stored version list decides the code: 6
            // when the OS version is not supported, and 5 otherwise, including when the list is
            // empty.
            if (!loginHelper.loadSetupConfig()) {

                String versionCodeList = PreferenceStore.getInstance().getString("188");
                if (!TextUtils.isEmpty(versionCodeList)) {
                    boolean isVersionSupported = ReleaseVersionValidator.getInstance().isOsVersionSupported(versionCodeList);
                    if (!isVersionSupported) {
                        return 6;
                    }
                }
                return 5;
            }

            // Three count-downs are expected: one from the init task, one from the department
            // task, and one from either the store sync or the else branch.
            CountDownLatch signal = new CountDownLatch(3);
            ExecutorService executor = Executors.newFixedThreadPool(6);
            executor.submit(loginHelper.createInitTask(signal));
            executor.submit(loginHelper.createDepartmentLoadTask(true, signal));
            if (PermissionManager.getInstance().isRspSearch() || PermissionManager.getInstance().isMwFormSearch() || PermissionManager
                    .getInstance().isMwSwaSearch()) {
                StoreDetailsHelper storeSearch = new StoreDetailsHelper();
                executor.submit(storeSearch.createSyncTask(contextRef.get(), signal));
            } else {
                signal.countDown();
            }
            try {
                signal.await();
            } catch (InterruptedException e) {
                Logger.INSTANCE.logException(TAG, e);
            }
            // Shutdown happens after the await, once all three tasks have signalled.
            executor.shutdown();
            // These steps run in sequence, after the parallel loads, so they can rely on the
            // loaded data.
            loginHelper.loadDefaultView(false);
            if (AppConfigManager.getInstance().isFiscalCalendar()) {
                FiscalManager manager = new FiscalManager();
                manager.refreshFiscalData(contextRef.get(), null);
            }
            AppConfigManager.getInstance().applyDefaultSorts();
            loginHelper.loadLanguages();

        } catch (Exception e) {
            Logger.INSTANCE.logException(TAG, e);
            return -1;
        }
        // The geofence check runs only after the whole session has been set up.
        return performLogin();
    }

    @Override
    protected void onPostExecute(final Integer result) {
        super.onPostExecute(result);
        // Glide's memory cache must be cleared on the main thread, which onPostExecute runs on.
        com.bumptech.glide.Glide.get(MWContext.getAppContext()).clearMemory();

        LoadingDialogManager.INSTANCE.hideLoading(contextRef.get());
        switch (result) {
            // Server or validation error: the dialog's OK button calls failure(true, false).
            case 1:
                AppUtils.showConfirmDialog(contextRef.get(), "", message, contextRef.get().getString(R.string.OK), "",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                try {
                                    if (listener != null) {
                                        listener.failure(true, false);
                                    }
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    Logger.INSTANCE.logException(TAG, e);
                                }
                            }
                        }, null, false);

                break;
            // Geofence status was non-zero: the map screen opens if geofencing is enabled, and the
            // landing screen opens otherwise.
            case 2:
                navigateAfterLogin(true);
                break;
            case 0:
                navigateAfterLogin(false);
                break;
            // Network or unexpected failure: there is no dialog, only the listener callback and a
            // log line.
            case -1:
                if (listener != null) {
                    listener.failure(true, false);
                }
                Logger.INSTANCE.debug(TAG, "Network Error");
                break;
            // A location-disabled dialog; its second button opens the system location settings and
            // then calls failure(false, false).
            case 4:// GPS_NOT_PRESENT:
                String title = contextRef.get().getString(R.string.LS_DISABLE);
                String gpsInfo = contextRef.get().getString(R.string.LS_NOT_AVAILABLE);
                AppUtils.showConfirmDialog(contextRef.get(), title,
                        gpsInfo, contextRef.get().getString(R.string.OK), contextRef.get().getString(R.string.SETTINGS), null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Intent locationSettings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                contextRef.get().startActivity(locationSettings);
                                if (listener != null) {
                                    listener.failure(false, false);
                                }
                            }
                        }, false);
                break;
            // Both buttons report failure(true, true).
            case 5:// Version Control Error
                AppUtils.showConfirmDialog(contextRef.get(), contextRef.get().getString(R.string.ERROR),
                        contextRef.get().getString(R.string.VERSION_ERROR_MSG), contextRef.get().getString(R.string.OK), "",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (listener != null) {
                                    listener.failure(true, true);
                                }
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (listener != null) {
                                    listener.failure(true, true);
                                }
                            }
                        }, false);
                break;
            // Same handling as code 5, with the OS-version message instead.
            case 6: //OSVersion Not supported
                AppUtils.showConfirmDialog(contextRef.get(), contextRef.get().getString(R.string.ERROR),
                        contextRef.get().getString(R.string.OS_VERSION_ERROR), contextRef.get().getString(R.string.OK), "",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                if (listener != null) {
                                    listener.failure(true, true);
                                }
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (listener != null) {
                                    listener.failure(true, true);
                                }
                            }
                        }, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Falls back to the first loading message when the second one is empty. Unlike the other
        // methods, this one uses the strong context field.
        String loaderMessage = context.getString(R.string.LOADING_MESSAGE_SECOND);
        loaderMessage = TextUtils.isEmpty(loaderMessage) ? context.getString(R.string.LOADING_MESSAGE) : loaderMessage;
        LoadingDialogManager.INSTANCE.showLoadingMessage(contextRef.get(), loaderMessage);
    }

    /**
     * Receives failure(true, false) for server and network errors, failure(false, false) after the
     * location settings open, and failure(true, true) for version and OS errors.
     */
    public interface LoginListener {
        public void failure(boolean isBack, boolean isClose);
    }

}
