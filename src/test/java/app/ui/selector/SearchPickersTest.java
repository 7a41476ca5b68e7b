package app.ui.selector;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valmeza.android.account.managers.models.usersession.RSPUserLanguage;
import com.valmeza.android.components.activities.SearchActivity;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.userhierarchy.SwitchableUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;

import com.valmeza.android.storepulse.project.leadership.models.OrgExclLvl;
import app.prefs.PreferenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search screen (SearchActivity) lists the org levels, the roles of a switchable unit or the
 * enabled languages through OrgAdapter, RoleAdapter and LanguageAdapter; the search field filters
 * the list and a tap returns the pick to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPickersTest {

    private static Activity open(Intent intent) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.resultList);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    private static RecyclerView shown(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.resultList);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static String rowText(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tvTitle)).getText().toString();
    }

    private static void tap(Activity activity, int row) {
        shown(activity).getChildAt(row).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void orgPickerFiltersAndReturnsTheTappedOrg() throws Exception {
        HashMap<String, OrgExclLvl.OrgData> orgs = new HashMap<>();
        orgs.put("1", new OrgExclLvl.OrgData("1", "North Region"));
        orgs.put("2", new OrgExclLvl.OrgData("2", "South Region"));
        PreferenceStore.getInstance().put("45", orgs);
        Activity activity = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("ORG_LIST", true));
        assertEquals(2, shown(activity).getAdapter().getItemCount());

        ((EditText) activity.findViewById(R.id.etTextSearch)).setText("south");
        ShadowLooper.idleMainLooper();
        RecyclerView list = shown(activity);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("South Region", rowText(list, 0));

        activity.findViewById(R.id.btnCancel).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, shown(activity).getAdapter().getItemCount());
        ((EditText) activity.findViewById(R.id.etTextSearch)).setText("south");
        ShadowLooper.idleMainLooper();

        tap(activity, 0);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("2", ((OrgExclLvl.OrgData) result.getSerializableExtra("ORG_DATA")).getOrgId());
    }

    @Test
    public void rolePickerReturnsTheUnitWithTheChosenRole() throws Exception {
        SwitchableUnit unit = new Gson().fromJson("{unitId:'U9',unitName:'Store 9',roles:["
                + "{name:'Store Manager',profileId:'P1',deptId:'D1'},{name:'Clerk',profileId:'P2',deptId:'D2'}]}",
                SwitchableUnit.class);
        Activity activity = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("SWITCHABLE_UNIT", unit));
        RecyclerView list = shown(activity);
        assertEquals("Clerk", rowText(list, 1));

        tap(activity, 1);
        SwitchableUnit picked = (SwitchableUnit) shadowOf(activity).getResultIntent().getSerializableExtra("SWITCHABLE_UNIT");
        assertEquals("U9", picked.getUnitId());
        assertEquals("P2", picked.getSelectedRole().getProfileId());
    }

    @Test
    public void languagePickerListsEnabledLanguagesOnlyAndAsksBeforeSwitching() throws Exception {
        ArrayList<RSPUserLanguage> langs = new Gson().fromJson("[{LANG_ALPHA_CODE:'en',LANG_DISPLAY_TEXT:'English',enable:'Y',imageUrl:'http://127.0.0.1:1/flags/en.png'},"
                + "{LANG_ALPHA_CODE:'fr',LANG_DISPLAY_TEXT:'Francais',enable:'N'},{LANG_ALPHA_CODE:'es',LANG_DISPLAY_TEXT:'Espanol',enable:'y',imageUrl:'http://127.0.0.1:1/flags/es.png'}]",
                new com.google.gson.reflect.TypeToken<ArrayList<RSPUserLanguage>>() {}.getType());
        PreferenceStore.getInstance().put("126", langs);
        Activity activity = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("LANGUAGE_SETUP", true).putExtra("SELECTED_LANGUAGE", "en"));
        RecyclerView list = shown(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Espanol", rowText(list, 1));

        tap(activity, 1);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertTrue(!activity.isFinishing());
    }
}
