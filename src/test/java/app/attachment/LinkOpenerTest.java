package app.attachment;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.valmeza.android.zenvania.activities.ZenvaNiaResetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.core.base.util.attachment.files.AttachmentUtils;
import stub.StubServerTest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A message's attachment opens: LinkOpener asks the server's attachment page for the file by its
 * key, saves it under the display name and offers it to an app that views it.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkOpenerTest extends StubServerTest {

    @Override
    protected void signIn() throws Exception {
        session("tok-15", "u1", "5", null, null);
    }

    @Test
    public void messageAttachmentIsFetchedByItsKeyAndOpened() throws Exception {
        server.records("files").add(rec("fileKey", "FK 7/2", "content", "Weekly shelf report"));
        FragmentActivity activity = Robolectric.buildActivity(ZenvaNiaResetActivity.class).setup().get();
        registerTextViewer();

        LinkOpener.openAttachment(activity, "Weekly report", "report_v2.txt", "COMMENT", "FK 7/2");
        File saved = new File(AttachmentUtils.ContextHelper.getDownloadDir(activity), "Weekly report.txt");
        Intent chooser = null;
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            chooser = shadowOf(activity).getNextStartedActivity();
        }

        assertEquals("Weekly shelf report", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(saved.getName(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getLastPathSegment());
    }
}
