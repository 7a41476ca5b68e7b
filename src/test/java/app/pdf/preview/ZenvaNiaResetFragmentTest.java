package app.pdf.preview;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.zenvania.activities.ZenvaNiaResetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stub.StubServerTest;

import static org.junit.Assert.assertEquals;

/**
 * The store work reset screen offers the project's own choices: one store at a time for a
 * project in one store, the assignment picker only for several assignments, the server's reset
 * reasons, and a status to go back to only for a project that is not open.
 */
@RunWith(RobolectricTestRunner.class)
public class ZenvaNiaResetFragmentTest extends StubServerTest {

    @Override
    protected int urlId() {
        return 768;
    }

    @Override
    protected void signIn() {
        session("tok-15", "u1", "5", null, "en");
    }

    private static JsonObject pair(String name, String value) {
        JsonObject p = new JsonObject();
        p.addProperty("name", name);
        p.addProperty("value", value);
        return p;
    }

    /** The number of choices the picker opened by the view offers. */
    private static int choices(FragmentActivity activity, int view) {
        activity.findViewById(view).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ZenvaNiaResetFragment");
        int count = ((RecyclerView) picker.getDialog().findViewById(R.id.entityList)).getAdapter().getItemCount();
        picker.dismiss();
        ShadowLooper.idleMainLooper();
        return count;
    }

    @Test
    public void resetOffersTheProjectsOwnChoices() throws Exception {
        JsonObject work = new JsonObject();
        work.addProperty("id", "1001");
        work.addProperty("title", "Aisle 4 reset");
        work.addProperty("status", "In progress");
        JsonArray assignments = new JsonArray();
        JsonObject store = new JsonObject();
        store.addProperty("assignName", "Store 77");
        store.addProperty("taskId", "T1");
        assignments.add(store);
        work.add("assignments", assignments);
        server.records("storeWorks").add(work);
        server.records("resetReasons").add(pair("Counting error", "CE"));
        server.records("resetReasons").add(pair("Wrong store", "WS"));

        FragmentActivity activity = Robolectric.buildActivity(ZenvaNiaResetActivity.class,
                new Intent().putExtra("strWrkId", "1001")).setup().get();
        View status = activity.findViewById(R.id.sw_ll_select_status);
        waitFor(() -> status.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, status.getVisibility()); // in progress: it can go back to open
        assertEquals(View.GONE, activity.findViewById(R.id.sw_ll_select_assignments).getVisibility());
        assertEquals(1, choices(activity, R.id.sw_tv_reset_str_option)); // a single store only
        assertEquals(2, choices(activity, R.id.sw_tv_reset_reason));
    }
}
