/*
 * Sets up session state when the app launches and tears it down at logout. logout marks the app
 * offline and sets the stored process id to -1. It then clears user data, filters, alarms,
 * notifications, jobs, the location service, the crash log, local data, the HTTP cache, temporary
 * permissions and dynamic shortcuts. handleLaunch clears local data only on a fresh start, then
 * marks the app online with the current process id. Both methods log and swallow any exception, so
 * a failing step skips the steps after it without reaching the caller.
 */
package com.valmeza.android.storepulse.utils;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.valmeza.android.account.managers.models.usersession.RSPUserData;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.components.services.LocationService;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.network.RequestHeaderHelper;
import com.valmeza.android.utils.network.NetworkHelper;

import app.device.info.SecurePreferences;
import com.valmeza.android.storepulse.jobqueue.jobs.RefreshJobs;
import app.session.SessionAlarmManager;
import app.core.base.util.attachment.files.AttachmentUtils;
import app.util.codec.PermissionKeys;
import app.log.Logger;
import com.valmeza.android.utils.filemanager.download.NotificationHelper;
import app.search.SearchStore;

import okhttp3.OkHttpClient;

public class SessionManager {

    private Context context;

    public SessionManager(Context context) {
        this.context = context;
    }


    private void clearLocalData() {
        DataFactory.getInstance().clearAllData();
    }


    public void logout() {

        try {

            AppUtils.saveTempUserPermission(context, context.getString(R.string.mwconfig_IS_APP_ONLINE), false);
            SharedPreferences.Editor editor = SecurePreferences.FACTORY.getInstance(context, PermissionKeys.encodeKey((context.getString(R.string.mwconfig_defaultPreferences)))).edit();
            // A stored process id of -1 marks that no app process holds the session. handleLaunch
            // writes the real pid.
            editor.putInt(PermissionKeys.encodeKey("App_PID"), -1).commit();
            editor.commit();

            UserSession.getInstance().setDeptChanged(false);
            UserSession.getInstance().setUnitChanged(false);
            RSPUserData.clearUserData();
            SessionAlarmManager.getInstance().clearSessionAlarms(context, true);
            NotificationHelper.cancelNotifications(context);
            RSPPulseFilter.resetAllFilter();
            RefreshJobs.getInstance().refreshAll();
            // The instance is null when the service is not running, and it is stopped only if
            // present.
            Service locationService = LocationService.getInstance();
            if (locationService != null)
                locationService.stopSelf();

            AppUtils.deleteFileAsync(AttachmentUtils.ContextHelper.getCrashLogPath(context));
            clearLocalData();


            // A client built with an empty referer is used only to reach the HTTP cache, and all
            // cached responses are evicted.
            OkHttpClient client = NetworkHelper.INSTANCE.buildHttpClient(context, new RequestHeaderHelper(context, ""));
            client.cache().evictAll();

            // Temporary permissions live in their own preference file, which is wiped completely.
            SharedPreferences tempPermPrefs = SecurePreferences.FACTORY.getInstance(context, "TempUserPerm");
            tempPermPrefs.edit().clear().commit();
            AppShortcutManager appShortcutManager = new AppShortcutManager(context);
            appShortcutManager.clearDynamicShortcuts();
        } catch (Exception e) {
            Logger.INSTANCE.logException("MyWork", e);
        }

    }

    public void handleLaunch(Bundle savedInstanceState) {

        try {
            // A null savedInstanceState means a fresh launch rather than a recreation. Only then
            // are local data, shortcuts and the search store reset, so recreating the activity
            // keeps them.
            if (savedInstanceState == null) {
                clearLocalData();

                AppShortcutManager appShortcutManager = new AppShortcutManager(context);
                appShortcutManager.refreshShortcuts();

                SearchStore.INSTANCE.clear();
            }
            // Runs on every launch, recreation included, so the online flag and the pid always
            // match the current process.
            AppUtils.saveTempUserPermission(context, context.getString(R.string.mwconfig_IS_APP_ONLINE), true);
            SharedPreferences.Editor editor = SecurePreferences.FACTORY.getInstance(context, PermissionKeys.encodeKey((context.getString(R.string.mwconfig_defaultPreferences)))).edit();
            editor.putInt(PermissionKeys.encodeKey("App_PID"), android.os.Process.myPid()).commit();
            editor.commit();
        } catch (Exception e) {
            Logger.INSTANCE.logException("MyWork", e);
        }

    }
}
