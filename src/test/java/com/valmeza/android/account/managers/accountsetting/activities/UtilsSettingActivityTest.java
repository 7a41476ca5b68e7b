package com.valmeza.android.account.managers.accountsetting.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import account.session.AppPreferencesManager;
import account.settings.store.AccountConfig;

import android.widget.EditText;

import app.ui.help.ManualProductKeyDialog;

import com.google.gson.JsonObject;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.account.managers.qrcodeproject.activities.QRCodeScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The set-up screen registers a scanned code with the server and stores the server it names
 * (read back with a trailing slash); a code the server rejects is refused and the scanner reopens.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsSettingActivityTest {
    @Test
    public void scannedCodeStoresServerAndRejectedCodeIsRefused() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start();
        try {
            String kernel = server.baseUrl() + "kernel";
            JsonObject code = new JsonObject();
            code.addProperty("code", "001GOOD");
            code.addProperty("domainId", "d1");
            code.addProperty("kernelWebUrl", kernel);
            server.records("registrationCodes").add(code);
            // Registration goes to the P100096 base while flag P10010 is set.
            AppPreferencesManager.Companion.getInstance().putBoolean("P10010", true);
            AppPreferencesManager.Companion.getInstance().putString("P100096", server.baseUrl() + "das");

            UtilsSettingActivity setup = Robolectric.buildActivity(UtilsSettingActivity.class).setup().get();
            ShadowActivity shadow = Shadows.shadowOf(setup);
            Intent scanner = shadow.getNextStartedActivityForResult().intent;
            assertEquals(QRCodeScannerActivity.class.getName(), scanner.getComponent().getClassName());

            shadow.receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("CREDENTIALS", "001WRONG"));
            ShadowActivity.IntentForResult[] reopened = new ShadowActivity.IntentForResult[1];
            waitFor(() -> (reopened[0] = shadow.getNextStartedActivityForResult()) != null);
            assertEquals(QRCodeScannerActivity.class.getName(), reopened[0].intent.getComponent().getClassName());
            assertFalse(new AccountConfig(app).getUrlWithSlashById(256).startsWith(server.baseUrl()));

            shadow.receiveResult(reopened[0].intent, Activity.RESULT_OK, new Intent().putExtra("CREDENTIALS", "001GOOD"));
            waitFor(setup::isFinishing);
            assertEquals(kernel + "/", new AccountConfig(app).getUrlWithSlashById(256));
            assertEquals("d1", new AccountConfig(app).getDomain());
            assertTrue(server.requests().contains("POST /das/register/001GOOD"));
        } finally {
            server.stop();
        }
    }

    /** Turning the device while a scanned code is registered still closes the set-up screen. */
    @Test
    public void turningTheDeviceDuringRegistration() throws Exception {
        StubServer server = StubServer.start();
        try {
            JsonObject code = new JsonObject();
            code.addProperty("code", "001GOOD");
            code.addProperty("kernelWebUrl", server.baseUrl() + "kernel");
            server.records("registrationCodes").add(code);
            AppPreferencesManager.Companion.getInstance().putBoolean("P10010", true);
            AppPreferencesManager.Companion.getInstance().putString("P100096", server.baseUrl() + "das");
            org.robolectric.android.controller.ActivityController<UtilsSettingActivity> setup = Robolectric.buildActivity(UtilsSettingActivity.class).setup();
            ShadowActivity shadow = Shadows.shadowOf(setup.get());
            shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("CREDENTIALS", "001GOOD"));
            RuntimeEnvironment.setQualifiers("+land");
            setup.configurationChange();
            waitFor(() -> setup.get().isFinishing());
            assertTrue(setup.get().isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void scannerWithoutCameraTakesTheKeyTypedByHand() {
        QRCodeScannerActivity scanner = Robolectric.buildActivity(QRCodeScannerActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ManualProductKeyDialog dialog = (ManualProductKeyDialog) scanner.getSupportFragmentManager().findFragmentByTag("TAG");
        EditText key = dialog.getDialog().findViewById(R.id.productKeyText);
        dialog.getDialog().findViewById(R.id.proceed).performClick();
        assertEquals(app().getString(R.string.ACCOUNT_ENTER_PRODUCT_KEY), String.valueOf(key.getError()));
        assertFalse(scanner.isFinishing());

        key.setText("001GOOD");
        dialog.getDialog().findViewById(R.id.proceed).performClick();
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(scanner).getResultCode());
        assertEquals("001GOOD", Shadows.shadowOf(scanner).getResultIntent().getStringExtra("CREDENTIALS"));
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
