/*
 * Cancels the app's two session alarms, each addressed by a broadcast PendingIntent to
 * SessionWaiterReceiver with a fixed request code. Cancelling works only if the PendingIntent
 * matches the one used when scheduling: same receiver, action and request code. clearSessionAlarms
 * cancels both and can also clear the job manager's queued jobs.
 */
package app.session;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.login.AppConfigManager;
import app.log.Logger;
import com.valmeza.android.components.RSPApplication;
import com.valmeza.android.components.receivers.SessionWaiterReceiver;

public class SessionAlarmManager {

    private static final String TAG = "b";
    /**
     * Created lazily on the first getInstance call and kept for the process.
     */
    private static SessionAlarmManager instance = null;
    /**
     * Request codes 1111 and 2222 tell the two alarms apart, since both use the same receiver and
     * action.
     */
    private int sessionRequestCode = 1111;
    private int chkRequestCode = 2222;

    public static SessionAlarmManager getInstance() {
        if (instance == null) {
            instance = new SessionAlarmManager();
        }
        return instance;
    }

    private void cancelSessionAlarm(Context context) {
        Intent intent = createSessionIntent(context);
        PendingIntent sender = PendingIntent.getBroadcast(context, sessionRequestCode, intent, PendingIntent.FLAG_IMMUTABLE);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (null != am) {
            am.cancel(sender);
            // Only cancelling the main session alarm resets logoutShown to false; the check alarm
            // leaves it as it is.
            SessionWaiterReceiver.logoutShown = false;
            Logger.INSTANCE.log(TAG, "Cancel session alarm !");
        } else {
            Logger.INSTANCE.logError(TAG, "Error while Canceling session alarm !");
        }
    }

    private void cancelChkSessionAlarm(Context context) {

        Intent intent = createSessionIntent(context);
        // Android ignores extras when matching intents, so the CHK extra does not separate this
        // alarm from the session alarm; the request code does.
        intent.putExtra("CHK", "");
        PendingIntent sender = PendingIntent.getBroadcast(context, chkRequestCode, intent, PendingIntent.FLAG_IMMUTABLE);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (null != am) {
            am.cancel(sender);
            Logger.INSTANCE.log(TAG, "Cancel session alarm !");
        } else {
            Logger.INSTANCE.logError(TAG, "Error while Canceling session alarm !");
        }
    }

    @SuppressLint("WrongConstant")
    private Intent createSessionIntent(final Context context) {
        Intent intent = new Intent(context, SessionWaiterReceiver.class);
        // When app persistence is enabled, the flag lets the broadcast also reach the app while it
        // is in the stopped state.
        if (AppConfigManager.getInstance().isAppPersistenceEnabled()) {
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        intent.setAction("SessionWaiterReceiver");
        return intent;
    }

    public void clearSessionAlarms(Context context, boolean removeJobs) {
        cancelSessionAlarm(context);
        cancelChkSessionAlarm(context);
        if (removeJobs) {
            RSPApplication.getJobManager().clear();
        }

    }

}
