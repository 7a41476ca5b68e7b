package com.valmeza.android.components.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.addtask.RSPNameValuePair;
import com.valmeza.android.teldalio.responder.questions.DateQuestion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pickers return what the user picked in the extras their callers read: TimePickerActivity
 * (StartWalkActivity: HOURS, MINUTES), DateTimePickerActivity (DateViewHolder: QUESTION,
 * DATE_TIME_TEXT in, DATE out), SelectionActivity (ZenvaNiaUnitListHelper: ENTITY_LIST in,
 * SELECTED_ENTITY_LIST out; nothing picked gives RESULT_CANCELED) and SelectEntityActivity
 * (ZenvaNiaUnitListHelper: PRIORITY_LIST in, SELECTED_POSITION out).
 */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void timePickerReturnsThePickedTime() {
        Intent intent = new Intent(app, TimePickerActivity.class).putExtra("HOURS", 14).putExtra("MINUTES", 30);
        TimePickerActivity activity = Robolectric.buildActivity(TimePickerActivity.class, intent).setup().get();
        TimePicker picker = activity.findViewById(R.id.timePicker);
        assertEquals(14, picker.getHour());
        picker.setHour(9);
        picker.setMinute(5);

        activity.findViewById(R.id.btn_apply).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(9, shadowOf(activity).getResultIntent().getIntExtra("HOURS", -1));
        assertEquals(5, shadowOf(activity).getResultIntent().getIntExtra("MINUTES", -1));
    }

    @Test
    public void dateTimePickerReturnsTheDateInTheQuestionsFormat() {
        DateQuestion question = new Gson().fromJson("{\"format\":\"yyyy-MM-dd\",\"timeFormat\":\"HH:mm\"}", DateQuestion.class);
        Intent intent = new Intent(app, DateTimePickerActivity.class)
                .putExtra("QUESTION", question)
                .putExtra("DATE_TIME_TEXT", "2026-03-05 14:30");
        DateTimePickerActivity activity = Robolectric.buildActivity(DateTimePickerActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("2026-03-05 14:30", shadowOf(activity).getResultIntent().getSerializableExtra("DATE"));
    }

    private static SelectionActivity openSelection(boolean singleMode) {
        ArrayList<RSPNameValuePair> users = new ArrayList<>();
        users.add(new RSPNameValuePair("Ann Lee", "u7", false));
        users.add(new RSPNameValuePair("Bob Ray", "u8", false));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectionActivity.class)
                .putExtra("ENTITY_LIST", users)
                .putExtra("SINGLE_MODE", singleMode)
                .putExtra("TITLE", "Assign to");
        return Robolectric.buildActivity(SelectionActivity.class, intent).setup().get();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void selectionReturnsTheTappedEntry() {
        SelectionActivity activity = openSelection(true);
        RecyclerView list = activity.findViewById(R.id.entityList);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<RSPNameValuePair> picked = (List<RSPNameValuePair>) shadowOf(activity).getResultIntent().getSerializableExtra("SELECTED_ENTITY_LIST");
        assertEquals(1, picked.size());
        assertEquals("u8", picked.get(0).getValue());
    }

    @Test
    public void confirmingWithNothingPickedCancels() {
        SelectionActivity activity = openSelection(false);

        activity.findViewById(R.id.ibUtilityBtn3).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void entityPickerReturnsTheTappedPriority() {
        ArrayList<String> priorities = new ArrayList<>();
        priorities.add("High");
        priorities.add("Low");
        Intent intent = new Intent(app, SelectEntityActivity.class)
                .putExtra("PRIORITY_LIST", priorities)
                .putExtra("TITLE", "Priority");
        SelectEntityActivity activity = Robolectric.buildActivity(SelectEntityActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.entityList);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("SELECTED_POSITION", -1));
    }
}
