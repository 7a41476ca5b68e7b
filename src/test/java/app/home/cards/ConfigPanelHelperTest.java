package app.home.cards;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valmeza.android.account.managers.models.usersession.RSPUserDataResponse;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.activities.LandingActivity;
import com.valmeza.android.mywork1611.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import account.settings.store.AccountConfig;
import app.mywork.loader.LandingLoader;
import app.solberio.PulseFeedAdapter;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static stub.StubServerTest.findFirst;

/**
 * The feed row's action panel (ConfigPanelHelper, built for each row of the incoming feed list):
 * the acknowledge toggle acknowledges the feed on the server and then takes it back.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigPanelHelperTest {
    static {
        // As on a device, Retrofit hands the answers of enqueued calls to the main thread.
        System.setProperty("java.vm.name", "Dalvik");
    }

    private static org.robolectric.android.controller.ActivityController<LandingActivity> landing;

    /**
     * Closes the test's landing, so that its tabs stop listening on the EventBus, and runs what they
     * were sent. Left open, a tab's main-thread event posted by work still running at the test's end
     * (the feed refresh after a panel action) is dropped with the main looper's queue, and the default
     * EventBus then never delivers on the main thread again: the next test's feed list stays empty.
     */
    @After
    public void closeLanding() throws InterruptedException {
        landing.pause().stop().destroy();
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void acknowledgeToggleIsKeptByTheServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start();
        try {
            JsonObject feed = new JsonObject();
            feed.addProperty("feedKey", "100");
            feed.addProperty("feedTitle", "Shelf empty");
            feed.addProperty("clusterId", "C-100");
            feed.addProperty("acknowledgeFlag", 0);
            server.records("feeds").add(feed);

            FragmentActivity landing = openLanding(app, server);
            View row = feedRow(landing);
            assertEquals(1, feedList(landing.getWindow().getDecorView()).getAdapter().getItemCount());
            CompoundButton toggle = row.findViewById(R.id.pulse_acknowledge_tb);

            toggle.performClick();
            waitForFlag(server, 1);
            assertEquals(1, server.records("feeds").get(0).get("acknowledgeFlag").getAsInt());
            assertEquals(app.getString(R.string.ACKNOWLEDGED), ((TextView) row.findViewById(R.id.statusText)).getText().toString());

            toggle.performClick();
            waitForFlag(server, 0);
            assertEquals(0, server.records("feeds").get(0).get("acknowledgeFlag").getAsInt());
            assertEquals(app.getString(R.string.ACKNOWLEDGE), ((TextView) row.findViewById(R.id.statusText)).getText().toString());
        } finally {
            server.stop();
        }
    }

    /**
     * A feed with a dynamic panel (category "D"): the row shows the panel's text, a click lists the
     * panel's options from the server, and the picked option runs the panel's service for the feed.
     */
    @Test
    public void dynamicPanelListsOptionsAndRunsThePickedOne() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start();
        try {
            addDynamicPanelFeed(server, "200", "Price check", "P7");
            server.records("panelServices").add(com.google.gson.JsonParser.parseString("{panelId:'P7',"
                    + "dataService:'[{\\'key\\':\\'A\\',\\'value\\':\\'Approve\\'},{\\'key\\':\\'ER\\',\\'value\\':\\'Not yours\\'}]',"
                    + "serviceResponse:'S|Approved',postAction:'updateRow'}").getAsJsonObject());
            FragmentActivity landing = openLanding(app, server);
            View row = feedRow(landing);
            assertEquals("Choose", ((TextView) row.findViewById(R.id.panelText)).getText().toString());

            row.findViewById(R.id.statusView).performClick();
            android.widget.ListView options = null;
            for (int i = 0; i < 100 && (options == null || options.getAdapter().getCount() != 2); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
                android.widget.PopupWindow popup = Shadows.shadowOf(landing.getApplication()).getLatestPopupWindow();
                options = popup == null ? null : findFirst(popup.getContentView(), android.widget.ListView.class);
            }
            assertNotNull(options);
            assertEquals(2, options.getAdapter().getCount());
            assertEquals("Approve", ((android.view.MenuItem) options.getAdapter().getItem(0)).getTitle().toString());
            options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
            waitFor(() -> !server.records("feedHistory").isEmpty());
            assertEquals(1, server.records("feedHistory").size());
            assertEquals("200", server.records("feedHistory").get(0).get("feedKey").getAsString());
            assertEquals("P7", server.records("feedHistory").get(0).get("actionType").getAsString());
        } finally {
            server.stop();
        }
    }

    /** A panel the server has no options for: the menu closes and the server's reason is shown. */
    @Test
    public void panelWithoutOptionsShowsTheServersReason() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start();
        try {
            addDynamicPanelFeed(server, "201", "Gap check", "P8");
            View row = feedRow(openLanding(app, server));
            row.findViewById(R.id.statusView).performClick();
            waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
            assertEquals("No options for this panel", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            assertEquals(0, server.records("feedHistory").size());
        } finally {
            server.stop();
        }
    }

    /** An error code with no reason after it: the menu closes and the landing stays up. */
    @Test
    public void panelErrorWithoutReasonClosesTheMenu() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start();
        try {
            addDynamicPanelFeed(server, "202", "Gap check", "P9");
            server.records("panelServices").add(com.google.gson.JsonParser.parseString("{panelId:'P9',dataService:'ER'}").getAsJsonObject());
            FragmentActivity landing = openLanding(app, server);
            feedRow(landing).findViewById(R.id.statusView).performClick();
            waitFor(() -> server.requests().stream().anyMatch(r -> r.endsWith("service/panel/getDataService"))
                    && !Shadows.shadowOf(landing.getApplication()).getLatestPopupWindow().isShowing());
            assertEquals(false, Shadows.shadowOf(landing.getApplication()).getLatestPopupWindow().isShowing());
            assertEquals(0, server.records("feedHistory").size());
        } finally {
            server.stop();
        }
    }

    /**
     * A feed owned by the user (u1) whose row has one dynamic panel (category "D", shown as
     * "Choose"), enabled by the feed's panel configuration.
     */
    private static void addDynamicPanelFeed(StubServer server, String feedKey, String feedTitle, String panelId) {
        server.records("feeds").add(com.google.gson.JsonParser.parseString("{feedKey:'" + feedKey + "',feedTitle:'" + feedTitle
                + "',clusterId:'C-" + feedKey + "',acknowledgeFlag:0,"
                + "feedOwner:true,enableAction:true,status:'O',userId:'u1',messageType:'M1',"
                + "additionalAttributes:{panelData:[{panelId:'" + panelId + "',panelCategory:'D',displayText:'Choose',imgPath:'f=1'}]},"
                + "panelConfig:'[{\\'panelId\\':\\'" + panelId + "\\',\\'default\\':\\'1\\'}]'}").getAsJsonObject());
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    private static FragmentActivity openLanding(Context app, StubServer server) {
        new AccountConfig(app).putUrl(256, server.baseUrl());
        new AccountConfig(app).putUrl(512, server.baseUrl());
        RSPUserDataResponse resp = new Gson().fromJson("{\"status\":\"OK\",\"response\":{\"permission\":["
                + "{\"menuId\":\"PERM_INCOMING\",\"menuName\":\"Incoming\",\"seqNo\":\"1\"}],"
                + "\"userData\":{\"userId\":\"u1\",\"userName\":\"Tester\",\"unitId\":\"10\",\"deptId\":\"20\","
                + "\"langCode\":\"en\"}}}", RSPUserDataResponse.class);
        UserSession.getInstance().setSessionFromResponse(resp, app, "token", "domain");
        LandingLoader loader = new LandingLoader();
        loader.refreshWork(app);
        loader.openLanding(app, null);
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        landing = Robolectric.buildActivity(LandingActivity.class, next).setup();
        return landing.get();
    }

    private static View feedRow(FragmentActivity landing) throws InterruptedException {
        RecyclerView rows = null;
        // Up to 30 s: on a busy machine the landing's first feed fetch took longer than 10 s.
        for (int i = 0; i < 300 && (rows == null || rows.getAdapter() == null || rows.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            rows = feedList(landing.getWindow().getDecorView());
        }
        assertNotNull(rows);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return rows.findViewHolderForAdapterPosition(0).itemView;
    }

    private static void waitForFlag(StubServer server, int flag) throws InterruptedException {
        for (int i = 0; i < 100 && server.records("feeds").get(0).get("acknowledgeFlag").getAsInt() != flag; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }

    private static RecyclerView feedList(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof PulseFeedAdapter) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = feedList(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }
}
