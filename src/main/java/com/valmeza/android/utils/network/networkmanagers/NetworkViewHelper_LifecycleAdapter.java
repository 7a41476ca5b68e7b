/*
 * Delivers lifecycle events to NetworkViewHelper by direct calls. ON_RESUME runs
 * modifyNetworkView, ON_PAUSE runs clearData, and other events do nothing.
 */
package com.valmeza.android.utils.network.networkmanagers;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class NetworkViewHelper_LifecycleAdapter implements GeneratedAdapter {

    final NetworkViewHelper mReceiver;

    NetworkViewHelper_LifecycleAdapter(NetworkViewHelper receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Returns at once for the catch-all dispatch, as the helper has no ON_ANY handler.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // When a logger is given, each method runs only if the logger approves the call under
            // that name.
            if (!hasLogger || logger.approveCall("modifyNetworkView", 1)) {
                mReceiver.modifyNetworkView();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("clearData", 1)) {
                mReceiver.clearData();
            }
            return;
        }
    }
}
