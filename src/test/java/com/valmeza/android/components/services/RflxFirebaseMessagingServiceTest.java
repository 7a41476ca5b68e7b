package com.valmeza.android.components.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A push message reaches RflxFirebaseMessagingService, which shows it as a notification. */
@RunWith(RobolectricTestRunner.class)
public class RflxFirebaseMessagingServiceTest {

    @Test
    public void notificationOnlyMessageIsShownWithItsTitle() {
        Context app = RuntimeEnvironment.getApplication();
        RflxFirebaseMessagingService service = Robolectric.setupService(RflxFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(null, new RemoteMessage.Notification("Hello", "World")));

        // The data map is empty, not null: the notification's own title is shown.
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Hello", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
    }
}
