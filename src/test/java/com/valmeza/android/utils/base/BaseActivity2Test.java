package com.valmeza.android.utils.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.utils.style.RSPColor;
import com.valmeza.android.utils.style.RSPStyle;
import com.valmeza.android.zenvania.activities.ZenvaNiaResetActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

import app.prefs.PreferenceStore;
import app.util.AndroidUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * BaseActivity2 as the store-work reset screen (ZenvaNiaResetActivity) uses it: its layout goes
 * inside the base layout, its NavigationFragment shows the titled bar, the saved language and the
 * server's header colour are applied, it listens on the EventBus while alive and keeps the time of
 * the last touch. With the network off it shows the no-network view, which goes when the network
 * comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivity2Test {

    @After
    public void tearDown() {
        RSPStyle.INSTANCE.clearCache();
        java.util.Locale.setDefault(java.util.Locale.US);
    }

    private static ActivityController<ZenvaNiaResetActivity> open() {
        ActivityController<ZenvaNiaResetActivity> c = Robolectric.buildActivity(ZenvaNiaResetActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return c;
    }

    private static Toolbar findToolbar(View v) {
        if (v instanceof Toolbar) return (Toolbar) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Toolbar t = findToolbar(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void screenSitsInBaseLayoutWithTitleBarThatCloses() {
        ZenvaNiaResetActivity activity = open().get();
        ViewGroup baseParent = activity.findViewById(R.id.baseParent);
        assertNotNull(baseParent);
        assertEquals(1, baseParent.getChildCount());
        Toolbar toolbar = findToolbar(baseParent);
        assertNotNull(toolbar);
        assertEquals(activity.getString(R.string.RESET), toolbar.getTitle().toString());
        assertNotNull(toolbar.getNavigationIcon());

        // The navigation icon closes the screen.
        View nav = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) nav = toolbar.getChildAt(i);
        }
        nav.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eventBusWhileAliveAndLastTouchTime() {
        ActivityController<ZenvaNiaResetActivity> c = open();
        ZenvaNiaResetActivity activity = c.get();
        assertTrue(EventBus.getDefault().isRegistered(activity));

        long before = System.currentTimeMillis();
        activity.onUserInteraction();
        long touched = PreferenceStore.getInstance().getLong("52");
        assertTrue(touched >= before && touched <= System.currentTimeMillis());

        c.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }

    @Test
    public void savedLanguageAndServerHeaderColourAreApplied() {
        Context ctx = RuntimeEnvironment.getApplication();
        AndroidUtils.saveLanguage(ctx, "fr_FR");
        HashMap<String, String> colors = new HashMap<>();
        colors.put(RSPColor.HEADER_COLOR.getColor(), "112233");
        RSPStyle.INSTANCE.saveColors(ctx, colors);
        RSPStyle.INSTANCE.clearCache();

        ZenvaNiaResetActivity activity = open().get();
        assertEquals("fr", activity.getResources().getConfiguration().locale.getLanguage());
        assertEquals(0xFF112233, activity.getWindow().getStatusBarColor());
    }

    /** A colour the server sends that is not a colour falls back to the app's own header colour. */
    @Test
    public void badServerColourFallsBackToBuiltIn() {
        Context ctx = RuntimeEnvironment.getApplication();
        HashMap<String, String> colors = new HashMap<>();
        colors.put(RSPColor.HEADER_COLOR.getColor(), "not-a-colour");
        RSPStyle.INSTANCE.saveColors(ctx, colors);
        RSPStyle.INSTANCE.clearCache();

        ZenvaNiaResetActivity activity = open().get();
        assertEquals(ContextCompat.getColor(ctx, R.color.HEADER_COLOR), activity.getWindow().getStatusBarColor());
    }

    @Test
    public void noNetworkViewShowsAndHides() {
        Context ctx = RuntimeEnvironment.getApplication();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        ZenvaNiaResetActivity activity = open().get();
        View noNetwork = activity.findViewById(R.id.viewStub);
        assertEquals(View.VISIBLE, noNetwork.getVisibility());
        assertEquals(ContextCompat.getColor(ctx, R.color.red), activity.getWindow().getStatusBarColor());

        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        ctx.sendBroadcast(new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.findViewById(R.id.viewStub).getVisibility());
    }
}
