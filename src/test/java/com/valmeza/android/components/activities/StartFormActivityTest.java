package com.valmeza.android.components.activities;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.valmeza.android.mywork1611.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import stub.DalvikStubServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The forms page's add button opens StartFormActivity, whose FormListFragment lists the forms menu
 * the server gives the session; a menu group opens to its forms, and a form starts in the
 * responder, closing the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFormActivityTest extends DalvikStubServerTest {

    @Override
    protected void signIn() throws Exception {
        session("tok-3", "u1", "5", "77", "en");
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    @Test
    public void formPickedFromTheMenuStartsInTheResponder() throws Exception {
        server.records("formMenus").add(JsonParser.parseString("{\"menuId\":\"MENU-7\",\"menuName\":\"Audits\","
                + "\"subMenus\":[{\"menuId\":\"MENU-8\",\"menuName\":\"Cold chain\",\"traceId\":0}]}").getAsJsonObject());
        StartFormActivity activity = Robolectric.buildActivity(StartFormActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.formList);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount()); // the Audits group, closed

        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(2, list.getAdapter().getItemCount()); // opened: Audits and its form
        layout(list);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ResponderActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("MENU-8", started.getStringExtra("MENU_ID"));
        assertTrue(started.getBooleanExtra("FOR_FORMS", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noFormsToStartShowsTheEmptyMessage() throws Exception {
        StartFormActivity activity = Robolectric.buildActivity(StartFormActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.formList);
        waitFor(() -> list.getAdapter() != null);

        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvEmptyMessage).getVisibility());
    }
}
