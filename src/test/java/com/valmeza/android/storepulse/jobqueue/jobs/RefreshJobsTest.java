package com.valmeza.android.storepulse.jobqueue.jobs;


import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.storepulse.data.entities.CountUpdateEvent;
import com.valmeza.android.storepulse.data.entities.FormModel;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.data.entities.WalkModel;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.project.surveys.models.SurveyModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;

import app.data.feeds.SurveyModelStore;
import app.prefs.PreferenceStore;
import com.google.gson.Gson;
import com.valmeza.android.account.managers.models.usersession.RSPUserDataResponse;
import com.valmeza.android.storepulse.model.pulse.messaging.RSPComment;
import stub.StubServer;
import stub.StubServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * The refresh jobs fetch what changed on the server set in AccountConfig and store it in the
 * app's database: latest forms, newer walks, the message feeds and the form message badge.
 */
@RunWith(RobolectricTestRunner.class)
public class RefreshJobsTest extends StubServerTest {

    @Override
    protected void signIn() {
        session("tok-3", "u1", "d1", null, null);
    }

    @After
    public void tearDown() {
        RefreshJobs.getInstance().refreshAll();
    }

    @Test
    public void formRefreshStoresLatestFormsAndAsksFromTheLastFetch() throws Throwable {
        server.records("forms").add(rec("formTraceId", "7101", "modelId", "M-1", "modelName", "Till audit", "status", "S"));
        List<String> sent = new ArrayList<>();
        StubServer.Handler latest = server.routeFor("dataSync/service/feedForm/retrieveLatestForm");
        server.route("dataSync/service/feedForm/retrieveLatestForm", req -> {
            sent.add(req.params.get("fromTime"));
            return latest.handle(req);
        });
        RefreshJobs.getInstance().start();

        new FormRefreshJob("tab-form-submitted", true).onRun();

        List<FormModel> stored = DataFactory.getInstance().formDao().getByTabCode("tab-form-submitted");
        assertEquals(1, stored.size());
        assertEquals("Till audit", stored.get(0).getModelName());
        long from = RefreshJobs.getInstance().getFromTime("tab-form-submitted");
        assertTrue(from > 0);

        new FormRefreshJob("tab-form-submitted", true).onRun();
        assertEquals(List.of("0", String.valueOf(from)), sent);
    }

    @Test
    public void formRefreshIsSkippedWhileSurveyUpdatesAreOff() throws Throwable {
        server.records("forms").add(rec("formTraceId", "7102", "modelId", "M-2", "modelName", "Cold chain"));

        new FormRefreshJob("tab-form-submitted", true).onRun();

        assertTrue(DataFactory.getInstance().formDao().getByTabCode("tab-form-submitted").isEmpty());
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void openingASurveyScreenEndsTheChainOfTheOneBefore() {
        RefreshJobs.getInstance().start();
        FormRefreshJob earlier = new FormRefreshJob("tab-form-submitted"); // a forms screen's chain

        RefreshJobs.getInstance().start("W"); // the walks screen opens before that chain ran again

        assertThrows(CancellationException.class, earlier::onRun);
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void walkRefreshAddsWalksStartedSinceTheTabLoaded() throws Throwable {
        server.records("walks").add(rec("formTraceId", "8001", "modelId", "W-1", "walkName", "Opening walk"));
        List<List<? extends SurveyModel>> loaded = new ArrayList<>();
        SurveyModelStore.getInstance("tab-sw-conduct").setListener(new SurveyModelStore.StoreListener() {
            @Override public void onLoadStart(boolean original) { }
            @Override public void onLoadComplete(boolean original) { }
            @Override public void onLoaded(boolean original, List<? extends SurveyModel> data) {
                loaded.add(data);
            }
        }).onLoadComplete(true);
        for (int i = 0; i < 100 && loaded.isEmpty(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, loaded.get(0).size());
        Thread.sleep(5);
        server.records("walks").add(rec("formTraceId", "8002", "modelId", "W-1", "walkName", "Closing walk"));
        RefreshJobs.getInstance().start("W");

        new WalkRefreshJob("REFRESH_tab-sw-conduct", true).onRun();

        List<WalkModel> walks = DataFactory.getInstance().walkDao().getAllByTabCode("tab-sw-conduct");
        List<String> names = new ArrayList<>();
        for (WalkModel w : walks) names.add(w.getWalkName());
        assertTrue(names.toString(), names.contains("Closing walk"));
    }

    /** The stored feeds that carry messages, with their titles; the messaging filter's title narrows them. */
    @Test
    public void navigationMessagesStoreTheFeedsThatCarryMessages() {
        server.records("feeds").add(rec("feedKey", "F-9", "feedTitle", "Freezer reset"));
        server.records("feeds").add(rec("feedKey", "F-8", "feedTitle", "Dairy rotation"));
        server.records("feeds").add(rec("feedKey", "F-7", "feedTitle", "Quiet feed"));
        server.records("comments").add(rec("commentId", "1", "feedKey", "F-9", "createdOn", "100", "clusterId", "C-9"));
        server.records("comments").add(rec("commentId", "2", "feedKey", "F-8", "createdOn", "101", "clusterId", "C-8"));

        new NavigationMessageFetchJob(true).onRun();

        assertEquals(Set.of("Freezer reset", "Dairy rotation"), titles(DataFactory.getInstance().searchDao().getFeedsByType(1)));
        assertEquals(2, DataFactory.getInstance().searchDao().getCountData().size());

        RSPPulseFilter filter = RSPPulseFilter.getFilter("messaging");
        filter.isFilterApplied = true;
        filter.filterSearch = "freezer";
        try {
            new NavigationMessageFetchJob(true).onRun();
        } finally {
            filter.resetFilter();
        }
        assertEquals(Set.of("Freezer reset"), titles(DataFactory.getInstance().searchDao().getFeedsByType(1)));
    }

    private static Set<String> titles(List<RSPPulseFeed> feeds) {
        Set<String> titles = new HashSet<>();
        for (RSPPulseFeed f : feeds) titles.add(f.getFeedTitle());
        return titles;
    }

    @Test
    public void formMessageCountReplyWithoutCountClearsTheFormBadge() {
        DataFactory.getInstance().feedDao().upsert(new CountUpdateEvent(3, 5));
        server.route("dataSync/service/feedForm/getFormMessageCount", req -> StubServer.Response.ok("{\"status\":\"ER\"}"));

        new FetchFormMessageCountJob().onRun();

        CountUpdateEvent badge = DataFactory.getInstance().feedDao().findCountEvent(3);
        assertNotNull(badge);
        assertEquals(0, badge.getCount());
    }

    @Test
    public void formMessageCountReplySetsTheFormBadge() {
        DataFactory.getInstance().feedDao().upsert(new CountUpdateEvent(3, 5));
        server.route("dataSync/service/feedForm/getFormMessageCount", req -> StubServer.Response.ok("{\"status\":\"OK\",\"response\":{\"count\":4}}"));

        new FetchFormMessageCountJob().onRun();

        assertEquals(4, DataFactory.getInstance().feedDao().findCountEvent(3).getCount());
    }

    @Test
    public void messageRefreshSavesNewMessagesOfKnownClustersBelowTheFirstOne() throws Throwable {
        RSPUserDataResponse resp = new Gson().fromJson("{\"status\":\"OK\",\"response\":{\"permission\":[],"
                + "\"userData\":{\"userId\":\"u1\",\"unitId\":\"10\",\"langCode\":\"en\"}}}", RSPUserDataResponse.class);
        UserSession.getInstance().setSessionFromResponse(resp, ctx, "tok-3", "d1");
        RSPComment first = new RSPComment();
        first.setClusterId("C-1");
        first.setMsgId(11);
        first.setFeedKey(41);
        first.setInsertionTime(9000);
        DataFactory.getInstance().storeDetailsDao().saveComment(first);
        PreferenceStore.getInstance().putString("116", "1000");
        server.records("comments").add(rec("commentId", "12", "clusterId", "C-1", "feedKey", "41", "createdOn", "5000"));
        server.records("comments").add(rec("commentId", "13", "clusterId", "C-2", "feedKey", "42", "createdOn", "6000"));
        server.records("comments").add(rec("commentId", "10", "clusterId", "C-1", "feedKey", "41", "createdOn", "900"));

        new MessageRefreshJob(false).onRun();

        RSPComment saved = DataFactory.getInstance().storeDetailsDao().findComment("C-1", 12, 41);
        assertNotNull(saved);
        assertEquals(8900, saved.getInsertionTime());
        assertNull(DataFactory.getInstance().storeDetailsDao().findComment("C-2", 13, 42));
        assertNull(DataFactory.getInstance().storeDetailsDao().findComment("C-1", 10, 41));
        assertEquals("6000", PreferenceStore.getInstance().getString("116", ""));
    }

    @Test
    public void messageUpdateWritesTheChangedCommentBack() throws Exception {
        signInFromResponse("");
        RSPComment comment = new RSPComment();
        comment.setClusterId("C-5");
        comment.setMsgId(51);
        comment.setFeedKey(45);
        DataFactory.getInstance().storeDetailsDao().saveComment(comment);
        comment.setMessageStatus("R");

        new MessageUpdateJob(comment).onRun();

        assertEquals("R", DataFactory.getInstance().storeDetailsDao().findComment("C-5", 51, 45).getMessageStatus());
    }
}
