package com.valmeza.android.components.activities;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.mywork1611.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import account.settings.store.AccountConfig;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Smart search (SmartSearchUtilsActivity with SmartSearchFragment2, as the feed and form lists open
 * it): the applications come from the server, a search (from the keyboard or the filter dialog,
 * SearchFilterDialog) lists the matching feeds in SearchResultFragment and a result opens its
 * cluster; a search text with pattern characters is refused before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartSearchUtilsActivityTest {
    static {
        // As on a device, Retrofit hands the answers of enqueued calls (the applications list) to the
        // main thread; on a test thread their screen updates raced the search the test types.
        System.setProperty("java.vm.name", "Dalvik");
    }

    private Context ctx;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        new AccountConfig(ctx).putUrl(512, server.baseUrl());
        UserSession.getInstance().setAuthToken("tok-1");
        UserSession.getInstance().setDomainId("5");
        UserSession.getInstance().setUserId("u1");
        JsonObject app = new JsonObject();
        app.addProperty("key", "100");
        app.addProperty("desc", "Feeds");
        app.add("category", new JsonArray());
        server.records("searchApplications").add(app);
        JsonObject report = new JsonObject(); // a value of another config type
        report.addProperty("key", "200");
        report.addProperty("desc", "Reports");
        report.addProperty("configType", "REPORTS");
        server.records("searchApplications").add(report);
        String[][] feeds = {{"100", "Shelf empty in aisle 4", "shelf"}, {"101", "Freezer temperature", "freezer"}, {"102", "Empty shelf tags", "shelving"}};
        for (String[] f : feeds) {
            JsonObject feed = new JsonObject();
            feed.addProperty("feedKey", f[0]);
            feed.addProperty("feedTitle", f[1]);
            feed.addProperty("clusterId", "C-" + f[0]);
            JsonArray tags = new JsonArray();
            tags.add(f[2]);
            feed.add("tagList", tags);
            server.records("feeds").add(feed);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private EditText openSearch(FragmentActivity[] out) throws Exception {
        Intent open = new Intent(ctx, SmartSearchUtilsActivity.class).putExtra("APPLICATION_KEY", "100");
        FragmentActivity search = Robolectric.buildActivity(SmartSearchUtilsActivity.class, open).setup().get();
        out[0] = search;
        waitFor(() -> search.findViewById(R.id.etTextSearch) != null);
        EditText text = search.findViewById(R.id.etTextSearch);
        assertNotNull(text);
        return text;
    }

    @Test
    public void searchListsMatchingFeedsAndOpensTheCluster() throws Exception {
        FragmentActivity[] a = new FragmentActivity[1];
        EditText text = openSearch(a);
        // The screen asked for the APPLICATIONS config values and keeps them (k38).
        waitFor(() -> !app.prefs.PreferenceStore.getInstance().getString("38").isEmpty());
        java.util.List<com.valmeza.android.storepulse.project.smartserach.models.SearchParam> apps = app.prefs.PreferenceStore.getInstance().get("38",
                new com.google.gson.reflect.TypeToken<java.util.ArrayList<com.valmeza.android.storepulse.project.smartserach.models.SearchParam>>() { }.getType());
        assertEquals(1, apps.size());
        assertEquals("100", apps.get(0).getKey());
        text.setText("shelf");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> {
            RecyclerView r = a[0].findViewById(R.id.resultList);
            return r != null && r.getAdapter() != null;
        });
        RecyclerView results = a[0].findViewById(R.id.resultList);
        assertEquals(2, results.getAdapter().getItemCount());

        results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 1080, 1920);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent cluster = Shadows.shadowOf(a[0]).getNextStartedActivity();
        assertEquals(PulseClusterActivity.class.getName(), cluster.getComponent().getClassName());
        assertEquals("C-100", cluster.getStringExtra("ClusterId"));
        assertEquals("100", cluster.getStringExtra("feedKey"));
    }

    /**
     * The results screen (SmartSearchActivity, opened with the extras SmartSearchFragment passes on
     * phones) lists the results the last search stored, and a result opens its cluster.
     */
    @Test
    public void resultsScreenListsTheStoredResults() throws Exception {
        FragmentActivity[] a = new FragmentActivity[1];
        EditText text = openSearch(a);
        text.setText("shelf");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> {
            RecyclerView r = a[0].findViewById(R.id.resultList);
            return r != null && r.getAdapter() != null;
        });
        Intent open = new Intent(ctx, SmartSearchActivity.class)
                .putExtra("selectedApplication", new com.valmeza.android.storepulse.project.smartserach.models.SearchParam("100"))
                .putExtra("isIgnore", true).putExtra("hasSearchText", true).putExtra("hasEventTags", false)
                .putExtra("searchReference", "").putExtra("searchTxt", "shelf").putExtra("searchData", "");
        SmartSearchActivity results = Robolectric.buildActivity(SmartSearchActivity.class, open).setup().get();
        waitFor(() -> {
            RecyclerView r = results.findViewById(R.id.resultList);
            return r != null && r.getAdapter() != null;
        });
        RecyclerView list = results.findViewById(R.id.resultList);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent cluster = Shadows.shadowOf(results).getNextStartedActivity();
        assertEquals(PulseClusterActivity.class.getName(), cluster.getComponent().getClassName());
        assertEquals("C-102", cluster.getStringExtra("ClusterId"));
    }

    @Test
    public void filterDialogAppliesTheSearch() throws Exception {
        FragmentActivity[] a = new FragmentActivity[1];
        EditText text = openSearch(a);
        text.setText("freezer");
        a[0].findViewById(R.id.searchfilter).performClick();
        ShadowLooper.idleMainLooper();
        app.smartsearch.ui.SearchFilterDialog dialog = (app.smartsearch.ui.SearchFilterDialog) a[0].getSupportFragmentManager().findFragmentByTag("TAG");
        assertNotNull(dialog);
        dialog.getDialog().findViewById(com.google.android.material.R.id.search_button).performClick();
        waitFor(() -> {
            RecyclerView r = a[0].findViewById(R.id.resultList);
            return r != null && r.getAdapter() != null;
        });
        RecyclerView results = a[0].findViewById(R.id.resultList);
        assertEquals(1, results.getAdapter().getItemCount());
    }

    @Test
    public void patternCharactersAreRefused() throws Exception {
        FragmentActivity[] a = new FragmentActivity[1];
        EditText text = openSearch(a);
        int before = server.requests().size();
        text.setText("shelf*");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
        assertEquals(ctx.getString(R.string.ART_CHARACTER_ALERT), ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.requests().size());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
    }
}
