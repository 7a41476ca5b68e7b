package com.valmeza.android.utils.filemanager.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.valmeza.android.utils.receivers.NotificationClickReceiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.res.strings.StringIds;

/**
 * Builds and shows the app's system notifications (push messages, feed alerts, the session
 * extension alert) on one channel, and subscribes the device to push topics.
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "mywork_notifications";
    /** Fixed id of the session alert, so a newer alert replaces the older one. */
    private static final int SESSION_ALERT_ID = 7001;

    private final Context context;

    private NotificationHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static NotificationHelper getInstance(Context context) {
        return new NotificationHelper(context);
    }

    public static NotificationHelper from(Context context) {
        return new NotificationHelper(context);
    }

    public static NotificationManager getNotificationManager(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && manager.getNotificationChannel(CHANNEL_ID) == null) {
            CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT));
        }
        return manager;
    }

    public static NotificationManager getManager(Context context) {
        return getNotificationManager(context);
    }

    public static NotificationCompat.Builder buildNotification(Context context, String title, String message) {
        // Makes sure the channel exists before a notification is posted on it.
        getNotificationManager(context);
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true);
    }

    public static void cancelNotifications(Context context) {
        NotificationManager manager = getNotificationManager(context);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    /**
     * The system-notification form of SessionAlertActivity: the session ends in {@code minutes};
     * YES / NO go to NotificationClickReceiver with this notification's id.
     */
    public void showSessionAlert(Context ctx, long minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, (int) minutes);
        String time = new SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(c.getTime());
        NotificationCompat.Builder builder = buildNotification(ctx, ctx.getString(StringIds.EXTEND_SESSION_TITLE),
                ctx.getString(StringIds.EXTEND_SESSION_MSG) + " " + time)
                .addAction(0, ctx.getString(StringIds.YES), answer(ctx, "YES"))
                .addAction(0, ctx.getString(StringIds.NO), answer(ctx, "NO"));
        NotificationManager manager = getNotificationManager(ctx);
        if (manager != null) {
            manager.notify(SESSION_ALERT_ID, builder.build());
        }
    }

    private PendingIntent answer(Context ctx, String action) {
        Intent intent = new Intent(ctx, NotificationClickReceiver.class);
        intent.setAction(action);
        intent.putExtra("NOTIFICATION_ID", SESSION_ALERT_ID);
        return PendingIntent.getBroadcast(ctx, "YES".equals(action) ? 1 : 2, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void subscribe(String topic) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }
}
