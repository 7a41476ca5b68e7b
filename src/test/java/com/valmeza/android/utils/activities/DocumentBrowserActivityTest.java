package com.valmeza.android.utils.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.common.android.utils.files.extras.FileExtras;
import app.files.tabs.TabFragments;
import app.res.strings.IdRes;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The document browser as the attachment buttons open it (DocumentBrowserActivity.createIntent
 * with the accepted extensions and size): the device's files are listed, a file of an accepted
 * type is returned to the caller, another type is refused; without storage access it only warns.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentBrowserActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void acceptedFileIsReturnedAndOtherTypesRefused() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        File pdf = write(new File(root, "report.pdf"));
        write(new File(root, "notes.txt"));
        ArrayList<String> accepted = new ArrayList<>(List.of("pdf"));
        DocumentBrowserActivity browser = Robolectric.buildActivity(DocumentBrowserActivity.class,
                DocumentBrowserActivity.createIntent(app, accepted, 1024 * 1024)).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView files = null;
        for (Fragment f : browser.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabFragments && f.getView() != null && files == null) files = f.getView().findViewById(IdRes.fileRecyclerView);
        }

        row(files, "notes.txt").performClick();
        assertFalse(browser.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(com.valmeza.android.mywork1611.R.string.INVALID_FILE_FORMAT)));

        row(files, "report.pdf").performClick();
        assertTrue(browser.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(browser).getResultCode());
        Intent result = Shadows.shadowOf(browser).getResultIntent();
        assertEquals(List.of(pdf.getPath()), result.getStringArrayListExtra(FileExtras.EXTRA_LIST));
    }

    @Test
    public void withoutStorageAccessOnlyWarns() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.buildActivity(DocumentBrowserActivity.class,
                DocumentBrowserActivity.createIntent(app, new ArrayList<>(List.of("pdf")), 1024)).setup();
        assertEquals(app.getString(com.valmeza.android.mywork1611.R.string.STORAGE_ERROR), ShadowToast.getTextOfLatestToast());
    }

    private static File write(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("content".getBytes());
        }
        return file;
    }

    private static android.view.View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(0, 0);
            list.layout(0, 0, 480, 2000);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && title.equals(((TextView) holder.itemView.findViewById(IdRes.title)).getText().toString())) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no row " + title);
    }
}
