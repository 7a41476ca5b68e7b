package com.valmeza.android.components.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.models.Department;
import com.valmeza.android.storepulse.project.surveys.models.ProfileDept;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import app.prefs.PreferenceStore;
import app.summary.item.TaskListModel;
import stub.DalvikStubServerTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Task screens. The tasks of a form (TaskListActivity, opened from the responder with the form's
 * trace id) are listed from the server; a manual task added through AddViolationTaskActivity is
 * saved on the server and listed on return; a task without a name is not sent. Also the task's
 * notes editor, its feedback survey choice, a question's annotations and the task summary.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskListActivityTest extends DalvikStubServerTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Override
    protected void signIn() throws Exception {
        signInFromResponse("");
    }

    @Before
    public void addTasksLevelsAndProfiles() {
        task("FT1", "Clean the shelf");
        task("FT1", "Check the fridge");
        task("FT2", "Other form's task");
        JsonObject levels = new JsonObject();
        levels.addProperty("modelId", "M1");
        JsonArray ids = new JsonArray();
        ids.add("3");
        levels.add("executionLevel", ids);
        server.records("projectExecLevels").add(levels);
        server.records("profileDepts").add(new Gson().fromJson("{\"profileId\":\"P1\",\"profileName\":\"Manager\","
                + "\"deptList\":[{\"deptId\":\"D1\",\"deptName\":\"Produce\"}]}", JsonObject.class));
    }

    @Test
    public void formTasksAreListedAndANewTaskIsSavedAndListed() throws Exception {
        ActivityController<TaskListActivity> controller = Robolectric.buildActivity(TaskListActivity.class, taskListIntent()).setup();
        TaskListActivity list = controller.get();
        RecyclerView rv = list.findViewById(R.id.violationList);
        waitFor(() -> rv.getAdapter() != null);
        assertEquals(2, rv.getAdapter().getItemCount());

        AddViolationTaskActivity add = openAddTask(list);
        // The profiles of the task's execution level, fetched with it, are offered for picking.
        waitFor(() -> PreferenceStore.getInstance().contains("34"));
        add.findViewById(R.id.tvAssignedProfile).performClick();
        Intent profiles = Shadows.shadowOf(add).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), profiles.getComponent().getClassName());
        java.util.List<?> offered = (java.util.List<?>) profiles.getSerializableExtra("PROFILE_LIST");
        assertEquals("P1", ((ProfileDept) offered.get(0)).getProfileId());
        pick(add);
        ((EditText) add.findViewById(R.id.etTaskName)).setText("Refill milk");
        ((EditText) add.findViewById(R.id.etDays)).setText("2");
        ((EditText) add.findViewById(R.id.etSrtDay)).setText("1");
        add.findViewById(R.id.btnSave).performClick();
        waitFor(add::isFinishing);
        assertEquals(4, server.records("walkTasks").size());
        JsonObject saved = server.records("walkTasks").get(3);
        assertEquals("FT1", saved.get("formTraceId").getAsString());
        assertEquals("3", saved.get("executionLevel").getAsString());
        assertEquals("P1", saved.get("assignedProfile").getAsString());
        assertEquals("D1", saved.get("respDepartment").getAsString());
        assertEquals("2", saved.get("duration").getAsString());

        // Back on the list, the new task is listed with the others of the form.
        controller.pause().resume();
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
    }

    @Test
    public void taskWithoutNameIsNotSent() throws Exception {
        TaskListActivity list = Robolectric.buildActivity(TaskListActivity.class, taskListIntent()).setup().get();
        AddViolationTaskActivity add = openAddTask(list);
        pick(add);
        add.findViewById(R.id.btnSave).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(((EditText) add.findViewById(R.id.etTaskName)).getError());
        assertEquals(3, server.records("walkTasks").size());
    }

    @Test
    public void questionAnnotationsAreListedAndAdded() throws Exception {
        JsonObject note = new JsonObject();
        note.addProperty("annotationId", 1);
        note.addProperty("formTraceId", "WT-8"); // a trace id need not be a number
        note.addProperty("questionId", "5");
        note.addProperty("annotationText", "Label torn");
        server.records("annotations").add(note);
        // As the responder's question list opens it.
        Intent intent = new Intent(app, AddAnnotationActivity.class).putExtra("QUESTION_ID", 5).putExtra("FORM_TRACE_ID", "WT-8")
                .putExtra("TXN_CATEGORY", "W").putExtra("POSITION", 2).putExtra("ENABLE_ANNOTATION_ACTION", true);
        AddAnnotationActivity activity = Robolectric.buildActivity(AddAnnotationActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.annotationRecyclerView);
        EditText text = null; // the screen's field (the rows' texts carry its id too)
        for (int i = 0; i < ((android.view.ViewGroup) list.getParent()).getChildCount(); i++) {
            View child = ((android.view.ViewGroup) list.getParent()).getChildAt(i);
            if (child.getId() == R.id.annotationText) text = (EditText) child;
        }
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Laid out at 480x800, the note's row shows inside the list.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        assertTrue(list.getChildCount() == 1 && list.getChildAt(0).getHeight() > 0 && list.getChildAt(0).getBottom() <= list.getHeight());

        // An empty note is not sent.
        activity.findViewById(R.id.btnadd).performClick();
        assertEquals(1, server.records("annotations").size());

        text.setText("Price missing");
        activity.findViewById(R.id.btnadd).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Price missing", server.records("annotations").get(1).get("annotationText").getAsString());
        // The caller learns the question's new annotation count.
        assertEquals(2, Shadows.shadowOf(activity).getResultIntent().getIntExtra("size", 0));
    }

    @Test
    public void taskNotesWithinTheLimitAreReturnedAndLongerOnesRefused() {
        // As AddViolationTaskActivity opens the notes editor.
        Intent intent = new Intent(app, CustomNotesActivity.class).putExtra("INITIAL_NOTES", "<b>Old</b>").putExtra("CHAR_LIMIT", 10);
        CustomNotesActivity notes = Robolectric.buildActivity(CustomNotesActivity.class, intent).setup().get();
        com.valmeza.android.utils.views.richeditor.RichEditor editor = notes.findViewById(R.id.richEditor);
        editor.setHtml("<p>Much too long a note</p>");
        notes.findViewById(R.id.ibUtilityBtn3).performClick();
        assertTrue(!notes.isFinishing());

        editor.setHtml("<p>Restock</p>");
        notes.findViewById(R.id.ibUtilityBtn3).performClick();
        assertTrue(notes.isFinishing());
        assertEquals("<p>Restock</p>", Shadows.shadowOf(notes).getResultIntent().getStringExtra("INITIAL_NOTES"));
    }

    @Test
    public void taskSummaryShowsTheStoredTaskAndItsNotes() {
        // As a project summary's task row stores the task before opening the screen.
        PreferenceStore.getInstance().put("TASK", new Gson().fromJson(
                "{\"summaryData\":{\"storeLevelUnit\":false,\"nonStoreProject\":false,\"preLaunch\":false},\"taskDetail\":{\"TASK_DESC\":\"Refill milk\",\"showPreviewBtn\":false},\"notesAndAttachment\":{\"notes\":\"Use the back store\"}}",
                TaskListModel.class));
        org.robolectric.android.controller.ActivityController<TaskDetailSummaryActivity> controller =
                Robolectric.buildActivity(TaskDetailSummaryActivity.class).setup();
        RecyclerView summary = controller.get().findViewById(R.id.recycler_view_summary);
        // The task, then the notes title and the notes.
        assertEquals(3, summary.getAdapter().getItemCount());
        assertEquals("Refill milk", String.valueOf(controller.get().getTitle()));
        controller.destroy();
        assertTrue(!PreferenceStore.getInstance().contains("TASK"));
    }

    @Test
    public void taskSummaryOpensForATaskWithAnEmptyQuestionList() {
        PreferenceStore.getInstance().put("TASK", new Gson().fromJson(
                "{\"summaryData\":{\"storeLevelUnit\":false,\"nonStoreProject\":false,\"preLaunch\":false},\"taskDetail\":{\"TASK_DESC\":\"Refill milk\",\"showPreviewBtn\":false},\"surveyQuestion\":[]}",
                TaskListModel.class));
        TaskDetailSummaryActivity activity = Robolectric.buildActivity(TaskDetailSummaryActivity.class).setup().get();
        RecyclerView summary = activity.findViewById(R.id.recycler_view_summary);
        // Only the task row; the empty question list adds no section.
        assertEquals(1, summary.getAdapter().getItemCount());
    }

    @Test
    public void feedbackSurveyIsChosenFromTheCategorysTemplates() throws Exception {
        server.records("formCategories").add(rec("categoryId", "C1", "categoryName", "Store checks"));
        String[][] templates = {{"S1", "Shelf audit"}, {"S2", "Cold chain check"}};
        for (String[] t : templates) {
            JsonObject template = new JsonObject();
            template.addProperty("categoryId", "C1");
            template.addProperty("formId", t[0]);
            template.addProperty("formName", t[1]);
            server.records("formTemplates").add(template);
        }
        // As AddViolationTaskActivity opens it for the task's profile and category.
        Intent intent = new Intent(app, AddFeedBackActivity.class).putExtra("PROFILE_ID", "P1").putExtra("CATEGORY_ID", "C1");
        AddFeedBackActivity feedback = Robolectric.buildActivity(AddFeedBackActivity.class, intent).setup().get();
        RecyclerView list = feedback.findViewById(R.id.form_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        waitFor(() -> "Store checks".equals(((TextView) feedback.findViewById(R.id.category_text)).getText().toString()));

        // Saving before a survey is chosen keeps the screen open.
        feedback.findViewById(R.id.btnSave).performClick();
        assertTrue(!feedback.isFinishing());

        list.scrollToPosition(1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        feedback.findViewById(R.id.btnSave).performClick();
        assertTrue(feedback.isFinishing());
        Intent result = Shadows.shadowOf(feedback).getResultIntent();
        assertEquals("S2", ((com.valmeza.android.teldalio.responder.model.FormTemplate)
                result.getSerializableExtra("SELECTED_FORM_TEMPLATE")).getFormId());
        assertEquals("C1", result.getStringExtra("SELECTED_CATEGORY"));
    }

    private Intent taskListIntent() {
        // As ResponderViewModel opens it.
        return new Intent(app, TaskListActivity.class).putExtra("formTraceId", "FT1").putExtra("clusterChildId", "5")
                .putExtra("modelId", "M1").putExtra("allowManualTask", true).putExtra("domainId", 5L);
    }

    /** The add button opens the task form, which reads the model's execution level from the server. */
    private static AddViolationTaskActivity openAddTask(TaskListActivity list) throws Exception {
        list.findViewById(R.id.ibUtilityBtn2).performClick();
        Intent intent = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(AddViolationTaskActivity.class.getName(), intent.getComponent().getClassName());
        AddViolationTaskActivity add = Robolectric.buildActivity(AddViolationTaskActivity.class, intent).setup().get();
        TextView level = add.findViewById(R.id.tvExcLevel);
        waitFor(() -> "3".equals(level.getText().toString()));
        return add;
    }

    /** The profile and department chosen on the search screen come back as its results. */
    private static void pick(AddViolationTaskActivity add) {
        ProfileDept profile = new ProfileDept();
        profile.setProfileId("P1");
        profile.setProfileName("Manager");
        add.onActivityResult(123, Activity.RESULT_OK, new Intent().putExtra("PROFILE", profile));
        Department dept = new Department();
        dept.setDeptId("D1");
        dept.setDeptName("Produce");
        add.onActivityResult(124, Activity.RESULT_OK, new Intent().putExtra("DEPARTMENT", dept));
    }

    private void task(String formTraceId, String name) {
        JsonObject t = new JsonObject();
        t.addProperty("taskId", formTraceId + "_" + (server.records("walkTasks").size() + 1));
        t.addProperty("formTraceId", formTraceId);
        t.addProperty("taskName", name);
        t.addProperty("category", "M");
        server.records("walkTasks").add(t);
    }

    protected static void waitFor(BooleanSupplier ready) throws InterruptedException {
        for (int i = 0; i < 100 && !ready.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertTrue(ready.getAsBoolean());
    }
}
