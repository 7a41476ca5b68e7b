/*
 * Shows or hides an offline banner in an activity and recolors the status bar when connectivity
 * changes. On creation it observes the given lifecycle and registers for local broadcasts with
 * action "111", which ConnectivityReceiver sends with EXTRA_NETWORK_ACTION set. Both a broadcast
 * and ON_RESUME run modifyNetworkView. That method shows the viewStub view with a red status bar
 * when no network is available, and hides it with the cached header color otherwise. ON_PAUSE
 * unregisters, drops its references and stops observing, so one instance serves a single
 * resume-pause cycle.
 */
package com.valmeza.android.utils.network.networkmanagers;

import app.res.strings.ColorRes;
import app.res.strings.IdRes;
import app.util.codec.PermissionKeys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valmeza.android.utils.style.RSPColor;
import com.valmeza.android.utils.style.RSPStyle;

import java.lang.ref.WeakReference;

//This class update the ui when there is change in network.
//works properly based on @NetworkViewHelper and @NetworkViewHelper_LifecycleAdapter
//OnPause and onResume works properly depending on the viewstub present in Activity.
public final class NetworkViewHelper extends BroadcastReceiver implements LifecycleObserver {
    /**
     * Extra key that marks a broadcast as a network change; intents without it are ignored.
     */
    public static final String EXTRA_NETWORK_ACTION = PermissionKeys.buildKey("NW");
    /**
     * Weak, so the helper does not keep the activity reachable; it is cleared on pause.
     */
    private WeakReference<Activity> activityRef;
    private Lifecycle lifecycle;
    private View stubView;

    public NetworkViewHelper(Activity currentActivity, Lifecycle lifecycle) {
        this.activityRef = new WeakReference<>(currentActivity);
        this.lifecycle = lifecycle;
        lifecycle.addObserver(this);
        final IntentFilter filter = new IntentFilter("111");
        LocalBroadcastManager.getInstance(currentActivity).registerReceiver(this, filter);

    }

    /**
     * After this runs, activityRef is empty and no more broadcasts or lifecycle events arrive, so
     * any later modifyNetworkView call does nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void clearData() {
        if (this.activityRef != null && this.activityRef.get() != null) {
            LocalBroadcastManager.getInstance(this.activityRef.get()).unregisterReceiver(this);
            this.activityRef.clear();
        }
        stubView = null;
        lifecycle.removeObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void modifyNetworkView() {
        // Broadcasts can arrive at any time, so the views are changed only while the lifecycle is
        // at least STARTED.
        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            if (this.activityRef != null && this.activityRef.get() != null) {
                Activity mainActivity = this.activityRef.get();
                // The found view is cached until pause. If the activity has no such view, nothing
                // is changed.
                if (stubView == null) {
                    stubView = mainActivity.findViewById(IdRes.viewStub);
                }
                if (stubView != null) {
                    NetworkTypeResolver networkTypeResolver = new NetworkTypeResolver();
                    if (!networkTypeResolver.isNetworkAvailable(mainActivity)) {
                        RSPStyle.INSTANCE.setStatusBarColor(mainActivity, ContextCompat.getColor(mainActivity, ColorRes.red));
                        stubView.setVisibility(View.VISIBLE);
                    } else {
                        RSPStyle.INSTANCE.setStatusBarColor(mainActivity, RSPStyle.INSTANCE.getCachedColor(RSPColor.HEADER_COLOR));
                        stubView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if (intent.hasExtra(EXTRA_NETWORK_ACTION)) {
                modifyNetworkView();
            }
        }
    }
}
