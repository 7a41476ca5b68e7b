package com.valmeza.android.components.activities;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.valmeza.android.account.managers.models.usersession.RSPPermissions;
import com.valmeza.android.mywork1611.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.permissions.PermissionManager;
import app.prefs.PreferenceStore;
import stub.DalvikStubServerTest;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The forms and walks landing page: SurveyLauncher prepares the module, then one tab per granted
 * permission lists the server's forms or walks.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyHolderActivityTest extends DalvikStubServerTest {

    @Override
    protected void signIn() throws Exception {
        session("tok-5", "u1", "5", "77", "en");
    }

    /** Grants the given permissions (string resource ids) the way sign-in stores them. */
    private void grant(int... permissions) {
        List<RSPPermissions> list = new ArrayList<>();
        for (int p : permissions) {
            RSPPermissions perm = new RSPPermissions(ctx.getString(p));
            perm.setSeqNo("1");
            list.add(perm);
        }
        assertEquals("", PermissionManager.getInstance().savePermissions(list));
    }

    private static int shown(SurveyHolderActivity activity) {
        RecyclerView list = activity.findViewById(R.id.formList);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void formsPageHasATabPerGrantedStatusListingServerForms() throws Exception {
        grant(R.string.mwconfig_PERM_FORM, R.string.mwconfig_PERM_FORMS_SUBMITTED, R.string.mwconfig_PERM_FORMS_PUBLISHED);
        JsonObject form = new JsonObject();
        form.addProperty("formTraceId", "7101");
        form.addProperty("modelId", "M-1");
        form.addProperty("modelName", "Store opening check");
        server.records("forms").add(form);

        SurveyHolderActivity activity = Robolectric.buildActivity(SurveyHolderActivity.class,
                new Intent(ctx, SurveyHolderActivity.class).putExtra("FORMS", "")).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        waitFor(() -> tabs.getTabCount() > 0 && shown(activity) > 0);

        assertEquals(2, tabs.getTabCount()); // submitted and templates; the approval tabs are not granted
        assertEquals(1, shown(activity));
    }

    @Test
    public void formsPageRefreshesEveryFormTabUntilItCloses() throws Exception {
        grant(R.string.mwconfig_PERM_FORM, R.string.mwconfig_PERM_FORMS_SUBMITTED);
        PreferenceStore.getInstance().putInt("154", 1); // next refresh a second after the last
        List<String> refreshes = Collections.synchronizedList(new ArrayList<>()); // tab ids asked for
        StubServer.Handler latest = server.routeFor("dataSync/service/feedForm/retrieveLatestForm");
        server.route("dataSync/service/feedForm/retrieveLatestForm", req -> {
            refreshes.add(req.params.get("tabId"));
            return latest.handle(req);
        });
        ActivityController<SurveyHolderActivity> page = Robolectric.buildActivity(SurveyHolderActivity.class,
                new Intent(ctx, SurveyHolderActivity.class).putExtra("FORMS", "")).setup();
        TabLayout tabs = page.get().findViewById(R.id.tabLayout);
        waitFor(() -> tabs.getTabCount() > 0);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // the refresh starts half a second after the tabs

        waitFor(() -> refreshes.size() >= 8); // each of the four form tabs, then each one's next run
        assertEquals(Set.of("1", "2", "3", "4"), new HashSet<>(refreshes));

        page.pause().stop().destroy();
        int closed = refreshes.size();
        Thread.sleep(2500);
        assertTrue(refreshes.size() <= closed + 1); // only a run already under way ends
    }

    @Test
    public void walksPageListsTheUsersWalksUnderTheConductTab() throws Exception {
        grant(R.string.mwconfig_PERM_STORE_WALK, R.string.mwconfig_PERM_CONDUCT_WALK);
        JsonObject walk = new JsonObject();
        walk.addProperty("formTraceId", "8101");
        walk.addProperty("modelId", "W-1");
        walk.addProperty("walkName", "Morning walk");
        walk.addProperty("status", "N");
        server.records("walks").add(walk);
        JsonObject scheduled = walk.deepCopy();
        scheduled.addProperty("formTraceId", "8102");
        scheduled.addProperty("status", "SC");
        server.records("walks").add(scheduled);

        SurveyHolderActivity activity = Robolectric.buildActivity(SurveyHolderActivity.class,
                new Intent(ctx, SurveyHolderActivity.class).putExtra("STORE_WALK", "")).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        waitFor(() -> tabs.getTabCount() > 0 && shown(activity) > 0);

        assertEquals(1, tabs.getTabCount()); // only the conduct permission is granted
        assertEquals(1, shown(activity)); // the scheduled walk belongs to the schedule tab

        // The toolbar's add button of a walk tab starts a walk of the user's own.
        activity.findViewById(R.id.ibUtilityBtn2).performClick();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (start != null && !StartWalkActivity.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(StartWalkActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("C", start.getStringExtra("permitType"));
    }
}
