package com.valmeza.android.components.activities;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valmeza.android.mywork1611.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import account.settings.store.AccountConfig;
import stub.DalvikStubServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The mobility report (MobilityReportActivity, as the how-do-I page opens it for a module) lists
 * the module's report folders, each followed by its reports; a walk report picked with its walk
 * type and unit opens on the rows of that walk type and unit.
 */
@RunWith(RobolectricTestRunner.class)
public class MobilityReportActivityTest extends DalvikStubServerTest {

    @Override
    protected int urlId() {
        return 768;
    }

    @Override
    protected void signIn() {
        session("tok-1", "u1", null, null, null);
        new AccountConfig(ctx).putUrl(512, server.baseUrl()); // the requests' Referer
    }

    @After
    public void clearReferer() {
        new AccountConfig(ctx).putUrl(512, "");
    }

    private static JsonObject folder(String name, String... reports) {
        JsonObject f = new JsonObject();
        f.addProperty("module", "Forms");
        f.addProperty("folderName", name);
        f.addProperty("scopeName", name);
        JsonArray list = new JsonArray();
        for (String r : reports) {
            JsonObject report = new JsonObject();
            report.addProperty("name", r);
            report.addProperty("parentFolderName", name);
            list.add(report);
        }
        f.add("reportList", list);
        return f;
    }

    @Test
    public void reportListShowsFoldersAndTheirReports() throws Exception {
        server.records("mobilityReports").add(folder("Store walks", "Walk completion", "Walk scores"));
        server.records("mobilityReports").add(folder("Forms", "Form status"));
        Intent intent = new Intent(ctx, MobilityReportActivity.class).putExtra("MODULE_ID", "Forms").putExtra("forSwaReport", false);
        MobilityReportActivity activity = Robolectric.buildActivity(MobilityReportActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.reportList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);

        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View report = list.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(list.getHeight() > 0 && first.getHeight() > 0 && report.getBottom() <= list.getHeight());
        assertEquals("Store walks", ((TextView) first.findViewById(R.id.item_title)).getText().toString());
        assertEquals("Walk completion", ((TextView) report.findViewById(R.id.item_title)).getText().toString());
    }

    /** A refused report list ends the loading and shows the error. */
    @Test
    public void refusedReportListEndsLoading() throws Exception {
        server.route("rar/ras/bi/report", req -> new stub.StubServer.Response(500, ""));
        Intent intent = new Intent(ctx, MobilityReportActivity.class).putExtra("MODULE_ID", "Forms").putExtra("forSwaReport", false);
        Robolectric.buildActivity(MobilityReportActivity.class, intent).setup();
        String error = ctx.getString(R.string.ART_ERROR);
        waitFor(() -> error.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(error, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    /** Clicks the row at the position once the list shows another adapter with the given number of rows. */
    private RecyclerView.Adapter<?> click(RecyclerView list, RecyclerView.Adapter<?> before, int rows, int position) throws Exception {
        waitFor(() -> list.getAdapter() != null && list.getAdapter() != before && list.getAdapter().getItemCount() == rows);
        assertEquals(rows, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(3)); // past each list's 2 s tap guard
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return list.getAdapter();
    }

    @Test
    public void walkReportOpensWithTheRowsOfThePickedWalkTypeAndUnit() throws Exception {
        JsonObject folder = folder("Store walks", "Walk scores");
        folder.addProperty("module", "SWA");
        JsonObject report = folder.getAsJsonArray("reportList").get(0).getAsJsonObject();
        report.addProperty("path", "/walks/scores");
        report.addProperty("reportParams", "p_WalkType");
        folder.add("unitDetailList", com.google.gson.JsonParser.parseString("[[\"10\",\"Store 10\"],[\"20\",\"Store 20\"]]"));
        folder.add("walkTypeList", com.google.gson.JsonParser.parseString("[[\"W1\",\"Opening walk\",\"A\",\"N\"],[\"W2\",\"Closing walk\",\"A\",\"N\"]]"));
        server.records("mobilityReports").add(folder);
        for (String[] r : new String[][]{{"20", "W2", "Closing walk 92%"}, {"10", "W2", "Store 10 closing 80%"}, {"20", "W1", "Opening walk 70%"}}) {
            JsonObject row = new JsonObject();
            row.addProperty("reportPath", "/walks/scores");
            row.addProperty("unitId", r[0]);
            row.addProperty("walkTypeId", r[1]);
            row.addProperty("text", r[2]);
            server.records("reportRows").add(row);
        }
        Intent intent = new Intent(ctx, MobilityReportActivity.class).putExtra("MODULE_ID", "SWA").putExtra("forSwaReport", true);
        MobilityReportActivity activity = Robolectric.buildActivity(MobilityReportActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.reportList);
        assertTrue(((TextView) activity.findViewById(R.id.include_wd_walk_cb)).getText().length() > 0); // include withdrawn walks
        RecyclerView.Adapter<?> shown = click(list, null, 2, 1); // the report, then its walk types
        shown = click(list, shown, 2, 1);                        // Closing walk, then the units
        click(list, shown, 2, 1);                                // Store 20
        Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()) != null);

        assertEquals(com.valmeza.android.components.nonobfuscatedactivity.TakeActionSurveyActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("Walk scores", opened[0].getStringExtra("Title"));
        String page;
        try (java.io.InputStream in = new java.net.URL(opened[0].getStringExtra("RedirectURL")).openStream()) {
            page = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
        assertTrue(page, page.contains("Closing walk 92%"));
        assertTrue(page, !page.contains("80%") && !page.contains("70%"));
    }
}
