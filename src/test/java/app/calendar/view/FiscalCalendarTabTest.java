package app.calendar.view;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valmeza.android.components.activities.LandingActivity;
import com.valmeza.android.mywork1611.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

import account.settings.store.AccountConfig;
import app.prefs.PreferenceStore;
import stub.StubServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** In fiscal mode the landing screen's CALENDAR tab opens on the current fiscal month. */
@RunWith(RobolectricTestRunner.class)
public class FiscalCalendarTabTest extends StubServerTest {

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
