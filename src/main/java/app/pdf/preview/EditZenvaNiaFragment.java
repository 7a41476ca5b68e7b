/*
 * Runs an edit screen for one project, whose units are listed in a RecyclerView that a unit list
 * helper fills. Arguments and account config are read in onCreate, and the list and toolbar are
 * set up in onViewCreated. The unit list is loaded in onActivityCreated, so views exist before
 * loading starts. Save starts a validation task, and the fragment is the listener for the
 * validator, both savers and the helper, so the flow continues through callbacks here. The error
 * screen opened with request code 1111 returns to onActivityResult, which resumes saving, and
 * onDestroy clears the shared draft and selected-unit singletons.
 */
package app.pdf.preview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valmeza.android.components.activities.ErrorActivity;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.addtask.SimpleProjectType;
import com.valmeza.android.storepulse.model.addtask.ValidateProjectResp;
import com.valmeza.android.storepulse.project.zenvania.models.SelectedUnits;
import com.valmeza.android.storepulse.project.zenvania.models.ZenvaNiaDraft;
import com.valmeza.android.storepulse.project.zenvania.models.ZenvaNiaSaver;
import com.valmeza.android.storepulse.project.zenvania.models.ZenvaNiaSaver2;
import com.valmeza.android.storepulse.project.zenvania.models.ZenvaNiaUnitListHelper;
import com.valmeza.android.storepulse.project.zenvania.models.ZenvaNiaValidator;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.zenvania.models.responses.ZenvaNiaProject;
import com.valmeza.android.utils.base.BasePagerFragment;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;

import account.settings.store.AccountConfig;
import app.ui.LoadingDialogManager;
import app.util.AndroidUtils;

/**
 * Edit screen for a store work project. Save runs the validator. A valid result saves through
 * ZenvaNiaSaver. An invalid result with an empty message saves through ZenvaNiaSaver2 for
 * zenvaNiaId.
 */
public class EditZenvaNiaFragment extends BasePagerFragment implements View.OnClickListener, ZenvaNiaUnitListHelper.IntentLauncher,
        ZenvaNiaSaver2.SaveListener, ZenvaNiaValidator.ValidationListener, ZenvaNiaSaver.Listener {

    /**
     * Null until setupUnitList runs, which is why onActivityResult checks it before forwarding
     * results.
     */
    private ZenvaNiaUnitListHelper unitListHelper;
    /**
     * Read from the "STORE_WORK_PROJECT" argument and stays null when that key is absent.
     */
    private ZenvaNiaProject zenvaNia;
    private RecyclerView recyclerView;
    /**
     * Passed to both the unit list helper and the second saver; it is only assigned when the
     * fragment has arguments.
     */
    private String zenvaNiaId;

    /**
     * Called from onViewCreated, which runs after onCreate, so zenvaNia has already been read from
     * the arguments here.
     */
    private void setupToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);

        ImageView backIcon = toolbar.findViewById(R.id.ivBack);
        ImageView saveIcon = toolbar.findViewById(R.id.ivSave);

        saveIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);

        // Only the drawable changes on tablets; a click still goes to onBackPressed through
        // onClick.
        if (AndroidUtils.isTablet(context)) {
            backIcon.setImageResource(R.drawable.ic_action_delete);
        }

        // Uses the ADD_TASK string when there is no project or its title is empty.
        if (zenvaNia == null || TextUtils.isEmpty(zenvaNia.getTitle())) {
            ((TextView) toolbar.findViewById(R.id.tv_add_task_title)).setText(getString(R.string.ADD_TASK));
        } else {
            ((TextView) toolbar.findViewById(R.id.tv_add_task_title)).setText(zenvaNia.getTitle());
        }

        ImageView icon = toolbar.findViewById(R.id.add_task_icon);

        if (icon != null) {
            // Reaching this line with the icon view present requires zenvaNia to be set.
            String iconUrl = AppUtils.buildProjectImageUrl(context, zenvaNia.getPType());

            // The image address is the base URL joined directly with the path returned for the
            // project's type.
            Glide
                    .with(context).load(AppUtils.getBaseUrl(context) + iconUrl).into(icon);
        }
    }

    /**
     * The result is RESULT_OK in every case, and only the EDIT_SUCCESSFUL extra tells a successful
     * edit apart. It reuses the activity's own launch intent, so that intent's extras are returned
     * as well.
     */
    private void finishWithResult(boolean isSuccessfulEdit) {
        Intent intent = getActivity().getIntent();

        if (isSuccessfulEdit) {
            intent.putExtra("EDIT_SUCCESSFUL", true);
        }
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    private void showError(String errorMessage) {

        // Posting through runOnUiThread lets this be called from any thread; the loading dialog is
        // hidden before the toast appears.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialogManager.INSTANCE.hideLoading(context);
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Routes the helper's launches through the fragment, so their results arrive in
     * onActivityResult here and are passed back to the helper.
     */
    @Override
    public void launch(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onProjectValidated(ValidateProjectResp resp) {
        // Each non-success path throws into the catch below. For example, code "ERROR" with
        // message "X" toasts "X", while a null response or any other code toasts ART_ERROR.
        try {
            LoadingDialogManager.INSTANCE.hideLoading(context);

            if (resp != null) {
                // The check ignores case, so "success" also matches.
                if ("SUCCESS".equalsIgnoreCase(resp.getMessageCode())) {

                    // With no units to show, saving continues straight through the second saver.
                    // Otherwise the error screen shows the units and the draft's title and type
                    // first.
                    if (AppUtils.isNullOrEmptyList(resp.getData().getUnitDispList())) {
                        onInvalid("");
                    } else {
                        String message = resp.getMessage();
                        ZenvaNiaDraft zenvaNiaDraft = ZenvaNiaDraft.getInstance();

                        Intent intent = new Intent(context, ErrorActivity.class);
                        intent.putExtra("message", message);
                        intent.putExtra("UnitList", resp.getData().getUnitDispList());
                        intent.putExtra("mProjectTitle", zenvaNiaDraft.getTitle());
                        intent.putExtra("mProjectType", zenvaNiaDraft.getProjectType().getPType());
                        intent.putExtra("delUnitIds", resp.getData().getDelUnitIds());
                        // Request code 1111 is what onActivityResult matches to resume saving
                        // after this screen closes.
                        startActivityForResult(intent, 1111);
                    }

                } else if ("ERROR".equalsIgnoreCase(resp.getMessageCode())) {
                    throw new Exception(resp.getMessage());
                } else {
                    throw new Exception();
                }

            } else {
                throw new Exception();
            }
        } catch (Exception e) {
            AppUtils.showToastMessage(context, (!TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : getString(R.string.ART_ERROR)));
        }

    }

    /**
     * Shows the message, notifies local listeners of the update, then closes the screen reporting
     * a successful edit.
     */
    @Override
    public void onMessage(String message) {
        showError(message);
        sendZenvaNiaUpdateBroadcast();
        finishWithResult(true);
    }

    @Override
    public void onValid() {
        // The loading dialog shown here is later hidden by onProjectValidated or showError.
        LoadingDialogManager.INSTANCE.showLoading(context);
        ZenvaNiaSaver saver = ZenvaNiaSaver.getInstance();
        saver.setListener(this);
        saver.createRequest(context).start();
    }

    public void sendZenvaNiaUpdateBroadcast() {
        // Only receivers registered through LocalBroadcastManager for this action in the same
        // process get this intent.
        Intent intent = new Intent("store-work-update-event");
        intent.putExtra("update-sw", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onInvalid(String message) {
        // An empty message means the save continues through ZenvaNiaSaver2. Any other message is
        // only shown.
        if (TextUtils.isEmpty(message)) {
            LoadingDialogManager.INSTANCE.showLoading(context);
            ZenvaNiaSaver2 saver = ZenvaNiaSaver2.getInstance();
            saver.setListener(this);
            saver.createSaveRequest(context, zenvaNiaId).submit();
        } else {
            showError(message);
        }
    }

    /**
     * Needs recyclerView from onViewCreated and zenvaNia from onCreate. The field is assigned only
     * after load has been called.
     */
    public void setupUnitList() {
        SimpleProjectType projectType = new SimpleProjectType(zenvaNia);
        ZenvaNiaUnitListHelper unitListHelper = new ZenvaNiaUnitListHelper(zenvaNiaId, projectType);
        unitListHelper.init(context, recyclerView, zenvaNia.getId(), "E");
        unitListHelper.setLauncher(this);
        unitListHelper.load();

        this.unitListHelper = unitListHelper;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // In the fragment lifecycle this runs after onViewCreated, so recyclerView is set before
        // the unit list loads.
        super.onActivityCreated(savedInstanceState);
        setupUnitList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An OK result with extras copies delUnitIds into the draft. Whatever the result code,
        // saving then continues through onInvalid("").
        if (requestCode == 1111) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                Bundle bundle = data.getExtras();
                ZenvaNiaDraft zenvaNiaDraft = ZenvaNiaDraft.getInstance();
                zenvaNiaDraft.setDeletedUnitIds(bundle.getString("delUnitIds"));
            }
            onInvalid("");
        } else {
            // Every other request code belongs to launches made through the helper.
            if (unitListHelper != null)
                unitListHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                activity.onBackPressed();
                break;
            case R.id.ivSave:
                // The validator is a shared instance, so its listener is reset to this fragment on
                // each save tap.
                ZenvaNiaValidator validator = ZenvaNiaValidator.getInstance();
                validator.setListener(this);
                validator.createValidationTask(context).validate();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps these fields across configuration changes instead of being
        // recreated with the activity.
        setRetainInstance(true);

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("STORE_WORK_PROJECT")) {
                zenvaNia = (ZenvaNiaProject) bundle.getSerializable("STORE_WORK_PROJECT");
            }
            // zenvaNiaId comes from account config rather than the arguments, and is set only
            // when arguments exist.
            zenvaNiaId = new AccountConfig(context).getUrlWithSlashById(768);
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.edit_store_work_layout, container, false);
    }

    /**
     * For a retained fragment this runs only on final removal, not on rotation, so the draft and
     * selection survive rotation but not leaving the screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SelectedUnits.getInstance().clear();
        ZenvaNiaDraft.getInstance().resetInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The layout manager and divider must be in place before setupUnitList hands this view to
        // the helper.
        recyclerView = (RecyclerView) AndroidUtils.findView(view, R.id.addTaskRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, R.drawable.bg_diver));

        setupToolbar(view);
    }
}
