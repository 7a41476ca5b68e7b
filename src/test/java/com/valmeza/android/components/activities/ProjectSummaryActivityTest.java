package com.valmeza.android.components.activities;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import static org.junit.Assert.assertTrue;
import static stub.StubServerTest.findFirst;

/**
 * Project summary: ProjectSummaryActivity (opened as CalendarFeedNavigator opens it) shows the
 * server's summary blocks as rows; the favourite icon flags the project; a status count opens the
 * project's stores in SummaryStoresActivity, which searches them.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectSummaryActivityTest {
    private Context ctx;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        System.setProperty("java.vm.name", "Dalvik"); // Retrofit answers on the main looper, as on a device
        ctx = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        new AccountConfig(ctx).putUrl(768, server.baseUrl());
        new AccountConfig(ctx).putUrl(512, server.baseUrl());
        UserSession.getInstance().setAuthToken("tok-1");
        UserSession.getInstance().setDomainId("5");
        server.records("pulseSummaryRows").add(json("{initId:'P1',enable:true,favouriteProject:'N',storeLevelUnit:false,excLvlUser:false,preLaunch:false,nonStoreProject:false,summaryBlockBean:{blockId:1},"
                + "data:{PROJ_DETAILS:{PROJECT_TITLE:'Spring reset',PROJECT_STATUS:'Open',CLUSTER_ID:''},GRAPH_DATA:[]}}"));
        server.records("pulseSummaryRows").add(json("{initId:'P1',enable:true,summaryBlockBean:{blockId:4},"
                + "data:{STATUS_GRAPH_DATA:[{label:'Open',value:2,color:'#ff0000'}],TOTAL:2.0,STATUS_SUMMARY:[['O','Open','','2','100']]}}"));
        for (String store : new String[]{"Store 12 North", "Store 40 South"}) {
            server.records("rolloutStores").add(json("{initId:'P1',status:'O',hierarchy:'" + store + "',statusDesc:'Open',showAssignUser:false}"));
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void summaryRowsFavouriteAndStores() throws Exception {
        Intent open = new Intent(ctx, ProjectSummaryActivity.class).putExtra("INIT_ID", "P1")
                .putExtra("UNIT_ID", "10").putExtra("FROM_INBOX", "");
        ProjectSummaryActivity summary = Robolectric.buildActivity(ProjectSummaryActivity.class, open).setup().get();
        RecyclerView rows = summary.findViewById(R.id.recycler_view_summary);
        waitFor(() -> rows.getAdapter() != null);
        // Project details, the status title, its graph and one status row.
        assertEquals(4, rows.getAdapter().getItemCount());
        layout(rows);
        assertEquals("Spring reset", ((TextView) holderAt(rows, 0).itemView.findViewById(R.id.pulse_title_tv)).getText().toString());

        holderAt(rows, 0).itemView.findViewById(R.id.fav_iv).performClick();
        waitFor(() -> "F".equals(server.records("pulseSummaryRows").get(0).get("favouriteProject").getAsString()));
        assertEquals("F", server.records("pulseSummaryRows").get(0).get("favouriteProject").getAsString());

        holderAt(rows, 3).itemView.findViewById(R.id.count).performClick();
        waitFor(() -> Shadows.shadowOf(summary).peekNextStartedActivity() != null);
        Intent stores = Shadows.shadowOf(summary).getNextStartedActivity();
        assertNotNull(stores);
        assertEquals(SummaryStoresActivity.class.getName(), stores.getComponent().getClassName());

        SummaryStoresActivity list = Robolectric.buildActivity(SummaryStoresActivity.class, stores).setup().get();
        assertEquals(ctx.getString(R.string.STORES) + "(2)", list.getTitle().toString());
        ((TextView) list.findViewById(R.id.searchText)).setText("north");
        list.findViewById(R.id.searchBTN).performClick();
        waitFor(() -> (ctx.getString(R.string.STORES) + "(1)").contentEquals(list.getTitle()));
        assertEquals(ctx.getString(R.string.STORES) + "(1)", list.getTitle().toString());
    }

    /** Scrolling to the end of search results fetches the next page of the same search. */
    @Test
    public void searchResultsPageWithTheirFilter() throws Exception {
        for (int i = 1; i <= 21; i++) {
            server.records("rolloutStores").add(json("{initId:'P1',status:'O',hierarchy:'Store " + (i < 21 ? i + " North" : i + " South") + "',statusDesc:'Open',showAssignUser:false}"));
        }
        Intent open = new Intent(ctx, SummaryStoresActivity.class).putExtra("STORE_LIST", "[]").putExtra("PARAM", "{initId:'P1',disppage:1}");
        SummaryStoresActivity list = Robolectric.buildActivity(SummaryStoresActivity.class, open).setup().get();
        ((TextView) list.findViewById(R.id.searchText)).setText("north");
        list.findViewById(R.id.searchBTN).performClick();
        waitFor(() -> (ctx.getString(R.string.STORES) + "(20)").contentEquals(list.getTitle()));
        RecyclerView rows = list.findViewById(R.id.store_Rv);
        rows.scrollBy(0, 100000);
        waitFor(() -> !(ctx.getString(R.string.STORES) + "(20)").contentEquals(list.getTitle()));
        // 21 stores hold "North": the second page of the search adds the last one.
        assertEquals(ctx.getString(R.string.STORES) + "(21)", list.getTitle().toString());
    }

    /**
     * The toolbar popup offers take action (the project's action widget URL), read (SHOW_FYI_READ)
     * and export: take action opens TakeActionActivity with the URL's parameters, which lists the
     * project's actions; export saves the project's PDF; read opens the project's cluster, which
     * lists its feeds, and closes the summary.
     */
    @Test
    public void toolbarPopupTakeActionExportRead() throws Exception {
        server.records("pulseSummaryRows").add(json("{initId:'P2',enable:true,favouriteProject:'N',storeLevelUnit:false,excLvlUser:false,preLaunch:false,nonStoreProject:false,summaryBlockBean:{blockId:1},"
                + "data:{PROJ_DETAILS:{PROJECT_TITLE:'Audit',CLUSTER_ID:'C5',SHOW_FYI_READ:true,ACTION_WIDGET_URL:'widget?initId=P2&step=3'},GRAPH_DATA:[]}}"));
        server.records("projectActions").add(json("{initId:'P2',btnId:'A1',btnKey:'A1',btnName:'Approve reset',btnFinal:'Y'}"));
        server.records("projectActions").add(json("{initId:'P7',btnId:'A2',btnKey:'A2',btnName:'Other project',btnFinal:'Y'}"));
        server.records("feeds").add(json("{feedKey:'300',feedTitle:'Audit week 1',clusterId:'C5',clusterChildId:'-1',status:'N'}"));
        server.records("feeds").add(json("{feedKey:'301',feedTitle:'Other cluster',clusterId:'C6',clusterChildId:'-1',status:'N'}"));
        Intent open = new Intent(ctx, ProjectSummaryActivity.class).putExtra("INIT_ID", "P2").putExtra("UNIT_ID", "10");
        ProjectSummaryActivity summary = Robolectric.buildActivity(ProjectSummaryActivity.class, open).setup().get();
        View menu = summary.findViewById(R.id.ibUtilityBtn1);
        waitFor(() -> menu.getVisibility() == View.VISIBLE);

        popupClick(summary, ctx.getString(R.string.TAKE_ACTION));
        Intent takeAction = Shadows.shadowOf(summary).getNextStartedActivity();
        assertEquals(TakeActionActivity.class.getName(), takeAction.getComponent().getClassName());
        assertEquals("3", ((java.util.Map<?, ?>) takeAction.getSerializableExtra("reportParam")).get("step"));
        assertTrue(takeAction.getBooleanExtra("fromReport", false));
        RecyclerView actions = Robolectric.buildActivity(TakeActionActivity.class, takeAction).setup().get().findViewById(R.id.subItemList);
        waitFor(() -> actions.getAdapter() != null);
        assertEquals(1, actions.getAdapter().getItemCount());
        layout(actions);
        assertEquals("Approve reset", ((TextView) actions.getChildAt(0).findViewById(R.id.btn_name)).getText().toString());

        popupClick(summary, ctx.getString(R.string.EXPORT_TO_PDF));
        java.io.File saved = new java.io.File(app.core.base.util.attachment.files.AttachmentUtils.ContextHelper.getDownloadDir(ctx),
                ctx.getString(R.string.SUMMARY) + "_P2.pdf");
        waitFor(() -> saved.exists() && saved.length() > 0);
        String pdf = new String(java.nio.file.Files.readAllBytes(saved.toPath()), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(pdf.contains("summary P2 unit 10"));
        assertTrue(pdf.contains("Audit"));

        popupClick(summary, ctx.getString(R.string.READ));
        Intent read = Shadows.shadowOf(summary).getNextStartedActivity();
        assertEquals(PulseClusterActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("C5", read.getStringExtra("ClusterId"));
        assertTrue(summary.isFinishing());
        PulseClusterActivity cluster = Robolectric.buildActivity(PulseClusterActivity.class, read).setup().get();
        // The cluster screen loads its feeds 550 ms after it opens.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        waitFor(() -> "Audit week 1".contentEquals(cluster.getTitle()));
        RecyclerView feeds = cluster.getSupportFragmentManager().findFragmentByTag("CLUSTER").getView().findViewById(R.id.clusterList);
        assertEquals(1, feeds.getAdapter().getItemCount());
    }

    /** The project's cluster stops its progress when the server answers the feeds with an error. */
    @Test
    public void readClusterStopsProgressOnServerError() throws Exception {
        server.route("service/pulse/getPulseFeeds", req -> new StubServer.Response(500, "{}"));
        Intent read = new Intent(ctx, PulseClusterActivity.class).putExtra("ClusterId", "C5").putExtra("fromPulseSummary", true);
        PulseClusterActivity cluster = Robolectric.buildActivity(PulseClusterActivity.class, read).setup().get();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        View progress = cluster.getSupportFragmentManager().findFragmentByTag("CLUSTER").getView().findViewById(R.id.pager_progressbar_layout);
        waitFor(() -> server.requests().stream().anyMatch(r -> r.contains("getPulseFeeds")) && progress.getVisibility() == View.GONE);
        assertEquals(View.GONE, progress.getVisibility());
    }

    /** A project without an action URL or FYI read offers export alone. */
    @Test
    public void popupOffersOnlyExportWithoutActionOrRead() throws Exception {
        Intent open = new Intent(ctx, ProjectSummaryActivity.class).putExtra("INIT_ID", "P1").putExtra("UNIT_ID", "10");
        ProjectSummaryActivity summary = Robolectric.buildActivity(ProjectSummaryActivity.class, open).setup().get();
        View menu = summary.findViewById(R.id.ibUtilityBtn1);
        waitFor(() -> menu.getVisibility() == View.VISIBLE);
        menu.performClick();
        ShadowLooper.idleMainLooper();
        android.widget.ListView list = findFirst(Shadows.shadowOf(summary.getApplication()).getLatestPopupWindow().getContentView(), android.widget.ListView.class);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(ctx.getString(R.string.EXPORT_TO_PDF), String.valueOf(((android.view.MenuItem) list.getAdapter().getItem(0)).getTitle()));
    }

    /**
     * Notes and attachments and the multi-assignment table: the notes' link attachment opens in
     * the web view with the session token, and a row's info icon opens its counts in a dialog.
     */
    @Test
    public void notesAttachmentsAndMultiAssignment() throws Exception {
        server.records("pulseSummaryRows").add(json("{initId:'P3',enable:true,summaryBlockBean:{blockId:5},data:{NOTES_ATTACH:{P:[{notes:'Bring ladders',"
                + "attachments:[{displayName:'Guide',url:true,extension:'',filePath:'https://docs.example/_/tiny/g1'}]}]}}}"));
        server.records("pulseSummaryRows").add(json("{initId:'P3',enable:true,summaryBlockBean:{blockId:42},data:{table:[{caption:'Summary'},"
                + "{caption:'Assignments',headers:{profName:'Profile',assCnt:'Assigned',startDate:'Start',endDate:'End'},"
                + "rows:[{profName:'Store manager',assCnt:'3',startDate:'01/02',endDate:'01/09'}]}]}}"));
        Intent open = new Intent(ctx, ProjectSummaryActivity.class).putExtra("INIT_ID", "P3").putExtra("UNIT_ID", "10");
        ProjectSummaryActivity summary = Robolectric.buildActivity(ProjectSummaryActivity.class, open).setup().get();
        RecyclerView rows = summary.findViewById(R.id.recycler_view_summary);
        waitFor(() -> rows.getAdapter() != null);
        // Notes title, notes, one attachment, the table's title, header and one row.
        assertEquals(6, rows.getAdapter().getItemCount());
        layout(rows);

        View attachment = holderAt(rows, 2).itemView;
        assertEquals("Guide", ((TextView) attachment.findViewById(R.id.attachment_name)).getText().toString());
        attachment.performClick();
        Intent web = Shadows.shadowOf(summary).getNextStartedActivity();
        assertEquals("https://docs.example/_/tiny/g1?authToken=tok-1&isMobileWebView=true", web.getStringExtra("Web_URL"));

        holderAt(rows, 5).itemView.findViewById(R.id.info).performClick();
        ShadowLooper.idleMainLooper();
        androidx.fragment.app.DialogFragment counts = (androidx.fragment.app.DialogFragment) summary.getSupportFragmentManager().findFragmentByTag("TAG");
        assertNotNull(counts);
        assertTrue(counts.getDialog().isShowing());
        assertEquals("Store manager", ((TextView) counts.getDialog().findViewById(R.id.title)).getText().toString());
        assertEquals("Assigned", ((TextView) counts.getDialog().findViewById(R.id.assCnt)).getText().toString());
        assertEquals("3", ((TextView) counts.getDialog().findViewById(R.id.assCntVal)).getText().toString());
    }

    /** The counts dialog shows its assignment again when the screen is recreated. */
    @Test
    public void multiAssignmentDialogKeepsItsCountsWhenRecreated() {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        org.robolectric.android.controller.ActivityController<com.valmeza.android.zenvania.activities.ZenvaNiaResetActivity> host =
                Robolectric.buildActivity(com.valmeza.android.zenvania.activities.ZenvaNiaResetActivity.class).setup();
        app.summary.dialog.MultiAssignmentDialog.Factory.newInstance(
                gson.fromJson("{profName:'Store manager',assCnt:'3'}", com.valmeza.android.storepulse.project.summary.data.MultiAssignment.class),
                gson.fromJson("{assCnt:'Assigned'}", com.valmeza.android.storepulse.project.summary.data.MultiAssignment.class))
                .show(host.get().getSupportFragmentManager(), "TAG");
        ShadowLooper.idleMainLooper();
        host.recreate();
        ShadowLooper.idleMainLooper();
        android.app.Dialog counts = ((androidx.fragment.app.DialogFragment) host.get().getSupportFragmentManager().findFragmentByTag("TAG")).getDialog();
        assertEquals("Store manager", ((TextView) counts.findViewById(R.id.title)).getText().toString());
        assertEquals("3", ((TextView) counts.findViewById(R.id.assCntVal)).getText().toString());
    }

    /**
     * The task list (a task row with its progress, opening the task's detail) and the roll-out
     * list (a header row, then one row per roll-out whose preview opens the project's stores).
     */
    @Test
    public void taskAndRolloutRows() throws Exception {
        server.records("pulseSummaryRows").add(json("{initId:'P4',enable:true,storeLevelUnit:true,preLaunch:false,nonStoreProject:false,summaryBlockBean:{blockId:2},"
                + "data:{BLOCK_INDEXES:{NOTES_ATTACH_INDEX:-1,SURVEY_QUESTION_INDEX:-1,EXT_QNR_LIST_INDEX:-1},"
                + "TASK_DETAILS:{'1':{TASK_ID:'T1',TASK_DESC:'Build endcap',TASK_SPAN:'03/01 - 03/05',TASK_PROFILE:'Manager',TASK_DEPT:'Grocery',TASK_STATUS:'Late',showPreviewBtn:true}},"
                + "TASK_GRAPH_DATA:{T1:[{value:40,completStoreCount:2,totalStoreCount:5,color:'#00ff00'},{value:60,color:'#dddddd'}]}}}"));
        server.records("pulseSummaryRows").add(json("{initId:'P4',enable:true,summaryBlockBean:{blockId:44},"
                + "data:{FYI:false,ROLLOUT_DETAILS:[{dates:'03/01 - 03/05',rollout:'Wave 1',storeCount:'5',rolloutId:'R1'}]}}"));
        server.records("rolloutStores").add(json("{initId:'P4',status:'O',hierarchy:'Store 7 East',statusDesc:'Open',showAssignUser:false}"));
        Intent open = new Intent(ctx, ProjectSummaryActivity.class).putExtra("INIT_ID", "P4").putExtra("UNIT_ID", "10");
        ProjectSummaryActivity summary = Robolectric.buildActivity(ProjectSummaryActivity.class, open).setup().get();
        RecyclerView rows = summary.findViewById(R.id.recycler_view_summary);
        waitFor(() -> rows.getAdapter() != null);
        // Task title, one task, roll-out title, the roll-out header and one roll-out.
        assertEquals(5, rows.getAdapter().getItemCount());
        layout(rows);

        View task = holderAt(rows, 1).itemView;
        assertEquals("Build endcap", ((TextView) task.findViewById(R.id.task_title_tv)).getText().toString());
        assertEquals("2/5", ((TextView) task.findViewById(R.id.completionCount)).getText().toString());
        assertEquals("40%", ((TextView) task.findViewById(R.id.progressValue)).getText().toString());
        assertEquals("Manager - Grocery", ((TextView) task.findViewById(R.id.keyDetail_tv)).getText().toString());
        assertEquals("Late", ((TextView) task.findViewById(R.id.status)).getText().toString());
        task.performClick();
        Intent detail = Shadows.shadowOf(summary).getNextStartedActivity();
        assertEquals(TaskDetailSummaryActivity.class.getName(), detail.getComponent().getClassName());

        assertEquals(ctx.getString(R.string.DATES), ((TextView) holderAt(rows, 3).itemView.findViewById(R.id.dates)).getText().toString());
        View rollout = holderAt(rows, 4).itemView;
        assertEquals("Wave 1", ((TextView) rollout.findViewById(R.id.rollout)).getText().toString());
        assertEquals("5", ((TextView) rollout.findViewById(R.id.store_count)).getText().toString());
        rollout.findViewById(R.id.preview_image).performClick();
        waitFor(() -> Shadows.shadowOf(summary).peekNextStartedActivity() != null);
        Intent stores = Shadows.shadowOf(summary).getNextStartedActivity();
        assertNotNull(stores);
        assertEquals(SummaryStoresActivity.class.getName(), stores.getComponent().getClassName());
    }

    /** A task whose graph data holds a single entry shows its progress. */
    @Test
    public void taskRowWithOneGraphEntry() throws Exception {
        server.records("pulseSummaryRows").add(json("{initId:'P5',enable:true,storeLevelUnit:true,preLaunch:false,nonStoreProject:false,summaryBlockBean:{blockId:2},"
                + "data:{BLOCK_INDEXES:{NOTES_ATTACH_INDEX:-1,SURVEY_QUESTION_INDEX:-1,EXT_QNR_LIST_INDEX:-1},"
                + "TASK_DETAILS:{'1':{TASK_ID:'T1',TASK_DESC:'Build endcap',TASK_SPAN:'03/01 - 03/05',showPreviewBtn:false}},"
                + "TASK_GRAPH_DATA:{T1:[{value:40,completStoreCount:2,totalStoreCount:5,color:'#00ff00'}]}}}"));
        Intent open = new Intent(ctx, ProjectSummaryActivity.class).putExtra("INIT_ID", "P5").putExtra("UNIT_ID", "10");
        ProjectSummaryActivity summary = Robolectric.buildActivity(ProjectSummaryActivity.class, open).setup().get();
        RecyclerView rows = summary.findViewById(R.id.recycler_view_summary);
        waitFor(() -> rows.getAdapter() != null);
        layout(rows);
        assertEquals("40%", ((TextView) holderAt(rows, 1).itemView.findViewById(R.id.progressValue)).getText().toString());
    }

    /** Clicks the toolbar's menu button and the popup entry with that title. */
    private static void popupClick(ProjectSummaryActivity summary, String title) {
        summary.findViewById(R.id.ibUtilityBtn1).performClick();
        ShadowLooper.idleMainLooper();
        android.widget.PopupWindow popup = Shadows.shadowOf(summary.getApplication()).getLatestPopupWindow();
        android.widget.ListView list = findFirst(popup.getContentView(), android.widget.ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(((android.view.MenuItem) list.getAdapter().getItem(i)).getTitle()))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no popup entry " + title);
    }


    @Test
    public void unreachableServerShowsErrorAndCloses() throws Exception {
        server.stop();
        Intent open = new Intent(ctx, ProjectSummaryActivity.class).putExtra("INIT_ID", "P9");
        ProjectSummaryActivity summary = Robolectric.buildActivity(ProjectSummaryActivity.class, open).setup().get();
        // The server cannot be reached: an error and the screen closes.
        waitFor(summary::isFinishing);
        assertTrue(summary.isFinishing());
        assertEquals(ctx.getString(R.string.ART_ERROR), ShadowToast.getTextOfLatestToast());
    }

    private static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    private static RecyclerView.ViewHolder holderAt(RecyclerView rows, int position) {
        rows.scrollToPosition(position);
        layout(rows);
        return rows.findViewHolderForAdapterPosition(position);
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
    }
}
