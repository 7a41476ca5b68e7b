package com.valmeza.android.utils.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valmeza.android.utils.database.UtilsDataFactory;
import com.valmeza.android.utils.filemanager.download.DownloadModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A finished download opened from its notification (OpenAttachmentsHolderActivity, started with
 * the download's entity id): a download with a post action is handed to that action's receiver,
 * one without is opened in a viewer; an unknown download only shows the error.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenAttachmentsHolderActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void downloadGoesToItsActionOrAViewer() throws Exception {
        File file = new File(app.getCacheDir(), "report.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("%PDF-1.4".getBytes());
        }
        List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("app.REPORT_READY"));

        DownloadModel withAction = download(file, "app.REPORT_READY");
        OpenAttachmentsHolderActivity first = Robolectric.buildActivity(OpenAttachmentsHolderActivity.class,
                OpenAttachmentsHolderActivity.createIntent(app, withAction)).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(first.isFinishing());
        assertEquals(1, received.size());
        assertEquals(file.getPath(), received.get(0).getStringExtra("FILE_PATH"));

        DownloadModel plain = download(file, null);
        OpenAttachmentsHolderActivity second = Robolectric.buildActivity(OpenAttachmentsHolderActivity.class,
                OpenAttachmentsHolderActivity.createIntent(app, plain)).setup().get();
        Intent chooser = Shadows.shadowOf(second).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_VIEW, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals(1, received.size());
    }

    @Test
    public void unknownDownloadShowsTheError() {
        DownloadModel missing = new DownloadModel();
        missing.setEntityId(999);
        OpenAttachmentsHolderActivity activity = Robolectric.buildActivity(OpenAttachmentsHolderActivity.class,
                OpenAttachmentsHolderActivity.createIntent(app, missing)).setup().get();
        assertTrue(activity.isFinishing());
        assertNotNull(ShadowToast.getLatestToast());
    }

    private DownloadModel download(File file, String action) {
        DownloadModel model = new DownloadModel();
        model.setFilepath(file.getPath());
        model.setFilename(file.getName());
        model.setPostAction(action);
        model.setTxnTime(System.nanoTime());
        UtilsDataFactory.getInstance(app).getDownloadDao().insert(model);
        // The stored row, with the entity id the database gave it (the highest so far).
        for (int id = 100; id > 0; id--) {
            DownloadModel m = UtilsDataFactory.getInstance(app).getDownloadDao().findById(id);
            if (m != null) return m;
        }
        throw new AssertionError("download not stored");
    }
}
