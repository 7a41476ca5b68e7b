/*
 * Lists tasks for a form, either from a violation list kept in PreferenceStore under key "33" or,
 * when nothing is stored there, from a manual-task request to the form service. onCreate reads the
 * launch extras and builds the views, and onResume picks the source again on every return to the
 * screen. The add-task screen's result triggers the same kind of refresh. Both paths draw into one
 * RecyclerView and toggle it against a no-data label. The add button is shown only when the launch
 * allowed manual tasks and no stored violations exist.
 */
package com.valmeza.android.components.activities;

import app.teldalio.adapter.WalkTaskAdapter;
import app.teldalio.adapter.ViolationAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.api.FormService;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.Violation;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.WalkTask;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.WalkTaskListResponse;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;
import com.valmeza.android.utils.views.recycler.decoration.SpacingDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util.AndroidUtils;
import app.prefs.PreferenceStore;
import app.ui.LoadingDialogManager;

public class TaskListActivity extends RflxActivity implements View.OnClickListener {

    /**
     * Request code used when opening the add-task screen and matched again in onActivityResult.
     */
    public static final int REQ_CODE_ADD_VIOLATION_TASK = 1111;

    /**
     * To set divider in recycler view
     */
    private DividerItemDecoration mItemDivider;
    private SpacingDecoration mTransparentDivider;

    private RecyclerView violationList;

    /**
     * Stays false, and the other fields stay null or zero, when the intent has no extras.
     */
    private boolean allowManualTask = false;
    private String clusterChildId = null;
    private ArrayList<Violation> violationData;
    private ViolationAdapter violationListAdapter;
    private String formTraceId;
    private TextView tv_no_data;
    private ImageButton addTask;
    private String modelId;
    private long domainId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_task_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);

        setTitle(getString(R.string.TASKS));


        // Missing keys read as null strings, false and 0L.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            formTraceId = bundle.getString("formTraceId");
            clusterChildId = bundle.getString("clusterChildId");
            allowManualTask = bundle.getBoolean("allowManualTask");
            modelId =  bundle.getString("modelId");
            domainId =  bundle.getLong("domainId");
        }
        /**
         * Create the list dividers
         */
        mItemDivider = new DividerItemDecoration(this, R.drawable.bg_diver);
        // Both decorations are built once so the same instances can later be removed before being
        // re-added.
        mTransparentDivider = new SpacingDecoration(AppUtils.dpToPx(2));

        tv_no_data = findViewById(R.id.tv_no_data);
        initView();
    }


    private void initView(){
        ImageButton ibBack = findViewById(R.id.ib_back_navigation);
        ibBack.setVisibility(View.VISIBLE);
        ibBack.setOnClickListener(this);

        addTask = findViewById(R.id.ibUtilityBtn2);
        // Otherwise the button keeps the visibility the layout gives it.
        if (allowManualTask) {
            addTask.setVisibility(View.VISIBLE);
            addTask.setOnClickListener(this);
        }

        /**
         * setting image for tablet
         */
        if (AndroidUtils.isTablet(this)) {
            // On tablets the back button shows the delete icon instead.
            ibBack.setImageResource(R.drawable.ic_action_delete);
        }

        violationList = findViewById(R.id.violationList);
        violationList.setLayoutManager(new LinearLayoutManager(this));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only when the add-task screen returns OK with a "delTaskId" extra; onResume runs
        // afterward in any case and refreshes the list again.
        if ((requestCode == REQ_CODE_ADD_VIOLATION_TASK)) {
            if (resultCode == RESULT_OK && data != null) {
                if (data.hasExtra("delTaskId")) {
                    if (getViolationData() != null) {
                        // The stored list is read, written back as read and shown again; with
                        // nothing stored the list is fetched from the server instead.
                        ArrayList<Violation> violations = getViolationData();
                        setViolationData(violations);
                        setAdapter(violations);
                    }else  {
                        getManualTasks();
                    }
                }
            }
        }
    }


    /**
     * Writes to the shared store, so the list outlives this activity and is seen by the next
     * onResume.
     */
    private void setViolationData(ArrayList<Violation> violations) {
        PreferenceStore.getInstance().put("33", violations);
    }

    /**
     * The Gson type token passes the full ArrayList of Violation type to the store; the result
     * also overwrites the violationData field and is null when nothing is stored.
     */
    private ArrayList<Violation> getViolationData() {
        Type listType = new TypeToken<ArrayList<Violation>>() {
        }.getType();
        violationData = (ArrayList) PreferenceStore.getInstance().get("33", listType);
        return violationData;
    }

    private void getManualTasks() {
        FormService formService = ServiceFactory.INSTANCE.createServiceForProduct(this, FormService.class, 512);
        // The loading dialog is hidden in both callbacks, so a finished or failed request always
        // clears it.
        LoadingDialogManager.INSTANCE.showLoading(this);
        formService.getManualTasks(UserSession.getInstance().getDomainId(), clusterChildId, formTraceId, UserSession.getInstance().getLangCode(), UserSession.getInstance().getAuthToken())
                .enqueue(new Callback<WalkTaskListResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<WalkTaskListResponse> call, @NonNull Response<WalkTaskListResponse> response) {
                        LoadingDialogManager.INSTANCE.hideLoading(TaskListActivity.this);
                        if (response.isSuccessful()) {
                            WalkTaskListResponse walkTaskListResponse = response.body();
                            if (walkTaskListResponse != null) {
                                ArrayList<WalkTask> taskList = walkTaskListResponse.getTaskList();
                                if (taskList != null) {
                                    // Manual tasks use WalkTaskAdapter with the line divider,
                                    // while stored violations use ViolationAdapter with spacing.
                                    violationList.setAdapter(new WalkTaskAdapter(TaskListActivity.this, taskList, true, null, formTraceId));
                                    // Removing first keeps repeated refreshes from stacking the
                                    // same divider several times.
                                    violationList.removeItemDecoration(mItemDivider);
                                    violationList.addItemDecoration(mItemDivider);
                                    violationList.setVisibility(View.VISIBLE);
                                    tv_no_data.setVisibility(View.GONE);
                                }else  {
                                    // A null task list, a null body, an unsuccessful status or a
                                    // network failure all end in the same state: list hidden,
                                    // no-data label shown.
                                    violationList.setVisibility(View.GONE);
                                    tv_no_data.setVisibility(View.VISIBLE);
                                }
                            }else  {
                                violationList.setVisibility(View.GONE);
                                tv_no_data.setVisibility(View.VISIBLE);
                            }
                        }else  {
                            violationList.setVisibility(View.GONE);
                            tv_no_data.setVisibility(View.VISIBLE);
                        }
                    }
                    @Override
                    public void onFailure(Call<WalkTaskListResponse> call, Throwable t) {
                        LoadingDialogManager.INSTANCE.hideLoading(TaskListActivity.this);
                        violationList.setVisibility(View.GONE);
                        tv_no_data.setVisibility(View.VISIBLE);
                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Stored violations take priority; when present, the add button is made invisible even if
        // manual tasks are allowed.
        if (getViolationData() != null) {
            // Reads the store a second time and overwrites the field with that copy.
            violationData = getViolationData();
            setAdapter(violationData);
            addTask.setVisibility(View.INVISIBLE);
        } else {
            // With nothing stored, the button is shown only when allowed, and the tasks are
            // requested again on every resume.
            if (allowManualTask)
                addTask.setVisibility(View.VISIBLE);
            getManualTasks();
        }
    }

    /**
     * Builds a new adapter on each call; the spacing decoration is removed before adding so it is
     * applied once.
     */
    private void setAdapter(ArrayList<Violation> violationData) {
        /**
         * Setting adapter
         */
        violationListAdapter = new ViolationAdapter(this, violationData, clusterChildId, allowManualTask);
        violationList.removeItemDecoration(mTransparentDivider);
        violationList.addItemDecoration(mTransparentDivider);
        violationList.setAdapter(violationListAdapter);
    }

    @Nullable
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back_navigation:
                onBackPressed();
                break;

            case R.id.ibUtilityBtn2:
                // Passes the ids read in onCreate to the add-task screen, along with an empty
                // "newTask" extra and "fromResponder" set to true.
                Intent addNewTask = new Intent(TaskListActivity.this, AddViolationTaskActivity.class);
                addNewTask.putExtra("newTask","");
                addNewTask.putExtra("fromResponder",true);
                addNewTask.putExtra("formTraceId",formTraceId);
                addNewTask.putExtra("modelId",modelId);
                addNewTask.putExtra("domainId",domainId);
                addNewTask.putExtra("clusterChildId",clusterChildId);
                // The result comes back to onActivityResult under REQ_CODE_ADD_VIOLATION_TASK.
                startActivityForResult(addNewTask, REQ_CODE_ADD_VIOLATION_TASK);
                break;
        }
    }
}
