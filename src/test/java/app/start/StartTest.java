package app.start;

import android.app.Activity;
import android.content.Intent;

import com.valmeza.android.account.managers.accountsetting.activities.UtilsSettingActivity;
import com.valmeza.android.account.managers.qrcodeproject.activities.QRCodeScannerActivity;
import com.valmeza.android.components.activities.LoginActivity;
import com.valmeza.android.components.activities.RSPSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The app starts from the manifest (Application, then LAUNCHER) and, with no account yet, reaches the
 * set-up screen, which opens the QR scanner while no server URL is configured.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherReachesSetupScreen() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<String> chain = new ArrayList<>();
        for (int hop = 0; intent != null && hop < 6; hop++) {
            chain.add(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(Class.forName(chain.get(hop)).asSubclass(Activity.class), intent).setup().get();
            ShadowLooper.idleMainLooper();
            intent = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(Arrays.asList(RSPSplashActivity.class.getName(), LoginActivity.class.getName(),
                UtilsSettingActivity.class.getName(), QRCodeScannerActivity.class.getName()), chain);
    }
}
