package app.calendar.view;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.valmeza.android.components.activities.LandingActivity;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import account.settings.store.AccountConfig;
import app.prefs.PreferenceStore;
import app.solberio.PulseFeedAdapter;
import stub.StubServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The landing screen's CALENDAR tab asks the server for the days of the month it shows: only that
 * month's feeds reach it. In fiscal mode it opens on the current fiscal month.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarAskedMonthTest extends StubServerTest {

    @Override
    protected void signIn() throws Exception {
        signInFromResponse("{\"menuId\":\"PERM_INCOMING\",\"menuName\":\"Incoming\",\"seqNo\":\"1\"},"
                + "{\"menuId\":\"PERM_CALENDAR\",\"menuName\":\"Calendar\",\"seqNo\":\"2\"}");
        new AccountConfig(ctx).putUrl(768, server.baseUrl());
        new app.mywork.loader.LandingLoader().refreshWork(ctx);
    }

    private CalendarFragment2 openCalendarTab() {
        Intent intent = new Intent(ctx, LandingActivity.class).putExtra("permKey", ctx.getString(R.string.mwconfig_PERM_CALENDAR));
        FragmentActivity landing = Robolectric.buildActivity(LandingActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager pager = landing.findViewById(R.id.viewPager);
        Fragment tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        assertTrue(tab instanceof CalendarFragment2);
        return (CalendarFragment2) tab;
    }

    private void addFeed(String key, String title, int daysFromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysFromToday);
        JsonObject feed = new JsonObject();
        feed.addProperty("feedKey", key);
        feed.addProperty("feedTitle", title);
        feed.addProperty("startDateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(day.getTime()));
        server.records("calendarFeeds").add(feed);
    }

    @Test
    public void calendarTabGetsOnlyTheShownMonthsFeeds() throws Exception {
        addFeed("901", "Planogram reset", 0);
        addFeed("902", "Last quarter's count", -40);
        addFeed("903", "Next quarter's count", 40);

        CalendarFragment2 calendar = openCalendarTab();
        RecyclerView[] feeds = new RecyclerView[1];
        waitFor(() -> {
            feeds[0] = calendar.getCurrentFragment().getView().findViewById(R.id.feedList);
            return feeds[0].getAdapter() instanceof PulseFeedAdapter && !((PulseFeedAdapter) feeds[0].getAdapter()).getItems().isEmpty();
        });

        assertEquals("Planogram reset", ((PulseFeedAdapter) feeds[0].getAdapter()).getItems().get(0).getFeedTitle());
        Set<String> stored = new HashSet<>();
        for (RSPPulseFeed f : DataFactory.getInstance().searchDao().getFeedsBySource(2)) stored.add(f.getFeedKey());
        assertEquals(Set.of("901"), stored);
    }

    @Test
    public void fiscalCalendarTabOpensOnTheCurrentMonth() throws Exception {
        PreferenceStore.getInstance().putBoolean("76", true); // the set-up's fiscal calendar switch
        CalendarFragment2 calendar = openCalendarTab();
        TextView label = calendar.getView().findViewById(R.id.tvCalender);
        String month = new DateFormatSymbols(Locale.getDefault()).getMonths()[Calendar.getInstance().get(Calendar.MONTH)];
        waitFor(() -> month.equals(label.getText().toString()));

        assertEquals(month, label.getText().toString());
        assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1, CalendarBaseFragment.selectedMonth);
    }
}
