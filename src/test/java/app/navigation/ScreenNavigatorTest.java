package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valmeza.android.components.activities.DelegateUserActivity;
import com.valmeza.android.components.activities.ModuleListActivity;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.zenvania.activities.ZenvaNiaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ModuleListActivity, opened with a module id (as the app list's RTM entries open it), hands the
 * module to ScreenNavigator, which opens its screen and reports back so the module screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenNavigatorTest {

    private static ModuleListActivity open(String moduleId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModuleListActivity.class)
                .setData(Uri.parse("app://modules?moduleId=" + moduleId));
        ModuleListActivity activity = Robolectric.buildActivity(ModuleListActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static Class<?> startedFrom(Activity activity) throws ClassNotFoundException {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : Class.forName(next.getComponent().getClassName());
    }

    @Test
    public void delegateViewModuleOpensDelegateUsers() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ModuleListActivity activity = open(ctx.getString(R.string.account_RTM_OFDVIEW));
        assertEquals(DelegateUserActivity.class, startedFrom(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storeWorkInboxModuleOpensInbox() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ModuleListActivity activity = open(ctx.getString(R.string.account_RTM_SW_INBOX));
        assertEquals(ZenvaNiaActivity.class, startedFrom(activity));
        assertTrue(activity.isFinishing());
    }

    /** Without the calendar permission nothing opens, the spinner goes away and the screen closes. */
    @Test
    public void calendarModuleWithoutPermissionOpensNothing() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ModuleListActivity activity = open(ctx.getString(R.string.account_RTM_CAL_M_CAL));
        assertNull(startedFrom(activity));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownModuleShowsNotFound() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ModuleListActivity activity = open("NO_SUCH_MODULE");
        assertNull(startedFrom(activity));
        assertEquals(ctx.getString(R.string.MODEULE_NOT_FOUND), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
