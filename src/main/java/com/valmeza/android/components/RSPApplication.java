/*
 * Sets up process-wide state each time the process starts. onCreate registers a lifecycle
 * observer, loads the MWContext module, refreshes the user session, clears stale config storage,
 * puts Conscrypt first among security providers, installs the crash handler, stores a
 * secure-preference flag and, last, publishes the navigation config. The static getters read from
 * the same MWContext singleton, and the saved language is applied again on every configuration
 * change.
 */
package com.valmeza.android.components;

import app.util.AndroidUtils;
import account.session.UserAccountManager;
import app.device.info.SecurePreferences;
import app.device.info.StringHexCodec;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.path.android.jobqueue.JobManager;
import com.valmeza.android.components.application.MWContext;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.network.AppLifecycleObserver;
import com.valmeza.android.storepulse.utils.CrashReportHandler;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.navigation.NavigationConfig;

import java.security.Security;

import org.conscrypt.Conscrypt;

public class RSPApplication extends MultiDexApplication {
    // Handler that was installed before the crash report handler.
    public Thread.UncaughtExceptionHandler defaultExceptionHandler;

    /**
     * Static, so code that holds no Context of its own can still reach the application context
     * kept by MWContext.
     */
    public static Context getContext() {
        return MWContext.getAppContext();
    }

    public static JobManager getJobManager() {
        return MWContext.getInstance().getJobManager();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfigurations) {
        super.onConfigurationChanged(newConfigurations);
        // Runs after super, so the saved language is applied on top of whatever locale the new
        // configuration brings.
        AndroidUtils.setLanguage(this, AndroidUtils.getSavedLanguage(getApplicationContext()));
    }
    @Override
    public void onCreate() {
        super.onCreate();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver(this).initialize());
        MWContext.getInstance().loadModule(this, new Bundle());
        new UserAccountManager(this).refreshSession();

        /*
         * If the stored config version differs from this build's, drop the config db and reset the stored values.
         */
        if (!"1611.70.1".equals( AppUtils.getConfigVersionName(getApplicationContext()))) {
            // The comparison calls equals on the literal, so it cannot throw on null. A null
            // stored version makes equals false, so the database is deleted and preferences are
            // reset, just as for any other version that does not match.
            deleteDatabase(getString(R.string.mwconfig_db_name));
            AppUtils.resetPreferences(getApplicationContext());
        }

        // Position 1 is the most preferred slot, so provider lookups that name no provider try
        // Conscrypt first. If a provider with the same name is already installed, insertProviderAt
        // returns -1 and leaves the order unchanged.
        Security.insertProviderAt(Conscrypt.newProvider(), 1);

        /* crash handling*/
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // This must stay after the capture above; reading the default handler after this line
        // would store the CrashReportHandler itself.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));

        // Both the preference file name and the key are the hex forms of string resources. Any
        // code that reads this flag must apply the same StringHexCodec conversion to find it.
        SecurePreferences.SecureEditor editor = SecurePreferences.getInstance(this,
                StringHexCodec.toHex( getString( R.string.mwconfig_fpPreferences ))).edit();
        editor.putBoolean(StringHexCodec.toHex( getString( R.string.mwconfig_fp_fromSplash )), true);
        editor.commit();
        setupNavigation();
    }

    private void setupNavigation(){
        NavigationConfig config = new NavigationConfig();
        // icon types
        config.addIcon(0,R.drawable.back_arrow);
        // Icon types 2 and 4 map to the same drawable, so either type shows the same arrow.
        config.addIcon(1, R.drawable.ic_action_delete);
        config.addIcon(2, R.drawable.ic_arrow_down_icon);

        config.addIcon(3,R.drawable.order_up);
        config.addIcon(4, R.drawable.ic_arrow_down_icon);

        // menu items
        config.addItem(101,R.string.INCOMING,R.drawable.tab_selector_incoming,R.color.colorAccent);
        // Item ids 101, 234 and 3 are keys, not positions; setDefaultItemType(101) below selects
        // the INCOMING entry.
        config.addItem(234,R.string.CALENDAR,R.drawable.tab_selector_calendar,R.color.colorAccent);
        config.addItem(3,R.string.MESSAGING,R.drawable.tab_selector_messaging,R.color.colorAccent);
        config.setDefaultIconType(0);
        config.setDefaultItemType(101);
        // The config is published only after every icon, item and default has been added.
        NavigationConfig.ConfigHolder.setConfig(config);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }


}
