package com.valmeza.android.components.activities;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.FormModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import stub.DalvikStubServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * SearchLinkFromActivity (opened from a form's info page with the form as "model"): an access key
 * finds the forms it opens, the one tapped is linked to the form on the server and the screen
 * closes; an empty key is refused without asking the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchLinkFromActivityTest extends DalvikStubServerTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Override
    protected void signIn() throws Exception {
        session("tok-1", "u1", "5", null, "en");
    }

    private SearchLinkFromActivity open() {
        FormModel form = new Gson().fromJson("{\"formTraceId\":\"7301\",\"modelName\":\"Shelf check\",\"modelDescription\":\"Shelves\","
                + "\"txnCategory\":\"F\",\"formSummary\":{\"formAccessKey\":\"AK1\"}}", FormModel.class);
        Intent intent = new Intent(app, SearchLinkFromActivity.class).putExtra("model", form);
        return Robolectric.buildActivity(SearchLinkFromActivity.class, intent).setup().get();
    }

    @Test
    public void foundFormIsLinkedAndTheScreenCloses() throws Exception {
        JsonObject other = new Gson().fromJson("{\"formTraceId\":\"7302\",\"modelName\":\"Pricing check\",\"modelDescription\":\"Prices\","
                + "\"formSummary\":{\"formAccessKey\":\"AK2\"}}", JsonObject.class);
        server.records("forms").add(other);
        SearchLinkFromActivity activity = open();

        ((EditText) activity.findViewById(R.id.edtFormAccessKey)).setText("AK2");
        activity.findViewById(R.id.btnFindForm).performClick();
        RecyclerView list = activity.findViewById(R.id.rvLinkForm);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        activity.findViewById(R.id.btnLinkForm).performClick();
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.ACTION_INITIATED_SUCCESSFULLY), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.records("linkedForms").size());
        JsonObject link = server.records("linkedForms").get(0);
        assertEquals("AK1", link.get("formAccessKey").getAsString());
        assertEquals("AK2", link.get("linkedAccessKey").getAsString());
        assertEquals("Pricing check", link.get("linkedModelName").getAsString());
    }

    @Test
    public void emptyKeyIsRefused() throws Exception {
        SearchLinkFromActivity activity = open();

        activity.findViewById(R.id.btnFindForm).performClick();
        activity.findViewById(R.id.btnLinkForm).performClick();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();

        TextView error = activity.findViewById(R.id.errMsg);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(activity.getString(R.string.INVALID_ACCESS_KEY), error.getText().toString());
        assertTrue(!activity.isFinishing());
        assertTrue(server.records("linkedForms").isEmpty());
    }
}
