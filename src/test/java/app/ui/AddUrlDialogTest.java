package app.ui;

import android.app.Dialog;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.zenvania.activities.ZenvaNiaResetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The shared dialogs: AddUrlDialog (link attachments in messages, violations, questions and store
 * work) reports only a well-formed http(s) link, with its name when one is asked for; the loading
 * dialog is one at a time and only the screen that opened it closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class AddUrlDialogTest {

    private static FragmentActivity host() {
        return Robolectric.buildActivity(ZenvaNiaResetActivity.class).setup().get();
    }

    private static AddUrlDialog show(FragmentActivity activity, boolean showName, List<String> reported) {
        AddUrlDialog dialog = AddUrlDialog.Factory.newInstanceWithUrl(showName, "")
                .setValidUrlListener(reported::add);
        dialog.show(activity.getSupportFragmentManager());
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private static void submit(AddUrlDialog dialog, String url, String name) {
        ((EditText) dialog.requireView().findViewById(R.id.etUrl)).setText(url);
        ((EditText) dialog.requireView().findViewById(R.id.etName)).setText(name);
        dialog.requireView().findViewById(R.id.xyz).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void validLinkWithNameIsReported() {
        List<String> reported = new ArrayList<>();
        AddUrlDialog dialog = show(host(), true, reported);
        submit(dialog, "https://example.com/guide", "Guide");
        assertEquals(1, reported.size());
        assertEquals("https://example.com/guide$Guide", reported.get(0));
        assertFalse(dialog.isAdded());
    }

    /** A link without http(s), or a missing name when one is asked for, keeps the dialog open. */
    @Test
    public void badLinkOrMissingNameKeepsDialogOpen() {
        List<String> reported = new ArrayList<>();
        AddUrlDialog dialog = show(host(), true, reported);
        submit(dialog, "example.com/guide", "Guide");
        // The link label shakes, then shows again in black.
        android.widget.TextView label = dialog.requireView().findViewById(R.id.tvTitle);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(android.view.View.VISIBLE, label.getVisibility());
        assertEquals(dialog.requireContext().getColor(R.color.black), label.getCurrentTextColor());
        submit(dialog, "https://example.com/guide", "");
        assertTrue(reported.isEmpty());
        assertTrue(dialog.isAdded());

        // Without the name row a valid link is reported as it is.
        List<String> plain = new ArrayList<>();
        AddUrlDialog noName = show(host(), false, plain);
        submit(noName, "http://example.com", "");
        assertEquals("http://example.com", plain.get(0));
    }

    @Test
    public void loadingDialogIsSingleAndClosedByItsOwner() {
        FragmentActivity owner = host();
        FragmentActivity other = host();
        LoadingDialogManager.INSTANCE.showLoading(owner);
        Dialog first = ShadowDialog.getLatestDialog();
        LoadingDialogManager.INSTANCE.showLoading(other);
        assertEquals(first, ShadowDialog.getLatestDialog());
        assertTrue(first.isShowing());

        LoadingDialogManager.INSTANCE.hideLoading(other);
        assertTrue(first.isShowing());
        LoadingDialogManager.INSTANCE.hideLoading(owner);
        assertFalse(first.isShowing());
    }
}
