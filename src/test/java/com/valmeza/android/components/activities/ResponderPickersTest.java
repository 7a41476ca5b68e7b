package com.valmeza.android.components.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.pulse.messaging.CommentCodes;
import com.valmeza.android.storepulse.model.pulse.messaging.SentTo;
import com.valmeza.android.utils.views.RSPSearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;

import app.prefs.PreferenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The responder's pickers: the external input device chooser, the comment recipient chooser and
 * the signature pad, each returning its pick to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponderPickersTest {

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
    }

    @Test
    public void externalDeviceChosenAlwaysIsStoredForTheNextInput() {
        ExternalFieldSelectorActivity activity = Robolectric.buildActivity(ExternalFieldSelectorActivity.class).setup().get();
        // Nothing picked yet: the choice buttons do nothing.
        activity.findViewById(R.id.btnAlways).performClick();
        assertFalse(activity.isFinishing());

        RecyclerView devices = activity.findViewById(R.id.deviceList);
        layout(devices);
        devices.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.findViewById(R.id.btnAlways).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        int mode = shadow.getResultIntent().getIntExtra("INPUT_MODE", 0);
        assertTrue(mode != 0);
        assertTrue(PreferenceStore.getInstance().getBoolean("77"));
        assertEquals(mode, PreferenceStore.getInstance().getInt("78")); // what InputLauncher reads back
    }

    @Test
    public void commentRecipientIsSearchedAndReturned() {
        CommentCodes codes = new CommentCodes();
        ArrayList<SentTo> sentTo = new ArrayList<>();
        for (String name : new String[]{"Store manager", "District lead"}) {
            SentTo s = new SentTo();
            s.setDisplayName(name);
            s.setValue(name.toUpperCase());
            sentTo.add(s);
        }
        codes.setSentTo(sentTo);
        codes.setReasonCode(new ArrayList<>());
        PreferenceStore.getInstance().put("113", codes);

        Intent intent = new Intent().putExtra("TITLE", "Send to").putExtra("IS_SEND_TO", "");
        CommentDataSelectionActivity activity = Robolectric.buildActivity(CommentDataSelectionActivity.class,
                intent.setClassName("com.valmeza.android.mywork1611", CommentDataSelectionActivity.class.getName())).setup().get();
        RecyclerView list = activity.findViewById(R.id.entityList);
        assertEquals(2, list.getAdapter().getItemCount());

        ((RSPSearchView) activity.findViewById(R.id.searchView)).setText("district");
        list = activity.findViewById(R.id.entityList);
        assertEquals(1, list.getAdapter().getItemCount());
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvLabel).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("DISTRICT LEAD", ((SentTo) shadow.getResultIntent().getSerializableExtra("item")).getValue());
    }

    @Test
    public void signatureIsSavedAsAFileWithNameAndDate() {
        SignpadActivity activity = Robolectric.buildActivity(SignpadActivity.class,
                new Intent().putExtra("SHOW_NAME_DATE", "").setClassName("com.valmeza.android.mywork1611", SignpadActivity.class.getName())).setup().get();
        // An empty pad can't be saved or cleared.
        assertFalse(activity.findViewById(R.id.save_button).isEnabled() || activity.findViewById(R.id.clear_button).isEnabled());
        View pad = activity.findViewById(R.id.signature_pad);
        pad.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        pad.layout(0, 0, 600, 300);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 120, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 400, 200, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 400, 200, 0));
        ShadowLooper.idleMainLooper();
        ((android.widget.EditText) activity.findViewById(R.id.name)).setText("Ana");
        activity.findViewById(R.id.save_button).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        ArrayList<String> files = (ArrayList<String>) result.getSerializableExtra("outputList");
        assertTrue(new File(files.get(0)).length() > 0);
        assertEquals("Ana", result.getStringExtra("NAME"));
        assertNotNull(result.getStringExtra("DATE"));
    }
}
