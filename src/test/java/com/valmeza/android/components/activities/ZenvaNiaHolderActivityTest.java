package com.valmeza.android.components.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.addtask.RSPNameValuePair;
import com.valmeza.android.storepulse.project.zenvania.models.ZenvaNiaDraft;
import com.valmeza.android.zenvania.activities.ZenvaNiaActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import account.settings.store.AccountConfig;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Store work create / copy-edit / edit: the inbox's add button fetches the user's project types and
 * opens the form (ZenvaNiaHolderActivity with AddZenvaNiaFragment) on the server's definition; the
 * form checks its rows before saving and saves to the server; a custom recurrence is picked on
 * AdHocFrequencyOptionsActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ZenvaNiaHolderActivityTest {
    static {
        // As on a device, Retrofit hands the answers of enqueued calls (the form's definition) to the main thread.
        System.setProperty("java.vm.name", "Dalvik");
    }

    private Context ctx;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        new AccountConfig(ctx).putUrl(768, server.baseUrl());
        UserSession.getInstance().setAuthToken("tok-1");
        UserSession.getInstance().setDomainId("5");
        JsonObject type = new JsonObject();
        type.addProperty("pType", "SW1");
        type.addProperty("pTitle", "Store visit");
        server.records("storeWorkTypes").add(type);
        JsonObject entity = new JsonObject();
        entity.addProperty("name", "Store managers");
        entity.addProperty("value", "p1$$d1");
        server.records("assignEntities").add(entity);
        // A fresh form: the draft and unit selection singletons start empty, as after the app starts.
        ZenvaNiaDraft.getInstance().resetInstance();
        com.valmeza.android.storepulse.project.zenvania.models.SelectedUnits.getInstance().clear();
    }

    @After
    public void tearDown() {
        new AccountConfig(ctx).putUrl(768, "");
        server.stop();
    }

    @Test
    public void addButtonOpensFormThatChecksThenSavesNewWork() throws Exception {
        ZenvaNiaActivity inbox = Robolectric.buildActivity(ZenvaNiaActivity.class).setup().get();
        waitFor(() -> server.requests().stream().anyMatch(r -> r.endsWith("inbox/list")));
        inbox.findViewById(R.id.sw_addNew).performClick();
        waitFor(() -> Shadows.shadowOf(inbox).peekNextStartedActivity() != null);
        Intent open = Shadows.shadowOf(inbox).getNextStartedActivity();
        assertEquals(ZenvaNiaHolderActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("AddZenvaNiaFragment", open.getStringExtra("TAG"));

        FragmentActivity holder = Robolectric.buildActivity(ZenvaNiaHolderActivity.class, open).setup().get();
        RecyclerView rows = formRows(holder);

        // No title yet: the form says so and nothing is saved.
        holder.findViewById(R.id.ivSave).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(ctx.getString(R.string.TITLE)));
        title(rows).setText("Spring reset");

        // Still no one to assign to: the assign-to row opens the picker, whose answer fills it.
        holder.findViewById(R.id.ivSave).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.getTextOfLatestToast().contains(ctx.getString(R.string.ASSIGNMENT)));
        pickAssignTo(holder, rows);

        holder.findViewById(R.id.ivSave).performClick();
        waitFor(holder::isFinishing);
        assertTrue(holder.isFinishing());
        assertEquals(1, server.records("storeWorks").size());
        JsonObject saved = server.records("storeWorks").get(0);
        assertEquals("Spring reset", saved.get("title").getAsString());
        assertEquals("SW1", saved.get("pType").getAsString());
        assertEquals("p1$$d1", saved.get("profDeptPair").getAsString());
    }

    @Test
    public void customRecurrenceNeedsAFrequencyThenIsSaved() throws Exception {
        FragmentActivity holder = openAddFormTitledAndAssigned("Weekly facing");
        RecyclerView rows = formRows(holder);

        // Release frequency "Custom" (the picker's answer) adds the frequency and end-after rows.
        click(rows, 3);
        ShadowLooper.idleMainLooper();
        choose(holder, "ZenvaNiaViewModel", "Custom");
        ShadowLooper.idleMainLooper();
        layout(rows);

        holder.findViewById(R.id.ivSave).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Custom"));

        // The frequency row opens the recurrence screen; choosing Weekly there is kept in the draft.
        click(rows, 10);
        ShadowActivity.IntentForResult freq = Shadows.shadowOf(holder).getNextStartedActivityForResult();
        assertEquals(AdHocFrequencyOptionsActivity.class.getName(), freq.intent.getComponent().getClassName());
        assertEquals("FREQ", freq.intent.getStringExtra("TYPE"));
        FragmentActivity options = Robolectric.buildActivity(AdHocFrequencyOptionsActivity.class, freq.intent).setup().get();
        RadioGroup choices = (RadioGroup) ((ViewGroup) options.findViewById(R.id.fragmentContainer).getParent()).getChildAt(0);
        // Each frequency shows its own page; Weekly is the one kept.
        String[][] pages = {{"Daily", "AD", "DailyOptionsFragment"}, {"Monthly", "AM", "MonthlyOptionsFragment"},
                {"Yearly", "AY", "YearlyOptionsFragment"}, {"Weekly", "AW", "WeeklyOptionsFragment"}};
        for (String[] page : pages) {
            for (int i = 0; i < choices.getChildCount(); i++) {
                RadioButton b = (RadioButton) choices.getChildAt(i);
                if (page[0].contentEquals(b.getText())) b.performClick();
            }
            ShadowLooper.idleMainLooper();
            assertEquals(page[1], ZenvaNiaDraft.getInstance().getFrequencyOption().getValue());
            androidx.fragment.app.Fragment shown = options.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
            assertEquals(page[2], shown.getClass().getSimpleName());
            assertNotNull(shown.getView());
        }
        Shadows.shadowOf(holder).receiveResult(freq.intent, Activity.RESULT_OK, new Intent());

        // End after: the end-after page of the same screen.
        click(rows, 14);
        ShadowActivity.IntentForResult end = Shadows.shadowOf(holder).getNextStartedActivityForResult();
        Activity endOptions = Robolectric.buildActivity(AdHocFrequencyOptionsActivity.class, end.intent).setup().get();
        assertNotNull(((FragmentActivity) endOptions).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView());
        Shadows.shadowOf(holder).receiveResult(end.intent, Activity.RESULT_OK, new Intent());

        holder.findViewById(R.id.ivSave).performClick();
        waitFor(holder::isFinishing);
        JsonObject saved = server.records("storeWorks").get(0);
        assertEquals("Weekly facing", saved.get("title").getAsString());
        assertEquals("C", saved.get("swReleaseFrequency").getAsString());
        assertEquals("AW", saved.get("selAvailAdhocFreq").getAsString());
    }

    /** Hours typed into the effort row are kept when the definition gives the hours no maximum. */
    @Test
    public void effortHoursWithoutAMaximumAreKept() {
        com.valmeza.android.storepulse.project.zenvania.models.WorkDefinition def = new com.google.gson.Gson().fromJson(
                "{\"extraFields\":{\"Hour\":{\"value\":\"1\"}}}", com.valmeza.android.storepulse.project.zenvania.models.WorkDefinition.class);
        app.zenvania.adapters.ZenvaNiaAdapter adapter = new app.zenvania.adapters.ZenvaNiaAdapter(
                List.of(new com.valmeza.android.storepulse.project.zenvania.models.ZenvaNiaItem(16, true, def)), ZenvaNiaDraft.getInstance());
        app.zenvania.effort.EffortBaseViewHolder row = adapter.onCreateViewHolder(new RecyclerView(ctx), 16);
        adapter.onBindViewHolder(row, 0);
        ((EditText) row.itemView.findViewById(R.id.hoursEffort)).setText("3");
        assertEquals(3, ZenvaNiaDraft.getInstance().getHours());
    }

    @Test
    public void copyEditStartsFromTheSavedWork() throws Exception {
        server.records("storeWorks").add(savedWork());

        Intent open = addIntent().putExtra("FOR_COPY_EDIT", true).putExtra("STORE_WORK_ID", "1001");
        FragmentActivity holder = Robolectric.buildActivity(ZenvaNiaHolderActivity.class, open).setup().get();
        RecyclerView rows = formRows(holder);
        assertEquals("Endcap reset", title(rows).getText().toString());
        title(rows).setText("Endcap reset copy");
        holder.findViewById(R.id.ivSave).performClick();
        waitFor(holder::isFinishing);
        assertEquals(2, server.records("storeWorks").size());
        assertEquals("Endcap reset copy", server.records("storeWorks").get(0).get("title").getAsString());
        assertEquals("Endcap reset", server.records("storeWorks").get(1).get("title").getAsString());
    }

    @Test
    public void storesPickedInTheUnitPickerAreAssigned() throws Exception {
        FragmentActivity holder = openAddFormForSelectedStores();
        RecyclerView rows = formRows(holder);
        holder.findViewById(R.id.ivSave).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.getTextOfLatestToast().contains(ctx.getString(R.string.STORE)));
        click(rows, 12);
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(holder).getNextStartedActivityForResult();
        assertEquals(ZenvaNiaUnitSelectionActivity.class.getName(), pick.intent.getComponent().getClassName());

        FragmentActivity picker = Robolectric.buildActivity(ZenvaNiaUnitSelectionActivity.class, pick.intent).setup().get();
        showUnitList(picker);
        RecyclerView units = picker.findViewById(R.id.unitList);
        assertEquals(2, units.getAdapter().getItemCount());
        layout(units);
        units.findViewHolderForAdapterPosition(1).itemView.performClick();    // Store 40
        ShadowLooper.idleMainLooper();
        assertEquals(ctx.getString(R.string.SELECTED_STORES) + " 1", ((android.widget.TextView) picker.findViewById(R.id.tvSelectedStores)).getText().toString());
        picker.findViewById(R.id.btnDone).performClick();
        assertTrue(picker.isFinishing());
        Shadows.shadowOf(holder).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());

        holder.findViewById(R.id.ivSave).performClick();
        waitFor(holder::isFinishing);
        JsonObject saved = server.records("storeWorks").get(0);
        assertEquals(1, saved.getAsJsonArray("assignments").size());
        assertEquals("S40", saved.getAsJsonArray("assignments").get(0).getAsJsonObject().get("assignCode").getAsString());
    }

    /**
     * The picker's unit-name mode: codes typed in (comma-separated) select the matching stores and
     * the codes that match none are reported; its hierarchy mode selects the tapped level.
     */
    @Test
    public void storesPickedByCodeAndInTheHierarchy() throws Exception {
        FragmentActivity holder = openAddFormForSelectedStores();
        RecyclerView rows = formRows(holder);
        click(rows, 12);
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(holder).getNextStartedActivityForResult();
        FragmentActivity picker = Robolectric.buildActivity(ZenvaNiaUnitSelectionActivity.class, pick.intent).setup().get();
        showUnitList(picker);

        ((android.widget.Spinner) picker.findViewById(R.id.unitSpinner)).setSelection(2);
        ShadowLooper.idleMainLooper();
        waitFor(() -> picker.findViewById(R.id.etUnitIds) != null);
        ((android.widget.EditText) picker.findViewById(R.id.etUnitIds)).setText("S12,S99");
        picker.findViewById(R.id.btnApply).performClick();
        android.widget.TextView error = picker.findViewById(R.id.tvError);
        waitFor(() -> error.getText().length() > 0);
        assertEquals(ctx.getString(R.string.ART_INVALID_STORES) + "\nS99", error.getText().toString());
        assertEquals(ctx.getString(R.string.SELECTED_STORES) + " 1", ((android.widget.TextView) picker.findViewById(R.id.tvSelectedStores)).getText().toString());

        // The hierarchy mode lists the top levels; tapping a row selects it as well.
        ((android.widget.Spinner) picker.findViewById(R.id.unitSpinner)).setSelection(1);
        ShadowLooper.idleMainLooper();
        waitFor(() -> {
            RecyclerView r = picker.findViewById(R.id.unitList);
            return r != null && r.getAdapter() instanceof app.zenvania.adapters.OrgLevelAdapter && r.getAdapter().getItemCount() == 2;
        });
        RecyclerView levels = picker.findViewById(R.id.unitList);
        assertEquals(2, levels.getAdapter().getItemCount());
        layout(levels);
        levels.scrollToPosition(1);
        layout(levels);
        levels.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.unitRow).performClick();
        waitFor(() -> (ctx.getString(R.string.SELECTED_STORES) + " 2").contentEquals(((android.widget.TextView) picker.findViewById(R.id.tvSelectedStores)).getText()));
        assertEquals(ctx.getString(R.string.SELECTED_STORES) + " 2", ((android.widget.TextView) picker.findViewById(R.id.tvSelectedStores)).getText().toString());
    }

    @Test
    public void editChangesTheSavedWork() throws Exception {
        server.records("storeWorks").add(savedWork());
        // Its own dates (not the add form's today to +7 days), as the form saved them.
        java.time.format.DateTimeFormatter format = java.time.format.DateTimeFormatter.ofPattern("MM/dd/yyyy");
        String start = java.time.LocalDate.now().plusDays(20).format(format), end = java.time.LocalDate.now().plusDays(45).format(format);
        server.records("storeWorks").get(0).addProperty("startDate", start);
        server.records("storeWorks").get(0).addProperty("endDate", end);
        FragmentActivity holder = openEditor();
        RecyclerView rows = formRows(holder);
        assertEquals("Endcap reset", title(rows).getText().toString());
        title(rows).setText("Endcap reset v2");
        holder.findViewById(R.id.ivSave).performClick();
        waitFor(holder::isFinishing);
        assertTrue(Shadows.shadowOf(holder).getResultIntent().getBooleanExtra("EDIT_SUCCESSFUL", false));
        assertEquals(1, server.records("storeWorks").size());
        assertEquals("Endcap reset v2", server.records("storeWorks").get(0).get("title").getAsString());
        assertEquals(start + " - " + end, server.records("storeWorks").get(0).get("startDate").getAsString() + " - " + server.records("storeWorks").get(0).get("endDate").getAsString());
    }

    @Test
    public void editKeepsTheReleaseFrequencyPickedInTheForm() throws Exception {
        server.records("storeWorks").add(savedWork());
        FragmentActivity holder = openEditor();
        RecyclerView rows = formRows(holder);

        click(rows, 3);
        ShadowLooper.idleMainLooper();
        choose(holder, "ZenvaNiaViewModel", "Custom");
        ShadowLooper.idleMainLooper();

        assertEquals("C", ZenvaNiaDraft.getInstance().getReleaseFrequency().getValue());
    }

    private static JsonObject savedWork() {
        JsonObject w = new JsonObject();
        w.addProperty("id", "1001");
        w.addProperty("workId", "1001");
        w.addProperty("title", "Endcap reset");
        w.addProperty("pType", "SW1");
        w.addProperty("profDeptPair", "p1$$d1");
        w.addProperty("status", "Open");
        return w;
    }

    /** Picks the named entry of the ValueSelectionDialog shown under the tag. */
    public static void choose(FragmentActivity host, String tag, String name) {
        com.valmeza.android.components.selection.ValueSelectionDialog d = (com.valmeza.android.components.selection.ValueSelectionDialog)
                host.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(d);
        RecyclerView list = d.getDialog().findViewById(R.id.entityList);
        layout(list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            layout(list);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            android.widget.TextView label = row == null ? null : row.itemView.findViewById(R.id.tv_entity_group_type);
            if (label != null && name.contentEquals(label.getText())) {
                row.itemView.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no choice " + name);
    }

    private Intent addIntent() {
        com.valmeza.android.zenvania.models.responses.ZenvaNiaProject p = new com.google.gson.Gson().fromJson(
                "{\"pType\":\"SW1\",\"pTitle\":\"Store visit\"}", com.valmeza.android.zenvania.models.responses.ZenvaNiaProject.class);
        return new Intent(ctx, ZenvaNiaHolderActivity.class).putExtra("TAG", "AddZenvaNiaFragment")
                .putExtra("PROJTYPEDATA", new com.valmeza.android.storepulse.model.addtask.SimpleProjectType(p))
                .putExtra("rtmUrl", server.baseUrl());
    }

    /** Opens the add form, types the title and assigns the work to Store managers. */
    private FragmentActivity openAddFormTitledAndAssigned(String title) throws Exception {
        FragmentActivity holder = Robolectric.buildActivity(ZenvaNiaHolderActivity.class, addIntent()).setup().get();
        RecyclerView rows = formRows(holder);
        title(rows).setText(title);
        pickAssignTo(holder, rows);
        return holder;
    }

    /**
     * Stores S12 and S40 on the server; the add form ("Spring reset", assigned) with assign to
     * "Select stores", which adds the store row that opens the unit picker.
     */
    private FragmentActivity openAddFormForSelectedStores() throws Exception {
        for (String[] u : new String[][]{{"S12", "Store 12"}, {"S40", "Store 40"}}) {
            JsonObject level = new JsonObject();
            level.addProperty("distributionId", u[0]);
            level.addProperty("distributionTitle", u[1]);
            level.addProperty("stOrgLvl", "5");
            server.records("orgLevels").add(level);
        }
        FragmentActivity holder = openAddFormTitledAndAssigned("Spring reset");
        RecyclerView rows = formRows(holder);
        click(rows, 8);
        ShadowLooper.idleMainLooper();
        choose(holder, "ZenvaNiaViewModel", "Select stores");
        layout(rows);
        return holder;
    }

    /** Leaving the picker while the typed codes are looked up, one of them matching no store, does not crash. */
    @Test
    public void leavingThePickerDuringTheCodeLookup() throws Exception {
        org.robolectric.android.controller.ActivityController<ZenvaNiaUnitSelectionActivity> picker = openCodeEntry();
        ((EditText) picker.get().findViewById(R.id.etUnitIds)).setText("S12,S99");
        picker.get().findViewById(R.id.btnApply).performClick();
        picker.pause().stop().destroy();
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertEquals(1, com.valmeza.android.storepulse.project.zenvania.models.SelectedUnits.getInstance().getSelectedUnits().size());
    }

    /** Codes typed with a space after each comma select their stores. */
    @Test
    public void codesWithSpacesAfterTheCommas() throws Exception {
        FragmentActivity picker = openCodeEntry().get();
        ((EditText) picker.findViewById(R.id.etUnitIds)).setText("S12, S40");
        picker.findViewById(R.id.btnApply).performClick();
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertEquals("", ((android.widget.TextView) picker.findViewById(R.id.tvError)).getText().toString());
        assertEquals(ctx.getString(R.string.SELECTED_STORES) + " 2", ((android.widget.TextView) picker.findViewById(R.id.tvSelectedStores)).getText().toString());
    }

    /** The unit picker (stores S12 and S40) in its unit-name mode, where codes are typed in. */
    private org.robolectric.android.controller.ActivityController<ZenvaNiaUnitSelectionActivity> openCodeEntry() throws Exception {
        FragmentActivity holder = openAddFormForSelectedStores();
        click(formRows(holder), 12);
        org.robolectric.android.controller.ActivityController<ZenvaNiaUnitSelectionActivity> picker = Robolectric.buildActivity(
                ZenvaNiaUnitSelectionActivity.class, Shadows.shadowOf(holder).getNextStartedActivityForResult().intent).setup();
        showUnitList(picker.get());
        ((android.widget.Spinner) picker.get().findViewById(R.id.unitSpinner)).setSelection(2);
        ShadowLooper.idleMainLooper();
        waitFor(() -> picker.get().findViewById(R.id.etUnitIds) != null);
        return picker;
    }

    /** The unit picker opens on the hierarchy; the user switches to the unit list (both stores). */
    private static void showUnitList(FragmentActivity picker) throws Exception {
        ((android.widget.Spinner) picker.findViewById(R.id.unitSpinner)).setSelection(0);
        ShadowLooper.idleMainLooper();
        waitFor(() -> {
            RecyclerView r = picker.findViewById(R.id.unitList);
            return r != null && r.getAdapter() != null && r.getAdapter().getItemCount() == 2;
        });
    }

    private void pickAssignTo(FragmentActivity holder, RecyclerView rows) {
        click(rows, 5);
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(holder).getNextStartedActivityForResult();
        assertNotNull(pick);
        ArrayList<RSPNameValuePair> answer = new ArrayList<>();
        answer.add(new RSPNameValuePair("Store managers", "p1$$d1", true));
        Shadows.shadowOf(holder).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("SELECTED_ENTITY_LIST", answer));
        ShadowLooper.idleMainLooper();
    }

    private static RecyclerView formRows(FragmentActivity holder) throws Exception {
        waitFor(() -> {
            RecyclerView r = holder.findViewById(R.id.addTaskRecyclerView);
            return r != null && r.getAdapter() != null;
        });
        RecyclerView rows = holder.findViewById(R.id.addTaskRecyclerView);
        assertNotNull(rows.getAdapter());
        layout(rows);
        return rows;
    }

    private static EditText title(RecyclerView rows) {
        return (EditText) ((ViewGroup) rows.findViewHolderForAdapterPosition(0).itemView).getChildAt(0);
    }

    /** Clicks the first row of the given kind (ZenvaNiaItem type). */
    private static void click(RecyclerView rows, int type) {
        layout(rows);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            if (rows.getAdapter().getItemViewType(i) == type) {
                rows.scrollToPosition(i);
                layout(rows);
                rows.findViewHolderForAdapterPosition(i).itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no row of type " + type);
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 6000);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Opens the editor on the first stored work, as the details screen does (ZenvaNiaProjectDetailsFragment2.openEditScreen). */
    private FragmentActivity openEditor() {
        com.valmeza.android.zenvania.models.responses.ZenvaNiaProject project = new com.google.gson.Gson().fromJson(
                server.records("storeWorks").get(0), com.valmeza.android.zenvania.models.responses.ZenvaNiaProject.class);
        Intent open = new Intent(ctx, ZenvaNiaHolderActivity.class).putExtra("TAG", "EditZenvaNiaFragment")
                .putExtra("STORE_WORK_PROJECT", project);
        return Robolectric.buildActivity(ZenvaNiaHolderActivity.class, open).setup().get();
    }
}
