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
 * the module's report folders, each followed by its reports.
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
}
