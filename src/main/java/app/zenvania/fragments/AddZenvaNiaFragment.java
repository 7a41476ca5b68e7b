/*
 * Hosts the screen for adding or copy-editing a work item. On creation it builds the unit list in
 * a RecyclerView through ZenvaNiaUnitListHelper. When save is tapped, ZenvaNiaValidator runs with
 * this fragment as its listener: onValid starts a ZenvaNiaSaver request, and onInvalid with an
 * empty message submits a ZenvaNiaSaver2 save request. onProjectValidated also reaches that save,
 * either directly or after the ErrorActivity round trip. forCopyEdit and zenvaNiaId come from the
 * arguments and choose the add or copy variant for both loading and saving. Shared state is kept
 * in the ZenvaNiaDraft and SelectedUnits singletons, which onDestroy resets.
 */
package app.zenvania.fragments;

import android.app.Activity;
import android.content.DialogInterface;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valmeza.android.components.activities.ErrorActivity;
import com.valmeza.android.components.data.DataFactory;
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
import com.valmeza.android.utils.base.BasePagerFragment;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;
import account.settings.store.AccountConfig;
import app.ui.AlertDialogHelper;
import app.ui.LoadingDialogManager;
import app.util.AndroidUtils;

public class AddZenvaNiaFragment extends BasePagerFragment implements View.OnClickListener, ZenvaNiaUnitListHelper.IntentLauncher, ZenvaNiaSaver2.SaveListener, ZenvaNiaValidator.ValidationListener, ZenvaNiaSaver.ResultListener {

    private SimpleProjectType projectType;
    private RecyclerView recyclerView;
    private String sessionKey;
    private boolean forCopyEdit;
    private String zenvaNiaId;
    private ZenvaNiaUnitListHelper resultHandler;


    private void setupToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        ImageView backBtn = toolbar.findViewById(R.id.ivBack);
        ImageView saveBtn = toolbar.findViewById(R.id.ivSave);
        saveBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        // On tablets the back button shows a delete icon; it still opens the same discard
        // confirmation in onClick.
        if (AndroidUtils.isTablet(context)) {
            backBtn.setImageResource(R.drawable.ic_action_delete);
        }

        if (projectType == null || TextUtils.isEmpty(projectType.getPTitle())) {
            ((TextView) toolbar.findViewById(R.id.tv_add_task_title)).setText(getString(R.string.ADD_TASK));
        } else {
            ((TextView) toolbar.findViewById(R.id.tv_add_task_title)).setText(projectType.getPTitle());
        }
        ImageView taskIconView = toolbar.findViewById(R.id.add_task_icon);
        if (taskIconView != null) {
            // Only runs when the layout has an icon view; it reads projectType's type, unlike the
            // title code above, which falls back to ADD_TASK when projectType is null.
            String icon = AppUtils.buildProjectImageUrl(context, projectType.getPType());
            Glide.with(context).load(AppUtils.getBaseUrl(context) + icon).into(taskIconView);
        }
    }

    private void showErrorToast(String error) {
        // runOnUiThread lets callbacks from any thread hide the loading dialog and show the toast.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialogManager.INSTANCE.hideLoading(context);
                Toast.makeText(context, error, Toast.LENGTH_LONG).show();
            }
        });

    }


    @Override
    public void launch(Intent intent, int request) {
        startActivityForResult(intent, request);
    }

    @Override
    public void onProjectValidated(ValidateProjectResp response) {
        // A SUCCESS code with no units skips straight to onInvalid(""), which saves. SUCCESS with
        // units opens ErrorActivity with request code 1111. ERROR shows the response message. For
        // a null response or any other code, a bare Exception is thrown, whose null message makes
        // the catch show the generic ART_ERROR string.
        try {
            LoadingDialogManager.INSTANCE.hideLoading(context);
            if (response != null) {
                if ("SUCCESS".equalsIgnoreCase(response.getMessageCode())) {
                    if (AppUtils.isNullOrEmptyList(response.getData().getUnitDispList())) {
                        onInvalid("");
                    } else {
                        ZenvaNiaDraft draft = ZenvaNiaDraft.getInstance();
                        Intent intent = new Intent(context, ErrorActivity.class);
                        intent.putExtra("message", response.getMessage());
                        intent.putExtra("UnitList", response.getData().getUnitDispList());
                        intent.putExtra("mProjectTitle", draft.getTitle());
                        intent.putExtra("mProjectType", draft.getProjectType().getPType());
                        intent.putExtra("delUnitIds", response.getData().getDelUnitIds());
                        startActivityForResult(intent, 1111);

                    }
                    return;
                } else if ("ERROR".equalsIgnoreCase(response.getMessageCode())) {
                    throw new Exception(response.getMessage());
                }
            }

            throw new Exception();
        } catch (Exception e) {
            AppUtils.showToastMessage(context, TextUtils.isEmpty(e.getMessage()) ? getString(R.string.ART_ERROR) : e.getMessage());
        }
    }

    @Override
    public void onMessage(String errorMessage) {
        showErrorToast(errorMessage);
        // The activity is finished right after the toast is posted, so the message is shown as the
        // screen closes.
        activity.finish();
    }

    @Override
    public void onValid() {
        LoadingDialogManager.INSTANCE.showLoading(context);
        ZenvaNiaSaver saver = ZenvaNiaSaver.getInstance();
        saver.setListener(this);
        // The loading dialog shown here is hidden at the start of onProjectValidated.
        saver.createRequest(context).start();
    }

    public void loadUnitList() {
        // Every stored unit is deleted before loading, so the helper starts from an empty unit
        // table each time.
        DataFactory.getInstance().unitDao().deleteAll();

        ZenvaNiaUnitListHelper handler;

        if (!forCopyEdit) {
            handler = new ZenvaNiaUnitListHelper(sessionKey, projectType);
            handler.init(context, recyclerView);
        } else {
            handler = new ZenvaNiaUnitListHelper(sessionKey, projectType);
            handler.init(context, recyclerView, zenvaNiaId);
        }

        handler.setLauncher(this);
        handler.load();

        // Kept so that onActivityResult can pass on results for activities the helper started
        // through launch().
        resultHandler = handler;
    }

    @Override
    public void onInvalid(String errorMessage) {
        // An empty message means proceed to save; any other message is only shown as a toast and
        // nothing is saved.
        if (TextUtils.isEmpty(errorMessage)) {
            ZenvaNiaSaver2.SaveRequest request;
            if (!forCopyEdit) {
                //saving Store work for adding.
                LoadingDialogManager.INSTANCE.showLoading(context);
                ZenvaNiaSaver2 saver = ZenvaNiaSaver2.getInstance();
                saver.setListener(this);
                request = saver.createSaveRequest(context, sessionKey);
            } else {
                //saving Store work for editing.
                LoadingDialogManager.INSTANCE.showLoading(context);
                ZenvaNiaSaver2 saver = ZenvaNiaSaver2.getInstance();
                saver.setListener(this);
                request = saver.createCopySaveRequest(context, sessionKey, zenvaNiaId);
            }

            // Both branches show the loading dialog and register this fragment as listener before
            // the request is submitted.
            request.submit();
        } else {
            showErrorToast(errorMessage);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so recyclerView is already set up when it is handed to the
        // helper.
        this.loadUnitList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1111 is the request code used for ErrorActivity in onProjectValidated. Whatever the
        // result code, onInvalid("") then runs the save; only RESULT_OK with extras first stores
        // the returned deleted unit ids in the draft.
        if (requestCode == 1111) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    Bundle extras = data.getExtras();
                    ZenvaNiaDraft draft = ZenvaNiaDraft.getInstance();
                    draft.setDeletedUnitIds(extras.getString("delUnitIds"));
                }

            }
            this.onInvalid("");
        } else if (this.resultHandler != null) {
            this.resultHandler.handleActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                // Asks for confirmation before leaving: YES calls onBackPressed, while NO only
                // dismisses the dialog.
                AlertDialogHelper.INSTANCE.showDialog(context, (String) null, this.getString(R.string.ART_CLEAR), this.getString(R.string.YES), this.getString(R.string.NO), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.onBackPressed();
                    }
                }, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, false);
                break;
            case R.id.ivSave:
                // Saving always starts with validation; the actual save requests are made later,
                // from the validator and saver callbacks.
                ZenvaNiaValidator validator = ZenvaNiaValidator.getInstance();
                validator.setListener(this);
                validator.createValidationTask(context).validate();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps these fields across configuration changes, so the arguments
        // are read only once.
        setRetainInstance(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("PROJTYPEDATA")) {
                projectType = bundle.getParcelable("PROJTYPEDATA");
            }
            if (bundle.containsKey("FOR_COPY_EDIT")) {
                forCopyEdit = bundle.getBoolean("FOR_COPY_EDIT");
            }
            if (bundle.containsKey("STORE_WORK_ID")) {
                zenvaNiaId = bundle.getString("STORE_WORK_ID");
            }

            // sessionKey is set only when arguments exist; without them it stays null and is
            // passed on as null to the helper and the savers.
            AccountConfig accountConfig = new AccountConfig(this.context);
            this.sessionKey = accountConfig.getUrlWithSlashById(768);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_store_work_layout, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared singletons so that a later screen starts without this screen's
        // selection or draft.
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
        // Sets up the list that loadUnitList later hands to ZenvaNiaUnitListHelper.
        this.recyclerView = (RecyclerView) AndroidUtils.findView(view, R.id.addTaskRecyclerView);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        RecyclerView list = this.recyclerView;
        int dividerRes = R.drawable.bg_diver;
        list.addItemDecoration(new DividerItemDecoration(this.context, dividerRes));
        this.setupToolbar(view);
    }
}
