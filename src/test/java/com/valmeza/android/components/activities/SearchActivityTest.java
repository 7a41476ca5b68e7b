package com.valmeza.android.components.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.models.Department;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import account.settings.store.AccountConfig;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Pickers. The generic picker (SearchActivity), here as AddViolationTaskActivity opens it for a
 * department: the typed text narrows the list (no match leaves it empty) and a pick is handed back.
 * The smart search tag picker (SmartSearchTagSelectionActivity): two typed letters fetch the
 * server's matching tags, a suggestion becomes a chosen tag, and the chosen tags are handed back.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Test
    public void typedTextNarrowsDepartmentsAndPickReturnsIt() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ArrayList<Department> departments = new ArrayList<>();
        for (String[] d : new String[][]{{"D1", "Grocery"}, {"D2", "Frozen food"}, {"D3", "Garden"}}) {
            departments.add(new Gson().fromJson("{deptId:'" + d[0] + "',deptName:'" + d[1] + "'}", Department.class));
        }
        Intent open = new Intent(ctx, SearchActivity.class).putExtra("DEPARTMENT_LIST", departments);
        Activity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        RecyclerView results = search.findViewById(R.id.resultList);
        for (int i = 0; i < 100 && results.getAdapter() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(3, results.getAdapter().getItemCount());

        EditText text = search.findViewById(R.id.etTextSearch);
        text.setText("xyz");
        ShadowLooper.idleMainLooper();
        assertEquals(0, results.getAdapter().getItemCount());
        text.setText("GAR");
        ShadowLooper.idleMainLooper();
        assertEquals(1, results.getAdapter().getItemCount());

        results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 1080, 1920);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The screen closes 200 ms later, once the keyboard is down.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(search).getResultCode());
        Department picked = (Department) Shadows.shadowOf(search).getResultIntent().getSerializableExtra("DEPARTMENT");
        assertEquals("D3", picked.getDeptId());
    }

    @Test
    public void tagPickerSuggestsServerTagsAndReturnsTheChosenOnes() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start();
        try {
        new AccountConfig(ctx).putUrl(512, server.baseUrl());
        UserSession.getInstance().setAuthToken("tok-1");
        for (String tag : new String[]{"shelf", "freezer", "shelving"}) {
            JsonObject feed = new JsonObject();
            feed.addProperty("feedKey", tag);
            JsonArray tags = new JsonArray();
            tags.add(tag);
            feed.add("tagList", tags);
            server.records("feeds").add(feed);
        }
        // As the smart search tag row opens it, with the tags chosen so far.
        Intent open = new Intent(ctx, SmartSearchTagSelectionActivity.class).putExtra("TAGS", "freezer")
                .putExtra("FROM_SMART_SEARCH", true);
        FragmentActivity picker = Robolectric.buildActivity(SmartSearchTagSelectionActivity.class, open).setup().get();
        EditText text = picker.findViewById(R.id.etTextSearch);
        RecyclerView suggestions = picker.findViewById(R.id.suggestionList);
        text.setText("sh");
        waitFor(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getItemCount() == 2);
        assertEquals(2, suggestions.getAdapter().getItemCount());
        suggestions.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        suggestions.layout(0, 0, 1080, 1920);
        suggestions.findViewHolderForAdapterPosition(0).itemView.performClick();   // "shelf"

        // A text no tag has: "no match" and no suggestions.
        text.setText("zz");
        waitFor(() -> picker.findViewById(R.id.tvNoMatch).getVisibility() == View.VISIBLE
                && server.requests().stream().filter(r -> r.endsWith("getSmartSearchTags")).count() == 2);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.tvNoMatch).getVisibility());
        assertEquals(View.GONE, suggestions.getVisibility());

        picker.findViewById(R.id.ibUtilityBtn3).performClick();
        assertEquals(android.app.Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
        assertEquals("freezer,shelf", Shadows.shadowOf(picker).getResultIntent().getStringExtra("TAGS"));
        } finally {
            server.stop();
        }
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
    }
}
