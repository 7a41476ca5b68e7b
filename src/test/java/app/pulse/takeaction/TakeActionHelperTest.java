package app.pulse.takeaction;


import com.google.gson.JsonObject;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.model.pulse.pannel.RSPPanelListResponse;
import com.valmeza.android.storepulse.model.pulse.takeaction.RSPPulseActionBoxResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import stub.StubServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * TakeActionHelper.requestActionBox, as the feed details screen calls it: the unread feed is
 * marked read on the server, then its action box and the panels it names come back through the
 * callback.
 */
@RunWith(RobolectricTestRunner.class)
public class TakeActionHelperTest extends StubServerTest {
    private final List<Object> results = new ArrayList<>();
    private final List<Throwable> errors = new ArrayList<>();

    private final TakeActionHelper.ActionCallback callback = new TakeActionHelper.ActionCallback() {
        @Override
        public void onSuccess(Object response, Response rawResponse) {
            results.add(response);
        }

        @Override
        public void onError(Throwable throwable, boolean isBackEndError) {
            errors.add(throwable);
        }
    };

    @Override
    protected void signIn() throws Exception {
        session("tok-5", null, "5", null, "en");
    }

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    private static RSPPulseFeed feed(String key, String status) {
        RSPPulseFeed feed = new RSPPulseFeed();
        feed.setFeedKey(key);
        feed.setStatus(status);
        feed.setFeedType("ALERT");
        feed.setTransactionKey("T-" + key);
        return feed;
    }

    @Test
    public void unreadFeedIsMarkedReadAndItsPanelsArrive() throws Exception {
        server.records("feeds").add(obj("feedKey", "100", "status", "N"));
        server.records("actionBoxes").add(obj("feedKey", "100", "panelId", "P1"));
        server.records("panels").add(obj("panelId", "P1", "panelType", "BTN", "displayText", "Acknowledge"));
        server.records("panels").add(obj("panelId", "P2", "panelType", "BTN", "displayText", "Other"));

        TakeActionHelper.requestActionBox(ctx, feed("100", "N"), callback);
        waitFor(() -> results.size() >= 3 || !errors.isEmpty());

        assertTrue(errors.toString(), errors.isEmpty());
        assertEquals("R", server.records("feeds").get(0).get("status").getAsString());
        assertEquals(1, results.stream().filter(r -> r instanceof String).count());
        RSPPulseActionBoxResponse box = null;
        RSPPanelListResponse panels = null;
        for (Object r : results) {
            if (r instanceof RSPPulseActionBoxResponse) box = (RSPPulseActionBoxResponse) r;
            if (r instanceof RSPPanelListResponse) panels = (RSPPanelListResponse) r;
        }
        assertEquals("P1", box.getRspGalroTiaData().getPanelId());
        assertEquals(1, panels.getRspPanelListData().getRspPanelLists().size());
    }

    /** A feed already read is not sent again; a feed without an action box asks for no panel. */
    @Test
    public void readFeedWithoutActionBoxGetsNoPanels() throws Exception {
        server.records("feeds").add(obj("feedKey", "200", "status", "R"));
        server.records("panels").add(obj("panelId", "P1", "panelType", "BTN", "displayText", "Acknowledge"));

        TakeActionHelper.requestActionBox(ctx, feed("200", "R"), callback);
        waitFor(() -> results.size() >= 3 || !errors.isEmpty());

        assertTrue(errors.toString(), errors.isEmpty());
        RSPPulseActionBoxResponse box = null;
        RSPPanelListResponse panels = null;
        for (Object r : results) {
            if (r instanceof RSPPulseActionBoxResponse) box = (RSPPulseActionBoxResponse) r;
            if (r instanceof RSPPanelListResponse) panels = (RSPPanelListResponse) r;
        }
        assertFalse(TakeActionHelper.hasActionData(box));
        assertTrue(panels.getRspPanelListData().getRspPanelLists().isEmpty());
        // Not sent to the server: the callback only hears an empty answer.
        assertTrue(results.contains(""));
    }
}
