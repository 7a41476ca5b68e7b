/*
 * Turns session, geofence and location events carried in a bundle into UI actions and logouts.
 * onReceiveEvent checks keys in a fixed order and acts on the first one present: geofence entry or
 * exit records key "70" and opens the map screen, disabled GPS shows a dialog, and mock locations,
 * code 501, logout requests and SSO logout end in onLogout. Subclasses decide what a logout does;
 * the static helpers pick its title and message.
 */
package app.session;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import app.login.AppConfigManager;
import app.prefs.PreferenceStore;
import com.valmeza.android.components.activities.MapsActivity;
import com.valmeza.android.components.receivers.SessionWaiterReceiver;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.models.BundleHolder;

public abstract class SessionEventHandler {

    /**
     * Returns the bundle's setting text when the setting key is present, else the default
     * session-expired message; getErrorTitle uses the same test so title and message match.
     */
    public static String getErrorMessage(Context context, Bundle bundle) {
        String msg = context.getString(R.string.SESSION_EXPIRED_MSG);
        if (bundle != null && bundle.containsKey("setting")) {
            msg = bundle.getString("setting");
        }
        return msg;
    }

    public static String getErrorTitle(Context context, Bundle bundle) {
        return context.getString(bundle != null && bundle.containsKey("setting") ? R.string.SETTINGS : R.string.SESSION_EXPIRED_TITLE);
    }

    /**
     * fence_status values used here are 4 when back inside, 1 when outside and 2 from the GPS
     * dialog; isLogin is always true.
     */
    private void redirectToMapActivity(Context context, int fence_status) {
        Intent fenceIntent = new Intent(context, MapsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLogin", true);
        bundle.putInt("GEOFENCE_STATUS", fence_status);
        fenceIntent.putExtras(bundle);
        context.startActivity(fenceIntent);
    }

    public void onReceiveEvent(final Context context, BundleHolder bundleHolder) {
        Bundle bundle = bundleHolder.getBundle();
        // "70" stores whether the user is outside the geofence
        if (bundle.containsKey("BACK_IN_FENCE")) {
            PreferenceStore.getInstance().putBoolean("70", false);
            redirectToMapActivity(context, 4);
        } else if (bundle.containsKey("NOT_IN_FENCE")) {
            PreferenceStore.getInstance().putBoolean("70", true);
            redirectToMapActivity(context, 1);
        } else if (bundle.containsKey("MOCK_LOCATIONS")) {
            String title = context.getString(R.string.ERROR);
            String msg = context.getString(R.string.MOCK_LOCATION_ERROR);
            onLogout(title, msg);
        } else if (bundle.containsKey("GPS_DISABLED")) {
            String title = context.getString(R.string.LS_DISABLE);
            int minutes = AppConfigManager.getInstance().getGeoFenceTimeout();
            // A timeout of 0 or less falls back to 2, so a timeout of 0 appends 2 and a timeout of
            // 5 appends 5 to the message text.
            String msg = context.getString(R.string.GEO_LS_DISABLED) + (minutes > 0 ? minutes : 2);
            AppUtils.showConfirmDialog(context, title, msg, context.getString(R.string.OK), context.getString(R.string.SETTINGS), (dialog, which) -> redirectToMapActivity(context, 2), (dialog, which) -> {
                Intent onGPS = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(onGPS);
            }, false);
        } else if (bundle.containsKey("501")) {
            String title = context.getString(R.string.ERROR);
            String msg = context.getString(R.string.ART_ERROR);
            onLogout(title, msg);
        } else if (bundle.containsKey("isLogout")) {
            // A present but false isLogout does nothing, and no later branch is tried.
            boolean isLogout = bundle.getBoolean("isLogout");
            if (isLogout) {
                onLogout(getErrorTitle(context, bundle), getErrorMessage(context, bundle));
            }
        } else if (bundle.containsKey("isSSOLogout")) {
            // logoutShown is set before the user check, so it stays true even when isDiffUser
            // skips the logout; title and message are null on this path.
            SessionWaiterReceiver.logoutShown = true;
            if (!bundle.getBoolean("isDiffUser")) {
                onLogout(null, null);
            }
        }
    }

    public abstract void onLogout(String title, String msg);
}
