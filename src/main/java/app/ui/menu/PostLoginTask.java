/*
 * After login, decides off the UI thread which follow-up step a unit or department change needs
 * and encodes it as a result code from 0 to 4. On the UI thread it then hides the loading dialog
 * and acts on that code. A geofence check stores its status and label in fields that onPostExecute
 * later reads for the dialog (1) or the map screen (2). Code 3 starts ConnectionInfoTask. Code 4
 * starts SwitchTask toward the home hierarchy stored in preferences and clears the
 * department-changed flag. The context is held weakly so the task does not keep an activity alive.
 */
package app.ui.menu;

import app.login.AppConfigManager;
import app.login.ConnectionInfoTask;
import app.login.LoginManager;
import app.login.SwitchTask;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import app.log.Logger;
import app.ui.LoadingDialogManager;
import app.prefs.PreferenceStore;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.activities.MapsActivity;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.utils.AppConstants;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.lang.ref.WeakReference;

public class PostLoginTask extends AsyncTask<Void, Void, Integer> {
    private static final String TAG = "a";
    private WeakReference<Context> contextRef;
    private int geofenceStatus;
    private String message;

    public PostLoginTask(Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        try {
            if (UserSession.getInstance().getUnitChanged()) {
                // A unit change with geofencing off, or with the preference unset, yields 3. With
                // geofencing on, an empty label (the check passed) also yields 3.
                if (AppConfigManager.getInstance().isGeoFenceEnabled()
                        && PreferenceStore.getInstance().getBoolean("53")) {
                    LoginManager loginManager = new LoginManager(contextRef.get());
                    geofenceStatus = loginManager.checkGeoFence(contextRef.get(), PreferenceStore.getInstance().getString("5"), true);
                    message = loginManager.getLabelForCode(contextRef.get(), geofenceStatus);

                    if (!TextUtils.isEmpty(message)) {

                        // A label equal to MAP_REQUIRED_MESSAGE selects 2, which opens the map.
                        // Any other non-empty label selects 1, which shows that label in a dialog.
                        if (message.equals(AppConstants.MAP_REQUIRED_MESSAGE)) {
                            return 2;
                        } else {
                            return 1;
                        }
                    }
                    return 3;
                } else {
                    return 3;
                }

            } else if (UserSession.getInstance().getDeptChanged()) {
                // A unit change takes precedence. The department flag is checked only when the
                // unit did not change, so both flags set yields 3, not 4.
                return 4;
            }
        } catch (Exception e) {
            // An exception falls through to 0, so onPostExecute only hides the dialog and starts
            // no follow-up step.
            Logger.INSTANCE.logThrowable(TAG, e);
        }

        // 0 is also the result when neither the unit nor the department changed.
        return 0;
    }

    @Override
    protected void onPostExecute(Integer s) {
        super.onPostExecute(s);

        // The loading dialog is hidden for every result code, including 0, while the context lives.
        Context context = contextRef.get();
        if (context != null) {
            LoadingDialogManager.INSTANCE.hideLoading(context);
        }


        switch (s) {
            case 0:
                break;
            case 1:
                // The dialog needs a live context to build, so a collected context skips it.
                if (context == null) {
                    break;
                }
                AppUtils.showConfirmDialog(context, "", message, context.getString(R.string.OK), "",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    Logger.INSTANCE.logThrowable(TAG, e);
                                }
                            }
                        }, null, false);
                break;
            case 2:
                try {
                    Intent intent = new Intent(contextRef.get(), MapsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("switchUnit", true);
                    bundle.putString("unitId", "");
                    // geofenceStatus was stored by doInBackground, which runs before
                    // onPostExecute, so the map screen receives the status from this task's check.
                    bundle.putInt("GEOFENCE_STATUS", geofenceStatus);
                    intent.putExtras(bundle);
                    contextRef.get().startActivity(intent);
                } catch (Exception e) {
                    Logger.INSTANCE.logThrowable(TAG, e);
                }
                break;
            case 3:
                new ConnectionInfoTask(contextRef.get(), true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                break;
            case 4:
                String homeHierarchyId = PreferenceStore.getInstance().getString("6");
                String homeHierarchyType = PreferenceStore.getInstance().getString("7");
                new SwitchTask(contextRef.get()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, homeHierarchyId, homeHierarchyType, SwitchTask.switchHomeType);
                // The flag is cleared as soon as SwitchTask is started, not when it finishes, so a
                // later run of this task will not choose 4 again.
                UserSession.getInstance().setDeptChanged(false);
                break;
        }

    }
}
