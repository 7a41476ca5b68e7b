package com.valmeza.android.components.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.filter.RSPSurveyFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import stub.DalvikStubServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The forms filter page: applying keeps the criteria on the tab's filter; saving sends the named
 * filter to the server, and an empty name is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyFilterActivityTest extends DalvikStubServerTest {

    @Override
    protected void signIn() throws Exception {
        session("tok-8", "u1", "5", "77", "en");
    }

    private SurveyFilterActivity open() throws Exception {
        // What a form tab's filter button sends.
        Intent intent = new Intent(ctx, SurveyFilterActivity.class).putExtra("tabCode", "tab-form-submitted")
                .putExtra("isActOnForm", false);
        SurveyFilterActivity activity = Robolectric.buildActivity(SurveyFilterActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.btn_apply).hasOnClickListeners());
        return activity;
    }

    @Test
    public void appliedCriteriaStayOnTheTabsFilter() throws Exception {
        // The statuses a submitted-forms tab can be filtered by, from the set-up configuration.
        com.google.gson.JsonObject config = new com.google.gson.JsonObject();
        config.addProperty("codeType", "MODEL_STATUS");
        config.addProperty("key", "tab-form-submitted");
        config.addProperty("value", "[{\"key\":\"S\",\"desc\":\"Submitted\"},{\"key\":\"A\",\"desc\":\"Approved\"}]");
        server.records("setupConfig").add(config);
        SurveyFilterActivity activity = open();
        assertEquals(2, ((androidx.recyclerview.widget.RecyclerView) activity.findViewById(R.id.statusList)).getAdapter().getItemCount());
        ((EditText) activity.findViewById(R.id.etTitle)).setText("Shelf");

        activity.findViewById(R.id.btn_apply).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        RSPSurveyFilter filter = RSPSurveyFilter.getSurveyFilter("tab-form-submitted");
        assertEquals("Shelf", filter.queryTitle);
        assertTrue(filter.isSurveyFilterApplied);
    }

    @Test
    public void savedFilterNeedsANameAndReachesTheServer() throws Exception {
        SurveyFilterActivity activity = open();
        ((EditText) activity.findViewById(R.id.etTitle)).setText("Shelf");

        activity.findViewById(R.id.save_filter_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        EditText name = findFirst(dialog.getWindow().getDecorView(), EditText.class);
        View ok = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        ok.performClick(); // no name yet
        assertEquals(activity.getString(R.string.FIELD_MANDATORY), String.valueOf(name.getError()));
        assertTrue(dialog.isShowing());

        name.setText("My shelves");
        ok.performClick();
        waitFor(() -> !server.records("filters").isEmpty());

        assertEquals(1, server.records("filters").size());
        assertEquals("My shelves", server.records("filters").get(0).get("filterName").getAsString());
        assertEquals("FORM", server.records("filters").get(0).get("filterType").getAsString());
    }
}
