package account.setting.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import account.session.AppPreferencesManager;
import account.settings.store.AccountConfig;

import com.valmeza.android.account.managers.accountsetting.activities.UtilsSettingActivity;
import com.valmeza.android.account.managers.qrcodeproject.activities.QRCodeScannerActivity;
import com.valmeza.android.mywork1611.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stub.StubServer;

import static stub.StubServerTest.findFirst;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The set-up screen's settings page: seven taps on the version turn on developer mode, which lets the
 * server URL, domains and the DAS URL (checked by a test upload) be edited and the data be cleared;
 * the language row stores the chosen language; "report a problem" shares the logs or mails them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private UtilsSettingActivity activity;
    private SettingsFragment settings;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        new AccountConfig(app).putUrl(256, server.baseUrl());
        new AccountConfig(app).setCountry("[{\"description\":\"English\",\"langCode\":\"en\",\"default\":\"Y\"},"
                + "{\"description\":\"Deutsch\",\"langCode\":\"de\",\"default\":\"N\"}]");
        AppPreferencesManager.Companion.getInstance().putString("P10006", "1611.70.1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open() {
        activity = Robolectric.buildActivity(UtilsSettingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingsFragment) settings = (SettingsFragment) f;
        }
    }

    private View view(int id) {
        return settings.getView().findViewById(id);
    }

    private void tapVersion(int times) {
        View version = view(R.id.build_version_text);
        for (int i = 0; i < times; i++) {
            long t = SystemClock.uptimeMillis();
            version.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        }
    }

    /** Opens the edit dialog of a row, types the value and confirms. */
    private AlertDialog edit(int rowId, String value) {
        view(rowId).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText box = findFirst(dialog.getWindow().getDecorView(), EditText.class);
        box.setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void versionTapsEnableServerUrlAndDomainEdits() {
        open();
        view(R.id.edit_serverurl).performClick();
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        tapVersion(8);
        assertTrue(AppPreferencesManager.Companion.getInstance().getBoolean("P10010"));
        assertEquals(View.VISIBLE, view(R.id.urlLayout).getVisibility());

        AlertDialog bad = edit(R.id.edit_serverurl, "not a url");
        assertEquals(app.getString(R.string.VALID_URL), ShadowToast.getTextOfLatestToast());
        assertFalse(bad.isShowing());
        assertEquals(server.baseUrl(), new AccountConfig(app).getUrlWithSlashById(256));

        assertFalse(edit(R.id.edit_serverurl, "http://127.0.0.1:9/next").isShowing());
        assertEquals("http://127.0.0.1:9/next/", new AccountConfig(app).getUrlWithSlashById(256));

        edit(R.id.add_domain, "d2");
        assertEquals("d2", new AccountConfig(app).getDomain());
        assertEquals(1, ((RecyclerView) view(R.id.domainList)).getAdapter().getItemCount());
        edit(R.id.add_domain, "d3");
        edit(R.id.add_domain, "d4");
        // A domain already in the stored list of three is refused.
        edit(R.id.add_domain, "d3");
        assertEquals(app.getString(R.string.ART_DUPLIACTE_DOMAIN), ShadowToast.getTextOfLatestToast());
        assertEquals("d2,d3,d4", new AccountConfig(app).getAccountList());
    }

    @Test
    public void domainListGetsOneSwipeHelperAndDividerAfterEdits() {
        AppPreferencesManager.Companion.getInstance().putBoolean("P10010", true);
        open();
        edit(R.id.add_domain, "d2");
        // The swipe helper is a decoration itself, beside the divider.
        assertEquals(2, ((RecyclerView) view(R.id.domainList)).getItemDecorationCount());
    }

    @Test
    public void dasUrlIsSavedAfterTestUploadOrOnConfirmation() throws Exception {
        AppPreferencesManager.Companion.getInstance().putBoolean("P10010", true);
        open();
        String das = server.baseUrl() + "das";
        AlertDialog dialog = edit(R.id.edit_dasurl, das);
        waitFor(() -> !dialog.isShowing());
        assertEquals(das, AppPreferencesManager.Companion.getInstance().getString("P100096"));
        assertTrue(server.requests().contains("POST /das"));

        // An unreachable URL is saved only once the user confirms.
        String down = "http://127.0.0.1:9/das";
        edit(R.id.edit_dasurl, down);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).length() > 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.SAVE_EDITED_DAS_URL_MESSAGE),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        assertEquals(das, AppPreferencesManager.Companion.getInstance().getString("P100096"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(down, AppPreferencesManager.Companion.getInstance().getString("P100096"));
    }

    @Test
    public void clearDataLeavesDeveloperModeAndReopensScanner() {
        AppPreferencesManager.Companion.getInstance().putBoolean("P10010", true);
        open();
        view(R.id.clearDataInnerLayout).performClick();
        Intent scanner = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(QRCodeScannerActivity.class.getName(), scanner.getComponent().getClassName());
        assertTrue(scanner.getBooleanExtra("FROM_CLEAR_DATA", false));
        assertFalse(AppPreferencesManager.Companion.getInstance().getBoolean("P10010"));
        assertFalse(new AccountConfig(app).hasUrl(256));
    }

    @Test
    public void chosenLanguageIsStoredAndShown() {
        open();
        assertEquals(View.VISIBLE, view(R.id.languageLayout).getVisibility());
        assertEquals("English", ((TextView) view(R.id.selectedLanguage)).getText().toString());
        view(R.id.languageSelector).performClick();
        ShadowLooper.idleMainLooper();
        LanguageSelectionDialog dialog = (LanguageSelectionDialog) activity.getSupportFragmentManager().findFragmentByTag("TAG");
        RecyclerView list = dialog.getDialog().findViewById(R.id.languageList);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(2, adapter.getItemCount());
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1);
        row.itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("de", new AccountConfig(app).getSelectedLanguageOption().getLanguageCode());
        assertEquals("Deutsch", ((TextView) view(R.id.selectedLanguage)).getText().toString());
    }

    /** Taps a row of the report sheet (its title, as the sheet's adapter listens there). */
    private static void tapRow(android.app.Dialog sheet, int position) {
        RecyclerView list = sheet.findViewById(R.id.bottom_sheet_recyclerView);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        row.itemView.findViewById(R.id.title_text_view).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void reportProblemSharesLogsOrTellsThereIsNoMailApp() {
        open();
        assertEquals(View.VISIBLE, view(R.id.emailLogLayout).getVisibility());
        view(R.id.emailLogInnerLayout).performClick();
        ShadowLooper.idleMainLooper();
        tapRow(ShadowDialog.getLatestDialog(), 1);
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND_MULTIPLE, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // By e-mail: with no mail app on the device the user is told so.
        view(R.id.emailLogInnerLayout).performClick();
        ShadowLooper.idleMainLooper();
        tapRow(ShadowDialog.getLatestDialog(), 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.APP_NOT_FOUND), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportProblemDownloadsTheLogOnceStorageIsGranted() throws Exception {
        java.io.File log = new java.io.File(app.getFilesDir(), app.getPackageName() + ".txt");
        java.nio.file.Files.write(log.toPath(), "line one".getBytes());
        open();

        // Without the storage permission the app asks for it; a refusal is told to the user.
        view(R.id.emailLogInnerLayout).performClick();
        ShadowLooper.idleMainLooper();
        tapRow(ShadowDialog.getLatestDialog(), 2);
        java.io.File downloads = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS);
        assertTrue(downloads.listFiles() == null || downloads.listFiles().length == 0);
        settings.onRequestPermissionsResult(1, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.STORAGE_ERROR), ShadowToast.getTextOfLatestToast());

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        view(R.id.emailLogInnerLayout).performClick();
        ShadowLooper.idleMainLooper();
        tapRow(ShadowDialog.getLatestDialog(), 2);

        java.io.File[] saved = downloads.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith(settings.buildReportSubject()));
        assertEquals("line one", new String(java.nio.file.Files.readAllBytes(saved[0].toPath())));
        assertEquals(app.getString(R.string.DOWNLOADED), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadKeepsTheInternalAndTheConfiguredLog() throws Exception {
        java.nio.file.Files.write(new java.io.File(app.getFilesDir(), app.getPackageName() + ".txt").toPath(), "internal".getBytes());
        java.io.File configured = new java.io.File(app.getCacheDir(), "sync.log");
        java.nio.file.Files.write(configured.toPath(), "sync".getBytes());
        AppPreferencesManager.Companion.getInstance().putString("P100098", configured.getAbsolutePath());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        view(R.id.emailLogInnerLayout).performClick();
        ShadowLooper.idleMainLooper();
        tapRow(ShadowDialog.getLatestDialog(), 2);
        assertEquals(2, android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS).listFiles().length);
    }
}
