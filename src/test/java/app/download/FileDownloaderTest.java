package app.download;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.zenvania.activities.ZenvaNiaResetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import account.settings.store.AccountConfig;
import app.core.base.util.attachment.files.AttachmentUtils;
import stub.StubServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An attachment opened from a screen (FileDownloader, through DownloadAttachmentTask) is fetched
 * from the server's file provider into the download folder; a file the server does not have ends
 * in an error dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest extends StubServerTest {

    @Override
    protected void signIn() throws Exception {
        session("tok-6", null, "5", null, null);
    }

    private String fileUrl(String key, String name) {
        return new AccountConfig(ctx).getUrlWithSlashById(512)
                + "appView/dvcImgProvider.jsp?domainId=5&fileSource=MSG&fileKey=" + key + "&fileName=" + name + "&authToken=tok-6";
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

    private static void waitFor(String text) throws InterruptedException {
        for (int i = 0; i < 100 && !dialogShows(text); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void attachmentIsSavedToDownloads() throws Exception {
        server.records("files").add(rec("fileKey", "K1", "content", "Aisle 4 planogram notes"));
        FragmentActivity activity = Robolectric.buildActivity(ZenvaNiaResetActivity.class).setup().get();
        registerTextViewer();

        File saved = new File(AttachmentUtils.ContextHelper.getDownloadDir(activity), "notes.txt");
        FileDownloader.download(activity, fileUrl("K1", "notes.txt"), "notes.txt", "");
        for (int i = 0; i < 100 && saved.length() == 0; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();

        assertEquals("Aisle 4 planogram notes", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        assertFalse(dialogShows(ctx.getString(R.string.ART_ERROR)));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent open = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", open.getType());
        assertEquals(saved.getName(), open.getData().getLastPathSegment());
    }

    @Test
    public void missingFileEndsInError() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(ZenvaNiaResetActivity.class).setup().get();

        FileDownloader.download(activity, fileUrl("NOPE", "gone.pdf"), "gone.pdf", "");
        String error = ctx.getString(R.string.ART_ERROR);
        waitFor(error);
        assertTrue(dialogShows(error));
    }
}
