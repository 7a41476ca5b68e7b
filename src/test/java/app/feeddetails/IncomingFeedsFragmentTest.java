package app.feeddetails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valmeza.android.account.managers.models.usersession.RSPUserDataResponse;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.activities.FeedDetailsActivity;
import com.valmeza.android.components.activities.LandingActivity;
import com.valmeza.android.components.activities.OverdueActivity;
import com.valmeza.android.components.activities.PulseClusterActivity;
import com.valmeza.android.components.activities.TaskViewActivity;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.model.filter.RSPSort;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import account.settings.store.AccountConfig;
import app.mywork.loader.LandingLoader;
import stub.StubServer;

import static org.junit.Assert.assertEquals;

/**
 * The feed lists (IncomingFeedsFragment in its holder): the INCOMING tab of the landing screen,
 * the overdue screen and the task view list the server's feeds; rows open details or clusters
 * and mark favourites; search, sort and a chosen date range go to the
 * server as the filter's fields and the list shows what it answers.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingFeedsFragmentTest {
    static {
        // As on a device, Retrofit hands the answers of enqueued calls to the main thread.
        System.setProperty("java.vm.name", "Dalvik");
    }

    private static RecyclerView.Adapter<?> shown;
    private final Context app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private final String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        new AccountConfig(app).putUrl(256, server.baseUrl());
        new AccountConfig(app).putUrl(512, server.baseUrl());
        RSPPulseFilter.resetAllFilter();
        feed("1", "Milk shelf empty", "N", today);
        feed("2", "Bread delivery late", "N", today);
        feed("3", "Old audit", "N", "20200101");
        feed("4", "Freezer check", "O", today);
    }

    @After
    public void tearDown() {
        new AccountConfig(app).putUrl(512, "");
        server.stop();
    }

    @Test
    public void incomingTabListsFeedsAndAppliesSearchSortAndDates() throws Exception {
        signIn("PERM_INCOMING", "Incoming");
        FragmentActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        IncomingFeedsFragment list = feedsFragment(landing);
        // Feeds of the default date range only (the old audit lies outside it).
        assertEquals(List.of("Milk shelf empty", "Bread delivery late", "Freezer check"), titles(list));

        RSPPulseFilter filter = RSPPulseFilter.getFilter("incoming");
        filter.isSortApplied = true;
        RSPSort sort = new RSPSort("feedTitle");
        sort.setSortOrder("A");
        filter.filterSortList.add(sort);
        filter.filterSearch = "e";
        filter.isFilterApplied = true;
        list.onActivityResult(3333, Activity.RESULT_OK, null);
        assertEquals(List.of("Bread delivery late", "Freezer check", "Milk shelf empty"), titles(list));

        // A search that matches nothing leaves an empty list and shows the empty text.
        filter.filterSearch = "zzz";
        list.onActivityResult(3333, Activity.RESULT_OK, null);
        assertEquals(List.of(), titles(list));
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.empty_tv).getVisibility());

        // A date range chosen in the date picker (request 1111) lists that range's feeds.
        filter.resetFilter();
        Calendar from = Calendar.getInstance();
        from.set(2019, Calendar.DECEMBER, 30);
        Calendar to = Calendar.getInstance();
        to.set(2020, Calendar.JANUARY, 2);
        list.onActivityResult(1111, Activity.RESULT_OK, new Intent()
                .putExtra("FROM_DATE", from.getTime()).putExtra("TO_DATE", to.getTime()));
        assertEquals(List.of("Old audit"), titles(list));
        assertEquals(View.GONE, list.getView().findViewById(R.id.empty_tv).getVisibility());
    }

    @Test
    public void feedRowsOpenDetailsOrClusterAndMarkFavourites() throws Exception {
        server.records("feeds").get(1).addProperty("taskCount", 2);
        signIn("PERM_INCOMING", "Incoming");
        FragmentActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        IncomingFeedsFragment list = feedsFragment(landing);
        titles(list);
        RecyclerView rv = list.getView().findViewById(R.id.pulse_feed_list_view);

        // A feed without tasks opens its details; one with tasks opens its cluster.
        rv.getChildAt(0).performClick();
        Intent details = Shadows.shadowOf(landing).getNextStartedActivity();
        assertEquals(FeedDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", ((RSPPulseFeed) details.getSerializableExtra("FEED")).getFeedKey());
        rv.getChildAt(1).performClick();
        Intent cluster = Shadows.shadowOf(landing).getNextStartedActivity();
        assertEquals(PulseClusterActivity.class.getName(), cluster.getComponent().getClassName());
        assertEquals("C2", cluster.getStringExtra("ClusterId"));

        // The star marks the feed a favourite on the server; the favourites filter then lists it alone.
        rv.getChildAt(0).findViewById(R.id.pulse_favorite_iv).performClick();
        for (int i = 0; i < 100 && !server.records("feeds").get(0).has("favoriteFlag"); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertEquals(true, server.records("feeds").get(0).get("favoriteFlag").getAsBoolean());
        RSPPulseFilter filter = RSPPulseFilter.getFilter("incoming");
        filter.favorite = true;
        filter.isFilterApplied = true;
        list.onActivityResult(3333, Activity.RESULT_OK, null);
        assertEquals(List.of("Milk shelf empty"), titles(list));
    }

    @Test
    public void overdueScreenListsOverdueFeeds() throws Exception {
        signIn("PERM_OVERDUE", "Overdue");
        Intent intent = new Intent(app, OverdueActivity.class).putExtra("key", app.getString(R.string.mwconfig_PERM_OVERDUE));
        FragmentActivity overdue = Robolectric.buildActivity(OverdueActivity.class, intent).setup().get();
        IncomingFeedsFragment list = null;
        for (int i = 0; i < 100 && list == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            list = findFeeds(overdue.getSupportFragmentManager().getFragments());
        }
        assertEquals(List.of("Freezer check"), titles(list));
    }

    @Test
    public void taskViewListsProjectTasks() throws Exception {
        feed("5", "Reset the aisle", "N", today);
        server.records("feeds").get(4).addProperty("messageType", "PROJECTEXTRACT");
        signIn("PERM_INCOMING", "Incoming");
        // As the How-do-I page opens it.
        FragmentActivity tasks = Robolectric.buildActivity(TaskViewActivity.class).setup().get();
        IncomingFeedsFragment list = null;
        for (int i = 0; i < 100 && list == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            list = findFeeds(tasks.getSupportFragmentManager().getFragments());
        }
        assertEquals(List.of("Reset the aisle"), titles(list));
    }

    private void feed(String key, String title, String status, String date) {
        JsonObject f = new JsonObject();
        f.addProperty("feedKey", key);
        f.addProperty("feedTitle", title);
        f.addProperty("status", status);
        f.addProperty("createDtm", date);
        f.addProperty("clusterId", "C" + key);
        f.addProperty("clusterChildId", "-1");
        server.records("feeds").add(f);
    }

    private void signIn(String perm, String name) {
        RSPUserDataResponse resp = new Gson().fromJson("{\"status\":\"OK\",\"response\":{\"permission\":["
                + "{\"menuId\":\"" + perm + "\",\"menuName\":\"" + name + "\",\"seqNo\":\"1\"}],"
                + "\"userData\":{\"userId\":\"u1\",\"userName\":\"Tester\",\"unitId\":\"10\",\"deptId\":\"20\","
                + "\"langCode\":\"en\"}}}", RSPUserDataResponse.class);
        UserSession.getInstance().setSessionFromResponse(resp, app, "token", "domain");
        new LandingLoader().refreshWork(app);
    }

    private IncomingFeedsFragment feedsFragment(FragmentActivity landing) {
        ViewPager pager = landing.findViewById(R.id.viewPager);
        return findFeeds(landing.getSupportFragmentManager().getFragments());
    }

    private static IncomingFeedsFragment findFeeds(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f instanceof IncomingFeedsFragment && f.getView() != null) return (IncomingFeedsFragment) f;
            IncomingFeedsFragment child = f.isAdded() ? findFeeds(f.getChildFragmentManager().getFragments()) : null;
            if (child != null) return child;
        }
        return null;
    }

    /** Waits for the list to be shown anew (each fetch shows a new adapter), then reads its titles. */
    private static List<String> titles(IncomingFeedsFragment list) throws Exception {
        RecyclerView rv = list.getView().findViewById(R.id.pulse_feed_list_view);
        RecyclerView.Adapter<?> before = shown;
        for (int i = 0; i < 100 && (rv.getAdapter() == null || rv.getAdapter() == before); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        shown = rv.getAdapter();
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.pulse_title_tv)).getText().toString());
        }
        return out;
    }
}
