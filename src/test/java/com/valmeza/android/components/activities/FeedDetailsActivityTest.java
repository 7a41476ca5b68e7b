package com.valmeza.android.components.activities;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.nonobfuscatedactivity.TakeActionSurveyActivity;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.utils.PulseActionLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.DalvikStubServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Feed details as the feed list opens them (FeedDetailsActivity with the feed under "FEED"): the
 * Details, Why, How and History tabs, each filled from the server; the cluster screen
 * (PulseClusterActivity), which lists the feeds of a cluster and opens a feed's details; and an
 * action's answer, which opens its survey (TakeActionSurveyActivity) or shows its message.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedDetailsActivityTest extends DalvikStubServerTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Override
    protected void signIn() throws Exception {
        signInFromResponse("{\"menuId\":\"PERM_INCOMING\",\"menuName\":\"Incoming\",\"seqNo\":\"1\"}");
    }

    @Test
    public void detailsShowWhyHowAndHistoryTabsFromTheServer() throws Exception {
        JsonObject details = new JsonObject();
        details.addProperty("feedKey", "100");
        details.addProperty("attr_whyUrl", "http://127.0.0.1/why-100");
        details.addProperty("attr_howUrl", "http://127.0.0.1/how-100");
        server.records("feedDetails").add(details);
        JsonObject entry = new JsonObject();
        entry.addProperty("feedKey", "100");
        entry.addProperty("actionText", "Escalated");
        entry.addProperty("comments", "Called the supplier");
        server.records("feedHistory").add(entry);

        RSPPulseFeed feed = new Gson().fromJson("{\"feedKey\":\"100\",\"feedTitle\":\"Milk shelf empty\",\"clusterId\":\"C1\","
                + "\"feedAttachments\":\"{\\\"attachment\\\":\\\"plan.pdf;photo.jpg;list.xlsx\\\"}\","
                + "\"clusterChildId\":\"-1\",\"status\":\"N\",\"showWhyUrl\":1,\"showHowUrl\":1,\"threadFlag\":1}", RSPPulseFeed.class);
        Intent intent = new Intent(app, FeedDetailsActivity.class).putExtra("FEED", feed);
        FragmentActivity activity = Robolectric.buildActivity(FeedDetailsActivity.class, intent).setup().get();
        ViewPager pager = waitFor(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag("FEED_DETAILS_HOLDER");
            ViewPager p = f != null && f.getView() != null ? f.getView().findViewById(R.id.viewPager) : null;
            return p != null && p.getAdapter() != null;
        }, () -> activity.getSupportFragmentManager().findFragmentByTag("FEED_DETAILS_HOLDER").getView().findViewById(R.id.viewPager));
        PagerAdapter tabs = pager.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getCount(); i++) titles.add(String.valueOf(tabs.getPageTitle(i)));
        assertEquals(List.of(app.getString(R.string.DETAILS), app.getString(R.string.WHY), app.getString(R.string.HOW),
                app.getString(R.string.HISTORY)), titles);

        // Details: the feed's three attachments all show at 480x800.
        Fragment detailsPage = ((androidx.fragment.app.FragmentPagerAdapter) tabs).getItem(0);
        RecyclerView attachments = waitFor(() -> detailsPage.getView() != null
                && ((RecyclerView) detailsPage.getView().findViewById(R.id.attachment_recycler_view)).getAdapter() != null,
                () -> detailsPage.getView().findViewById(R.id.attachment_recycler_view));
        android.view.View root = activity.getWindow().getDecorView();
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        assertEquals(3, attachments.getChildCount());

        // Why: the feed's why page, as the server's feed details name it, is loaded in the tab.
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        Fragment why = ((androidx.fragment.app.FragmentPagerAdapter) tabs).getItem(1);
        WebView whyView = why.getView().findViewById(R.id.pulse_why_wv);
        waitFor(() -> Shadows.shadowOf(whyView).getLastLoadedUrl() != null, () -> null);
        assertEquals("http://127.0.0.1/why-100", Shadows.shadowOf(whyView).getLastLoadedUrl());

        // How: the same for the how page.
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        WebView howView = ((androidx.fragment.app.FragmentPagerAdapter) tabs).getItem(2).getView().findViewById(R.id.pulse_how_wv);
        waitFor(() -> Shadows.shadowOf(howView).getLastLoadedUrl() != null, () -> null);
        assertEquals("http://127.0.0.1/how-100", Shadows.shadowOf(howView).getLastLoadedUrl());

        // History: the feed's history entries are listed.
        pager.setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        RecyclerView history = ((androidx.fragment.app.FragmentPagerAdapter) tabs).getItem(3).getView().findViewById(R.id.pulse_history_list);
        waitFor(() -> history.getAdapter() != null, () -> null);
        assertEquals(1, history.getAdapter().getItemCount());
    }

    @Test
    public void whyTabRedirectMarkerOpensTheWhyPage() throws Exception {
        JsonObject details = new JsonObject();
        details.addProperty("feedKey", "100");
        details.addProperty("attr_whyUrl", "RD|URL");
        server.records("feedDetails").add(details);
        RSPPulseFeed feed = new Gson().fromJson("{\"feedKey\":\"100\",\"clusterId\":\"C1\",\"clusterChildId\":\"-1\",\"showWhyUrl\":1}", RSPPulseFeed.class);
        FragmentActivity activity = Robolectric.buildActivity(FeedDetailsActivity.class, new Intent(app, FeedDetailsActivity.class).putExtra("FEED", feed)).setup().get();
        ViewPager pager = waitFor(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag("FEED_DETAILS_HOLDER");
            return f != null && f.getView() != null && ((ViewPager) f.getView().findViewById(R.id.viewPager)).getAdapter() != null;
        }, () -> activity.getSupportFragmentManager().findFragmentByTag("FEED_DETAILS_HOLDER").getView().findViewById(R.id.viewPager));
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        WebView whyView = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.pulse_why_wv);
        waitFor(() -> Shadows.shadowOf(whyView).getLastLoadedUrl() != null, () -> null);
        assertTrue(Shadows.shadowOf(whyView).getLastLoadedUrl(), Shadows.shadowOf(whyView).getLastLoadedUrl().contains("type=WHY_TAB&"));
    }

    @Test
    public void clusterListsItsFeedsAndOpensDetails() throws Exception {
        for (String key : new String[]{"10", "11", "12"}) {
            JsonObject f = new JsonObject();
            f.addProperty("feedKey", key);
            f.addProperty("feedTitle", "Task " + key);
            f.addProperty("clusterId", "CL1");
            f.addProperty("clusterChildId", "10".equals(key) ? "-1" : key);
            f.addProperty("status", "N");
            server.records("feeds").add(f);
        }
        JsonObject other = new JsonObject();
        other.addProperty("feedKey", "20");
        other.addProperty("clusterId", "CL2");
        server.records("feeds").add(other);

        Intent intent = new Intent(app, PulseClusterActivity.class).putExtra("feedKey", "10")
                .putExtra("ClusterId", "CL1").putExtra("PulseFeedTitle", "Task 10");
        FragmentActivity activity = Robolectric.buildActivity(PulseClusterActivity.class, intent).setup().get();
        RecyclerView list = waitFor(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag("CLUSTER");
            RecyclerView r = f != null && f.getView() != null ? f.getView().findViewById(R.id.clusterList) : null;
            return r != null && r.getAdapter() != null && r.getAdapter().getItemCount() > 0;
        }, () -> activity.getSupportFragmentManager().findFragmentByTag("CLUSTER").getView().findViewById(R.id.clusterList));
        assertEquals(3, list.getAdapter().getItemCount());

        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.getChildAt(1).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(FeedDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("11", ((RSPPulseFeed) next.getSerializableExtra("FEED")).getFeedKey());
    }

    @Test
    public void actionAnswerOpensItsSurveyOrShowsItsMessage() throws Exception {
        RSPPulseFeed feed = new RSPPulseFeed();
        feed.setFeedKey("100");
        feed.setFeedTitle("Milk shelf empty");
        feed.setClusterId("C1");
        UserSession.getInstance().setAuthToken("tok-9");
        FragmentActivity host = Robolectric.buildActivity(FeedDetailsActivity.class, new Intent(app, FeedDetailsActivity.class)
                .putExtra("FEED", feed)).setup().get();
        boolean[] finished = new boolean[2];
        PulseActionLauncher.ActionListener listener = new PulseActionLauncher.ActionListener() {
            @Override
            public void onStart() {
                finished[0] = true;
            }

            @Override
            public void onFinish() {
                finished[1] = true;
            }
        };
        // An action answered with a survey link opens the survey screen on that link.
        PulseActionLauncher.launchFeedAction(feed, "Done", "http://127.0.0.1/survey?id=9", host, true, listener);
        assertTrue(finished[0]);
        Intent survey = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(TakeActionSurveyActivity.class.getName(), survey.getComponent().getClassName());
        FragmentActivity surveyScreen = Robolectric.buildActivity(TakeActionSurveyActivity.class, survey).setup().get();
        WebView web = surveyScreen.findViewById(R.id.take_action_Web_view);
        assertEquals("http://127.0.0.1/survey?id=9", Shadows.shadowOf(web).getLastLoadedUrl());
        assertEquals("tok-9", Shadows.shadowOf(web).getLastAdditionalHttpHeaders().get("X-valmeza-csrf-token-X"));
        assertEquals("Milk shelf empty", ((android.widget.TextView) surveyScreen.findViewById(R.id.title)).getText().toString());

        // Without a link only the answer's message is shown.
        PulseActionLauncher.launchFeedAction(feed, "Action taken", "", host, true, listener);
        ShadowLooper.idleMainLooper();
        assertTrue(finished[1]);
        assertEquals("Action taken", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    private static <T> T waitFor(BooleanSupplier ready, java.util.function.Supplier<T> value) throws Exception {
        for (int i = 0; i < 100 && !ready.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertTrue(ready.getAsBoolean());
        return value.get();
    }
}
