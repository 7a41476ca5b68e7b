package app.howdoi;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valmeza.android.account.managers.models.usersession.RSPUserDataResponse;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.activities.LandingActivity;
import com.valmeza.android.components.nonobfuscatedactivity.TakeActionSurveyActivity;
import com.valmeza.android.mywork1611.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import account.settings.store.AccountConfig;
import app.galrotia.GalroTiaFragment;
import app.mywork.loader.LandingLoader;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The help tabs of the landing screen's incoming page. "How do I": the entries come from the
 * server; an entry's link is fetched and opens in the web screen; an entry without a link opens
 * nothing. "Act now" (GalroTiaFragment, shown with the PERM_ENABLE_ACT_NOW permission): the unit's
 * act-now feeds, narrowed by the toolbar search; a feed opens the landing screen on it.
 */
@RunWith(RobolectricTestRunner.class)
public class HowDoIFragmentTest {
    static {
        // As on a device, Retrofit hands the answers of enqueued calls to the main thread.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Test
    public void entriesListedAndLinkOpens() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start();
        try {
            new AccountConfig(app).putUrl(256, server.baseUrl());
            new AccountConfig(app).putUrl(512, server.baseUrl());
            server.records("howDo").add(entry("7", "Report a spill", "/m/spill?x=1"));
            server.records("howDo").add(entry("8", "Order labels", null));
            FragmentActivity landing = openLanding(app, "");

            HowDoIFragment howDo = find(landing.getSupportFragmentManager(), HowDoIFragment.class);
            assertNotNull(howDo);
            ListView list = howDo.getView().findViewById(R.id.project_type_list_view);
            for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() < 2); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(2, list.getAdapter().getCount());

            // No link for this entry: the server says so and nothing opens. (Taps within two
            // seconds of the last are ignored, so the clock moves on before each tap.)
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
            click(list, "Order labels");
            waitForRequests(server, "getHowUrl", 1);
            assertEquals(null, Shadows.shadowOf(landing).peekNextStartedActivity());

            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
            click(list, "Report a spill");
            for (int i = 0; i < 100 && Shadows.shadowOf(landing).peekNextStartedActivity() == null; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            Intent web = Shadows.shadowOf(landing).getNextStartedActivity();
            assertEquals(TakeActionSurveyActivity.class.getName(), web.getComponent().getClassName());
            assertTrue(web.getStringExtra("RedirectURL").startsWith("http://127.0.0.1:"));
            assertTrue(web.getStringExtra("RedirectURL").contains("/m/spill?x=1"));
            assertEquals("Report a spill", web.getStringExtra("Title"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void actNowListsUnitFeedsAndOpensOne() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start();
        try {
            new AccountConfig(app).putUrl(256, server.baseUrl());
            new AccountConfig(app).putUrl(512, server.baseUrl());
            String[][] feeds = {{"301", "Restock milk", "10"}, {"302", "Price check", "10"}, {"303", "Other store", "99"}};
            for (String[] f : feeds) {
                JsonObject feed = new JsonObject();
                feed.addProperty("feedKey", f[0]);
                feed.addProperty("feedTitle", f[1]);
                feed.addProperty("unitId", f[2]);
                server.records("galroTiaFeeds").add(feed);
            }
            FragmentActivity landing = openLanding(app, ",{\"menuId\":\"PERM_ENABLE_ACT_NOW\",\"menuName\":\"Act now\"}");
            // The act-now tab is the last of the incoming page's tabs: choose it.
            app.feeddetails.IncomingHolderFragment incoming = find(landing.getSupportFragmentManager(), app.feeddetails.IncomingHolderFragment.class);
            androidx.viewpager.widget.ViewPager pager = pagerOf(incoming.getView());
            assertEquals(3, pager.getAdapter().getCount());
            pager.setCurrentItem(2);
            ShadowLooper.idleMainLooper();
            GalroTiaFragment actNow = find(landing.getSupportFragmentManager(), GalroTiaFragment.class);
            assertNotNull(actNow);
            ListView list = actNow.getView().findViewById(R.id.message_type_list_view);
            for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            // Only the feeds of the session's unit (10).
            assertEquals(2, list.getAdapter().getCount());

            // Its tab is shown, so the toolbar search belongs to it.
            landing.invalidateOptionsMenu();
            ShadowLooper.idleMainLooper();
            android.widget.EditText search = landing.findViewById(R.id.toolbar).findViewById(R.id.edit_text_search);
            search.setText("price");
            assertEquals(1, list.getAdapter().getCount());

            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            Intent open = Shadows.shadowOf(landing).getNextStartedActivity();
            assertEquals(LandingActivity.class.getName(), open.getComponent().getClassName());
            assertEquals("302", open.getStringExtra("FeedKey"));
            assertEquals("Price check", open.getStringExtra("GalroTiaTitle"));
        } finally {
            server.stop();
        }
    }

    private static void click(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.valmeza.android.storepulse.model.how.RSPEmpHelpConfig
                    && text.equals(((com.valmeza.android.storepulse.model.how.RSPEmpHelpConfig) item).getMessageText())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    private static void waitForRequests(StubServer server, String suffix, int n) throws InterruptedException {
        for (int i = 0; i < 100 && server.requests().stream().filter(r -> r.endsWith(suffix)).count() < n; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
    }

    private static JsonObject entry(String id, String text, String url) {
        JsonObject o = new JsonObject();
        o.addProperty("configId", id);
        o.addProperty("messageText", text);
        o.addProperty("moduleId", "HELP");
        o.addProperty("productId", "512");
        o.addProperty("mobilityHandler", "N");
        if (url != null) o.addProperty("url", url);
        return o;
    }

    private static androidx.viewpager.widget.ViewPager pagerOf(android.view.View v) {
        if (v instanceof androidx.viewpager.widget.ViewPager) return (androidx.viewpager.widget.ViewPager) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                androidx.viewpager.widget.ViewPager p = pagerOf(((android.view.ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            if (f.isAdded()) {
                T inner = find(f.getChildFragmentManager(), type);
                if (inner != null) return inner;
            }
        }
        return null;
    }

    private static FragmentActivity openLanding(Context app, String morePermissions) {
        RSPUserDataResponse resp = new Gson().fromJson("{\"status\":\"OK\",\"response\":{\"permission\":["
                + "{\"menuId\":\"PERM_INCOMING\",\"menuName\":\"Incoming\",\"seqNo\":\"1\"}" + morePermissions + "],"
                + "\"userData\":{\"userId\":\"u1\",\"userName\":\"Tester\",\"unitId\":\"10\",\"deptId\":\"20\","
                + "\"langCode\":\"en\"}}}", RSPUserDataResponse.class);
        UserSession.getInstance().setSessionFromResponse(resp, app, "token", "domain");
        LandingLoader loader = new LandingLoader();
        loader.refreshWork(app);
        loader.openLanding(app, null);
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FragmentActivity landing = Robolectric.buildActivity(LandingActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return landing;
    }
}
