/*
 * Base for the app's activities. On create it reapplies the saved language, switches fullscreen on
 * phones by orientation, applies the app style and header color, and hides the soft keyboard. It
 * wraps every layout set by resource id in a shared base layout. It registers with EventBus on
 * resume and unregisters on destroy, passing BundleHolder events to an overridable hook. It also
 * records the time of each user interaction in preferences.
 */
package com.valmeza.android.utils.base;

import app.res.strings.BoolIds;
import app.res.strings.IdRes;
import app.res.strings.LayoutRes;
import app.applist.ui.NavigationController;
import app.inflate.ResourceInflater;
import app.log.Logger;
import app.prefs.PreferenceStore;
import app.util.AndroidUtils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.valmeza.android.utils.models.BundleHolder;
import com.valmeza.android.utils.network.networkmanagers.NetworkViewHelper;
import com.valmeza.android.utils.style.RSPStyle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity2 extends AppCompatActivity {

    /**
     * Subclasses set this to false before onStart to skip the network state view.
     */
    protected boolean showErrorView = true;
    /**
     * Read in attachBaseContext, which runs before onCreate, so a subclass must set it in a field
     * initializer or constructor.
     */
    protected boolean isWebViewAttach;
    protected NavigationController appInitiator = null;

    /**
     * Phones only; tablets get just the language. Because && binds tighter than ||, fullscreen
     * applies when the given configuration is landscape (orientation 2) or the isLandscape
     * resource is true. From onCreate the configuration is null, so only the resource decides.
     */
    private void checkOrientation(Configuration ob) {
        AndroidUtils.setLanguage(this, AndroidUtils.getSavedLanguage(this));
        if (!AndroidUtils.isTablet(this)) {
            if (ob != null && ob.orientation == 2 || getResources().getBoolean(BoolIds.isLandscape)) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                return;
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // When isWebViewAttach is set, the base context is not wrapped by ResourceInflater.
        super.attachBaseContext(!isWebViewAttach ? ResourceInflater.wrapContext(newBase) : newBase);
    }

    public NavigationController getAppInitiator() {
        return appInitiator;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        checkOrientation(newConfig);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkOrientation(null);
        try {
            RSPStyle.INSTANCE.applyStyle((Context) this);
        } catch (Exception ex) {
            Logger.INSTANCE.logException("RSPSplashActivity", ex);
        }
        // The keyboard stays hidden when the screen opens, even if a field has focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        RSPStyle.INSTANCE.applyHeaderColor(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            Logger.INSTANCE.debug(getClass().getSimpleName(), "eventBus is Unregistered");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The isRegistered check stops a second registration on repeated resumes. Since
        // unregistering happens only in onDestroy, events keep arriving while the activity is
        // paused.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            Logger.INSTANCE.debug(getClass().getSimpleName(), "eventBus is Registered");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (showErrorView) {
            new NetworkViewHelper(this, getLifecycle());
        }
    }

    @Override
    public void onUserInteraction() {
        try {
            super.onUserInteraction();
            // Each touch or key event stores the current time in milliseconds. Failures are logged
            // and never thrown.
            PreferenceStore.getInstance().putLong("52", System.currentTimeMillis());
        } catch (Exception e) {
            Logger.INSTANCE.logException("Rflx", e);
        }
    }

    /**
     * Override to handle events; the default does nothing.
     */
    protected void onWaiterEventReceived(Bundle myBundle, BundleHolder bundleHolder) {
    }

    /**
     * Delivered on the main thread. It unwraps the bundle for the hook.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWaiterEventReceived(BundleHolder bundleHolder) {
        onWaiterEventReceived(bundleHolder.getBundle(), bundleHolder);
    }

    @Override
    public void setContentView(int layoutID) {
        super.setContentView(LayoutRes.base_layout);
        ((FrameLayout) findViewById(IdRes.baseParent)).addView(LayoutInflater.from(this).inflate(layoutID, null));
    }
}
