package com.valmeza.android.components.activities;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.FormModel;
import com.valmeza.android.storepulse.project.surveys.responder.FormManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import account.settings.store.AccountConfig;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * A form opened through FormManager.createResponderIntent asks the server for its questions
 * (sending the trace id and menu id from the launch extras) and lists them under their group.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponderActivityTest {
    @Test
    public void openedFormShowsItsServerQuestions() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start();
        try {
            new AccountConfig(ctx).putUrl(512, server.baseUrl());
            UserSession s = UserSession.getInstance();
            s.setAuthToken("tok-3");
            s.setUserId("u1");
            s.setDomainId("5");
            s.setUnitId("77");
            s.setLangCode("en");
            s.setMaxOrgLevel("4");
            s.setOrgLevel(2);
            // Form instance 9001 of model M-2: one group holding a text and a numeric question.
            JsonObject instance = new JsonObject();
            instance.addProperty("formTraceId", "9001");
            instance.addProperty("modelId", "M-2");
            instance.addProperty("modelName", "Cold chain check");
            JsonObject group = new JsonObject();
            group.addProperty("groupId", "G1");
            group.addProperty("groupName", "Fridges");
            JsonArray groups = new JsonArray();
            groups.add(group);
            JsonArray questionList = new JsonArray();
            String[][] qs = {{"1", "T", "Fridge label"}, {"2", "N", "Temperature"}};
            for (String[] q : qs) {
                JsonObject o = new JsonObject();
                o.addProperty("questionId", Integer.parseInt(q[0]));
                o.addProperty("questionType", q[1]);
                o.addProperty("questionText", q[2]);
                o.addProperty("groupId", "G1");
                questionList.add(o);
            }
            JsonArray models = new JsonArray();
            models.add(instance);
            JsonObject record = new JsonObject();
            record.addProperty("formTraceId", "9001");
            record.add("modelData", models);
            record.add("questionGroup", groups);
            record.add("questionList", questionList);
            server.records("formQuestions").add(record);
            List<String> sent = new ArrayList<>();
            StubServer.Handler questions = server.routeFor("service/responder/retrieveFormQuestions");
            server.route("service/responder/retrieveFormQuestions", req -> {
                sent.add(req.params.get("formTraceId") + " " + req.params.get("modelId"));
                return questions.handle(req);
            });

            FormModel form = new Gson().fromJson("{\"formTraceId\":\"9001\",\"menuId\":\"MENU-4\",\"txnCategory\":\"F\"}", FormModel.class);
            Intent intent = FormManager.createResponderIntent(ctx, false, "E", "", form, false, "");
            ResponderActivity activity = Robolectric.buildActivity(ResponderActivity.class, intent).setup().get();
            RecyclerView list = activity.findViewById(R.id.questionList);
            for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }

            assertEquals(List.of("9001 MENU-4"), sent);
            assertNotNull(list.getAdapter());
            assertEquals(3, list.getAdapter().getItemCount()); // the group's header and its two questions
        } finally {
            new AccountConfig(ctx).putUrl(512, "");
            server.stop();
        }
    }
}
