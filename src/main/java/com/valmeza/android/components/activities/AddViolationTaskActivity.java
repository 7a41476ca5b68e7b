package com.valmeza.android.components.activities;

import app.util.codec.UrlCodec;
import app.log.Logger;
import app.prefs.PreferenceStore;
import app.core.base.util.attachment.files.AttachmentUtils;
import app.ui.AddUrlDialog;
import app.ui.AlertDialogHelper;
import app.ui.LoadingDialogManager;
import app.util.AndroidUtils;
import app.login.AppConfigManager;
import app.visit.profiledept.VisitProfileDeptWorker;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.api.FormService;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.project.leadership.models.OrgExclLvl;
import com.valmeza.android.storepulse.project.surveys.models.Department;
import com.valmeza.android.storepulse.project.surveys.models.ProfileDept;
import com.valmeza.android.storepulse.project.surveys.models.ProfileDeptResponse;
import com.valmeza.android.storepulse.project.surveys.models.Tags;
import com.valmeza.android.storepulse.project.surveys.responder.FormManager;
import com.valmeza.android.storepulse.project.surveys.responder.models.options.Option;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.ProjectData;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.TaskEvent;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.Violation;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.WalkTask;
import com.valmeza.android.storepulse.utils.AppConstants;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.teldalio.responder.adapters.QuestionAttachmentAdapter;
import com.valmeza.android.teldalio.responder.model.FormTemplate;
import com.valmeza.android.teldalio.responder.model.KeyPair;
import com.valmeza.android.teldalio.responder.questions.SubQuestion;
import com.valmeza.android.utils.activities.DocumentBrowserActivity;
import com.valmeza.android.utils.activities.ImageEditActivity;
import com.valmeza.android.utils.activities.ImageSelectorActivity;
import com.valmeza.android.utils.imagepicker.model.LocalMedia;
import com.valmeza.android.utils.models.AttachmentModel;
import com.valmeza.android.utils.network.ResponseCallback;
import com.valmeza.android.utils.threading.TaskCallback;
import com.valmeza.android.utils.threading.TaskError;
import com.valmeza.android.utils.views.RSPAttachButton;
import com.valmeza.android.utils.views.chips.ChipEditText;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddViolationTaskActivity extends RflxActivity implements View.OnClickListener, RSPAttachButton.AttachButtonListener {

    private static final String TAG = AddViolationTaskActivity.class.getSimpleName();

    // TextViews
    private ChipEditText etTaskName;
    private TextView tvExcLevel, tvAssignedProfile, tvDeptResponsible, feedback_text,note_text;

    // EditTexts
    private EditText etDays,etStartDay;

    // Buttons
    private Button btnClear, btnDelete;

    private TaskEvent taskEvent;

    private ProfileDept selectedProfile;

    private Department selectedDepartment;

    private static final int REQUEST_EXEC_LVL = 122;

    private static final int REQUEST_PROFILE = 123;

    private static final int REQUEST_DEPARTMENT = 124;

    private static final int ADD_TAG = 125;

    private static final int REQUEST_NOTES = 126;

    private static final int REQUEST_FEEDBACK = 127;

    private String formTraceId, modelId;

    private long domainId;

    private ArrayList<AttachmentModel> tempAttachList =new ArrayList<>();

    private View feedback_ll,notes_ll;

    // Attach Button
    private RSPAttachButton attachmentBtn;

    private RecyclerView attachmentRv;

    private QuestionAttachmentAdapter mAttachmentAdapter;

    private boolean newTask, mFromResponder;

    private final HashMap<String, File> fileMap = new HashMap<>(0);

    private ArrayList<AttachmentModel> attachmentModelList = new ArrayList<>(0);

    private ArrayList<String> mExecLvl=new ArrayList<>(0);

    private ProgressBar assignedToProgressBar;
    private ProgressBar deptProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_violation_task);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);

        try {
            initView();
            initData(true);
            if (savedInstanceState == null && !mFromResponder) {
                getProfileDepartment(String.valueOf(taskEvent.getWalkTask().getExecutionLevel()));
            }
        } catch (Exception e) {
            Logger.INSTANCE.logException(TAG, e);
        }
    }

    private void initData(boolean first) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("formTraceId")) {
                formTraceId = bundle.getString("formTraceId");
            }
            if (bundle.containsKey("modelId")) {
                modelId = bundle.getString("modelId");
            }
            if (bundle.containsKey("domainId")) {
                domainId = bundle.getLong("domainId");
            }
            if (bundle.containsKey("taskEvent")) {
                newTask = bundle.containsKey("newTask");
                if(!newTask){
                    AndroidUtils.setTextRes(btnClear, R.string.RESET);
                }
                taskEvent = (TaskEvent) bundle.getSerializable("taskEvent");
                if (taskEvent != null) {
                    WalkTask walkTask = taskEvent.getWalkTask();
                    String permitDesc = walkTask.getPermitDesc();

                    if ("M".equalsIgnoreCase(walkTask.getCategory()) && !newTask) {
                        btnDelete.setVisibility(View.VISIBLE);
                    }

                    HashMap<String, String> map = new Gson().fromJson(permitDesc, new TypeToken<HashMap<String, String>>() {
                    }.getType());

                    note_text.setText(AppUtils.decodeHtmlText(taskEvent.getWalkTask().getTaskNotes()));
                    feedback_text.setText(AppUtils.decodeHtmlText(taskEvent.getWalkTask().getSurveyName()));
                    if (map != null) {
                        tvExcLevel.setText(map.get("ORG-" + walkTask.getExecutionLevel()));
                    }
                    if (taskEvent.isEdit()) {
                        etTaskName.setHTML(walkTask.getTaskName());
                        etDays.setText(String.valueOf(walkTask.getDuration()));
                        etStartDay.setText(String.valueOf(walkTask.getStartDay()));
                        if (map != null) {
                            selectedProfile = new ProfileDept();
                            selectedProfile.setProfileId(walkTask.getAssignedProfile());
                            selectedProfile.setProfileName(map.get("PROFILE-" + walkTask.getAssignedProfile()));
                            tvAssignedProfile.setText(selectedProfile.getProfileName());

                            selectedDepartment = new Department();
                            selectedDepartment.setDeptId(walkTask.getRespDepartment());
                            selectedDepartment.setDeptName(map.get("DEPT-" + walkTask.getRespDepartment()));
                            tvDeptResponsible.setText(selectedDepartment.getDeptName());
                        }
                    }
                    if (AppUtils.isNullOrEmptyList(attachmentModelList)) {
                        if (!TextUtils.isEmpty(walkTask.getAttachmentInfo())) {
                            try {
                                AttachmentModel[] list = new Gson().fromJson(walkTask.getAttachmentInfo(), AttachmentModel[].class);
                                if (list != null && list.length > 0) {
                                    for (AttachmentModel model : list) {
                                        if (!"U".equals(model.getFileType())) {
                                            model.setFileUrl(String.format("%1$sappView/openAttachment.jsp?" +
                                                            "domainId=%2$s&fileSource=%3$s&fileKey=%4$s&authToken=%5$s&fileName=%6$s"
                                                    , AppUtils.getBaseUrl(this)
                                                    , UserSession.getInstance().getDomainId()
                                                    , "MODEL-VIOLATION"
                                                    , UrlCodec.INSTANCE.encrypt(model.getFileKey())
                                                    , UserSession.getInstance().getAuthToken()
                                                    , UrlCodec.INSTANCE.encrypt(model.getFileName())));
                                        }
                                        attachmentModelList.add(model);
                                    }
                                    if (!AppUtils.isNullOrEmptyList(attachmentModelList)) {
                                        setAttachmentAdapter(true);
                                    }

                                }
                            } catch (Exception e) {
                                Logger.INSTANCE.logException(TAG, e);
                            }
                        }
                    } else {
                        setAttachmentAdapter(true);
                    }
                }
            } else if (bundle.containsKey("fromResponder")) {
                mFromResponder = true;
                newTask = bundle.containsKey("newTask");
                if(!newTask){
                    AndroidUtils.setTextRes(btnClear, R.string.RESET);
                    btnDelete.setVisibility(View.VISIBLE);
                }
                if (first) {
                    taskEvent = new TaskEvent();
                    WalkTask walkTask = new WalkTask();

                    walkTask.setCreatedBy(UserSession.getInstance().getUserId());
                    walkTask.setDomainId(String.valueOf(domainId));
                    walkTask.setModelId(modelId);
                    walkTask.setFormTraceId(formTraceId);
                    walkTask.setCategory("M");
                    walkTask.setClusterChildId(AppUtils.parseIntOrMinusOne(bundle.getString("clusterChildId")));

                    taskEvent.setWalkTask(walkTask);

                    ServiceFactory.INSTANCE.createServiceForProduct(this, FormService.class, 512).getProjectExeLevel(UserSession.getInstance().getDomainId(), modelId, UserSession.getInstance().getLangCode(), UserSession.getInstance().getAuthToken())
                            .enqueue(new Callback<String>() {
                                @Override
                                public void onFailure(Call<String> call, Throwable t) {
                                    Logger.INSTANCE.logException(TAG, t);
                                    AppUtils.showConfirmDialog(AddViolationTaskActivity.this, getString(R.string.ERROR), getString(R.string.ART_ERROR), getString(R.string.OK), null, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    finish();
                                                }
                                            }
                                            , null, false);
                                }

                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {
                                    if (response.isSuccessful() && !TextUtils.isEmpty(response.body())) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response.body());
                                            if (jsonObject.has("status") && jsonObject.has("response") && (AppConstants.STATUS_OK.equalsIgnoreCase(jsonObject.getString("status")))) {
                                                JSONObject responseObj = jsonObject.getJSONObject("response");
                                                if (responseObj.has("executionLevel")) {
                                                    JSONArray dataArray = responseObj.getJSONArray("executionLevel");
                                                    if (dataArray != null && dataArray.length() > 0) {
                                                        if (dataArray.length() == 1) {
                                                            String execId=dataArray.getString(0);
                                                            taskEvent.getWalkTask().setExecutionLevel(AppUtils.parseIntOrMinusOne(execId));
                                                            tvExcLevel.setText(getExecName(execId));
                                                            if(TextUtils.isEmpty(PreferenceStore.getInstance().getString("34"))){
                                                                getProfileDepartment(execId);
                                                            }
                                                        }  else {
                                                            for (int i = 0; i < dataArray.length(); i++) {
                                                                mExecLvl.add(dataArray.getString(i));
                                                            }
                                                            tvExcLevel.setOnClickListener(AddViolationTaskActivity.this);
                                                        }
                                                        return;
                                                    }
                                                }
                                            }
                                        } catch (Exception ex) {
                                            Logger.INSTANCE.logException(TAG, ex);
                                        }
                                    }
                                    AppUtils.showConfirmDialog(AddViolationTaskActivity.this, getString(R.string.ERROR), getString(R.string.ART_ERROR), getString(R.string.OK), null, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    finish();
                                                }
                                            }
                                            , null, false);
                                }
                            });
                }
            }
        }

        if (bundle.containsKey("QuestionType")) {
            String QuestionType = bundle.getString("QuestionType");
            Integer QuestionId = bundle.getInt("QuestionId");
            String QuestionText = bundle.getString("QuestionText");
            String FormTraceId = bundle.getString("formTraceId");
            ArrayList<Option> option = (ArrayList<Option>) bundle.getSerializable("option");
            ArrayList<SubQuestion> subQuestions = (ArrayList<SubQuestion>) bundle.getSerializable("subQuestions");
            String note = "";
            switch (QuestionType) {
                case "R":
                    note = getRatingsQuestionNotes(QuestionText, option, String.valueOf(QuestionId), FormTraceId);
                    break;

                case "X":
                case "V":
                    note = getMatrixQuestionNotes(QuestionText, String.valueOf(QuestionId), FormTraceId, subQuestions);
                    break;

                default:
                    note = getSimpleQuestionNotes(QuestionText, QuestionType, String.valueOf(QuestionId), FormTraceId);
                    break;
            }
            taskEvent.getWalkTask().setTaskNotes(note);
            note_text.setText(AppUtils.decodeHtmlText(taskEvent.getWalkTask().getTaskNotes()));

        }
        setTitle(getString(newTask ? R.string.ADD_TASK : R.string.EDIT_TASK));
    }

    private void initView() {
        etTaskName = findViewById(R.id.etTaskName);
        etDays = findViewById(R.id.etDays);
        etStartDay = findViewById(R.id.etSrtDay);
        note_text=findViewById(R.id.note_text);
        feedback_text=findViewById(R.id.feedback_text);
        notes_ll=findViewById(R.id.notes_ll);
        notes_ll.setOnClickListener(this);
        note_text.setOnClickListener(this);
        feedback_ll=findViewById(R.id.feedback_ll);
        feedback_ll.setOnClickListener(this);
        feedback_text.setOnClickListener(this);
        tvExcLevel = findViewById(R.id.tvExcLevel);
        tvAssignedProfile = findViewById(R.id.tvAssignedProfile);
        tvDeptResponsible = findViewById(R.id.tvDeptResponsible);
        TextView add_tags =  findViewById(R.id.add_tags);
        attachmentRv = findViewById(R.id.attachment_rv);
        attachmentRv.addItemDecoration(new DividerItemDecoration(AddViolationTaskActivity.this, R.drawable.bg_diver));
        btnClear = findViewById(R.id.btnClear);
        btnDelete = findViewById(R.id.btnDelete);

        assignedToProgressBar = findViewById(R.id.assignedToProgressBar);
        deptProgressBar = findViewById(R.id.deptProgressBar);
        ImageButton ib_back_navigation = findViewById(R.id.ib_back_navigation);
        ib_back_navigation.setVisibility(View.VISIBLE);
        ib_back_navigation.setOnClickListener(this);

        if (AndroidUtils.isTablet(this))
            ib_back_navigation.setImageResource(R.drawable.ic_action_delete);

        // Attachment View
        attachmentBtn = findViewById(R.id.attachmentBtn);
        attachmentBtn.setBrowseFileTypes(PreferenceStore.getInstance().getString("146"));
        attachmentBtn.setCaptureFileTypes(PreferenceStore.getInstance().getString("146"));
        attachmentBtn.setAttachEnabled(!PreferenceStore.getInstance().getBoolean("90"));
        attachmentBtn.setLinkEnabled(!PreferenceStore.getInstance().getBoolean("90"));
        attachmentBtn.setClickListener(this);

        // Profile and Dept View
        tvAssignedProfile.setOnClickListener(this);
        tvDeptResponsible.setOnClickListener(this);

        findViewById(R.id.btnSave).setOnClickListener(this);
        btnClear.setOnClickListener(this);
        btnDelete.setOnClickListener(this);

        if (PreferenceStore.getInstance().get("103", new TypeToken<HashMap<String, Tags>>() {
        }.getType()) != null) {
            add_tags.setVisibility(View.VISIBLE);
            add_tags.setOnClickListener(this);
        } else {
            add_tags.setVisibility(View.GONE);
        }

    }

    private boolean isValidForm() {
        WalkTask walkTask = taskEvent.getWalkTask();
        String text = etTaskName.getText().toString();
        if (walkTask.getExecutionLevel()==0) {
            AppUtils.showToastMessage(this, getString(R.string.SELECT_EXECUTION));
            return false;
        }
        walkTask.setTaskName(text);

        if (TextUtils.isEmpty(text)) {
            etTaskName.setError(getString(R.string.TASK_MAND));
            return false;
        } else if (getPlainTaskName().length() > 1024) {
            etTaskName.setError(String.format(Locale.getDefault(), "%s %d", getString(R.string.CHAR_LIMIT_MSG), 1024));
            return false;
        }
        walkTask.setTaskName(text);

        if (selectedProfile == null) {
            AppUtils.showToastMessage(this, String.format("%s : %s", getString(R.string.PLEASE_SELECT), getString(R.string.PROFILE)));
            return false;
        }
        walkTask.setAssignedProfile(selectedProfile.getProfileId());
        if (selectedDepartment == null) {
            AppUtils.showToastMessage(this, getString(R.string.SELECT_DEPT_MSG));
            return false;
        }
        walkTask.setRespDepartment(selectedDepartment.getDeptId());
        if(attachmentModelList != null && !attachmentModelList.isEmpty()) {
            long attachMaxSize = PreferenceStore.getInstance().getLong("177", 10485760L);
            long originalSize = attachMaxSize;
            double maxSizeInMB = (double) originalSize / (1024 * 1024);
            long totalSizeInBytes = 0;
            for (int i = 0; i < attachmentModelList.size(); i++) {
                AttachmentModel attachmentModel = attachmentModelList.get(i);
                if (!"U".equals(attachmentModel.getFileType())) {
                    totalSizeInBytes += attachmentModel.getFileSize();
                }
            }

            if (totalSizeInBytes > originalSize) {
                AppUtils.showToastMessage(AddViolationTaskActivity.this, getString(R.string.TOTAL_ATTACH_MAXSIZE_VALIDATE) + String.format("%.2f", maxSizeInMB) + "MB");
                return false;
            }
        }

        String days = etDays.getText().toString();
        if (TextUtils.isEmpty(days)) {
            etDays.setError(String.format(Locale.getDefault(), "%s %s", getString(R.string.FIELD_MANDATORY), getString(R.string.DURATION)));
            return false;
        } else if (Integer.parseInt(days) > 999) {
            etDays.setError(getString(R.string.MAX_DURATION_MSG));
            return false;
        }
        walkTask.setDuration(AppUtils.parseIntOrMinusOne(days));

        String startDay = etStartDay.getText().toString();
        if (TextUtils.isEmpty(startDay)) {
            etStartDay.setError(String.format(Locale.getDefault(), "%s %s", getString(R.string.FIELD_MANDATORY), getString(R.string.START_DATE)));
            return false;
        } else if (Integer.parseInt(startDay) > 999) {
            etStartDay.setError(getString(R.string.MAX_START_DAY_MSG));
            return false;
        }
        walkTask.setStartDay(AppUtils.parseIntOrMinusOne(startDay));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ORG-" + walkTask.getExecutionLevel(), tvExcLevel.getText().toString());
            jsonObject.put("PROFILE-" + selectedProfile.getProfileId(), selectedProfile.getProfileName());
            jsonObject.put("DEPT-" + selectedDepartment.getDeptId(), selectedDepartment.getDeptName());
            walkTask.setPermitDesc(jsonObject.toString());
        } catch (Exception ignored) {
        }
        return true;
    }


    private void AddTagsClick() {
        Intent intent = new Intent(AddViolationTaskActivity.this, AddTagActivity.class);
        intent.putExtra("description", etTaskName.getText().toString());
        startActivityForResult(intent, ADD_TAG);
    }

    private void addNotes() {
        Intent intent = new Intent(AddViolationTaskActivity.this,CustomNotesActivity.class);
        intent.putExtra("INITIAL_NOTES",taskEvent.getWalkTask().getTaskNotes());
        intent.putExtra("CHAR_LIMIT",4096);
        startActivityForResult(intent,REQUEST_NOTES);
    }

    private void addFeedback(){

        if(selectedProfile!=null){
            Intent intent = new Intent(AddViolationTaskActivity.this,AddFeedBackActivity.class);
            intent.putExtra("PROFILE_ID",selectedProfile.getProfileId());
            intent.putExtra("CATEGORY_ID",taskEvent.getWalkTask().getTaskFeedbackCategory());
            intent.putExtra("SURVEY_ID",taskEvent.getWalkTask().getSurveyId());
            startActivityForResult(intent,REQUEST_FEEDBACK);
        }else {
                AppUtils.showToastMessage(AddViolationTaskActivity.this,
                        String.format("%s : %s", getString(R.string.PLEASE_SELECT), getString(R.string.PROFILE)));
        }


    }

    private void getExecLvl(){
        Intent intent = new Intent(AddViolationTaskActivity.this, SearchActivity.class);
        intent.putExtra("EXEC_LEVEL", mExecLvl);
        startActivityForResult(intent, REQUEST_EXEC_LVL);
    }

    private String getExecName(String executionId) {
        HashMap<String, OrgExclLvl.OrgData> orgDataArrayList = PreferenceStore.getInstance().get("45",new TypeToken<HashMap<String, OrgExclLvl.OrgData>>() {
        }.getType());
        if(!AppUtils.isNullOrEmptyMap(orgDataArrayList)){
            OrgExclLvl.OrgData orgData=orgDataArrayList.get(executionId);
            if(orgData != null) {
                executionId=orgData.getOrgName();
            }
        }
        return executionId;
    }

    /**
     * Get Profile list by Execution Level
     */
    private void getProfileDepartment(String execId) {
        assignedToProgressBar.setVisibility(View.VISIBLE);
        deptProgressBar.setVisibility(View.VISIBLE);
        new VisitProfileDeptWorker(this, true, execId, new TaskCallback<ProfileDeptResponse>() {
            @Override
            public void onSuccess(ProfileDeptResponse response) {
                assignedToProgressBar.setVisibility(View.GONE);
                deptProgressBar.setVisibility(View.GONE);
                if (response != null) {
                    ArrayList<ProfileDept> profileList = response.getProfileDepts();
                    if(profileList != null) {
                        PreferenceStore.getInstance().put("34", profileList);
                        if(taskEvent != null && taskEvent.getWalkTask() != null) {
                            for(ProfileDept profile : profileList) {
                                if(profile.getProfileId().equals(taskEvent.getWalkTask().getAssignedProfile())) {
                                    selectedProfile = profile;
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    AppUtils.showToastMessage(AddViolationTaskActivity.this, getString(R.string.PROFILE_FETCH_ERR));
                }
            }

            @Override
            public void onFail(TaskError error) {
                assignedToProgressBar.setVisibility(View.GONE);
                deptProgressBar.setVisibility(View.GONE);
                AppUtils.showToastMessage(AddViolationTaskActivity.this, getString(R.string.PROFILE_FETCH_ERR));
            }
        }).start();
    }

    private void saveResponseTask() {
        HashMap<String, String> map = new HashMap<>();
        WalkTask walkTask = taskEvent.getWalkTask();
        if (!newTask) {
            map.put("taskId", walkTask.getTaskId());
            map.put("sequenceNo", String.valueOf(walkTask.getSequenceNo()));
        }
        map.put("executionLevel", String.valueOf(walkTask.getExecutionLevel()));
        map.put("taskPlainName", UrlCodec.INSTANCE.encrypt(getPlainTaskName()));
        map.put("assignedProfile", walkTask.getAssignedProfile());
        map.put("respDepartment", walkTask.getRespDepartment());
        map.put("duration", String.valueOf(walkTask.getDuration()));
        map.put("startDay", String.valueOf(walkTask.getStartDay()));
        map.put("modelId", walkTask.getModelId());
        map.put("domainId", walkTask.getDomainId());
        map.put("createdBy", walkTask.getCreatedBy());
        map.put("taskNotes",UrlCodec.INSTANCE.encrypt(walkTask.getTaskNotes()));
        map.put("taskPlainNotes",UrlCodec.INSTANCE.encrypt(AppUtils.decodeHtmlText(walkTask.getTaskNotes())));
        map.put("category", walkTask.getCategory());
        map.put("formTraceId", formTraceId);
        map.put("permitDesc", walkTask.getPermitDesc());
        map.put("clusterChildId", String.valueOf(walkTask.getClusterChildId()));
        map.put("maxOrgLvl", UserSession.getInstance().getMaxOrgLevel());
        map.put("orgLvl", String.valueOf(UserSession.getInstance().getOrgLevel()));
        map.put("surveyId",TextUtils.isEmpty(walkTask.getSurveyId())?"":walkTask.getSurveyId());
        map.put("surveyName",!TextUtils.isEmpty(walkTask.getSurveyName())?walkTask.getSurveyName():"");
        map.put("taskFeedbackCategory",walkTask.getTaskFeedbackCategory());


        map.put("authToken", UserSession.getInstance().getAuthToken());
        if (!AppUtils.isNullOrEmptyList(attachmentModelList)) {
            String attachmentInfo = generateQuestionInfo();
            if (!TextUtils.isEmpty(attachmentInfo)) {
                map.put("attachmentInfo", attachmentInfo);
            }
        }
        generateFileMap();
        LoadingDialogManager.INSTANCE.showLoading(this);

        ServiceFactory.INSTANCE.uploadFilesAsync(AddViolationTaskActivity.this, "service/responder/saveResponseTask", fileMap, map, new ResponseCallback(this) {
            @Override
            public void onFailure(String mResponseData, boolean isSetPending) {
                String message;
                if (TextUtils.isEmpty(mResponseData)) {
                    message = getString(R.string.ART_ERROR);
                } else {
                    message = mResponseData;
                }
                processResponse(null, message);
                if (isSetPending) {
                    finish();
                }
            }

            @Override
            public void onSuccessResponse(String response) {
                try {
                    Logger.INSTANCE.writeToFile("AddViolationTaskActivity step 1" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    if ("OK".equalsIgnoreCase(jsonObject.getString("status"))) {
                        AppUtils.deleteRecursively(AttachmentUtils.ContextHelper.getAttachmentDir(AddViolationTaskActivity.this));
                        JSONObject jsonTask = jsonObject.getJSONObject("response").getJSONObject("taskData");
                        WalkTask walkTask = new Gson().fromJson(jsonTask.toString(), WalkTask.class);
                        ArrayList<Violation> Violations = PreferenceStore.getInstance().get("33", new TypeToken<ArrayList<Violation>>() {
                        }.getType());
                        if (walkTask != null && Violations != null) {
                            for (int i = 0; i < Violations.size(); i++) {
                                Violation Violation = Violations.get(i);
                                String projectTaskId = walkTask.getTaskId().substring(0, walkTask.getTaskId().lastIndexOf("_"));
                                ProjectData currTask = Violation.getProjectData();

                                if (currTask.formTraceId.equals(walkTask.formTraceId) && currTask.getProjectId().equals(projectTaskId)) {
                                    ArrayList<WalkTask> taskData = Violation.getWalkTasks();
                                    if (AppUtils.isNullOrEmptyList(taskData)) {
                                        taskData = new ArrayList<WalkTask>();
                                        Violation.setWalkTasks(taskData);
                                    }
                                    if (newTask) {
                                        taskData.add(walkTask);
                                    } else {
                                        int index = taskData.indexOf(walkTask);
                                        if (index != -1) {
                                            taskData.remove(index);
                                            taskData.add(index, walkTask);
                                        } else {
                                            taskData.add(walkTask);
                                        }
                                    }
                                    break;
                                }
                            }
                            PreferenceStore.getInstance().put("33", Violations);
                            processResponse(walkTask, "");
                        } else {
                            LoadingDialogManager.INSTANCE.hideLoading(AddViolationTaskActivity.this);
                            AddViolationTaskActivity.this.finish();
                        }
                    } else {
                        processResponse(null, jsonObject.getString("response"));
                    }
                } catch (Exception e) {
                    processResponse(null, "");
                }
            }
        });
    }

    private String generateQuestionInfo() {
        if (!AppUtils.isNullOrEmptyList(tempAttachList)) {
            attachmentModelList.removeAll(tempAttachList);
        }
        String attachmentInfo = AppUtils.isNullOrEmptyList(attachmentModelList) ? null : new Gson().toJson(attachmentModelList);
        attachmentModelList.addAll(tempAttachList);
        setAttachmentAdapter(true);

        return attachmentInfo;
    }

    private void generateFileMap() {
        fileMap.clear();
        if (!AppUtils.isNullOrEmptyList(tempAttachList)) {
            for (AttachmentModel model : tempAttachList) {
                if ("F".equals(model.getFileType()) && !TextUtils.isEmpty(model.getFilePath())) {
                    fileMap.put(model.getFileName(), new File(model.getFilePath()));
                }
            }
        }
    }

    private void deleteTask() {
        if (taskEvent != null && taskEvent.getWalkTask() != null) {
            LoadingDialogManager.INSTANCE.showLoading(this);
            HashMap<String, String> map = new HashMap<>(1, 1.0F);
            map.put("domainId", taskEvent.getWalkTask().domainId);
            map.put("taskId", taskEvent.getWalkTask().taskId);
            map.put("formTraceId", taskEvent.getWalkTask().getFormTraceId());
            map.put("langCode", UserSession.getInstance().getLangCode());
            map.put("authToken", UserSession.getInstance().getAuthToken());
            if (taskEvent.getWalkTask().clusterChildId != -1) {
                map.put("clusterChildId", String.valueOf(taskEvent.getWalkTask().clusterChildId));
            }

            ServiceFactory.INSTANCE.createServiceForProduct(AddViolationTaskActivity.this, FormService.class, 512).deleteResponseTask(map).enqueue(new Callback<String>() {
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    Logger.INSTANCE.logException(TAG, t);
                    AppUtils.showToastMessage(AddViolationTaskActivity.this, getString(R.string.ART_ERROR));
                    LoadingDialogManager.INSTANCE.hideLoading(AddViolationTaskActivity.this);
                }

                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    LoadingDialogManager.INSTANCE.hideLoading(AddViolationTaskActivity.this);
                    if (response.isSuccessful() && !TextUtils.isEmpty(response.body())) {
                        String result = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.has("status") && AppConstants.STATUS_OK.equalsIgnoreCase(jsonObject.getString("status"))) {
                                if (jsonObject.has("response")) {
                                    AppUtils.showToastMessage(AddViolationTaskActivity.this, jsonObject.getString("response"));
                                }
                                deleteTaskAndFinish();
                                return;
                            }
                        } catch (Exception e) {
                            Logger.INSTANCE.logException(TAG, e);
                        }
                    }
                    AppUtils.showToastMessage(AddViolationTaskActivity.this, getString(R.string.ART_ERROR));
                }
            });
        }
    }

    private void deleteTaskAndFinish() {
        String taskId = taskEvent.getWalkTask().taskId;
        ArrayList<Violation> projects = PreferenceStore.getInstance().get("33", new TypeToken<ArrayList<Violation>>() {
        }.getType());
        if (projects != null && !TextUtils.isEmpty(taskId)) {
            for (Violation violation : projects) {
                if (!AppUtils.isNullOrEmptyList(violation.getWalkTasks())) {
                    WalkTask selectedTask = new WalkTask();
                    selectedTask.setTaskId(taskId);
                    int index = violation.getWalkTasks().indexOf(selectedTask);
                    if (index != -1) {
                        violation.getWalkTasks().remove(index);
                        break;
                    }
                }
            }
        }
        PreferenceStore.getInstance().put("33", projects);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("delTaskId", taskId);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void processResponse(WalkTask task, String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialogManager.INSTANCE.hideLoading(AddViolationTaskActivity.this);
                if (task != null) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    AppUtils.showToastMessage(AddViolationTaskActivity.this, !TextUtils.isEmpty(message) ? message : getString(R.string.ART_ERROR));
                }
            }
        });
    }


    private void getProfile() {
        ArrayList<ProfileDept> profileList = PreferenceStore.getInstance().get("34", new TypeToken<ArrayList<ProfileDept>>() {
        }.getType());
        Intent intent = new Intent(AddViolationTaskActivity.this, SearchActivity.class);
        intent.putExtra("PROFILE_LIST", profileList);
        startActivityForResult(intent, REQUEST_PROFILE);
    }

    private void getDepartment(){
        if(selectedProfile != null) {
            Intent intent = new Intent(AddViolationTaskActivity.this, SearchActivity.class);
            intent.putExtra("DEPARTMENT_LIST", selectedProfile.getDeptList());
            startActivityForResult(intent, REQUEST_DEPARTMENT);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            final Bundle bundle = data.getExtras();

            switch (requestCode) {
                case REQUEST_EXEC_LVL:
                    String executionLevel = bundle.getString("EXEC_LEVEL");
                    setExecLevel(executionLevel, false);
                    break;
                case REQUEST_PROFILE:
                    final ProfileDept profile = (ProfileDept) bundle.getSerializable("PROFILE");
                    // a feedback survey is bound to the profile, so changing the profile clears it after confirmation
                    if(TextUtils.isEmpty(taskEvent.getWalkTask().getSurveyId())) {
                        setProfile(profile, false);
                    }else{
                        AppUtils.showConfirmDialog(this, "", getString(R.string.PROFILE_CHANGE_MESSAGE),
                                getString(R.string.OK), getString(R.string.CANCEL),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        setProfile(profile, false);
                                        taskEvent.getWalkTask().setSurveyName("");
                                        taskEvent.getWalkTask().setSurveyId("");
                                        taskEvent.getWalkTask().setTaskFeedbackCategory("");
                                        feedback_text.setText("");
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, false);
                    }
                    break;
                case REQUEST_DEPARTMENT:
                    Department department = (Department) bundle.getSerializable("DEPARTMENT");
                    setDepartment(department);
                    break;
                case 66:
                    setAttachment(resultCode, data);
                    break;

                case 717:
                    setAttachmentForFileBrowser(resultCode, data);
                    break;
                case ADD_TAG:
                    String description = bundle.getString("description", "");
                    etTaskName.insertTag(description, description.length());
                    break;
                case REQUEST_NOTES:
                    taskEvent.getWalkTask().setTaskNotes(bundle.getString("INITIAL_NOTES"));
                    note_text.setText(AppUtils.decodeHtmlText(taskEvent.getWalkTask().getTaskNotes()));
                    break;
                case REQUEST_FEEDBACK:
                    FormTemplate formTemplate = (FormTemplate) bundle.getSerializable("SELECTED_FORM_TEMPLATE");
                    String categoryId = bundle.getString("SELECTED_CATEGORY");

                    taskEvent.getWalkTask().setSurveyId(formTemplate.getFormId());
                    taskEvent.getWalkTask().setSurveyName(formTemplate.getFormName());
                    taskEvent.getWalkTask().setTaskFeedbackCategory(categoryId);

                    feedback_text.setText(AppUtils.decodeHtmlText(taskEvent.getWalkTask().getSurveyName()));

            }
        }
    }

    private void setExecLevel(String executionLevel, boolean loading) {
        if(TextUtils.isEmpty(executionLevel)){
            return;
        }
        tvExcLevel.setText(getExecName(executionLevel));
        taskEvent.getWalkTask().setExecutionLevel(AppUtils.parseIntOrMinusOne(executionLevel));
        if (!loading) {
            //reset dependent fields
            selectedProfile = null;
            selectedDepartment = null;
            tvAssignedProfile.setText("");
            tvDeptResponsible.setText("");
            try {
                /**
                 * Get Profile List
                 */
                getProfileDepartment(executionLevel);
            } catch (Exception e) {
                Logger.INSTANCE.logException(TAG, e);
            }
        }
    }

    private void setProfile(ProfileDept profile, boolean loading) {
        if (profile == null) {
            return;
        }

        // set profile
        selectedProfile = profile;
        tvAssignedProfile.setText(selectedProfile.getProfileName());
        if(loading){
            return;
        }
        //reset dependent fields
        selectedDepartment = null;
        tvDeptResponsible.setText("");
        //open department selection for the selected profile
        getDepartment();
    }

    private void setDepartment(Department department){
        if (department == null) {
            return;
        }
        selectedDepartment = department;
        tvDeptResponsible.setText(selectedDepartment.getDeptName());
    }


    /**
     * Set Attachment after selection
     */
    private void setAttachment(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            final ArrayList<String> imagePathList = (ArrayList<String>) data.getSerializableExtra("outputList");
            if (imagePathList != null && imagePathList.size() > 0) {
                setAttachmentImage(imagePathList);
            }
        }
    }

    // Functionality for file
    private void setAttachmentForFileBrowser(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            ArrayList<String> finalList = new ArrayList<>();
            String imagePath = null;
            List<String> selectedFiles = DocumentBrowserActivity.getAllowedExtensions(data);
            if(!AppUtils.isNullOrEmptyList(selectedFiles)){
                imagePath = selectedFiles.get(0);
            }
            if (imagePath != null && !imagePath.isEmpty()) {
                finalList.add(imagePath);
            }
            if (finalList.size() > 0) {
                setAttachmentImage(finalList);
            }
        }
    }

    private void setAttachmentImage(ArrayList<String> imagePathList) {
        for (String imagePath : imagePathList) {
            AttachmentModel model = new AttachmentModel(imagePath);
            model.setFileType("F");
            if (!attachmentModelList.contains(model)) {
                attachmentModelList.add(model);
                tempAttachList.add(model);
            }
        }
        setAttachmentAdapter(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tvExcLevel:
                getExecLvl();
                break;
            case R.id.tvAssignedProfile:
                getProfile();
                break;
            case R.id.tvDeptResponsible:
                getDepartment();
                break;
            case R.id.btnSave:
                if (isValidForm()) {
                    saveResponseTask();
                }
                break;
            case R.id.btnClear:
                try {
                    etTaskName.setText("");
                    etDays.setText("");
                    etStartDay.setText("");
                    tvAssignedProfile.setText("");
                    tvDeptResponsible.setText("");
                    selectedDepartment = null;
                    selectedProfile = null;
                    // Functionality to remove all the attachments
                    if (attachmentModelList != null) {
                        attachmentModelList.clear();
                    }

                    if(tempAttachList != null){
                        tempAttachList.clear();
                    }

                    setAttachmentAdapter(true);
                    initData(false);
                } catch (Exception e) {
                    Logger.INSTANCE.logException(TAG, e);
                }
                break;
            case R.id.btnDelete:
                showDeleteAlert();
                break;
            case R.id.ib_back_navigation:
                onBackPressed();
                break;
            case R.id.add_tags:
                AddTagsClick();
                break;
            case R.id.note_text:
            case R.id.notes_ll:
                addNotes();
                break;
            case R.id.feedback_text:
            case R.id.feedback_ll:
                addFeedback();
                break;
            default:
                Logger.INSTANCE.error(TAG, "Unimplemented onClick !");
                break;
        }
    }

    @Override
    public void onClick(View view, int icClickType) {
        if (icClickType == R.id.linkView) {
            showInputDialog("", -1);
        } else if (icClickType == R.id.browseView) {
            final ArrayList<String> allowedExtensions = new ArrayList<>(0);
            Intent intent = DocumentBrowserActivity.createIntent(this, allowedExtensions, AppConfigManager.getInstance().getMaxUploadSize());
            startActivityForResult(intent, 717);
        } else {
            Intent intent;
            if (icClickType == R.id.videoView) {
                intent = ImageSelectorActivity.createIntent(AddViolationTaskActivity.this, AppConfigManager.getInstance().getMaxUploadSize());
            } else {
                intent = ImageSelectorActivity.createIntent(AddViolationTaskActivity.this, 10, 1, icClickType == R.id.cameraView,
                        true, false, icClickType == R.id.cameraView);
            }
            startActivityForResult(intent, 66);
        }
    }

    private String getSimpleQuestionNotes(String text, String questionType, String questionId, String formTraceId) {
        StringBuilder note = new StringBuilder();
        note.append(getString(R.string.QUESTION_TEXT)).append(" : ").append(text).append("<br>")
                .append(getString(R.string.ANSWER)).append(" : ");

        try {
            ArrayList<KeyPair> keyPairList = null;
            String answer = null;
            if ("A".equals(questionType)) {
                keyPairList = (ArrayList<KeyPair>) DataFactory.getInstance().keyPairDao().getQuestionResponse(questionId, formTraceId);
                if (!AppUtils.isNullOrEmptyList(keyPairList)) {
                    answer = keyPairList.get(keyPairList.size() - 1).getValue();
                    note.append(answer);
                }
            } else {
                keyPairList = (ArrayList<KeyPair>) DataFactory.getInstance().keyPairDao().getQuestionResponse(questionId, formTraceId);
                answer = (keyPairList.get(0)).getKey();
                note.append(answer);
            }
        } catch (Exception e) {
            Logger.INSTANCE.logException(TAG, e);
        }

        return note.toString();
    }

    private String getRatingsQuestionNotes(String text, ArrayList<Option> option, String questionId, String formTraceId) {
        StringBuilder note = new StringBuilder();
        note.append(getString(R.string.QUESTION_TEXT)).append(" : ")
                .append(text).append("<br>")
                .append("<table border=\"2\" cellpadding=\"8\" cellspacing=\"5\">")
                .append("<tbody>") // table start
                .append("<tr>") // header
                .append("<th>").append(getString(R.string.OPTION)).append("</th>")
                .append("<th>").append(getString(R.string.RATING)).append("</th>")
                .append("</tr>");

        for (Option opt : option) {
            note.append("<tr>") // row
                    .append("<td>").append(opt.getLabel()).append("</td>") // option text
                    .append("<td>");
            String optVal;
            ArrayList<KeyPair> list = (ArrayList<KeyPair>) DataFactory.getInstance()
                    .keyPairDao().getQuestionResponse(questionId, formTraceId);
            for(int i=0; i<list.size(); i++){
                KeyPair pair = list.get(i);

                if (opt.getId().equals(pair.getOptionId())) {
                    optVal = !TextUtils.isEmpty(pair.getValue()) ? pair.getValue() : "&nbsp;";
                    note.append(optVal);
                }
            }

            note.append("</td>") // option rating
                    .append("</tr>");
        }

        note.append("</tbody>") // table end
                .append("</table>")
                .append("<br>");

        return note.toString();
    }

    private String getMatrixQuestionNotes(String text, String questionId
            , String formTraceId, ArrayList<SubQuestion> subQuestions) {
        StringBuilder note = new StringBuilder();
        note.append(getString(R.string.QUESTION_TEXT)).append(" : ")
                .append(text)
                .append("<table border=\"2\" cellpadding=\"8\" cellspacing=\"5\">")
                .append("<tbody>");

        for(int i=0; i<subQuestions.size(); i++) {
            SubQuestion subQn = subQuestions.get(i);

            ArrayList<KeyPair> keyPairs = (ArrayList<KeyPair>) DataFactory.getInstance()
                    .keyPairDao().getSubQuestionResponse(questionId, subQn.getId(), formTraceId);

            Collections.sort(keyPairs, new Comparator<KeyPair>() {
                @Override
                public int compare(KeyPair lhs, KeyPair rhs) {
                    int lOpt = AppUtils.parseIntOrMinusOne(lhs.getOptionId());
                    int rOpt = AppUtils.parseIntOrMinusOne(rhs.getOptionId());

                    return Integer.compare(lOpt, rOpt);
                }
            });

            if (i==0) {
                note.append("<tr>")
                        .append("<th>#</th>")
                        .append("<th>")
                        .append(getString(R.string.QUESTIONS))
                        .append("</th>");
                for (KeyPair key : keyPairs) {
                    note.append("<th>").append(key.getKey()).append("</th>");
                }
                note.append("</tr>");
            }
            note.append("<tr>")
                    .append("<td>").append(i+1).append("</td>")
                    .append("<td>").append(keyPairs.get(0).getSubQnText()).append("</td>");

            String optVal = "";
            for (KeyPair opt : keyPairs) {
                optVal = !TextUtils.isEmpty(opt.getValue())? opt.getValue() : "&nbsp;";
                note.append("<td>").append(optVal).append("</td>");
            }
            note.append("</tr>");
        }
        note.append("</tbody>")
                .append("</table>");

        return note.toString();
    }

    private void setAttachmentAdapter(final boolean isChanged) {
        setAttachmentAdapter(isChanged, false);
    }

    private void setAttachmentAdapter(final boolean isChanged, boolean reset) {
        if (!reset && (mAttachmentAdapter != null || AppUtils.isNullOrEmptyList(attachmentModelList))) {
            if (AppUtils.isNullOrEmptyList(attachmentModelList)) {
                attachmentRv.setVisibility(View.GONE);
                mAttachmentAdapter = null;
            } else if (isChanged && mAttachmentAdapter != null) {
                mAttachmentAdapter.notifyDataSetChanged();
            }
        } else {

            mAttachmentAdapter = new QuestionAttachmentAdapter(this, true, attachmentModelList,-111);
            attachmentRv.setAdapter(mAttachmentAdapter);
            attachmentRv.setLayoutManager(new LinearLayoutManager(this));
            attachmentRv.setVisibility(View.VISIBLE);

            mAttachmentAdapter.setAttachmentRequest(new FormManager.AttachmentListener() {
                @Override
                public void addAttachments(int questionId, boolean isImageEnabled,
                                           boolean isVideoEnabled, boolean isFileEnabled) {
                }

                @Override
                public void saveAttachments(int questionId,
                                            ArrayList<AttachmentModel> list) {

                }

                @Override
                public void deleteAttachments(final int position,
                                              ArrayList<AttachmentModel> delList) {
                    final AttachmentModel model = attachmentModelList.get(position);

                    if (model.getFileType().equalsIgnoreCase("F")) {
                        if (tempAttachList.contains(model)) {
                            tempAttachList.remove(model);
                            attachmentModelList.remove(position);
                            mAttachmentAdapter.notifyItemRemoved(position);
                            setAttachmentAdapter(false);
                        } else {
                            LoadingDialogManager.INSTANCE.showLoading(AddViolationTaskActivity.this);
                            WalkTask walkTask = taskEvent.getWalkTask();
                            HashMap<String, String> map = new HashMap<>(1, 1.0F);
                            map.put("domainId", walkTask.domainId);
                            map.put("formTraceId", walkTask.getFormTraceId());
                            map.put("taskId", walkTask.taskId);
                            map.put("fileKey", model.getFileKey());
                            map.put("langCode", UserSession.getInstance().getLangCode());
                            map.put("authToken", UserSession.getInstance().getAuthToken());
                            if (taskEvent.getWalkTask().clusterChildId != -1) {
                                map.put("clusterChildId", String.valueOf(taskEvent.getWalkTask().clusterChildId));
                            }
                            ServiceFactory.INSTANCE.createServiceForProduct(AddViolationTaskActivity.this, FormService.class, 512).deleteResponseTaskFile(map).enqueue(new Callback<String>() {
                                @Override
                                public void onFailure(@Nullable Call<String> call, @NonNull Throwable t) {
                                    Logger.INSTANCE.logException(TAG, t);
                                    updateAttachment(null, -1);
                                }

                                @Override
                                public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                                    updateAttachment(response.isSuccessful() ? response.body() : null, position);
                                }
                            });
                        }
                    } else {
                        updateAttachment("URL", position);
                    }

                }

                @Override
                public void editAttachments(int position, ArrayList<AttachmentModel> list) {
                    if (!AppUtils.isNullOrEmptyList(attachmentModelList)) {

                        int index = attachmentModelList.indexOf(list.get(0));

                        if (index != -1 && attachmentModelList.size() > index) {
                            AttachmentModel attachmentModel = attachmentModelList.get(index);
                            if ("U".equals(attachmentModel.getFileType())) {
                                showInputDialog(attachmentModel.getFileName(), position);
                            } else {
                                ArrayList<LocalMedia> selectionList = new ArrayList<>(0);
                                selectionList.add(new LocalMedia(attachmentModel.getFilePath()));
                                ImageEditActivity.launch(AddViolationTaskActivity.this, selectionList.get(0), 0, 231);
                            }
                        }

                    }
                }

                @Override
                public void showAttachments(int questionId) {
                }
            });
        }
    }

    private void showInputDialog(final String defaultUrl, final int pos) {
        AddUrlDialog addLinkFragment = AddUrlDialog.Factory.newInstanceWithUrl(false, defaultUrl);
        addLinkFragment.setValidUrlListener(new AddUrlDialog.OnValidUrlListener() {
            @Override
            public void onValidUrl(@NonNull String url) {
                if (!TextUtils.isEmpty(url)) {
                    try {
                        new URL(url).toURI();
                        if (pos != -1) {
                            AttachmentModel model = attachmentModelList.remove(pos);
                            model.setFileName(url);
                            model.setFileType("U");
                            attachmentModelList.add(pos, model);
                        } else {
                            attachmentModelList.add(new AttachmentModel(url, "U"));
                        }
                        setAttachmentAdapter(true);
                    } catch (Exception e) {
                        Logger.INSTANCE.logException(TAG, e);
                        AppUtils.showToastMessage(AddViolationTaskActivity.this,getString(R.string.VALID_URL));
                    }
                }
            }
        });
        addLinkFragment.show(getSupportFragmentManager());
    }

    private void updateAttachment(String response, int position) {
        LoadingDialogManager.INSTANCE.hideLoading(AddViolationTaskActivity.this);
        if (!TextUtils.isEmpty(response)) {
            final AttachmentModel model = attachmentModelList.get(position);
            tempAttachList.remove(model);
            attachmentModelList.remove(position);
            mAttachmentAdapter.notifyItemRemoved(position);
            setAttachmentAdapter(false);
        }else{
            AppUtils.showSnackbar(AddViolationTaskActivity.this, getString(R.string.ART_ERROR), -1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!AppUtils.isNullOrEmptyList(attachmentModelList)) {
            attachmentRv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        selectedProfile = (ProfileDept) savedInstanceState.getSerializable("selectedProfile");
        selectedDepartment = (Department) savedInstanceState.getSerializable("selectedDepartment");
        attachmentModelList = (ArrayList<AttachmentModel>) savedInstanceState.getSerializable("attachmentModelList");
        tempAttachList = (ArrayList<AttachmentModel>) savedInstanceState.getSerializable("tempAttachList");

        setExecLevel(savedInstanceState.getString("execLvl"), true);
        tvExcLevel.setText(savedInstanceState.getString("execLvlName"));
        setProfile(selectedProfile, selectedDepartment != null);
        setDepartment(selectedDepartment);
        setAttachmentAdapter(true, true);
        if (AppUtils.isNullOrEmptyList(attachmentModelList)) {
            attachmentRv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("selectedProfile", selectedProfile);
        outState.putSerializable("selectedDepartment", selectedDepartment);
        outState.putSerializable("tempAttachList", tempAttachList);
        outState.putSerializable("attachmentModelList", attachmentModelList);
        outState.putSerializable("execLvl", taskEvent != null && taskEvent.getWalkTask().getExecutionLevel() != 0 ? String.valueOf(taskEvent.getWalkTask().getExecutionLevel()) : null);
        outState.putString("execLvlName", tvExcLevel.getText().toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showDeleteAlert() {
        AlertDialogHelper.INSTANCE.showDialog(this, getString(R.string.DELETE),getString(R.string.DELETE_CONFIRM),getString(R.string.DELETE),getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteTask();
                    }
                }
                ,null, true);
    }

    private String getPlainTaskName() {
        StringBuilder stringBuilder = new StringBuilder();
        String[] texts = etTaskName.getText().toString().split("\u0002");
        HashMap<String, Tags> tags = PreferenceStore.getInstance().get("103", new TypeToken<HashMap<String, Tags>>() {
        }.getType());
        for (String text : texts) {
            if (text.contains("\u0001")) {
                Tags select = tags.get(text.replace("\u0002", "").replace("\u0001", ""));
                if (select == null) {
                    select = new Tags("", "", "");
                }
                stringBuilder.append("{[").append(select.getTagId()).append("]}");
            } else {
                stringBuilder.append(text);
            }
        }
        return stringBuilder.toString();
    }
}
