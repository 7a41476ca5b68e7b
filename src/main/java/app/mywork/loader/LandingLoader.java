/*
 * Opens LandingActivity as the root of a fresh task, optionally refreshing cached permissions
 * first. openLanding replaces a null Bundle with an empty one and passes false, so that path never
 * refreshes permissions. gotoLanding runs the ModuleLauncher behaviour first and copies the cached
 * user's permissions into PermissionManager when the flag is true. It then starts the activity.
 * Exceptions from the permission copy and from the launch are logged under "MyWorkLoader" and not
 * rethrown.
 */
package app.mywork.loader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.log.Logger;
import app.permissions.PermissionManager;
import com.valmeza.android.account.managers.derivative.ModuleLauncher;
import com.valmeza.android.account.managers.models.usersession.RSPUserData;
import com.valmeza.android.components.activities.LandingActivity;

public class LandingLoader extends ModuleLauncher {
    public LandingLoader() {
    }

    public void refreshWork(Context appContext) {
        try {
            // Any exception here, such as missing cached user data, is logged and leaves
            // PermissionManager's saved permissions untouched.
            PermissionManager.getInstance().savePermissions(RSPUserData.getCachedUserData().getPermissions());
        } catch (Exception e) {
            Logger.INSTANCE.logException("MyWorkLoader", e);
        }
    }

    public void openLanding(Context context, Bundle bundle) {
        Bundle target = bundle == null ? new Bundle() : bundle;
        gotoLanding(context, target, false);
    }

    @Override
    public void gotoLanding(Context context, Bundle bundle, boolean shouldfeedBeOpen) {
        super.gotoLanding(context, bundle, shouldfeedBeOpen);
        boolean fromAppLaunch = shouldfeedBeOpen;
        if (fromAppLaunch) {
            refreshWork(context);
        }
        try {
            Intent goTo = new Intent(context, LandingActivity.class);
            // CLEAR_TASK together with NEW_TASK empties the existing task so the landing screen
            // becomes its only activity. NEW_TASK is also required when context is not an
            // Activity.
            goTo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            goTo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            goTo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            goTo.putExtras(bundle);
            context.startActivity(goTo);
        } catch (Exception e) {
            Logger.INSTANCE.logException("MyWorkLoader", e);
        }
    }
}
