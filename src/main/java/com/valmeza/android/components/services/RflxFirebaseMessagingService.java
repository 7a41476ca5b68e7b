/*
 * Turns incoming Firebase messages into local notifications and stores refreshed registration
 * tokens. onMessageReceived takes the feed key, title and body from the message, falling back to
 * the app name as the title. It builds a notification whose tap sends a broadcast to
 * NotificationClickReceiver carrying the feed key and the PushNotificationRedirect class name.
 * onNewToken saves each new token in secure preferences and subscribes the app to a fixed topic.
 */
package com.valmeza.android.components.services;

import app.device.info.DeviceInfo;
import app.device.info.SecurePreferences;
import app.log.Logger;
import app.util.codec.PermissionKeys;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.messaging.FirebaseMessaging;
import com.valmeza.android.components.activities.PushNotificationRedirect;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.filemanager.download.NotificationHelper;
import com.valmeza.android.utils.receivers.NotificationClickReceiver;

import java.security.SecureRandom;
import java.util.Map;

public class RflxFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        RemoteMessage.Notification notificationBody = remoteMessage.getNotification();
        Map<String, String> payLoadData = remoteMessage.getData();

        String message = "";
        String title = "";
        String feedKey = "";
        // Data payload fields win; the notification body is read only when the data map is null or empty.
        // Missing keys become empty strings.
        if (payLoadData != null && !payLoadData.isEmpty()) {
            feedKey = payLoadData.get("feedKey") != null ? payLoadData.get("feedKey") : "";
            title = payLoadData.get("title") != null ? payLoadData.get("title") : "";
            message = payLoadData.get("body") != null ? payLoadData.get("body") : "";
        } else if (notificationBody != null) {
            title = notificationBody.getTitle() != null ? remoteMessage.getNotification().getTitle() : "";
            message = notificationBody.getBody() != null ? remoteMessage.getNotification().getBody() : "";
        }

        // An empty title from both sources is replaced with the app name, so the notification
        // always has a heading.
        if (TextUtils.isEmpty(title))
            title = new DeviceInfo().getAppName(getApplicationContext());

        Logger.INSTANCE.info("FIREBASE", ":Notification received");

        // Each message gets a random id in 0 to 999999999, so new messages add notifications
        // instead of replacing earlier ones.
        int notificationId = new SecureRandom().nextInt(1000000000);

        Intent intent = new Intent(getApplicationContext(), NotificationClickReceiver.class);
        intent.putExtra("feedKey", feedKey);
        intent.putExtra("packageName", PushNotificationRedirect.class.getName());
        intent.setAction("com.valmeza.android.storepulse.receivers.mywork.NotificationClickReceiver");
        // The request code comes from the feed key through AppUtils.parseIntOrMinusOne. With
        // FLAG_UPDATE_CURRENT, messages that map to the same request code share one PendingIntent,
        // whose extras are overwritten by the latest message.
        Notification notificationCompat = NotificationHelper.buildNotification(getApplicationContext(), title, message)
                .setContentIntent(PendingIntent.getBroadcast(getApplicationContext(), AppUtils.parseIntOrMinusOne(feedKey), intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        NotificationManager manager = NotificationHelper.getNotificationManager(getApplicationContext());
        // No notification is posted if either the manager or the built notification is null.
        if (manager != null && notificationCompat != null) {
            manager.notify(notificationId, notificationCompat);
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Both the preference file name and the token key are derived from string resources
        // through PermissionKeys.getKey. commit() writes synchronously before the topic
        // subscription starts.
        SharedPreferences pref = SecurePreferences.getInstance(getApplicationContext(), PermissionKeys.getKey(getApplicationContext().getString(R.string.mwconfig_fcmPreferences)));
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PermissionKeys.getKey(getApplicationContext().getString(R.string.mwconfig_fcmToken)), token);
        editor.commit();
        FirebaseMessaging.getInstance().subscribeToTopic("friendly_engage");
    }
}
