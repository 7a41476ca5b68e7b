package com.valmeza.android.components.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.DistributionModel;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.WalkPermit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

import account.settings.store.AccountConfig;
import app.prefs.PreferenceStore;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Walk store/user picker: SelectedStoreActivity (opened by StartWalkActivity with its current
 * selection) adds stores through MultiStoreSelectionActivity (store, then walk permit, then the
 * server's users) and hands the merged selection back.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectedStoreActivityTest {
    @Test
    public void storePermitAndUserAreAddedToTheSelection() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start();
        try {
            new AccountConfig(ctx).putUrl(512, server.baseUrl());
            UserSession.getInstance().setAuthToken("tok-1");
            UserSession.getInstance().setDomainId("5");
            // The stores and permits of the walk, as StartWalkActivity caches them.
            PreferenceStore.getInstance().put("29", new ArrayList<>(Arrays.asList(
                    new com.google.gson.Gson().fromJson("{key:'S12',description:'Store 12'}", DistributionModel.class),
                    new com.google.gson.Gson().fromJson("{key:'S40',description:'Store 40'}", DistributionModel.class))));
            PreferenceStore.getInstance().put("35", new ArrayList<>(Arrays.asList(
                    new com.google.gson.Gson().fromJson("{profileId:'P1',departmentId:'D1',unitLevel:'5',permitDesc:'Store manager'}", WalkPermit.class))));
            JsonObject user = JsonParser.parseString("{userId:'u7',userName:'Dana'}").getAsJsonObject();
            server.records("users").add(user);

            Intent open = new Intent(ctx, SelectedStoreActivity.class).putExtra("storeSelectionModel", "[]");
            SelectedStoreActivity selected = Robolectric.buildActivity(SelectedStoreActivity.class, open).setup().get();
            selected.findViewById(R.id.ibUtilityBtn2).performClick();
            ShadowActivity.IntentForResult pick = Shadows.shadowOf(selected).getNextStartedActivityForResult();
            assertEquals(MultiStoreSelectionActivity.class.getName(), pick.intent.getComponent().getClassName());

            Activity picker = Robolectric.buildActivity(MultiStoreSelectionActivity.class, pick.intent).setup().get();
            RecyclerView rows = picker.findViewById(R.id.resultList);
            assertEquals(2, rows.getAdapter().getItemCount());
            clickRow(rows, 1);                       // Store 40
            assertEquals(1, rows.getAdapter().getItemCount());
            clickRow(rows, 0);                       // Store manager permit: the users are fetched
            for (int i = 0; i < 100 && !(picker.findViewById(R.id.done_btn).getVisibility() == View.VISIBLE); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(1, rows.getAdapter().getItemCount());
            clickRow(rows, 0);                       // Dana
            picker.findViewById(R.id.done_btn).performClick();
            assertTrue(picker.isFinishing());
            Intent answer = Shadows.shadowOf(picker).getResultIntent();
            assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());

            Shadows.shadowOf(selected).receiveResult(pick.intent, Activity.RESULT_OK, answer);
            RecyclerView chosen = selected.findViewById(R.id.selected_store_rv);
            assertEquals(1, chosen.getAdapter().getItemCount());
            selected.onBackPressed();
            assertEquals(Activity.RESULT_OK, Shadows.shadowOf(selected).getResultCode());
            String json = Shadows.shadowOf(selected).getResultIntent().getStringExtra("storeSelectionModels");
            assertTrue(json.contains("u7"));
            assertTrue(json.contains("S40"));
        } finally {
            server.stop();
        }
    }

    private static void clickRow(RecyclerView rows, int position) {
        rows.scrollToPosition(position);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }
}
