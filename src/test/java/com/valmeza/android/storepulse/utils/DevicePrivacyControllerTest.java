package com.valmeza.android.storepulse.utils;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.valmeza.android.components.activities.ModuleListActivity;
import com.valmeza.android.mywork1611.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import app.device.info.SecurePreferences;
import app.util.codec.PermissionKeys;
import stub.StubServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The device set-up module (ModuleListActivity with REG_DEVICE_SETUP) asks whether to mark this
 * device private; DevicePrivacyController and DeviceRegistrar register the answer with the server,
 * keep it in the device preferences, and the module screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicePrivacyControllerTest extends StubServerTest {

    @Override
    protected void signIn() throws Exception {
        session("tok-3", "u7", "5", null, "en");
    }

    private ModuleListActivity openDeviceSetup() {
        Intent intent = new Intent(ctx, ModuleListActivity.class)
                .setData(Uri.parse("app://modules?moduleId=" + ctx.getString(R.string.mwconfig_REG_DEVICE_SETUP)));
        ModuleListActivity activity = Robolectric.buildActivity(ModuleListActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void answer(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private SharedPreferences devicePrefs() {
        return SecurePreferences.getInstance(ctx, PermissionKeys.encodeKey(ctx.getString(R.string.mwconfig_devicePreferences)));
    }

    private boolean isPrivate() {
        return devicePrefs().getBoolean(PermissionKeys.encodeKey(ctx.getString(R.string.mwconfig_isPrivateDevice)), false);
    }

    @Test
    public void markPrivateRegistersDeviceThenPublicReleasesIt() throws Exception {
        ModuleListActivity activity = openDeviceSetup();
        answer(AlertDialog.BUTTON_POSITIVE);
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(1, server.records("privateDevices").size());
        JsonObject device = server.records("privateDevices").get(0);
        assertEquals("u7", device.get("userId").getAsString());
        assertEquals("Y", device.get("isPrivate").getAsString());
        assertTrue(isPrivate());
        assertEquals("u7", devicePrefs().getString(PermissionKeys.encodeKey(ctx.getString(R.string.mwconfig_device_registered_user_id)), null));

        // Opened again, the module offers to make the device public; Yes releases it.
        ModuleListActivity again = openDeviceSetup();
        answer(AlertDialog.BUTTON_POSITIVE);
        waitFor(again::isFinishing);
        assertTrue(again.isFinishing());
        assertTrue(server.records("privateDevices").isEmpty());
        assertFalse(isPrivate());
    }

    /** At the user's private-device limit the app offers to clear the others, then registers. */
    @Test
    public void limitReachedClearsOtherDevicesThenRegisters() throws Exception {
        JsonObject limit = new JsonObject();
        limit.addProperty("maxPrivateDevices", 1);
        server.records("deviceSettings").add(limit);
        JsonObject other = new JsonObject();
        other.addProperty("userId", "u7");
        other.addProperty("deviceKey", "old-tablet");
        other.addProperty("isPrivate", "Y");
        server.records("privateDevices").add(other);

        ModuleListActivity activity = openDeviceSetup();
        answer(AlertDialog.BUTTON_POSITIVE);
        String maxTitle = ctx.getString(R.string.CLEAR_PRIVATE_DEVICES);
        waitFor(() -> dialogShows(maxTitle));
        assertTrue(dialogShows(maxTitle));
        assertFalse(activity.isFinishing());
        assertFalse(isPrivate());

        answer(AlertDialog.BUTTON_POSITIVE);
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(1, server.records("privateDevices").size());
        assertEquals("-1", server.records("privateDevices").get(0).get("deviceKey").getAsString());
        assertTrue(isPrivate());
    }

    private static boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && containsText(d.getWindow().getDecorView(), text);
    }

    private static boolean containsText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (containsText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
