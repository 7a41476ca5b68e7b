/*
 * Lets the user reset the status of one work item by loading its reset options from the server,
 * collecting the user's choices and posting them back. onActivityCreated reads the work id from
 * the arguments and fetches the reset details into workDetails. onClick opens a
 * ValueSelectionDialog for a field only after those details have arrived, and onValuesSelected
 * stores the picked pair in the matching selected* field by request code. The take-action button
 * runs validateForm, which shakes the first missing field, and calls submitReset only when every
 * check passes. A SUCCESS reply from the reset closes the host activity.
 */
package app.pdf.preview;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import account.settings.store.AccountConfig;
import app.zenvania.fetch.ResetStatusRequest;
import app.ui.LoadingDialogManager;
import app.ui.animation.ShakeAnimator;
import app.ui.animation.ViewVisibilityAnimator;
import com.google.gson.Gson;
import com.valmeza.android.components.selection.ValueSelectionDialog;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.addtask.RSPNameValuePair;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.zenvania.models.responses.ActionResponse;
import com.valmeza.android.zenvania.models.responses.ResetStatusResponse;
import com.valmeza.android.utils.navigation.BaseNavigationBuilder;
import com.valmeza.android.utils.navigation.NavigationBuilder;
import com.valmeza.android.utils.navigation.NavigationFragment;
import com.valmeza.android.utils.threading.TaskCallback;
import com.valmeza.android.utils.threading.TaskError;
import com.valmeza.android.utils.views.RSPButton;
import com.valmeza.android.utils.views.RSPEditText;
import com.valmeza.android.utils.views.RSPTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the selection fields, the button and the navigation icon, and as
 * the listener for every selection dialog it opens.
 */
public class ZenvaNiaResetFragment extends NavigationFragment implements View.OnClickListener,
        ValueSelectionDialog.SelectionListener {

    /**
     * Comes from the "strWrkId" argument and stays null when that key is absent, in which case
     * applyViews fetches nothing.
     */
    private String workId;
    private RSPTextView storeOptionView, resetReasonView, assignmentView, statusView;
    private RSPEditText storeIdInput, commentInput;
    private RSPButton takeActionButton;
    private LinearLayout storeIdLayout, assignmentsLayout, statusLayout;
    /**
     * Each holds the last pair picked in its dialog and stays null until then; assignment and
     * status are optional and are left out of the request while null.
     */
    private RSPNameValuePair selectedStoreOption, selectedReason, selectedAssignment, selectedStatus;
    /**
     * Filled only by a successful fetch in applyViews; while it is null, onClick ignores taps on
     * the four selection fields.
     */
    private ResetStatusResponse workDetails;

    /**
     * Fetches the reset details for workId and shows or hides the assignment and status rows to
     * match; with a null workId it returns at once, without showing the loading dialog.
     */
    private void applyViews() {
        if(workId != null){
            LoadingDialogManager.INSTANCE.showLoading(context);
            HashMap<String, Object> params = new HashMap<>();
            params.put("strWrkId", workId);
            ResetStatusRequest request = new ResetStatusRequest(context, params, new TaskCallback<ResetStatusResponse>() {
                @Override
                public void onSuccess(ResetStatusResponse o) {

                    // The reply can arrive after the fragment is detached, when its views and
                    // context may no longer be usable.
                    if (!isAdded())
                        return;

                    workDetails = o;

                    // The assignment row appears only for two or more assignments; for example, a
                    // list of size 1 leaves it GONE.
                    if(!workDetails.getData().getAssignments().isEmpty() && workDetails.getData().getAssignments().size() > 1){
                        assignmentsLayout.setVisibility(View.VISIBLE);
                    }else{
                        assignmentsLayout.setVisibility(View.GONE);
                    }
                    if(!workDetails.getData().getStatuses().isEmpty()){
                        statusLayout.setVisibility(View.VISIBLE);
                    } else {
                        statusLayout.setVisibility(View.GONE);
                    }
                    LoadingDialogManager.INSTANCE.hideLoading(context);
                }

                @Override
                public void onFail(TaskError e) {
                    // After a failure workDetails stays null, so the selection fields do nothing
                    // when tapped.
                    stopProgressBar();
                }
            });
            request.start();
        }
    }

    /**
     * Runs only after validateForm passed, so selectedStoreOption and selectedReason are set here.
     */
    private void submitReset() {
        HashMap<String, String> params = new HashMap<>();
        params.put("comments", commentInput.getText().toString());
        params.put("reasonCode", selectedReason.getValue());
        params.put("storeOption", selectedStoreOption.getValue());
        params.put("storeList", "");
        params.put("strWrkId", workId);
        // taskId and status are added only when picked, so otherwise those keys are absent from
        // the JSON.
        if(selectedAssignment != null){
            params.put("taskId", selectedAssignment.getValue());
        }
        if(selectedStatus != null){
            params.put("status", selectedStatus.getValue());
        }
        // The typed store id is sent only for the "S" option (any case); for any other option
        // singleStoreId is empty, even if text is left in the input.
        params.put("singleStoreId", "S".equalsIgnoreCase(selectedStoreOption.getValue()) ? storeIdInput.getText().toString() : "");
        // The map is serialized to JSON and posted, and the reply comes back through the Retrofit
        // Callback below.
        ServiceFactory.INSTANCE.sendRequestWithReferer(context,
                "restAPI/zenvania/resetProjectStatus",
                new AccountConfig(context).getUrlWithSlashById(768),
                AppUtils.createGson().toJson(params),
                new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()) {
                            try {

                                LoadingDialogManager.INSTANCE.hideLoading(context);
                                String strResp = response.body();
                                // Malformed JSON, or a null body that makes actionResponse null,
                                // ends in the catch below with the generic error toast.
                                ActionResponse actionResponse = new Gson().fromJson(strResp, ActionResponse.class);
                                // SUCCESS shows the server message and closes the host activity;
                                // ERROR shows the message but leaves the form open; any other
                                // status shows nothing.
                                if ("SUCCESS".equalsIgnoreCase(actionResponse.getStatus())) {
                                    AppUtils.showToastMessage(context, actionResponse.getMessage());
                                    if (getActivity() != null) {
                                        getActivity().finish();
                                    }
                                } else if ("ERROR".equalsIgnoreCase(actionResponse.getStatus())) {
                                    AppUtils.showToastMessage(context, actionResponse.getMessage());
                                }
                            } catch (Exception e) {
                                AppUtils.showToastMessage(context, context.getString(R.string.ART_ERROR));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        LoadingDialogManager.INSTANCE.hideLoading(context);
                        AppUtils.showToastMessage(context, context.getString(R.string.ART_ERROR));
                    }
                }
        );
    }

    /**
     * Checks the fields in a fixed order: store option, store id (only for "S"), reason, then
     * comment. The first failure shakes that one view for 800 ms and returns false, so each tap
     * shows at most one error. Assignment and status are never checked.
     */
    private boolean validateForm() {
        ViewVisibilityAnimator animator;
        if (selectedStoreOption == null) {
            // While the view shakes, its label turns red with a mandatory-field message, and it
            // goes back to black prompt text when the animation ends.
            animator = new ShakeAnimator(context, storeOptionView) {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    storeOptionView.setTextColor(ContextCompat.getColor(context, R.color.black));
                    storeOptionView.setText(getString(R.string.SELECT_STORE_OPTION));
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    super.onAnimationStart(animation);
                    storeOptionView.setTextColor(Color.RED);
                    storeOptionView.setText(String.format("%s : %s", getString(R.string.FIELD_MANDATORY), getString(R.string.STORE_OPTION)));
                }
            };
        }else if(selectedStoreOption != null && "S".equalsIgnoreCase(selectedStoreOption.getValue()) && TextUtils.isEmpty(storeIdInput.getText())){
            if (TextUtils.isEmpty(storeIdInput.getText())) {
                // The store id field is empty here, so it shows its error through the hint rather
                // than the text.
                animator = new ShakeAnimator(context, storeIdInput) {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        super.onAnimationEnd(animation);
                        storeIdInput.setHintTextColor(ContextCompat.getColor(context, R.color.black));
                        storeIdInput.setHint(getString(R.string.ENTER_STORE_ID));
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                        super.onAnimationStart(animation);
                        storeIdInput.setHintTextColor(Color.RED);
                        storeIdInput.setHint(String.format("%s : %s", getString(R.string.FIELD_MANDATORY), getString(R.string.STORE_ID)));
                    }
                };
            }else{
                return false;
            }
        }else if (selectedReason == null) {
            animator = new ShakeAnimator(context, resetReasonView) {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    resetReasonView.setTextColor(ContextCompat.getColor(context, R.color.black));
                    resetReasonView.setText(getString(R.string.SELECT_RESET_REASON));
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    super.onAnimationStart(animation);
                    resetReasonView.setTextColor(Color.RED);
                    resetReasonView.setText(String.format("%s : %s", getString(R.string.FIELD_MANDATORY), getString(R.string.RESET_REASON)));
                }
            };
        }else if(TextUtils.isEmpty(commentInput.getText())){
            animator = new ShakeAnimator(context, commentInput) {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    commentInput.setHintTextColor(ContextCompat.getColor(context, R.color.black));
                    commentInput.setHint(getString(R.string.ADD_COMMENT));
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    super.onAnimationStart(animation);
                    commentInput.setHintTextColor(Color.RED);
                    commentInput.setHint(String.format("%s : %s", getString(R.string.FIELD_MANDATORY), getString(R.string.ADD_COMMENT)));
                }
            };
        }else {
            return true;
        }
        // Only the failing branches reach this point, and each of them has set animator.
        animator.setDuration(800).start();
        return false;
    }

    @Override
    protected BaseNavigationBuilder createConfig() {
        // Declares the layout, enables the navigation bar with the RESET title and sets icon type
        // 1.
        NavigationBuilder builder = NavigationBuilder.create(R.layout.fragment_store_work_reset);
        builder.enableNavigationBar();
        builder.setTitle(getString(R.string.RESET));
        builder.setNavigationIconType(1);
        return builder;
    }

    @Override
    protected View.OnClickListener createNavigationClickListener() {
        // Any click whose view id matches none of the form views falls to the final branch of
        // onClick, which finishes the activity.
        return this;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Without the argument, workId stays null and applyViews skips the fetch.
        if(bundle != null && bundle.containsKey("strWrkId")){
            workId = bundle.getString("strWrkId");
        }
        // onActivityCreated runs after onViewCreated, so the layouts that applyViews toggles are
        // already bound.
        applyViews();
    }

    // The code is the request code passed to the selection dialog in onClick
    @Override
    public void onValuesSelected(int code, List<RSPNameValuePair> values) {
        // Only the first pair is used, and a null or empty list changes nothing.
        if (AppUtils.isNullOrEmptyList(values))
            return;
        RSPNameValuePair selectedValue = values.get(0);
        switch (code) {
            case 9989:
                storeOptionView.setText(selectedValue.getName());
                selectedStoreOption = selectedValue;
                // Choosing "S" shows the store id row; any other option hides it again, and
                // submitReset then ignores any text left in it.
                if("S".equalsIgnoreCase(selectedValue.getValue())){
                    storeIdLayout.setVisibility(View.VISIBLE);
                } else {
                    storeIdLayout.setVisibility(View.GONE);
                }
                break;
            case 9990:
                resetReasonView.setText(selectedValue.getName());
                selectedReason = selectedValue;
                break;
            case 9991:
                assignmentView.setText(selectedValue.getName());
                selectedAssignment = selectedValue;
                break;
            case 9992:
                statusView.setText(selectedValue.getName());
                selectedStatus = selectedValue;
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        storeOptionView = view.findViewById(R.id.sw_tv_reset_str_option);
        storeIdInput = view.findViewById(R.id.sw_et_reset_store_id);
        resetReasonView = view.findViewById(R.id.sw_tv_reset_reason);
        commentInput = view.findViewById(R.id.sw_et_reset_comment);
        takeActionButton = view.findViewById(R.id.sw_reset_takeAction);
        storeIdLayout = view.findViewById(R.id.sw_ll_store_id_view);
        assignmentsLayout = view.findViewById(R.id.sw_ll_select_assignments);
        statusLayout = view.findViewById(R.id.sw_ll_select_status);
        assignmentView = view.findViewById(R.id.sw_tv_select_assignment);
        statusView = view.findViewById(R.id.sw_tv_select_status);

        storeOptionView.setOnClickListener(this);
        resetReasonView.setOnClickListener(this);
        takeActionButton.setOnClickListener(this);
        assignmentView.setOnClickListener(this);
        statusView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An empty list is passed as the current selection each time, even when a value was picked
        // before.
        List<RSPNameValuePair> selectedValues = new ArrayList<>();
        String title;
        int code;
        List<RSPNameValuePair> items;
        // Until the details load, taps on the four selection fields return here so that
        // workDetails is not read while null; the button and other views still go on.
        if (workDetails == null && (v.getId() == R.id.sw_tv_reset_str_option || v.getId() == R.id.sw_tv_reset_reason
                || v.getId() == R.id.sw_tv_select_assignment || v.getId() == R.id.sw_tv_select_status)) {
            return;
        }
        if (v.getId() == R.id.sw_tv_reset_str_option) {
            title = context.getString(R.string.STORE_OPTION);
            code = 9989;
            items = workDetails.getData().getStoreOptions();
        } else if (v.getId() == R.id.sw_tv_reset_reason) {
            title = context.getString(R.string.RESET_REASON);
            code = 9990;
            items = workDetails.getData().getResetReasons();
        }else if (v.getId() == R.id.sw_tv_select_assignment) {
            title = context.getString(R.string.SEL_ASSIGN_TO);
            code = 9991;
            items = workDetails.getData().getAssignments();
        }else if (v.getId() == R.id.sw_tv_select_status) {
            title = context.getString(R.string.SELECT_STATUS);
            code = 9992;
            items = workDetails.getData().getStatuses();
        }else if(v.getId() == R.id.sw_reset_takeAction){
            // The reset is posted only when validation passes; otherwise the shake started by
            // validateForm is the only feedback.
            if (validateForm()) {
                submitReset();
            }
            return;
        } else {
            // Any view not matched above closes the host activity.
            getActivity().finish();
            return;
        }
        // The code travels with the dialog and comes back in onValuesSelected to pick which field
        // to fill.
        ValueSelectionDialog dialog = ValueSelectionDialog.newInstance(title, code, items, selectedValues);
        dialog.setListener(this);
        // context must be an AppCompatActivity for this cast to succeed.
        dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "ZenvaNiaResetFragment");
    }
}
