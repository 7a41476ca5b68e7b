package app.inflate;

import android.view.View;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.zenvania.activities.ZenvaNiaResetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import app.prefs.PreferenceStore;
import stub.StubServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The string swap: ResourceStringsLoader fetches the server's strings for the user's language (as
 * LoginManager's init task does) and caches them; screens built on BaseActivity2 then show them in
 * place of the packaged ones, both through getString and for "@string" text in inflated layouts.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceStringsLoaderTest extends StubServerTest {

    @Override
    protected void signIn() throws Exception {
        session("tok-4", null, "5", null, "en");
    }

    private void refreshOnWorker() throws InterruptedException {
        Thread t = new Thread(() -> new ResourceStringsLoader().refresh(ctx));
        t.start();
        t.join(10000);
    }

    private static JsonObject string(String lang, String name, String text) {
        JsonObject s = new JsonObject();
        s.addProperty("langCode", lang);
        s.addProperty("name", name);
        s.addProperty("text", text);
        return s;
    }

    @Test
    public void serverStringsReplacePackagedOnes() throws Exception {
        String packaged = ctx.getString(R.string.RESET);
        // Strings for another language only: nothing is swapped.
        server.records("resourceStrings").add(string("fr", "RESET", "Réinitialiser"));
        refreshOnWorker();
        ZenvaNiaResetActivity before = Robolectric.buildActivity(ZenvaNiaResetActivity.class).setup().get();
        assertEquals(packaged, before.getString(R.string.RESET));

        server.records("resourceStrings").add(string("en", "RESET", "Start over"));
        server.records("resourceStrings").add(string("en", "OK", "Got it"));
        refreshOnWorker();
        HashMap<?, ?> cached = PreferenceStore.getInstance().get("D12112", HashMap.class);
        assertEquals("Start over", cached.get("RESET"));

        ZenvaNiaResetActivity activity = Robolectric.buildActivity(ZenvaNiaResetActivity.class).setup().get();
        assertEquals("Start over", activity.getString(R.string.RESET));
        View item = activity.getLayoutInflater().inflate(R.layout.notification_lock_item, null);
        assertEquals("Got it", ((Button) item.findViewById(R.id.button1)).getText().toString());
    }

    /** At start-up the strings cached by the last refresh are applied again, without the server. */
    @Test
    public void cachedStringsApplyAtStartUp() {
        HashMap<String, String> cached = new HashMap<>();
        cached.put("CALENDAR", "Planner");
        PreferenceStore.getInstance().put("D12112", cached);
        new ResourceStringsLoader().initialize(ctx);

        ZenvaNiaResetActivity activity = Robolectric.buildActivity(ZenvaNiaResetActivity.class).setup().get();
        assertEquals("Planner", activity.getString(R.string.CALENDAR));
        assertTrue(server.records("resourceStrings").isEmpty());
    }
}
