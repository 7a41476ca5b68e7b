package app.calendar.view;

import android.widget.TextView;

import com.valmeza.android.mywork1611.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

import account.settings.store.AccountConfig;
import app.prefs.PreferenceStore;
import stub.StubServerTest;

import static org.junit.Assert.assertEquals;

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

    @Test
    public void fiscalCalendarTabOpensOnTheCurrentMonth() throws Exception {
        PreferenceStore.getInstance().putBoolean("76", true); // the set-up's fiscal calendar switch
        CalendarFragment2 calendar = CalendarTabTest.openCalendarTab(ctx);
        TextView label = calendar.getView().findViewById(R.id.tvCalender);
        String month = new DateFormatSymbols(Locale.getDefault()).getMonths()[Calendar.getInstance().get(Calendar.MONTH)];
        waitFor(() -> month.equals(label.getText().toString()));

        assertEquals(month, label.getText().toString());
        assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1, CalendarBaseFragment.selectedMonth);
    }
}
