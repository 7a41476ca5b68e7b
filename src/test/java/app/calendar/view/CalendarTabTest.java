package app.calendar.view;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valmeza.android.account.managers.models.usersession.RSPUserDataResponse;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.activities.LandingActivity;
import com.valmeza.android.mywork1611.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import account.settings.store.AccountConfig;
import app.calendar.feed.FeedDateRecorder;
import app.prefs.PreferenceStore;
import app.solberio.PulseFeedAdapter;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The landing screen's CALENDAR tab is CalendarFragment2: it shows the month (CalendarFragment as
 * its child), asks for and lists the calendar feeds the server holds for the shown days, opens a tapped feed
 * and steps months; with a fiscal calendar its month label opens the fiscal month picker.
 * CalendarListActivity lists one day's calendar feeds and steps days within its range, not past it.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarTabTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        for (int id : new int[]{256, 512, 768}) new AccountConfig(app).putUrl(id, server.baseUrl());
        RSPUserDataResponse resp = new Gson().fromJson("{\"status\":\"OK\",\"response\":{\"permission\":["
                + "{\"menuId\":\"PERM_INCOMING\",\"menuName\":\"Incoming\",\"seqNo\":\"1\"},"
                + "{\"menuId\":\"PERM_CALENDAR\",\"menuName\":\"Calendar\",\"seqNo\":\"2\"}],"
                + "\"userData\":{\"userId\":\"u1\",\"userName\":\"Tester\",\"unitId\":\"10\",\"deptId\":\"20\","
                + "\"langCode\":\"en\"}}}", RSPUserDataResponse.class);
        UserSession.getInstance().setSessionFromResponse(resp, app, "token", "domain");
        new app.mywork.loader.LandingLoader().refreshWork(app);
    }

    @After
    public void tearDown() {
        for (int id : new int[]{256, 512, 768}) new AccountConfig(app).putUrl(id, "");
        server.stop();
    }

    private CalendarFragment2 openCalendarTab() {
        return openCalendarTab(app);
    }

    /** Opens the landing on its CALENDAR tab (the signed-in user holds PERM_CALENDAR) and returns the tab. */
    static CalendarFragment2 openCalendarTab(android.content.Context app) {
        Intent intent = new Intent(app, LandingActivity.class).putExtra("permKey", app.getString(R.string.mwconfig_PERM_CALENDAR));
        FragmentActivity landing = Robolectric.buildActivity(LandingActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager pager = landing.findViewById(R.id.viewPager);
        Fragment tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        assertTrue(tab instanceof CalendarFragment2);
        return (CalendarFragment2) tab;
    }

    private static String monthLabel(int monthsAhead) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.MONTH, monthsAhead);
        return new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(cal.getTime());
    }

    @Test
    public void calendarTabListsTodaysFeedsAndStepsMonths() throws Exception {
        JsonObject feed = new JsonObject();
        feed.addProperty("feedKey", "501");
        feed.addProperty("feedTitle", "Planogram reset");
        feed.addProperty("startDateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        server.records("calendarFeeds").add(feed);
        for (int days : new int[]{-40, 40}) { // feeds of other months are not asked for
            Calendar other = Calendar.getInstance();
            other.add(Calendar.DATE, days);
            JsonObject far = feed.deepCopy();
            far.addProperty("feedKey", String.valueOf(510 + days));
            far.addProperty("startDateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(other.getTime()));
            server.records("calendarFeeds").add(far);
        }

        PreferenceStore.getInstance().put("43", com.valmeza.android.storepulse.project.filter.model.CalenderSourceModel.create(
                app.getString(R.string.MY_PROJECTS), app.getString(R.string.mwconfig_PERM_CALENDAR))); // the source the filter picks
        CalendarFragment2 calendar = openCalendarTab();
        assertEquals(app.getString(R.string.MY_PROJECTS), ((TextView) calendar.getActivity().findViewById(R.id.caltitle)).getText().toString());
        TextView label = calendar.getView().findViewById(R.id.tvCalender);
        assertEquals(monthLabel(0), label.getText().toString());
        assertTrue(calendar.getCurrentFragment() instanceof CalendarFragment);

        RecyclerView feeds = null;
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            feeds = calendar.getCurrentFragment().getView().findViewById(R.id.feedList);
            if (feeds.getAdapter() instanceof PulseFeedAdapter && ((PulseFeedAdapter) feeds.getAdapter()).getItems().size() > 0
                    && "501".equals(((PulseFeedAdapter) feeds.getAdapter()).getItems().get(0).getFeedKey())) break;
        }
        assertEquals("Planogram reset", ((PulseFeedAdapter) feeds.getAdapter()).getItems().get(0).getFeedTitle());
        assertEquals(1, com.valmeza.android.components.data.DataFactory.getInstance().searchDao().getFeedsBySource(2).size());

        // A tap opens the feed (CalendarFeedNavigator) as the set-up's calendar config says (k120).
        java.util.HashMap<String, String> onClick = new java.util.HashMap<>();
        onClick.put(app.getString(R.string.mwconfig_PERM_CALENDAR), "FD");
        PreferenceStore.getInstance().put("120", onClick);
        feeds.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        feeds.layout(0, 0, 480, 800);
        feeds.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = org.robolectric.Shadows.shadowOf(calendar.getActivity()).getNextStartedActivity();
        assertEquals(com.valmeza.android.components.activities.FeedDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("501", ((com.valmeza.android.storepulse.data.entities.RSPPulseFeed) opened.getSerializableExtra("FEED")).getFeedKey());

        calendar.getView().findViewById(R.id.next).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(monthLabel(1), label.getText().toString());
        calendar.getView().findViewById(R.id.prev).performClick();
        calendar.getView().findViewById(R.id.prev).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(monthLabel(-1), label.getText().toString());

        // January of last year picked in the month picker stays shown when the view is rebuilt
        // (the filter tick resets the filter and rebuilds the month).
        int lastYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
        calendar.setMonthAndYear(Calendar.JANUARY, lastYear);
        calendar.getView().findViewById(R.id.iv_tick).performClick();
        ShadowLooper.idleMainLooper();
        Calendar january = Calendar.getInstance();
        january.clear();
        january.set(lastYear, Calendar.JANUARY, 1);
        assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(january.getTime()), label.getText().toString());
    }

    /** The calendar tab, opened first, wires the toolbar's filter to its own: the store-walk source opens the survey filter, and applying it asks the calendar again. */
    @Test
    public void calendarTabFilterOpensTheCalendarsFilter() throws Exception {
        String walk = app.getString(R.string.mwconfig_PERM_STORE_WALK_CAL);
        PreferenceStore.getInstance().put("43", com.valmeza.android.storepulse.project.filter.model.CalenderSourceModel.create("Walks", walk));
        try {
            CalendarFragment2 calendar = openCalendarTab();
            calendar.getActivity().findViewById(R.id.ibfilter).performClick();
            org.robolectric.shadows.ShadowActivity landing = org.robolectric.Shadows.shadowOf(calendar.getActivity());
            Intent filter = landing.peekNextStartedActivity();
            assertEquals(com.valmeza.android.components.activities.SurveyFilterActivity.class.getName(), filter.getComponent().getClassName());
            assertEquals(walk, filter.getStringExtra("sourceId"));

            java.util.function.LongSupplier calendarAsks = () -> server.requests().stream().filter(r -> r.endsWith("getCalendarData")).count();
            long asked = calendarAsks.getAsLong();
            landing.receiveResult(filter, android.app.Activity.RESULT_OK, new Intent());
            for (int i = 0; i < 100 && calendarAsks.getAsLong() == asked; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(calendarAsks.getAsLong() > asked);
        } finally {
            PreferenceStore.getInstance().remove("43"); // the other tests show the calendar's own source
        }
    }

    /** At 480x800 the day list leaves the feed list room: today's first feed row shows on the tab. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w480dp-h800dp")
    public void dayListLeavesRoomForTheFeedRows() throws Exception {
        for (String key : new String[]{"601", "602"}) {
            JsonObject feed = new JsonObject();
            feed.addProperty("feedKey", key);
            feed.addProperty("feedTitle", "Feed " + key);
            feed.addProperty("startDateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
            server.records("calendarFeeds").add(feed);
        }
        CalendarFragment2 calendar = openCalendarTab();
        RecyclerView feeds = calendar.getCurrentFragment().getView().findViewById(R.id.feedList);
        for (int i = 0; i < 100 && (feeds.getAdapter() == null || feeds.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        android.view.View root = calendar.getActivity().getWindow().getDecorView();
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        android.view.View scroll = calendar.getCurrentFragment().getView().findViewById(R.id.scrollView);
        android.view.View row = feeds.getChildAt(0);
        assertTrue("feed list has room", scroll.getHeight() > 0);
        assertTrue("first feed row inside it", row != null && row.getHeight() > 0 && row.getTop() < scroll.getHeight());
    }

    /** Scrolling the feed list to its bottom adds the stored calendar feeds past those shown. */
    @Test
    public void scrollingToTheBottomShowsTheNextPage() throws Exception {
        com.valmeza.android.components.data.DataFactory.getInstance().searchDao().deleteAll();
        SimpleDateFormat stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        for (int i = 0; i < 25; i++) {
            JsonObject feed = new JsonObject();
            feed.addProperty("feedKey", String.valueOf(700 + i));
            feed.addProperty("feedTitle", "Feed " + i);
            feed.addProperty("startDateTime", stamp.format(new Date()));
            server.records("calendarFeeds").add(feed);
        }
        try {
            CalendarFragment2 calendar = openCalendarTab();
            RecyclerView feeds = calendar.getCurrentFragment().getView().findViewById(R.id.feedList);
            for (int i = 0; i < 100 && (feeds.getAdapter() == null || feeds.getAdapter().getItemCount() < 20); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(25, feeds.getAdapter().getItemCount());
            // Two more feeds reach the store later (a background refresh).
            java.util.List<com.valmeza.android.storepulse.data.entities.RSPPulseFeed> more = new java.util.ArrayList<>();
            for (String key : new String[]{"800", "801"}) {
                com.valmeza.android.storepulse.data.entities.RSPPulseFeed f = new com.valmeza.android.storepulse.data.entities.RSPPulseFeed();
                f.setFeedKey(key);
                f.setFeedSource(2);
                f.setStartDateTime(stamp.format(new Date()));
                FeedDateRecorder.recordFeed(0, f);
                more.add(f);
            }
            com.valmeza.android.components.data.DataFactory.getInstance().searchDao().insertAll(more);
            com.valmeza.android.utils.views.RSPInteractiveScrollView scroll = calendar.getCurrentFragment().getView().findViewById(R.id.scrollView);
            scroll.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(300, android.view.View.MeasureSpec.EXACTLY));
            scroll.layout(0, 0, 480, 300);
            scroll.scrollTo(0, 100000);
            for (int i = 0; i < 100 && feeds.getAdapter().getItemCount() == 25; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(27, feeds.getAdapter().getItemCount());
        } finally {
            com.valmeza.android.components.data.DataFactory.getInstance().searchDao().deleteAll();
        }
    }

    @Test
    public void dayListStepsDaysWithinTheRange() throws Exception {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        SimpleDateFormat stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        for (Object[] f : new Object[][]{{"601", "Shelf audit", new Date()}, {"602", "Price change", tomorrow.getTime()}, {"603", "Price check", tomorrow.getTime()}}) {
            JsonObject feed = new JsonObject();
            feed.addProperty("feedKey", (String) f[0]);
            feed.addProperty("feedTitle", (String) f[1]);
            feed.addProperty("startDateTime", stamp.format((Date) f[2]));
            server.records("calendarFeeds").add(feed);
        }
        // The calendar's own fetch stores the feeds and their days: those of the shown month, and
        // tomorrow's when it opens the next month.
        java.util.List<String> shownDays = com.valmeza.android.storepulse.model.filter.RSPPulseFilter.getFilter("calendar").filterDates;
        String tomorrowKey = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(tomorrow.getTime());
        if (!shownDays.contains(tomorrowKey)) shownDays.add(tomorrowKey);
        java.util.concurrent.CountDownLatch fetched = new java.util.concurrent.CountDownLatch(1);
        java.util.ArrayList<String> source = new java.util.ArrayList<>();
        source.add(app.getString(R.string.mwconfig_PERM_CALENDAR));
        new app.data.feeds.FeedFetchTask(source, (local, feeds) -> fetched.countDown(), false, 0, 20).execute();
        for (int i = 0; i < 100 && fetched.getCount() > 0; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }

        java.text.DateFormat shown = com.valmeza.android.storepulse.utils.AppUtils.getDateFormat();
        Intent intent = new Intent(app, com.valmeza.android.components.activities.CalendarListActivity.class)
                .putExtra("DATE", new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()))
                .putExtra("feedTabSource", "0")
                .putExtra("START_DATE", shown.format(new Date()))
                .putExtra("END_DATE", shown.format(tomorrow.getTime()))
                .putExtra("DisplayDate", shown.format(new Date()))
                .putExtra("title", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
        FragmentActivity list = Robolectric.buildActivity(com.valmeza.android.components.activities.CalendarListActivity.class, intent).setup().get();
        String day = app.getString(R.string.DAY_CALENDAR);
        TextView title = list.findViewById(R.id.title);
        for (int i = 0; i < 50 && !(day + " (1)").equals(title.getText().toString()); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(day + " (1)", title.getText().toString());

        list.findViewById(R.id.next).performClick();
        for (int i = 0; i < 50 && !(day + " (2)").equals(title.getText().toString()); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(day + " (2)", title.getText().toString());
        TextView date = list.findViewById(R.id.tvCalender);
        assertEquals(shown.format(tomorrow.getTime()), date.getText().toString());

        // The range ends tomorrow: the next arrow is dimmed and stepping on changes nothing.
        list.findViewById(R.id.next).performClick();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(0.3f, list.findViewById(R.id.next).getAlpha(), 0.01f);
        assertEquals(shown.format(tomorrow.getTime()), date.getText().toString());
    }

    @Test
    public void fiscalPickerPicksAFiscalMonthAndNextStepsOn() throws Exception {
        PreferenceStore.getInstance().putBoolean("76", true); // the set-up's CALENDAR_TYPE "F"
        try {
            CalendarFragment2 calendar = openCalendarTab();
            pickFiscalMonth(calendar);
            calendar.getView().findViewById(R.id.next).performClick(); // from March on to April of the same year
            assertEquals(4, CalendarBaseFragment.selectedMonth);
            assertEquals(Calendar.getInstance().get(Calendar.YEAR), CalendarBaseFragment.selectedYear);
        } finally {
            PreferenceStore.getInstance().putBoolean("76", false); // the other tests show calendar months
            CalendarBaseFragment.selectedMonth = 0; // and the current month,
            CalendarBaseFragment.selectedYear = 0;
            com.valmeza.android.storepulse.model.filter.RSPPulseFilter.resetAllFilter(); // with its dates, not the picked month's
        }
    }

    private void pickFiscalMonth(CalendarFragment2 calendar) throws Exception {
        for (int i = 0; i < 100 && PreferenceStore.getInstance().getString("62").isEmpty(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        calendar.getView().findViewById(R.id.tvCalender).performClick();
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(picker != null && picker.isShowing());

        ((android.widget.Spinner) picker.findViewById(R.id.fiscal_month_picker)).setSelection(2);
        picker.findViewById(R.id.btn_apply).performClick();
        for (int i = 0; i < 100 && picker.isShowing(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(3, CalendarBaseFragment.selectedMonth);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), CalendarBaseFragment.selectedYear);
    }
}
