package com.valmeza.android.components.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.utils.views.RSPEditClearView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import account.settings.store.AccountConfig;
import app.prefs.PreferenceStore;
import stub.StubServer;

import static stub.StubServerTest.findFirst;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * FilterActivity as the calendar's filter button opens it (forCalender, sourceId,
 * showMyProjectTypeList): a filter with a search text is saved under the typed name for the
 * CALENDAR category. Opened from the incoming tab (CORP, OVERDUE), a filter with no option set is
 * refused before anything is sent. Its "Saved filter" page (FilterEntityFragment) lists the saved
 * filters and applies the one tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {
    static {
        System.setProperty("java.vm.name", "Dalvik"); // Retrofit answers on the main looper, as on a device
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        new AccountConfig(app).putUrl(512, server.baseUrl());
        UserSession.getInstance().setAuthToken("tok-1");
        UserSession.getInstance().setUserId("u1");
        RSPPulseFilter.getFilter("calendar").resetFilter(); // the filters are shared across screens (and tests)
        RSPPulseFilter.getFilter("incoming").resetFilter();
    }

    @After
    public void tearDown() {
        new AccountConfig(app).putUrl(512, "");
        server.stop();
    }

    private FilterActivity open(Intent intent) throws InterruptedException {
        FilterActivity activity = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && !activity.findViewById(R.id.sort_list).isAttachedToWindow(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Types the name into the input dialog that the save button shows and presses OK. */
    static void enterName(String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findFirst(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void filterIsSavedUnderTheTypedName() throws Exception {
        FilterActivity activity = open(new Intent(app, FilterActivity.class)
                .putExtra("forCalender", true)
                .putExtra("sourceId", app.getString(R.string.mwconfig_PERM_CALENDAR))
                .putExtra("showMyProjectTypeList", true));
        ((RSPEditClearView) activity.findViewById(R.id.filterSearchEdit)).setText("endcap");

        activity.findViewById(R.id.save_filter_btn).performClick();
        enterName("Endcaps");
        for (int i = 0; i < 100 && server.records("filters").isEmpty(); i++) Thread.sleep(100);
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(1, server.records("filters").size());
        JsonObject saved = server.records("filters").get(0);
        assertEquals("Endcaps", saved.get("filterName").getAsString());
        assertEquals("CALENDAR", saved.get("filterType").getAsString());
        assertTrue(saved.get("filterCriteria").getAsString().contains("FT:endcap;"));
        assertEquals(app.getString(R.string.FILTER_SAVED_SUCCESS_MSG), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void execLevelPageKeepsOnlyTheLastOrgTapped() throws Exception {
        com.valmeza.android.storepulse.project.leadership.models.OrgExclLvl levels = new com.valmeza.android.storepulse.project.leadership.models.OrgExclLvl();
        levels.setOrgDataList(new java.util.ArrayList<>(java.util.Arrays.asList(
                new com.valmeza.android.storepulse.project.leadership.models.OrgExclLvl.OrgData("O1", "North"),
                new com.valmeza.android.storepulse.project.leadership.models.OrgExclLvl.OrgData("O2", "South"))));
        PreferenceStore.getInstance().put("47", levels);
        FilterActivity activity = open(new Intent(app, FilterActivity.class).putExtra("forCalender", true)
                .putExtra("sourceId", app.getString(R.string.mwconfig_PERM_CALENDAR)));
        for (int row = 0; row < 2; row++) {
            activity.findViewById(R.id.calFilterOrgLevelLayout).performClick();
            ShadowLooper.idleMainLooper();
            RecyclerView list = activity.findViewById(R.id.entityList);
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            list.findViewHolderForAdapterPosition(row).itemView.performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(java.util.Collections.singletonList("O2"),
                new java.util.ArrayList<>(RSPPulseFilter.getFilter("calendar").selectedCalFilterOrgLvlMap.keySet()));
    }

    @Test
    public void filterWithNoOptionIsRefused() throws Exception {
        // As the incoming tab opens it, with the calendar last left in its date-range view (k128):
        // then no option is added by default and an empty choice is refused.
        PreferenceStore.getInstance().putInt("128", 3333);
        FilterActivity activity = open(new Intent(app, FilterActivity.class).putExtra("CORP", false).putExtra("OVERDUE", false));

        activity.findViewById(R.id.save_filter_btn).performClick();
        enterName("Nothing");

        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(showsText(error.getWindow().getDecorView(), app.getString(R.string.FILTER_SELECT_OPTIONS)));
        Thread.sleep(300);
        assertTrue(server.records("filters").isEmpty());
    }

    @Test
    public void savedFilterPageListsAndAppliesASavedFilter() throws Exception {
        Intent calendar = new Intent(app, FilterActivity.class)
                .putExtra("forCalender", true)
                .putExtra("sourceId", app.getString(R.string.mwconfig_PERM_CALENDAR))
                .putExtra("showMyProjectTypeList", true);
        FilterActivity saving = open(calendar);
        ((RSPEditClearView) saving.findViewById(R.id.filterSearchEdit)).setText("endcap");
        saving.findViewById(R.id.save_filter_btn).performClick();
        enterName("Endcaps");
        for (int i = 0; i < 100 && server.records("filters").isEmpty(); i++) Thread.sleep(100);
        RSPPulseFilter.getFilter("calendar").resetFilter();

        FilterActivity activity = open(calendar);
        ViewGroup segments = activity.findViewById(R.id.segmentLayout);
        segments.getChildAt(1).performClick();
        RecyclerView list = null;
        for (int i = 0; i < 100 && (list == null || list.getAdapter() == null); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            list = activity.findViewById(R.id.entityList);
        }
        // The page opens in the screen's own container, not inside a row of the scrolled filter page.
        for (View v = list; v != null && v.getParent() instanceof View; v = (View) v.getParent()) {
            assertTrue(!(v instanceof android.widget.ScrollView));
        }
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // The custom section's header, then the saved filter, laid out inside the shown list.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(list.getHeight() > 0 && row.getHeight() > 0 && row.getBottom() <= list.getHeight());
        assertTrue(showsText(row, "Endcaps"));

        row.performClick();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(activity.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
        assertEquals("endcap", RSPPulseFilter.getFilter("calendar").filterSearch);
    }
}
