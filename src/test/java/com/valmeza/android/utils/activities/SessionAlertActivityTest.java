package com.valmeza.android.utils.activities;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The session alert (SessionAlertActivity, started by SessionWaiterReceiver shortly before the
 * session ends): "Yes" asks the receiver to extend the session, "No" only closes the alert.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionAlertActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void yesExtendsTheSessionAndNoOnlyCloses() {
        SessionAlertActivity yes = open();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(yes.isFinishing());
        List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("ExtendSession", sent.get(0).getAction());
        assertEquals("com.valmeza.android.components.receivers.SessionWaiterReceiver", sent.get(0).getComponent().getClassName());

        SessionAlertActivity no = open();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(no.isFinishing());
        assertEquals(1, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
    }

    private SessionAlertActivity open() {
        // As SessionWaiterReceiver starts it: the minutes left under "TIME".
        Intent intent = new Intent(app, SessionAlertActivity.class).putExtra("TIME", 5L).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SessionAlertActivity activity = Robolectric.buildActivity(SessionAlertActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }
}
