package com.valmeza.android.components.activities;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.FormModel;
import com.valmeza.android.storepulse.project.surveys.responder.FormManager;
import com.valmeza.android.teldalio.responder.fragment.SkipAlertFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stub.DalvikStubServerTest;
import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A form opened through FormManager.createResponderIntent asks the server for its questions
 * (sending the trace id and menu id from the launch extras) and lists them under their group;
 * answers go to the local answer table and travel with group navigation; submit is refused with
 * the server's validation list, which SubmitErrorActivity shows; the review page shows the posted
 * answers and the submit button's word.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponderActivityTest extends DalvikStubServerTest {

    @Override
    protected void signIn() throws Exception {
        UserSession s = session("tok-3", "u1", "5", "77", "en");
        s.setMaxOrgLevel("4");
        s.setOrgLevel(2);
    }

    /** Instance traceId of model M-2; questions {id, type, text, groupId, mandatory} under the groups {id, name}. */
    private JsonObject addForm(String traceId, String[][] groups, String[][] qs) {
        JsonObject instance = new JsonObject();
        instance.addProperty("formTraceId", traceId);
        instance.addProperty("modelId", "M-2");
        instance.addProperty("modelName", "Cold chain check");
        server.records("forms").add(instance.deepCopy());
        JsonArray groupList = new JsonArray();
        for (String[] g : groups) {
            JsonObject group = new JsonObject();
            group.addProperty("groupId", g[0]);
            group.addProperty("groupName", g[1]);
            groupList.add(group);
        }
        JsonArray questionList = new JsonArray();
        for (String[] q : qs) {
            JsonObject o = new JsonObject();
            o.addProperty("questionId", Integer.parseInt(q[0]));
            o.addProperty("questionType", q[1]);
            o.addProperty("questionText", q[2]);
            o.addProperty("groupId", q[3]);
            o.addProperty("isMandatory", q[4]);
            if ("T".equals(q[1])) o.addProperty("questionSubType", "S");
            questionList.add(o);
        }
        JsonArray models = new JsonArray();
        models.add(instance);
        JsonObject record = new JsonObject();
        record.addProperty("formTraceId", traceId);
        record.add("modelData", models);
        record.add("questionGroup", groupList);
        record.add("questionList", questionList);
        server.records("formQuestions").add(record);
        return record;
    }

    private ResponderActivity open(String traceId) throws Exception {
        FormModel form = new Gson().fromJson("{\"formTraceId\":\"" + traceId + "\",\"menuId\":\"MENU-4\",\"txnCategory\":\"F\"}", FormModel.class);
        Intent intent = FormManager.createResponderIntent(ctx, false, "E", "", form, false, "");
        ResponderActivity activity = Robolectric.buildActivity(ResponderActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.questionList);
        waitFor(() -> list.getAdapter() != null);
        layout(list);
        return activity;
    }

    private static void layout(RecyclerView list) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /** The row of the first question (under the group's header), laid out. */
    private static View firstQuestionRow(ResponderActivity activity) {
        RecyclerView list = activity.findViewById(R.id.questionList);
        list.scrollToPosition(1);
        layout(list);
        return list.findViewHolderForAdapterPosition(1).itemView;
    }

    /** Waits until the list shows the named group at its top. */
    private static void waitForGroup(RecyclerView list, String groupName) throws Exception {
        waitFor(() -> {
            layout(list);
            RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
            return first != null && ((TextView) first.itemView.findViewById(R.id.tvName)).getText().toString().contains(groupName);
        });
    }

    /** A form reopened on its submit page: the page offers the submit button only. */
    private static void addSubmitButton(JsonObject record, String signRequired) {
        JsonObject buttons = new JsonObject();
        JsonObject submit = new JsonObject();
        submit.addProperty("type", "S");
        submit.addProperty("groupId", "G1");
        submit.addProperty("btnText", "Submit");
        submit.addProperty("referenceData", "{\"signRequired\":\"" + signRequired + "\"}");
        buttons.add("S-button", submit);
        record.add("sectionData", buttons);
    }

    /** Waits for the next activity the app starts (after a server round trip). */
    private static Intent waitForStartedActivity() throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void openedFormShowsItsServerQuestionsAndTitle() throws Exception {
        addForm("9001", new String[][]{{"G1", "Fridges"}},
                new String[][]{{"1", "T", "Fridge label", "G1", "N"}, {"2", "N", "Temperature", "G1", "N"}});
        List<String> sent = new ArrayList<>();
        StubServer.Handler questions = server.routeFor("service/responder/retrieveFormQuestions");
        server.route("service/responder/retrieveFormQuestions", req -> {
            sent.add(req.params.get("formTraceId") + " " + req.params.get("modelId"));
            return questions.handle(req);
        });

        ResponderActivity activity = open("9001");
        RecyclerView list = activity.findViewById(R.id.questionList);

        assertEquals(List.of("9001 MENU-4"), sent);
        assertNotNull(list.getAdapter());
        assertEquals(3, list.getAdapter().getItemCount()); // the group's header and its two questions
        assertEquals("Cold chain check", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // The text question hides its number stepper with the buttons in it.
        assertTrue(!firstQuestionRow(activity).findViewById(R.id.numericStepperUp).isShown());
        // A question with no info message shows no info line.
        assertEquals(View.GONE, firstQuestionRow(activity).findViewById(R.id.questionInfo).getVisibility());
    }

    @Test
    public void externalInputPickerOpensTheSignPad() throws Exception {
        JsonObject record = addForm("9013", new String[][]{{"G1", "Fridges"}},
                new String[][]{{"1", "T", "Fridge label", "G1", "N"}});
        record.getAsJsonArray("questionList").get(0).getAsJsonObject().addProperty("externalFlag", "Y");
        ResponderActivity activity = open("9013");

        firstQuestionRow(activity).findViewById(R.id.etAnswer).requestFocus();
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExternalFieldSelectorActivity.class.getName(), picker.getComponent().getClassName());
        ExternalFieldSelectorActivity devices = Robolectric.buildActivity(ExternalFieldSelectorActivity.class, picker).setup().get();
        RecyclerView list = devices.findViewById(R.id.deviceList);
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        devices.findViewById(R.id.btnOnce).performClick();
        shadowOf(activity).receiveResult(picker, shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());

        Intent signpad = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SignpadActivity.class.getName(), signpad.getComponent().getClassName());
        assertTrue("the picker's pad asks no name", !Robolectric.buildActivity(SignpadActivity.class, signpad).setup().get().findViewById(R.id.name).isShown());
    }

    @Test
    public void answerIsSavedLocallyAndNextCarriesItToTheNextGroup() throws Exception {
        addForm("9002", new String[][]{{"G1", "Fridges"}, {"G2", "Freezers"}},
                new String[][]{{"1", "T", "Fridge label", "G1", "Y"}, {"2", "N", "Freezer temperature", "G2", "N"}});
        List<String> navigations = new ArrayList<>();
        StubServer.Handler nav = server.routeFor("service/responder/handleNavigation");
        server.route("service/responder/handleNavigation", req -> {
            navigations.add(req.path);
            return nav.handle(req);
        });
        ResponderActivity activity = open("9002");
        RecyclerView list = activity.findViewById(R.id.questionList);
        assertEquals(2, list.getAdapter().getItemCount()); // Fridges and its one question
        TextView next = activity.findViewById(R.id.btnNext);

        // The mandatory question is still empty: Next stays on the group and asks nothing.
        next.performClick();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertTrue(navigations.isEmpty());

        EditText answer = firstQuestionRow(activity).findViewById(R.id.etAnswer);
        answer.requestFocus();
        answer.setText("F-12");
        next.performClick(); // leaving the field stores the answer, then Next sends it
        assertEquals("F-12", DataFactory.getInstance().keyPairDao().getQuestionResponse("1", "9002").get(0).getValue());
        waitForGroup(list, "Freezers");

        assertEquals(1, navigations.size());
        assertEquals("9002", server.records("answers").get(0).get("formTraceId").getAsString());
        assertEquals(2, list.getAdapter().getItemCount()); // Freezers and its one question
        TextView header = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvName);
        assertTrue(header.getText().toString().contains("Freezers"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w480dp-h800dp")
    public void typedNumberIsPostedWithNext() throws Exception {
        addForm("9012", new String[][]{{"G1", "Freezers"}, {"G2", "Shelves"}},
                new String[][]{{"1", "N", "Freezer temperature", "G1", "N"}, {"2", "T", "Shelf label", "G2", "N"}});
        ResponderActivity activity = open("9012");

        EditText answer = firstQuestionRow(activity).findViewById(R.id.etAnswer);
        answer.requestFocus(); // typed as a user would, then straight to Next
        answer.setText("14");
        activity.findViewById(R.id.btnNext).performClick();
        waitForGroup(activity.findViewById(R.id.questionList), "Shelves");

        String posted = java.net.URLDecoder.decode(server.records("answers").get(0).get("answers").getAsString(), "UTF-8");
        assertTrue(posted, posted.contains("\"value\":\"14\""));
    }

    @Test
    public void blankMandatoryFreeTextWithoutRangeIsFlaggedOnNext() throws Exception {
        JsonObject record = addForm("9014", new String[][]{{"G1", "Freezers"}, {"G2", "Shelves"}},
                new String[][]{{"1", "T", "Freezer label", "G1", "Y"}, {"2", "T", "Shelf label", "G2", "N"}});
        record.getAsJsonArray("questionList").get(0).getAsJsonObject().addProperty("formatType", "FREE");
        ResponderActivity activity = open("9014");

        activity.findViewById(R.id.btnNext).performClick();
        ShadowLooper.idleMainLooper();

        TextView error = firstQuestionRow(activity).findViewById(R.id.tvError);
        assertEquals(ctx.getString(R.string.FIELD_MANDATORY), error.getText().toString().substring(1));
        assertTrue(server.records("answers").isEmpty());
    }

    @Test
    public void totalWithoutFormatTypeMovesOnWithTheTypedValue() throws Exception {
        JsonObject record = addForm("9015", new String[][]{{"G1", "Freezers"}, {"G2", "Shelves"}},
                new String[][]{{"1", "A", "Freezer counts", "G1", "N"}, {"2", "T", "Shelf label", "G2", "N"}});
        record.getAsJsonArray("questionList").get(0).getAsJsonObject().add("optionList", com.google.gson.JsonParser.parseString(
                "[{\"id\":\"1\",\"label\":\"Upright\",\"key\":\"U\"},{\"id\":\"2\",\"label\":\"Chest\",\"key\":\"C\"}]"));
        ResponderActivity activity = open("9015");

        RecyclerView options = firstQuestionRow(activity).findViewById(R.id.optionList);
        EditText upright = options.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.etValue);
        upright.requestFocus();
        upright.setText("3");
        activity.findViewById(R.id.btnNext).performClick();
        waitForGroup(activity.findViewById(R.id.questionList), "Shelves");
    }

    @Test
    public void submitOfUnansweredMandatoryFormOpensTheValidationList() throws Exception {
        JsonObject record = addForm("9003", new String[][]{{"G1", "Fridges"}},
                new String[][]{{"1", "T", "Fridge label", "G1", "Y"}});
        addSubmitButton(record, "N");
        ResponderActivity activity = open("9003");

        activity.findViewById(R.id.btnSubmit).performClick();
        Intent started = waitForStartedActivity();

        assertNotNull(started);
        assertEquals(SubmitErrorActivity.class.getName(), started.getComponent().getClassName());
        SubmitErrorActivity errors = Robolectric.buildActivity(SubmitErrorActivity.class, started).setup().get();
        RecyclerView errorList = errors.findViewById(R.id.errorList);
        assertEquals(2, errorList.getAdapter().getItemCount()); // the heading and the Fridges group
        assertEquals("", server.records("forms").get(0).has("status") ? server.records("forms").get(0).get("status").getAsString() : "");

        // Once the answers are saved the same submit goes through and closes the instance.
        JsonObject saved = new JsonObject();
        saved.addProperty("formTraceId", "9003");
        saved.addProperty("groupId", "G1");
        server.records("answers").add(saved);
        activity.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> server.records("forms").get(0).has("status"));
        assertEquals("S", server.records("forms").get(0).get("status").getAsString());
    }

    @Test
    public void everyQuestionTypeGetsItsHolder() throws Exception {
        String[] types = {"T", "N", "D", "G", "O", "M", "Y", "R", "A", "F", "X", "V", "L"};
        String[][] qs = new String[types.length][];
        for (int i = 0; i < types.length; i++) qs[i] = new String[]{String.valueOf(i + 1), types[i], "Question " + types[i], "G1", "N"};
        JsonObject record = addForm("9004", new String[][]{{"G1", "All types"}}, qs);
        JsonArray options = com.google.gson.JsonParser.parseString(
                "[{\"id\":\"1\",\"label\":\"Good\",\"key\":\"G\",\"points\":\"1\",\"default\":\"\"},{\"id\":\"2\",\"label\":\"Bad\",\"key\":\"B\",\"points\":\"0\",\"default\":\"\"}]").getAsJsonArray();
        for (com.google.gson.JsonElement e : record.getAsJsonArray("questionList")) {
            JsonObject q = e.getAsJsonObject();
            String type = q.get("questionType").getAsString();
            if ("OMYRAXV".contains(type)) q.add("optionList", options.deepCopy());
            if ("XV".contains(type)) {
                q.addProperty("questionSubType", "X".equals(type) ? "O" : "N");
                // A mixed matrix (V) names each row's own answer type.
                q.addProperty("subQuestion", "[{\"id\":\"11\",\"label\":\"Front\",\"type\":\"N\"},{\"id\":\"12\",\"label\":\"Back\",\"type\":\"T\"}]");
            }
            // A rating question rates each option on the scale its subQuestion names.
            if ("R".equals(type)) q.addProperty("subQuestion", "[{\"id\":\"21\",\"label\":\"Low\"},{\"id\":\"22\",\"label\":\"High\"}]");
            if ("D".equals(type)) q.addProperty("format", "MM/dd/yyyy");
            if ("G".equals(type)) {
                q.addProperty("stepStart", "0");
                q.addProperty("stepEnd", "10");
                q.addProperty("stepSize", "1");
            }
        }
        ResponderActivity activity = open("9004");
        RecyclerView list = activity.findViewById(R.id.questionList);
        RecyclerView.Adapter adapter = list.getAdapter();

        // The group header, then text 1, numeric 2, date 3, gauge 5, the option kinds 4, file 6
        // and the label, which has no holder of its own (-1).
        int[] expected = {7, 1, 2, 3, 5, 4, 4, 4, 4, 4, 6, 4, 4, -1};
        assertEquals(expected.length, adapter.getItemCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals("item " + i, expected[i], adapter.getItemViewType(i));
            list.scrollToPosition(i);
            layout(list); // binds the item's holder to its question
            assertNotNull("item " + i, list.findViewHolderForAdapterPosition(i));
        }
    }

    @Test
    public void matrixRowShowsTheSavedAnswerOfItsOwnOption() throws Exception {
        JsonObject record = addForm("9030", new String[][]{{"G1", "Shelves"}},
                new String[][]{{"1", "X", "Shelf temperatures", "G1", "N"}});
        JsonObject q = record.getAsJsonArray("questionList").get(0).getAsJsonObject();
        q.addProperty("questionSubType", "N");
        q.addProperty("options", "[{\"id\":\"1\",\"label\":\"Top\",\"key\":\"T\"},{\"id\":\"2\",\"label\":\"Bottom\",\"key\":\"B\"}]");
        q.addProperty("subQuestion", "[{\"id\":\"11\",\"label\":\"Front\"}]");
        // Only the second option was answered before.
        q.addProperty("answer", "{\"response\":[[{\"key\":\"Bottom\",\"value\":\"7\",\"optionId\":\"2\",\"subQnId\":\"11\"}]]}");
        ResponderActivity activity = open("9030");

        RecyclerView subQuestions = firstQuestionRow(activity).findViewById(R.id.optionList);
        layout(subQuestions);
        RecyclerView rows = subQuestions.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.matrixOptionList);
        layout(rows);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            shown.add(((TextView) row.findViewById(R.id.tvLabel)).getText() + "=" + ((TextView) row.findViewById(R.id.etValue)).getText());
        }
        assertEquals(List.of("Top=", "Bottom=7"), shown);
    }

    @Test
    public void previousAnswersOfAQuestionAreListed() throws Exception {
        JsonObject record = addForm("9005", new String[][]{{"G1", "Fridges"}},
                new String[][]{{"1", "T", "Fridge label", "G1", "N"}});
        JsonObject q = record.getAsJsonArray("questionList").get(0).getAsJsonObject();
        q.addProperty("showPrevResponse", "Y");
        q.addProperty("prevResponses", "[{\"response\":[{\"key\":\"F-10\",\"value\":\"F-10\"}]},"
                + "{\"response\":[{\"key\":\"F-11\",\"value\":\"F-11\"}]}]");
        ResponderActivity activity = open("9005");

        firstQuestionRow(activity).findViewById(R.id.previousAnsLl).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PreviousAnsActivity.class.getName(), started.getComponent().getClassName());
        PreviousAnsActivity previous = Robolectric.buildActivity(PreviousAnsActivity.class, started).setup().get();
        RecyclerView answers = previous.findViewById(R.id.entityList);

        assertEquals(2, answers.getAdapter().getItemCount()); // one row per earlier response
    }

    @Test
    public void questionInfoFilesAreListedAndALinkOpens() throws Exception {
        JsonObject record = addForm("9006", new String[][]{{"G1", "Fridges"}},
                new String[][]{{"1", "T", "Fridge label", "G1", "N"}});
        record.getAsJsonArray("questionList").get(0).getAsJsonObject().addProperty("questionInfo",
                "[{\"type\":\"L\",\"link\":\"https://example.org/guide\",\"linkName\":\"Guide\"},"
                        + "{\"type\":\"F\",\"fileKey\":\"K1\",\"data\":\"temps.pdf\",\"fileName\":\"temps.pdf\"}]");
        ResponderActivity activity = open("9006");

        firstQuestionRow(activity).findViewById(R.id.ivQuestionInfo).performClick();
        ShadowLooper.idleMainLooper();
        androidx.fragment.app.DialogFragment sheet = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("QUESTION_INFO_LINK");
        assertNotNull(sheet);
        RecyclerView files = sheet.getDialog().findViewById(R.id.recyclerView);
        layout(files);
        assertEquals(2, files.getAdapter().getItemCount());
        TextView guide = files.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvLabel);
        assertEquals("Guide", guide.getText().toString());

        guide.performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(web);
        assertEquals("https://example.org/guide", web.getStringExtra("Web_URL"));
    }

    @Test
    public void submitNeedingASignatureAsksForItAndSendsIt() throws Exception {
        JsonObject record = addForm("9008", new String[][]{{"G1", "Fridges"}},
                new String[][]{{"1", "T", "Fridge label", "G1", "N"}});
        addSubmitButton(record, "Y");
        ResponderActivity activity = open("9008");

        activity.findViewById(R.id.btnSubmit).performClick();
        Intent signpad = waitForStartedActivity();
        assertNotNull(signpad);
        assertEquals(SignpadActivity.class.getName(), signpad.getComponent().getClassName());
        assertTrue(signpad.hasExtra("SHOW_NAME_DATE"));

        // The sign pad saves what was signed, with the signer's name.
        SignpadActivity pad = Robolectric.buildActivity(SignpadActivity.class, signpad).setup().get();
        ((android.widget.EditText) pad.findViewById(R.id.name)).setText("Ana");
        pad.findViewById(R.id.save_button).performClick();
        shadowOf(activity).receiveResult(signpad, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        waitFor(() -> server.records("forms").get(0).has("signatureData"));

        JsonObject sign = com.google.gson.JsonParser.parseString(server.records("forms").get(0).get("signatureData").getAsString()).getAsJsonObject();
        assertEquals("Ana", sign.get("name").getAsString());
        assertTrue(sign.get("content").getAsString().startsWith("data:image/png;base64,"));
        assertEquals("S", server.records("forms").get(0).get("status").getAsString());
    }

    @Test
    public void autosaveSendsTheAnswersOnItsOwn() throws Exception {
        // Autosave every second (the interval is set in seconds).
        app.prefs.PreferenceStore.getInstance().put("121", "1");
        app.prefs.PreferenceStore.getInstance().put("122", "1");
        addForm("9009", new String[][]{{"G1", "Fridges"}, {"G2", "Freezers"}},
                new String[][]{{"1", "T", "Fridge label", "G1", "N"}, {"2", "N", "Freezer temperature", "G2", "N"}});
        List<String> types = new ArrayList<>();
        StubServer.Handler nav = server.routeFor("service/responder/handleNavigation");
        server.route("service/responder/handleNavigation", req -> {
            types.add(java.util.regex.Pattern.compile("name=\"type\"(?:\r\n[^\r\n]+)*\r\n\r\nSC\r\n").matcher(req.body).find() ? "SC" : "other");
            return nav.handle(req);
        });
        EditText answer = firstQuestionRow(open("9009")).findViewById(R.id.etAnswer);
        answer.requestFocus();
        answer.setText("F-7"); // typed, and still in the field when autosave runs

        for (int i = 0; i < 50 && server.records("answers").isEmpty(); i++) {
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS); // the autosave clock
            Thread.sleep(100);
        }

        assertEquals(List.of("SC"), types); // saved without a button being pressed, as save-and-continue
        assertEquals("9009", server.records("answers").get(0).get("formTraceId").getAsString());
        assertTrue(java.net.URLDecoder.decode(server.records("answers").get(0).get("answers").getAsString(), "UTF-8").contains("\"value\":\"F-7\""));
    }

    @Test
    public void groupPickedFromTheGroupListIsOpened() throws Exception {
        addForm("9010", new String[][]{{"G1", "Fridges"}, {"G2", "Freezers"}, {"G3", "Shelves"}},
                new String[][]{{"1", "T", "Fridge label", "G1", "N"}, {"2", "N", "Freezer temperature", "G2", "N"},
                        {"3", "T", "Shelf label", "G3", "N"}});
        ResponderActivity activity = open("9010");
        View groups = activity.findViewById(R.id.ivGroupList);
        assertEquals(View.VISIBLE, groups.getVisibility());

        groups.performClick();
        ShadowLooper.idleMainLooper();
        androidx.fragment.app.DialogFragment sheet = (androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("RESPONDER").getChildFragmentManager().findFragmentByTag("TAG");
        assertNotNull(sheet);
        RecyclerView names = sheet.getDialog().findViewById(R.id.actionList);
        layout(names);
        assertEquals(3, names.getAdapter().getItemCount());
        names.scrollToPosition(2);
        layout(names);
        names.findViewHolderForAdapterPosition(2).itemView.performClick(); // Shelves

        RecyclerView list = activity.findViewById(R.id.questionList);
        waitForGroup(list, "Shelves");
        TextView header = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvName);
        assertTrue(header.getText().toString().contains("Shelves"));
        assertTrue(server.requests().contains("POST /service/responder/navigateToGroup"));
    }

    /**
     * Form 9011: the answer "No" to question 1 skips the Freezers group, whose answers were saved
     * before (as was "Yes" for question 1). Picking "No" and tapping Next opens the skip alert.
     */
    private SkipAlertFragment pickAnswerThatSkipsASavedGroup() throws Exception {
        JsonObject record = addForm("9011", new String[][]{{"G1", "Fridges"}, {"G2", "Freezers"}, {"G3", "Shelves"}},
                new String[][]{{"1", "O", "Fridges working?", "G1", "N"}, {"2", "N", "Freezer temperature", "G2", "N"},
                        {"3", "T", "Shelf label", "G3", "N"}});
        record.getAsJsonArray("questionList").get(0).getAsJsonObject().add("optionList", com.google.gson.JsonParser.parseString(
                "[{\"id\":\"1\",\"label\":\"Yes\",\"key\":\"Y\",\"points\":\"1\"},"
                        + "{\"id\":\"2\",\"label\":\"No\",\"key\":\"N\",\"points\":\"0\",\"skipGroups\":\"G2\"}]"));
        for (String[] saved : new String[][]{{"G1", "[{\"qnId\":1,\"answer\":{\"response\":[{\"key\":\"Yes\",\"value\":\"Y\",\"optionId\":\"1\"}]}}]"},
                {"G2", "[{\"qnId\":2,\"answer\":{\"response\":[{\"key\":\"-18\",\"value\":\"-18\"}]}}]"}}) {
            JsonObject a = new JsonObject();
            a.addProperty("formTraceId", "9011");
            a.addProperty("groupId", saved[0]);
            a.addProperty("answers", java.net.URLEncoder.encode(saved[1], "UTF-8"));
            server.records("answers").add(a);
        }
        ResponderActivity activity = open("9011");
        RecyclerView options = firstQuestionRow(activity).findViewById(R.id.optionList);
        options.scrollToPosition(1);
        layout(options);
        options.findViewHolderForAdapterPosition(1).itemView.performClick(); // No
        assertEquals("N", DataFactory.getInstance().keyPairDao().getQuestionResponse("1", "9011").get(0).getValue());

        activity.findViewById(R.id.btnNext).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("SKIP_ALERT") != null);
        SkipAlertFragment alert = (SkipAlertFragment) activity.getSupportFragmentManager().findFragmentByTag("SKIP_ALERT");
        assertNotNull(alert);
        assertEquals(2, server.records("answers").size()); // nothing saved or dropped yet
        return alert;
    }

    private static android.widget.Button button(SkipAlertFragment alert, String text) {
        android.view.ViewGroup buttons = alert.getDialog().findViewById(R.id.buttonLayout);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            android.widget.Button b = (android.widget.Button) buttons.getChildAt(i);
            if (text.contentEquals(b.getText()) && b.getVisibility() == View.VISIBLE) return b;
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    public void answerSkippingASavedGroupIsConfirmedThenThatGroupIsDropped() throws Exception {
        SkipAlertFragment alert = pickAnswerThatSkipsASavedGroup();
        ResponderActivity activity = (ResponderActivity) alert.getActivity();

        button(alert, "Keep").performClick();
        RecyclerView list = activity.findViewById(R.id.questionList);
        waitForGroup(list, "Shelves");

        TextView header = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvName);
        assertTrue(header.getText().toString().contains("Shelves")); // Freezers is skipped
        assertEquals(1, server.records("answers").size());
        assertEquals("G1", server.records("answers").get(0).get("groupId").getAsString());
    }

    @Test
    public void revertFromTheSkipAlertBringsBackTheSavedAnswer() throws Exception {
        SkipAlertFragment alert = pickAnswerThatSkipsASavedGroup();

        button(alert, "Revert").performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("Y", DataFactory.getInstance().keyPairDao().getQuestionResponse("1", "9011").get(0).getValue());
        assertEquals(2, server.records("answers").size()); // the Freezers answers stay
        assertTrue(alert.getDialog() == null || !alert.getDialog().isShowing());
    }

    @Test
    public void numberRowRecycledFromAReadOnlyQuestionTakesTyping() throws Exception {
        JsonObject record = addForm("9021", new String[][]{{"G1", "Fridges"}},
                new String[][]{{"1", "N", "Fridge count", "G1", "N"}, {"2", "N", "Freezer count", "G1", "N"}});
        record.getAsJsonArray("questionList").get(0).getAsJsonObject().addProperty("isReadOnly", "Y");
        RecyclerView list = open("9021").findViewById(R.id.questionList);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertTrue(!row.itemView.findViewById(R.id.etAnswer).isEnabled());
        // The read-only question leaves the list and its row is reused for the editable one.
        ((com.valmeza.android.teldalio.responder.adapters.QuestionsAdapter) list.getAdapter()).getQuestionList().remove(1);
        list.getAdapter().notifyDataSetChanged();
        layout(list);
        assertTrue(list.findViewHolderForAdapterPosition(1) == row);
        assertTrue(row.itemView.findViewById(R.id.etAnswer).isEnabled());
    }

    @Test
    public void reviewPageShowsThePostedAnswersAndTheSubmitWord() throws Exception {
        addForm("9020", new String[][]{{"G1", "Fridges"}, {"G2", "Freezers"}},
                new String[][]{{"1", "T", "Fridge label", "G1", "N"}, {"2", "T", "Freezer label", "G2", "N"}});
        ResponderActivity activity = open("9020");
        RecyclerView list = activity.findViewById(R.id.questionList);
        String[] typed = {"F-12", "Z-3"};
        for (String text : typed) {
            EditText answer = firstQuestionRow(activity).findViewById(R.id.etAnswer);
            answer.requestFocus();
            answer.setText(text);
            if (text.equals(typed[0])) {
                activity.findViewById(R.id.btnNext).performClick();
                waitForGroup(list, "Freezers");
            }
        }
        activity.findViewById(R.id.btnReview).performClick();
        TextView submit = activity.findViewById(R.id.btnSubmit);
        waitFor(() -> submit.getVisibility() == View.VISIBLE);

        assertEquals("Submit", submit.getText().toString());
        layout(list);
        List<String> answers = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            layout(list);
            TextView shown = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.etAnswer);
            if (shown != null) answers.add(shown.getText().toString());
        }
        String word = ctx.getString(R.string.ANSWER);
        assertEquals(List.of(word + " : F-12", word + " : Z-3"), answers);
    }

    @Test
    public void firstTextAnswerOfAMatrixRowIsSavedUnderItsSubQuestion() throws Exception {
        EditText top = topRowOfMatrix("9031", "T").findViewById(R.id.etValue);
        top.requestFocus();
        top.setText("T-1");
        top.clearFocus();
        assertEquals(2, DataFactory.getInstance().keyPairDao().getSubQuestionResponse("1", "11", "9031").size());
    }

    /** Row "Top" of a one-row matrix of the given answer type (range 0-10) whose "Bottom" row was answered before. */
    private View topRowOfMatrix(String traceId, String subType) throws Exception {
        JsonObject q = addForm(traceId, new String[][]{{"G1", "Shelves"}}, new String[][]{{"1", "X", "Shelf checks", "G1", "N"}})
                .getAsJsonArray("questionList").get(0).getAsJsonObject();
        q.addProperty("questionSubType", subType);
        q.addProperty("stepEnd", "10");
        q.addProperty("options", "[{\"id\":\"1\",\"label\":\"Top\",\"key\":\"T\"},{\"id\":\"2\",\"label\":\"Bottom\",\"key\":\"B\"}]");
        q.addProperty("subQuestion", "[{\"id\":\"11\",\"label\":\"Front\"}]");
        q.addProperty("answer", "{\"response\":[[{\"key\":\"Bottom\",\"value\":\"7\",\"optionId\":\"2\",\"subQnId\":\"11\"}]]}");
        RecyclerView subQuestions = firstQuestionRow(open(traceId)).findViewById(R.id.optionList);
        layout(subQuestions);
        RecyclerView rows = subQuestions.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.matrixOptionList);
        layout(rows);
        return rows.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void firstNumberOfAMatrixRowIsSavedUnderItsSubQuestion() throws Exception {
        EditText top = topRowOfMatrix("9034", "N").findViewById(R.id.etValue);
        top.requestFocus();
        top.setText("3");
        top.clearFocus();
        assertEquals(2, DataFactory.getInstance().keyPairDao().getSubQuestionResponse("1", "11", "9034").size());
    }

    @Test
    public void firstGaugeValueOfAMatrixRowIsSavedUnderItsSubQuestion() throws Exception {
        View slider = topRowOfMatrix("9035", "G").findViewById(R.id.seekBar);
        slider.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, slider.getWidth(), 1, 0));
        assertEquals(2, DataFactory.getInstance().keyPairDao().getSubQuestionResponse("1", "11", "9035").size());
    }

    @Test
    public void decimalFieldLeftWithAMinusAndAPointKeepsTheText() throws Exception {
        JsonObject record = addForm("9032", new String[][]{{"G1", "Freezers"}},
                new String[][]{{"1", "N", "Freezer temperature", "G1", "N"}});
        record.getAsJsonArray("questionList").get(0).getAsJsonObject().addProperty("allowDecimal", "Y");
        EditText answer = firstQuestionRow(open("9032")).findViewById(R.id.etAnswer);
        answer.requestFocus();
        answer.setText("-.");
        answer.clearFocus();
        assertEquals("-.", DataFactory.getInstance().keyPairDao().getQuestionResponse("1", "9032").get(0).getValue());
    }

    @Test
    public void attachmentUnderAFractionalSizeLimitPassesNext() throws Exception {
        JsonObject record = addForm("9033", new String[][]{{"G1", "Fridges"}, {"G2", "Shelves"}},
                new String[][]{{"1", "F", "Fridge photo", "G1", "N"}, {"2", "T", "Shelf label", "G2", "N"}});
        JsonObject q = record.getAsJsonArray("questionList").get(0).getAsJsonObject();
        q.addProperty("fileSize", "0.5");
        q.addProperty("fileUnit", "MB");
        q.addProperty("answer", "{\"response\":[{\"key\":\"door.jpg\",\"value\":\"K1\",\"type\":\"F\"}]}");
        open("9033").findViewById(R.id.btnNext).performClick();
        waitFor(() -> !server.records("answers").isEmpty());
        assertEquals(1, server.records("answers").size());
    }
}
