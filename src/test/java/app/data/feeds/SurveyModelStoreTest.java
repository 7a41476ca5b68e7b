package app.data.feeds;

import android.content.Context;

import com.google.gson.JsonObject;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.storepulse.data.entities.FormModel;
import com.valmeza.android.storepulse.project.surveys.models.SurveyModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import account.settings.store.AccountConfig;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A form tab's list loads through the store's own task from the server set in AccountConfig,
 * reaches the listener as FormModels tagged with the tab, and is cached for the tab.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyModelStoreTest {
    @Test
    public void formTabLoadsServerFormsAndCachesThem() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start();
        try {
            new AccountConfig(ctx).putUrl(512, server.baseUrl());
            UserSession.getInstance().setAuthToken("tok-4");
            UserSession.getInstance().setUserId("u1");
            JsonObject form = new JsonObject();
            form.addProperty("formTraceId", "7001");
            form.addProperty("modelId", "M-1");
            form.addProperty("modelName", "Store opening check");
            server.records("forms").add(form);
            List<String> sent = new ArrayList<>();
            StubServer.Handler list = server.routeFor("service/feedForm/retrieveForm");
            server.route("service/feedForm/retrieveForm", req -> {
                sent.add(req.params.get("authToken") + " " + req.params.get("userId"));
                return list.handle(req);
            });

            List<List<? extends SurveyModel>> loaded = new ArrayList<>();
            SurveyModelStore.getInstance("tab-form-submitted").setListener(new SurveyModelStore.StoreListener() {
                @Override public void onLoadStart(boolean original) { }
                @Override public void onLoadComplete(boolean original) { }
                @Override public void onLoaded(boolean original, List<? extends SurveyModel> data) {
                    loaded.add(data);
                }
            }).onLoadComplete(true);
            for (int i = 0; i < 100 && loaded.isEmpty(); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }

            assertEquals(List.of("tok-4 u1"), sent);
            assertEquals(1, loaded.size());
            List<? extends SurveyModel> models = loaded.get(0);
            assertEquals(1, models.size());
            assertTrue(models.get(0) instanceof FormModel);
            assertEquals("Store opening check", ((FormModel) models.get(0)).getModelName());
            List<FormModel> cached = DataFactory.getInstance().formDao().getByTabCode("tab-form-submitted");
            assertEquals(1, cached.size());
            assertEquals("7001", cached.get(0).getFormTraceId());
        } finally {
            new AccountConfig(ctx).putUrl(512, ""); // the URL cache is static: leave no server set for later tests
            server.stop();
        }
    }
}
