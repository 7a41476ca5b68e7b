package app.leadership.fiscal;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.storepulse.project.leadership.models.FiscalCalendar;
import com.valmeza.android.storepulse.project.leadership.models.FiscalMonthData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import account.settings.store.AccountConfig;
import app.prefs.PreferenceStore;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * FiscalManager fetches the fiscal calendar limits and the current fiscal month's weeks from the server of product 512,
 * stores them (k62 calendar, k74 the current month's weeks, k104 year, k150 month) and finds the week of any date in them.
 */
@RunWith(RobolectricTestRunner.class)
public class FiscalManagerTest {
    @Test
    public void refreshStoresFiscalCalendarAndMonths() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start();
        try {
            new AccountConfig(ctx).putUrl(512, server.baseUrl());
            UserSession.getInstance().setAuthToken("tok-1");
            UserSession.getInstance().setUserId("u1");
            UserSession.getInstance().setDateFormat("yyyy-MM-dd"); // the user's format, in which the server sends dates
            CountDownLatch done = new CountDownLatch(1);

            new FiscalManager().refreshFiscalData(ctx, done::countDown);

            assertTrue(done.await(10, TimeUnit.SECONDS));
            Calendar today = Calendar.getInstance();
            int year = today.get(Calendar.YEAR);
            PreferenceStore prefs = PreferenceStore.getInstance();
            FiscalCalendar calendar = prefs.get("62", FiscalCalendar.class);
            assertEquals(12, calendar.getFiscalYears().get(String.valueOf(year)).size());
            // The current month's weeks, the month and year taken from them.
            ArrayList<FiscalMonthData> weeks = prefs.get("74", new TypeToken<ArrayList<FiscalMonthData>>() {}.getType());
            assertTrue(weeks.size() >= 4);
            assertEquals(String.format("%d-%02d-01", year, today.get(Calendar.MONTH) + 1), weeks.get(0).getStartDate());
            assertEquals(year, prefs.getInt("104"));
            assertEquals(today.get(Calendar.MONTH) + 1, prefs.getInt("150"));

            // Each week is found from its first instant to the end of its last day.
            java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
            for (int i = 0; i < weeks.size(); i++) {
                assertEquals(i, FiscalManager.findMonthIndex(weeks, day.parse(weeks.get(i).getStartDate())));
                long lastDay = day.parse(weeks.get(i).getEndDate()).getTime();
                assertEquals(i, FiscalManager.findMonthIndex(weeks, new java.util.Date(lastDay + TimeUnit.HOURS.toMillis(18))));
            }
        } finally {
            new AccountConfig(ctx).putUrl(512, ""); // the URL cache is static: leave no server set for later tests
            server.stop();
        }
    }
}
