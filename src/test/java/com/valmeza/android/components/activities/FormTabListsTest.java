package com.valmeza.android.components.activities;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valmeza.android.account.managers.models.usersession.RSPPermissions;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.FormModel;
import com.valmeza.android.storepulse.model.filter.RSPSurveyFilter;
import com.valmeza.android.storepulse.project.surveys.models.SurveyModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import app.formlist.FormListFragment;
import app.permissions.PermissionManager;
import app.survey.adapter.FormListAdapter;
import app.survey.dialog.FormInfoFragment;
import stub.DalvikStubServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The forms page's tabs each list their own forms from the server: the user's responses (Forms),
 * the created forms (Templates) and the responses awaiting the user's approval (Approve); a
 * survey filter applied to a tab narrows its list to the matching forms. Approving a form on its
 * details page closes the page with the app's success message.
 */
@RunWith(RobolectricTestRunner.class)
public class FormTabListsTest extends DalvikStubServerTest {

    @Override
    protected void signIn() throws Exception {
        session("tok-15", "u1", "5", "77", "en");
    }

    private void addForm(String traceId, String name, String txnCategory, String userId, boolean awaitsApproval) {
        JsonObject form = new JsonObject();
        form.addProperty("formTraceId", traceId);
        form.addProperty("modelId", "M-" + traceId);
        form.addProperty("modelName", name);
        form.addProperty("txnCategory", txnCategory);
        form.addProperty("userId", userId);
        if (awaitsApproval) form.addProperty("approveFlag", true);
        server.records("forms").add(form);
    }

    private static FormListFragment tab(SurveyHolderActivity activity, String title) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FormListFragment && title.equals(((FormListFragment) f).getTitle())) return (FormListFragment) f;
        }
        return null;
    }

    /** The names a tab lists, or null before its list is shown. */
    private static Set<String> names(FormListFragment tab) {
        RecyclerView list = tab == null || tab.getView() == null ? null : tab.getView().findViewById(R.id.formList);
        if (list == null || !(list.getAdapter() instanceof FormListAdapter)) return null;
        Set<String> names = new TreeSet<>();
        for (SurveyModel m : ((FormListAdapter) list.getAdapter()).getItems()) names.add(m.getActionValue());
        return names;
    }

    @Test
    public void eachFormTabListsItsOwnFormsAndTheFilterNarrowsThem() throws Exception {
        List<RSPPermissions> perms = new ArrayList<>();
        for (int p : new int[]{R.string.mwconfig_PERM_FORM, R.string.mwconfig_PERM_FORMS_SUBMITTED,
                R.string.mwconfig_PERM_FORMS_PUBLISHED, R.string.mwconfig_PERM_FORMS_AWAIT_APPROVAL}) {
            RSPPermissions perm = new RSPPermissions(ctx.getString(p));
            perm.setSeqNo("1");
            perms.add(perm);
        }
        assertEquals("", PermissionManager.getInstance().savePermissions(perms));
        addForm("7301", "Dairy rotation", "R", "u1", false);
        addForm("7302", "Freezer temperature", "R", "u1", false);
        addForm("7303", "Freezer check template", "C", "u1", false);
        addForm("7304", "Bakery count", "R", "u2", true);
        addForm("7305", "Other user's form", "R", "u2", false);

        SurveyHolderActivity activity = Robolectric.buildActivity(SurveyHolderActivity.class,
                new Intent(ctx, SurveyHolderActivity.class).putExtra("FORMS", "")).setup().get();
        String forms = ctx.getString(R.string.FORMS), templates = ctx.getString(R.string.TEMPLATES), approve = ctx.getString(R.string.APPROVE);
        waitFor(() -> names(tab(activity, forms)) != null && names(tab(activity, templates)) != null && names(tab(activity, approve)) != null
                && !names(tab(activity, forms)).isEmpty() && !names(tab(activity, templates)).isEmpty() && !names(tab(activity, approve)).isEmpty());

        assertEquals(3, ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabCount());
        assertEquals(Set.of("Dairy rotation", "Freezer temperature"), names(tab(activity, forms)));
        assertEquals(Set.of("Freezer check template"), names(tab(activity, templates)));
        assertEquals(Set.of("Bakery count"), names(tab(activity, approve)));

        // The filter screen applies a title to the Forms tab and hands back RESULT_OK.
        RSPSurveyFilter filter = RSPSurveyFilter.getSurveyFilter("tab-form-submitted");
        try {
            filter.queryTitle = "Freezer";
            filter.isSurveyFilterApplied = true;
            tab(activity, forms).onActivityResult(1111, Activity.RESULT_OK, null);
            waitFor(() -> Set.of("Freezer temperature").equals(names(tab(activity, forms))));
            assertEquals(Set.of("Freezer temperature"), names(tab(activity, forms)));
        } finally {
            filter.resetSurveyFilter();
        }
    }

    @Test
    public void approvingAFormClosesItsPageWithTheSuccessMessage() throws Exception {
        addForm("7304", "Bakery count", "R", "u2", true);
        FormModel form = new Gson().fromJson("{\"formTraceId\":\"7304\",\"modelId\":\"M-7304\",\"modelName\":\"Bakery count\","
                + "\"status\":\"S\",\"txnCategory\":\"R\",\"approveFlag\":true}", FormModel.class);
        FormDetailsActivity activity = Robolectric.buildActivity(FormDetailsActivity.class, new Intent(ctx, FormDetailsActivity.class)
                .putExtra("FORM_MODEL", form).putExtra("tabCode", "tab-form-act-submit-on").putExtra("tabId", 3)).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() > 0);
        FormInfoFragment page = null;
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            ShadowLooper.idleMainLooper();
        }
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FormInfoFragment && Integer.valueOf(117).equals(f.getArguments().getSerializable("selectedTab"))) page = (FormInfoFragment) f;
        }

        page.getView().findViewById(R.id.confirm_ok).performClick();
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(ctx.getString(R.string.ACTION_INITIATED_SUCCESSFULLY), ShadowToast.getTextOfLatestToast());
        assertEquals("A", server.records("forms").get(0).get("status").getAsString());
    }
}
