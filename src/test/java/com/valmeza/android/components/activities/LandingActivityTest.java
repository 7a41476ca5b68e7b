package com.valmeza.android.components.activities;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.feed.model.FeedState;
import app.mywork.loader.LandingLoader;
import app.prefs.PreferenceStore;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.gson.JsonObject;
import com.valmeza.android.components.application.MWContext;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import stub.StubServer;
import stub.StubServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Once signed in, LandingLoader opens the landing screen, which shows one tab per item that
 * RSPApplication.setupNavigation registers: incoming, calendar, messaging, and starts the
 * session's repeating refresh jobs, which bring the server's broadcasts into their list and tile.
 * The Messaging tab, first opened, lists the feeds that carry messages.
 */
@RunWith(RobolectricTestRunner.class)
public class LandingActivityTest extends StubServerTest {
    @Override
    protected void signIn() throws Exception {
        signInFromResponse("{\"menuId\":\"PERM_INCOMING\",\"menuName\":\"Incoming\",\"seqNo\":\"1\"},"
                + "{\"menuId\":\"PERM_CALENDAR\",\"menuName\":\"Calendar\",\"seqNo\":\"2\"},"
                + "{\"menuId\":\"PERM_MESSAGING\",\"menuName\":\"Messaging\",\"seqNo\":\"3\"}");
    }

    @Test
    public void signedInLandingShowsRegisteredTabs() throws Exception {
        PreferenceStore.getInstance().putInt("156", 1); // message refresh every second
        PreferenceStore.getInstance().putLong("159", 1); // form message count every second
        openLandingSignedIn();

        // The landing starts the session's repeating refreshes: each has run and queued its next run.
        for (int i = 0; i < 50 && (runs(server, "getLatestMessages") < 2 || runs(server, "getFormMessageCount") < 2); i++) {
            Thread.sleep(100);
        }
        assertTrue(server.requests().toString(), runs(server, "getLatestMessages") >= 2);
        assertTrue(server.requests().toString(), runs(server, "getFormMessageCount") >= 2);
    }

    @Test
    public void serverBroadcastsReachTheBroadcastListAndItsModuleTile() throws Exception {
        for (String title : new String[]{"Holiday hours", "Recall notice"}) {
            JsonObject broadcast = new JsonObject();
            broadcast.addProperty("broadcastId", title.length());
            broadcast.addProperty("broadcastMsgTitle", title);
            broadcast.addProperty("broadcastMsgDesc", "{\"fileName\":\"b.pdf\",\"fileKey\":\"K\"}");
            server.records("broadcasts").add(broadcast);
        }
        openLandingSignedIn(); // the BROADCAST_MESSAGE refresh rate stays 300 s: the first fetch does not wait for it
        FragmentActivity broadcasts = Robolectric.buildActivity(BroadcastMessageListActivity.class).setup().get();
        RecyclerView list = broadcasts.findViewById(R.id.messageList);

        // The landing's refresh fetches them; the list reloads on "newBroadcastMessage".
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(MWContext.getInstance().getAppModelList().stream().anyMatch(m -> m.getId() == 5));
    }

    private static long runs(StubServer server, String path) {
        return server.requests().stream().filter(r -> r.endsWith(path)).count();
    }

    /** Four feeds, three with messages: the Messaging tab, opened for the first time after sign-in, lists the three. */
    @Test
    public void messagingTabFirstOpenedListsTheFeedsWithMessages() throws Exception {
        for (String key : new String[]{"F-1", "F-2", "F-3", "F-4"}) {
            server.records("feeds").add(rec("feedKey", key, "feedTitle", "Feed " + key));
            if (!"F-4".equals(key)) server.records("comments").add(rec("commentId", key, "feedKey", key, "clusterId", "C" + key));
        }
        EventBus.getDefault().register(this);
        FragmentActivity landing = openLandingSignedIn();
        ((AHBottomNavigation) landing.findViewById(R.id.bottom_navigation)).setCurrentItem(2);
        waitFor(() -> DataFactory.getInstance().searchDao().getFeedsBySource(0).size() == 4); // the incoming list is stored
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        EventBus.getDefault().unregister(this);
        RecyclerView list = landing.findViewById(R.id.messagingRecyclerView);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(3, list.getAdapter().getItemCount());
    }

    /** The incoming list (posted by PulseFeedStore just before it stores it) is stored after the messaging one. */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void storeIncomingAfterMessaging(FeedState incoming) throws InterruptedException {
        for (int i = 0; i < 100 && DataFactory.getInstance().searchDao().getFeedsByType(1).isEmpty(); i++) Thread.sleep(50);
    }

    private FragmentActivity openLandingSignedIn() {
        LandingLoader loader = new LandingLoader();
        loader.refreshWork(ctx);
        loader.openLanding(ctx, null);
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LandingActivity.class.getName(), next.getComponent().getClassName());

        FragmentActivity landing = Robolectric.buildActivity(LandingActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager pager = landing.findViewById(R.id.viewPager);
        AHBottomNavigation bottom = landing.findViewById(R.id.bottom_navigation);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals(3, bottom.getItemsCount());
        assertEquals(3, adapter.getCount());
        int[] titles = {R.string.INCOMING, R.string.CALENDAR, R.string.MESSAGING};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(ctx.getString(titles[i]), adapter.getPageTitle(i).toString());
            // Every tab's page is built and shown in the pager.
            Fragment page = adapter.getItem(i);
            assertTrue(page.isAdded());
            assertNotNull(page.getView());
        }
        return landing;
    }
}
