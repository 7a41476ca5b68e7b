package app.data.fetch;

import android.content.Context;

import com.google.gson.JsonObject;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.teldalio.responder.model.FormCategory;
import com.valmeza.android.utils.threading.TaskCallback;
import com.valmeza.android.utils.threading.TaskError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import account.settings.store.AccountConfig;
import app.filter.fetch.OrgExclLevelWorker;
import app.project.loader.ProjectLevelLoader;
import com.google.gson.Gson;
import com.valmeza.android.storepulse.project.leadership.models.OrgExclLvl;
import com.valmeza.android.storepulse.project.surveys.models.WalkCluster;
import com.valmeza.android.storepulse.project.surveys.models.WalkClusterResponse;
import com.valmeza.android.storepulse.model.addtask.SimpleProjectType;
import com.valmeza.android.storepulse.data.entities.RSPOrgLevel;
import com.valmeza.android.zenvania.models.responses.ZenvaNiaProject;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.WalkCategory;
import com.google.gson.JsonParser;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.project.filter.model.SavedFilterModel;
import com.valmeza.android.storepulse.project.filter.model.UnitLevelData;
import app.prefs.PreferenceStore;
import app.report.worker.MobilityReportLoader;
import com.valmeza.android.components.activities.MobilityReportActivity;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static stub.StubServerTest.rec;

/**
 * The fetch workers download through the app's own client from the server set in AccountConfig and
 * store what the server holds: categories, units, tags, a renamed instance, a report, cluster actions,
 * org levels and walk types.
 */
@RunWith(RobolectricTestRunner.class)
public class FetchWorkersTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        new AccountConfig(ctx).putUrl(512, server.baseUrl());
        new AccountConfig(ctx).putUrl(768, server.baseUrl());
        UserSession s = UserSession.getInstance();
        s.setAuthToken("tok-7");
        s.setLoginAuthToken("tok-7");
        s.setUserId("u1");
        s.setDomainId("d1");
        s.setLangCode("en");
        s.setUnitId("S1");
    }

    @After
    public void tearDown() {
        new AccountConfig(ctx).putUrl(512, ""); // the URL cache is static: leave no server set for later tests
        new AccountConfig(ctx).putUrl(768, "");
        server.stop();
    }

    /** Runs a worker's start() and waits for its callback on the main looper. */
    private static <T> List<Object> await(java.util.function.Consumer<TaskCallback<T>> start) throws InterruptedException {
        List<Object> out = new ArrayList<>();
        start.accept(new TaskCallback<T>() {
            @Override public void onSuccess(T data) { out.add(data); }
            @Override public void onFail(TaskError error) { out.add(error); }
        });
        for (int i = 0; i < 100 && out.isEmpty(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return out;
    }

    @Test
    public void categoriesOfTheTypeReplaceTheStoredOnes() throws Exception {
        DataFactory.getInstance().projectSyncDao().insertAll(Arrays.asList(new FormCategory("old")));
        server.records("formCategories").add(rec("categoryId", "c1", "categoryName", "Daily", "categoryType", "WALK,FORM"));
        server.records("formCategories").add(rec("categoryId", "c2", "categoryName", "Audit", "categoryType", "AUDIT"));

        assertEquals(List.of("SUCCESS"), FetchWorkersTest.<String>await(cb -> new FetchCategoryWorker(ctx, "FORM", cb).start()));

        assertNull(DataFactory.getInstance().projectSyncDao().findByCategoryId("old"));
        assertEquals("Daily", DataFactory.getInstance().projectSyncDao().findByCategoryId("c1").getCategoryName());
        assertNull(DataFactory.getInstance().projectSyncDao().findByCategoryId("c2"));
    }

    @Test
    public void categoryReplyWithoutListKeepsStoredCategoriesAndFails() throws Exception {
        DataFactory.getInstance().projectSyncDao().insertAll(Arrays.asList(new FormCategory("kept")));
        server.route("service/model/retrieveAllFormCategory", req -> StubServer.Response.ok("{\"status\":\"ER\",\"response\":{}}"));

        assertEquals(List.of("Failed"), FetchWorkersTest.<String>await(cb -> new FetchCategoryWorker(ctx, "FORM", cb).start()));
        assertNotNull(DataFactory.getInstance().projectSyncDao().findByCategoryId("kept"));
    }

    @Test
    public void unitsLandInTheFilterTable() throws Exception {
        server.records("units").add(rec("storeId", "S7", "storeName", "Store 7"));

        assertEquals(List.of("SUCCESS"), FetchWorkersTest.<String>await(cb -> new FetchUnitWorker(ctx, cb).start()));
        assertEquals("Store 7", DataFactory.getInstance().filterDao().findUnit("S7").getName());
    }

    @Test
    public void walkTagsAreCachedByName() throws Exception {
        server.records("setupConfig").add(rec("codeType", "WALK_ATTR", "key", "WALK_TAGS",
                "value", "[{\"resourceKey\":\"rk1\",\"tagName\":\"Fresh\",\"tagId\":\"t1\"}]"));

        assertEquals(List.of(""), FetchWorkersTest.<String>await(cb -> new FetchTagsWorker(ctx, cb).start()));
        Map<?, ?> tags = PreferenceStore.getInstance().get("103", Map.class);
        assertNotNull(tags);
        assertTrue(tags.containsKey("Fresh"));
    }

    @Test
    public void renameReachesTheInstanceAndAnUnknownOneGetsTheServerMessage() throws Exception {
        JsonObject walk = rec("formTraceId", "9001", "walkName", "Morning walk");
        server.records("walks").add(walk);

        assertEquals(List.of("Evening walk"), FetchWorkersTest.<String>await(cb -> new EditFormNameWorker(ctx, "9001", "Evening walk", "W", cb).start()));
        assertEquals("Evening walk", walk.get("walkName").getAsString());

        assertEquals(List.of("Unknown form"), FetchWorkersTest.<String>await(cb -> new EditFormNameWorker(ctx, "404", "X", "W", cb).start()));
    }

    @Test
    public void renameReplyWithoutMessageGetsTheGenericError() throws Exception {
        server.route("service/walk/editInstanceName", req -> StubServer.Response.ok("{\"status\":\"ER\"}"));

        assertEquals(List.of(ctx.getString(com.valmeza.android.mywork1611.R.string.ART_ERROR)),
                FetchWorkersTest.<String>await(cb -> new EditFormNameWorker(ctx, "9001", "X", "W", cb).start()));
    }

    @Test
    public void mobilityReportOfTheModuleIsCached() throws Exception {
        server.records("mobilityReports").add(rec("module", "FORMS_REPORTS", "reportName", "Walk completion"));
        server.records("mobilityReports").add(rec("module", "ANALYTICS", "reportName", "Sales"));

        List<Object> out = FetchWorkersTest.<String>await(cb -> new MobilityReportLoader(ctx, "FORMS_REPORTS", cb).start());

        assertTrue(String.valueOf(out.get(0)).contains("Walk completion"));
        assertTrue(!String.valueOf(out.get(0)).contains("Sales"));
        assertTrue(PreferenceStore.getInstance().contains(MobilityReportActivity.MOBILITYREPORT));
    }

    @Test
    public void clusterActionReachesTheWalksClusterAndAnUnknownWalkFails() throws Exception {
        server.records("walks").add(rec("formTraceId", "9101", "modelId", "W-3"));
        server.records("clusters").add(rec("formTraceId", "9101", "clusterId", "4", "clusterChildId", "41", "status", "P"));
        WalkCluster cluster = new Gson().fromJson("{\"formTraceId\":9101,\"clusterId\":4,\"clusterChildId\":41}", WalkCluster.class);

        List<Object> out = FetchWorkersTest.<WalkClusterResponse>await(cb -> new WalkClusterActionWorker(ctx, "W-3", "A", cluster, null, cb).start());

        assertEquals("A", ((WalkClusterResponse) out.get(0)).getClusterList().get(0).getStatus());
        assertEquals("A", server.records("clusters").get(0).get("status").getAsString());

        WalkCluster unknown = new Gson().fromJson("{\"formTraceId\":1,\"clusterId\":4,\"clusterChildId\":41}", WalkCluster.class);
        out = FetchWorkersTest.<WalkClusterResponse>await(cb -> new WalkClusterActionWorker(ctx, "W-3", "A", unknown, null, cb).start());
        assertTrue(out.get(0) instanceof TaskError);
    }

    @Test
    public void clusterActionServerErrorFails() throws Exception {
        server.route("service/walk/walkClusterAction", req -> new StubServer.Response(500, ""));
        WalkCluster cluster = new Gson().fromJson("{\"formTraceId\":9101,\"clusterId\":4,\"clusterChildId\":41}", WalkCluster.class);

        List<Object> out = FetchWorkersTest.<WalkClusterResponse>await(cb -> new WalkClusterActionWorker(ctx, "W-3", "A", cluster, null, cb).start());
        assertTrue(!out.isEmpty() && out.get(0) instanceof TaskError);
    }

    @Test
    public void orgLevelsOfAProjectTypeAreStoredWithTheirMaxLevel() throws Exception {
        server.records("orgLevels").add(rec("orgId", "5", "distributionId", "R1", "distributionTitle", "North", "stOrgLvl", "2"));
        server.records("orgLevels").add(rec("orgId", "5", "distributionId", "S1", "distributionTitle", "Store 1", "stOrgLvl", "3", "parentId", "R1"));
        server.records("orgLevels").add(rec("orgId", "6", "distributionId", "X1", "stOrgLvl", "9"));
        SimpleProjectType type = new SimpleProjectType(new Gson().fromJson("{\"pType\":\"PT1\"}", ZenvaNiaProject.class));

        ProjectLevelLoader.getInstance().loadOrgLevels(ctx, 5, server.baseUrl(), type);
        List<RSPOrgLevel> stored = new ArrayList<>();
        for (int i = 0; i < 100 && stored.isEmpty(); i++) {
            Thread.sleep(100);
            stored = DataFactory.getInstance().unitDao().getByProjectType("PT1");
        }

        assertEquals(2, stored.size());
        assertEquals("3", PreferenceStore.getInstance().getString("144"));
    }

    @Test
    public void organisationLevelsAreCachedOnce() throws Exception {
        server.records("orgs").add(rec("orgId", "O1", "orgName", "Region"));

        FetchWorkersTest.<String>await(cb -> new OrgExclLevelWorker(ctx, false, cb).start());

        OrgExclLvl levels = PreferenceStore.getInstance().get("47", OrgExclLvl.class);
        assertEquals(1, levels.getOrgDataList().size());
        server.records("orgs").clear();
        FetchWorkersTest.<String>await(cb -> new OrgExclLevelWorker(ctx, false, cb).start());
        assertEquals(1, PreferenceStore.getInstance().get("47", OrgExclLvl.class).getOrgDataList().size());
    }

    @Test
    public void scheduleWalkTypesOfEveryCategoryAreCachedFlat() throws Exception {
        server.records("walkTypes").add(JsonParser.parseString("{\"categoryId\":\"c1\",\"categoryName\":\"Daily\","
                + "\"walkList\":[{\"modelId\":\"W1\",\"modelName\":\"Opening\"},{\"modelId\":\"W2\",\"modelName\":\"Closing\"}]}").getAsJsonObject());
        server.records("walkTypes").add(JsonParser.parseString("{\"categoryId\":\"c2\",\"categoryName\":\"Audit\","
                + "\"walkList\":[{\"modelId\":\"W3\",\"modelName\":\"Safety\"}]}").getAsJsonObject());

        List<Object> out = FetchWorkersTest.<java.util.ArrayList<WalkCategory>>await(cb ->
                new WalkCategoryLoader(ctx, false, false, null, "S", null, true, "", cb).start());

        assertEquals(2, ((List<?>) out.get(0)).size());
        List<?> flat = PreferenceStore.getInstance().get("139", List.class);
        assertEquals(3, flat.size());
        assertTrue(!PreferenceStore.getInstance().contains("28"));
    }

    @Test
    public void savedFilterSelectsItsExecutionUnitFromTheUnitsOfItsLevel() throws Exception {
        server.records("units").add(rec("storeId", "S1", "storeName", "One", "storeOrgLevel", "3"));
        server.records("units").add(rec("storeId", "S2", "storeName", "Two", "storeOrgLevel", "3"));
        server.records("units").add(rec("storeId", "R1", "storeName", "Region", "storeOrgLevel", "2"));
        SavedFilterModel saved = new Gson().fromJson("{\"filterId\":\"F1\",\"org\":\"3\",\"execUnit\":\"s2\"}", SavedFilterModel.class);
        RSPPulseFilter current = RSPPulseFilter.getFilter("feeds");

        FetchWorkersTest.<SavedFilterModel>await(cb -> new SavedFilterWorker(ctx, current, saved, cb).start());

        assertEquals(java.util.Map.of("S2", "Two"), current.filterExecUnitMap);
        assertEquals(2, PreferenceStore.getInstance().get("48", UnitLevelData.class).getUnitLevels().size());
    }

    @Test
    public void predecessorTasksOfATaskOpenInTheTaskList() throws Exception {
        server.records("taskStores").add(rec("initId", "P1", "taskId", "T2", "TITLE", "Build fixture", "STATUS", "C"));
        server.records("taskStores").add(rec("initId", "P1", "taskId", "T2", "TITLE", "Order stock", "STATUS", "O"));
        server.records("taskStores").add(rec("initId", "P1", "taskId", "T9", "TITLE", "Other task", "STATUS", "O"));

        android.app.Activity holder = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get(); // the summary screen
        new app.store.list.TaskListLauncher(holder).launch("P1", "T2");
        android.content.Intent opened = null;
        for (int i = 0; i < 100 && opened == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            opened = org.robolectric.Shadows.shadowOf(holder).getNextStartedActivity();
        }
        com.valmeza.android.components.activities.ListActivity list = org.robolectric.Robolectric
                .buildActivity(com.valmeza.android.components.activities.ListActivity.class, opened).setup().get();

        androidx.recyclerview.widget.RecyclerView rows = list.findViewById(com.valmeza.android.mywork1611.R.id.store_Rv);
        assertEquals(2, rows.getAdapter().getItemCount());
    }
}
