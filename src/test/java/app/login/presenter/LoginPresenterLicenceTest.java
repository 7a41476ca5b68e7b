package app.login.presenter;

import android.content.Context;
import android.content.Intent;

import account.settings.store.AccountConfig;

import com.valmeza.android.account.managers.logins.ForbiddenActivity;
import com.valmeza.android.account.managers.logins.KernelLoginTask;
import com.valmeza.android.components.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The licence check stays in force: with a configured server that licenses no product, the
 * licence fetch (KernelLoginTask) drops the product URLs and LoginPresenter opens ForbiddenActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPresenterLicenceTest {
    @Test
    public void refusedLicenceEndsOnForbiddenScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start();
        try {
            AccountConfig config = new AccountConfig(app);
            config.putUrl(256, server.baseUrl());
            config.putUrl(512, server.baseUrl());
            config.setDomain("d1");

            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ShadowActivity shadow = Shadows.shadowOf(login);
            while (shadow.getNextStartedActivity() != null) {
                // what the login screen opened on its own (no stored account yet)
            }

            new KernelLoginTask(new LoginPresenter(login), "token").execute();
            Intent next = null;
            for (long end = System.currentTimeMillis() + 10_000; next == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
                next = shadow.getNextStartedActivity();
            }
            assertNotNull(next);
            assertEquals(ForbiddenActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(server.requests().stream().anyMatch(r -> r.endsWith("auth/user/licensedproducts.json")));
            assertFalse(new AccountConfig(app).hasUrl(512));
        } finally {
            server.stop();
        }
    }
}
