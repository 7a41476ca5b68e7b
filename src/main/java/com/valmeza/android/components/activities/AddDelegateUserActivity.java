/*
 * Collects a delegation, meaning a date range plus either an unavailable and an available user or
 * unavailable profiles and departments with an available profile and department, and posts it to
 * the server. Each tappable row starts a picker activity under a request code. onActivityResult
 * stores the pick in the shared DelegateUserSavedObject singleton, clears the picks that depend on
 * it, and then intView redraws the name labels from that singleton. Save first validates the label
 * texts and the two calendars, then builds form and header maps from the singleton and enqueues a
 * Retrofit call. A success response finishes the screen with RESULT_OK.
 */
package com.valmeza.android.components.activities;

import app.log.Logger;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.AlertDialogHelper;
import app.ui.LoadingDialogManager;
import account.settings.store.AccountConfig;

import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.api.DelegateUserService;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.project.delegateuser.models.DelegateDepartmentObject;
import com.valmeza.android.storepulse.project.delegateuser.models.DelegateProfileObject;
import com.valmeza.android.storepulse.project.delegateuser.models.DelegateResponse;
import com.valmeza.android.storepulse.project.delegateuser.models.DelegateUserInfoObject;
import com.valmeza.android.storepulse.project.delegateuser.models.DelegateUserSavedObject;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.views.RSPButton;
import com.valmeza.android.utils.views.toolbar.RSPToolbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as the click listener of every tappable view, so onClick dispatches on the view
 * id, and onActivityResult dispatches on the request code that the same constants supply.
 */
public class AddDelegateUserActivity extends RflxActivity implements View.OnClickListener {

    /**
     * Request codes 14 to 23 serve as both the picker's TYPE extra and the startActivityForResult
     * code. They must stay distinct from each other and from the date codes 12 and 13, because
     * onActivityResult tells the results apart by requestCode alone.
     */
    public static final int UNAVAIL_USER_PROFILE = 14;
    public static final int UNAVAIL_USER_DEPT = 15;
    public static final int UNAVAIL_USER = 16;
    public static final int AVAIL_USER_PROFILE = 17;
    public static final int AVAIL_USER_DEPT = 18;
    public static final int AVAIL_USER = 19;
    public static final int UNAVAIL_ROLE_PROFILE = 20;
    public static final int UNAVAIL_ROLE_DEPT = 21;
    public static final int AVAIL_ROLE_PROFILE = 22;
    public static final int AVAIL_ROLE_DEPT = 23;
    /**
     * The two date requests open the same picker and differ only in the code that comes back,
     * which decides whether the start or the end calendar is updated.
     */
    public static final int REQUEST_START_DATE = 12;
    public static final int REQUEST_END_DATE = 13;
    /**
     * The text in these labels doubles as selection state: checkForValidDelegation treats an empty
     * label as a missing choice.
     */
    TextView fromDate, toDate, avlRoleProfile, unAvlRoleProfile, avlRoleDept, unAvlRoleDept;
    View fromDateView, toDateView, availableRoleProfileView, unAvailableRoleProfileView, availableRoleDeptView, unAvailableRoleDeptView;
    /**
     * Both calendars start at the moment the activity is built and change only when a date picker
     * returns. Validation compares them, so a start after the end is rejected.
     */
    Calendar startCalendar = Calendar.getInstance();
    Calendar endCalendar = Calendar.getInstance();
    /**
     * Whichever radio button is checked decides both which branch validation runs and which form
     * fields are sent.
     */
    private RadioButton radioByRole, radioByUser;
    TextView unAvlUserprofile, avlUserprofile, unAvlUserDept, avlUserDept, unAvlUser, avlUser;
    View unAvailableUserProfileView, unAvailableUserDeptView, unAvailableUserView, availableUserProfileView, availableUserDeptView, availableUserView;
    /**
     * Both buttons lead to saveDelegateUser; Cancel first asks whether to save.
     */
    RSPButton btnCancel, btnSave;

    private static final String TAG = AddDelegateUserActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before initData can look up views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_delegate_user);
        // The singleton is cleared only on a fresh start. After a recreation, savedInstanceState
        // is non-null and the earlier selections survive in the singleton.
        if (savedInstanceState == null) {
            DelegateUserSavedObject.INSTANCE.reset();
        }
        // initData checks the by-user radio and writes "U" to the singleton, so a recreated screen
        // starts in by-user mode until onRestoreInstanceState corrects it.
        initData();
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // The framework restores the radio buttons' checked state here, which runs after onCreate
        // has forced by-user mode.
        super.onRestoreInstanceState(savedInstanceState);
        // Replaying the by-role click makes the layout visibility and the singleton's delegate-by
        // value match the restored radio. Without it, a recreated by-role screen would show the
        // user layout and send "U".
        if (radioByRole.isChecked()) {
            onClick(radioByRole);
        }
    }

    /**
     * Binds every view and routes all of them to onClick. The initial mode is by user, and the
     * radio and the singleton are set to match.
     */
    private void initData() {
        setSupportActionBar((RSPToolbar) findViewById(R.id.toolbar));
        setTitle(getString(R.string.ADD_DELEGATE_USER));
        fromDate = findViewById(R.id.fromDate);
        toDate = findViewById(R.id.toDate);
        fromDateView = findViewById(R.id.fromDateView);
        toDateView = findViewById(R.id.toDateView);
        fromDateView.setOnClickListener(this);
        toDateView.setOnClickListener(this);
        unAvlUserprofile = findViewById(R.id.unavluserprofile);
        avlUserprofile = findViewById(R.id.avluserprofile);
        unAvlUserDept = findViewById(R.id.unavluserdept);
        avlUserDept = findViewById(R.id.avluserdept);
        unAvlUser = findViewById(R.id.unavluser);
        avlUser = findViewById(R.id.avluser);
        unAvlRoleProfile = findViewById(R.id.unavlRoleprofile);
        avlRoleProfile = findViewById(R.id.avlRoleprofile);
        unAvlRoleDept = findViewById(R.id.unavlRoledept);
        avlRoleDept = findViewById(R.id.avlRoledept);
        btnSave = findViewById(R.id.btnSave);
        btnCancel = findViewById(R.id.btnCancel);
        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        radioByUser = findViewById(R.id.byUser);
        radioByUser.setChecked(true);
        radioByUser.setOnClickListener(this);
        radioByRole = findViewById(R.id.byRole);
        radioByRole.setOnClickListener(this);
        unAvailableUserProfileView = findViewById(R.id.unAvailableUserProfileView);
        unAvailableUserProfileView.setOnClickListener(this);
        unAvailableUserDeptView = findViewById(R.id.unAvailableUserDeptView);
        unAvailableUserDeptView.setOnClickListener(this);
        unAvailableUserView = findViewById(R.id.unAvailableUserView);
        unAvailableUserView.setOnClickListener(this);
        availableUserProfileView = findViewById(R.id.availableUserProfileView);
        availableUserProfileView.setOnClickListener(this);
        availableUserDeptView = findViewById(R.id.availableUserDeptView);
        availableUserDeptView.setOnClickListener(this);
        availableUserView = findViewById(R.id.availableUserView);
        availableUserView.setOnClickListener(this);
        unAvailableRoleProfileView = findViewById(R.id.unAvailableRoleProfileView);
        unAvailableRoleProfileView.setOnClickListener(this);
        unAvailableRoleDeptView = findViewById(R.id.unAvailableRoleDeptView);
        unAvailableRoleDeptView.setOnClickListener(this);
        availableRoleProfileView = findViewById(R.id.availableRoleProfileView);
        availableRoleProfileView.setOnClickListener(this);
        availableRoleDeptView = findViewById(R.id.availableRoleDeptView);
        availableRoleDeptView.setOnClickListener(this);
        // Keeps the singleton consistent with the checked by-user radio, because saveDelegateUser
        // reads the mode from here.
        DelegateUserSavedObject.INSTANCE.setDelegateBy("U");
    }

    /**
     * Opens DatePickerActivity limited to the range from now to two years ahead. The type is
     * returned as the requestCode, so onActivityResult knows which calendar to set.
     */
    private void getDate(int type) {

        Intent intent = new Intent(AddDelegateUserActivity.this, DatePickerActivity.class);
        Bundle bundle = new Bundle();
        Calendar minDate = Calendar.getInstance();
        Calendar maxDate = Calendar.getInstance();
        // Calendar.add moves the year while keeping the month and day, clamping the day when the
        // target month is shorter.
        maxDate.add(Calendar.YEAR, 2);
        Date mindate = minDate.getTime();
        Date maxdate = maxDate.getTime();
        // If storing either bound fails, both bounds fall back to the current date.
        try {
            bundle.putSerializable("FROM_DATE", mindate);
            bundle.putSerializable("TO_DATE", maxdate);
        } catch (Exception e) {
            bundle.putSerializable("FROM_DATE", new Date());
            bundle.putSerializable("TO_DATE", new Date());
        }
        bundle.putString("DIALOG_MODE", "");
        bundle.putString("SINGLE_MODE", "");
        // The same bounds go in a second time under minDate and maxDate keys, so the picker
        // receives them under both names.
        bundle.putSerializable("minDate", minDate.getTime());
        bundle.putSerializable("maxDate", maxDate.getTime());
        intent.putExtras(bundle);
        startActivityForResult(intent, type);
    }

    /**
     * Opens the profile, department or user list. viewId is both the TYPE extra, which tells the
     * picker what to list, and the request code that brings the result back. isSingle chooses
     * single or multiple selection.
     */
    private void getUserProfileDept(int viewId, Boolean isSingle) {

        Intent intent = new Intent(AddDelegateUserActivity.this, DelegateProfileDeptSelectionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", viewId);
        bundle.putBoolean("IS_SINGLE_SELECT", isSingle);
        intent.putExtras(bundle);
        startActivityForResult(intent, viewId);
    }

    /**
     * Leaves without the save prompt that Cancel shows. Because setResult is not called, the
     * caller receives RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.fromDateView: {
                getDate(REQUEST_START_DATE);
                break;
            }
            case R.id.toDateView: {
                getDate(REQUEST_END_DATE);
                break;
            }
            // Every picker row is single-select except the unavailable role profile and department
            // rows, which is why onActivityResult stores whole lists for those two codes.
            case R.id.unAvailableUserProfileView: {
                getUserProfileDept(UNAVAIL_USER_PROFILE, true);
                break;
            }
            case R.id.unAvailableUserDeptView: {
                getUserProfileDept(UNAVAIL_USER_DEPT, true);
                break;
            }
            case R.id.unAvailableUserView: {
                getUserProfileDept(UNAVAIL_USER, true);
                break;
            }
            case R.id.availableUserProfileView: {
                getUserProfileDept(AVAIL_USER_PROFILE, true);
                break;
            }
            case R.id.availableUserDeptView: {
                getUserProfileDept(AVAIL_USER_DEPT, true);
                break;
            }
            case R.id.availableUserView: {
                getUserProfileDept(AVAIL_USER, true);
                break;
            }
            case R.id.unAvailableRoleProfileView: {
                getUserProfileDept(UNAVAIL_ROLE_PROFILE, false);
                break;
            }
            case R.id.unAvailableRoleDeptView: {
                getUserProfileDept(UNAVAIL_ROLE_DEPT, false);
                break;
            }
            case R.id.availableRoleProfileView: {
                getUserProfileDept(AVAIL_ROLE_PROFILE, true);
                break;
            }
            case R.id.availableRoleDeptView: {
                getUserProfileDept(AVAIL_ROLE_DEPT, true);
                break;
            }
            // Switching modes clears no selections from the other mode. Only the checked mode's
            // fields are validated and sent, so those picks are ignored rather than lost.
            case R.id.byUser: {
                radioByUser.setChecked(true);
                findViewById(R.id.delgatebyUserLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.delgatebyRoleLayout).setVisibility(View.GONE);
                DelegateUserSavedObject.INSTANCE.setDelegateBy("U");
                break;
            }
            case R.id.byRole: {
                radioByRole.setChecked(true);
                findViewById(R.id.delgatebyUserLayout).setVisibility(View.GONE);
                findViewById(R.id.delgatebyRoleLayout).setVisibility(View.VISIBLE);
                DelegateUserSavedObject.INSTANCE.setDelegateBy("R");
                break;
            }
            // Validation failures show a toast and leave the screen open.
            case R.id.btnSave: {
                saveDelegateUser();
                break;
            }
            // Cancel asks whether to save the changes. OK runs the normal save, which can still
            // fail validation and keep the screen open, while the negative choice closes without
            // saving.
            case R.id.btnCancel: {
                AlertDialogHelper.INSTANCE.showDialog(this, "", getString(R.string.SAVE_CHANGE_MSG),
                        getString(R.string.OK),
                        getString(R.string.CANCEL),
                        (dialog, which) -> {
                            dialog.dismiss();
                            saveDelegateUser();
                        },
                        (dialog, which) -> {
                            dialog.dismiss();
                            finish();
                        },
                        false);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle mBundle;
        switch (requestCode) {
            // The picker returns the chosen date under "FROM_DATE" for both start and end
            // requests.
            case REQUEST_START_DATE: {
                if (resultCode == RESULT_OK && data != null) {
                    mBundle = data.getExtras();
                    Date selectedDate = null;
                    if (mBundle != null && mBundle.containsKey("FROM_DATE")) {
                        selectedDate = (Date) mBundle.getSerializable("FROM_DATE");
                    }
                    // If no date comes back, the calendar keeps its earlier value, which is the
                    // construction time at first. setDate still writes the label, so the label is
                    // filled anyway.
                    if (selectedDate != null)
                        startCalendar.setTime(selectedDate);
                    setDate(REQUEST_START_DATE);
                }
                break;
            }
            case REQUEST_END_DATE: {
                if (resultCode == RESULT_OK && data != null) {
                    mBundle = data.getExtras();
                    Date selectedDate = null;
                    if (mBundle != null && mBundle.containsKey("FROM_DATE")) {
                        selectedDate = (Date) mBundle.getSerializable("FROM_DATE");
                    }
                    if (selectedDate != null)
                        endCalendar.setTime(selectedDate);
                    setDate(REQUEST_END_DATE);
                }
                break;
            }
            // Only the first element is kept, because this row is single-select. An empty or null
            // list clears the profile.
            case UNAVAIL_USER_PROFILE: {
                if (resultCode == RESULT_OK && data != null) {
                    mBundle = data.getExtras();
                    if (mBundle != null && mBundle.containsKey("UNAVAIL_USER_PROFILE")) {
                        ArrayList<DelegateProfileObject> selectedObjects = (ArrayList<DelegateProfileObject>) mBundle.getSerializable("UNAVAIL_USER_PROFILE");
                        if (selectedObjects != null && !selectedObjects.isEmpty()) {

                            DelegateUserSavedObject.INSTANCE.setUnavailableUserProfile(selectedObjects.get(0));
                        } else {
                            DelegateUserSavedObject.INSTANCE.setUnavailableUserProfile((DelegateProfileObject) null);
                        }
                        // a new profile invalidates the chosen department and user
                        DelegateUserSavedObject.INSTANCE.setUnavailableUserDept((DelegateDepartmentObject) null);
                        DelegateUserSavedObject.INSTANCE.setUnavailableUser((DelegateUserInfoObject) null);
                    }
                }
                break;
            }
            // A new unavailable department keeps the profile but clears the user, since the user
            // was picked under the old department.
            case UNAVAIL_USER_DEPT: {
                if (resultCode == RESULT_OK && data != null) {
                    mBundle = data.getExtras();
                    if (mBundle != null && mBundle.containsKey("UNAVAIL_USER_DEPT")) {
                        ArrayList<DelegateDepartmentObject> selectedObjects = (ArrayList<DelegateDepartmentObject>) mBundle.getSerializable("UNAVAIL_USER_DEPT");
                        if (selectedObjects != null && !selectedObjects.isEmpty()) {

                            DelegateUserSavedObject.INSTANCE.setUnavailableUserDept(selectedObjects.get(0));
                        } else {
                            DelegateUserSavedObject.INSTANCE.setUnavailableUserDept((DelegateDepartmentObject) null);
                        }
                        DelegateUserSavedObject.INSTANCE.setUnavailableUser((DelegateUserInfoObject) null);
                    }
                }
                break;
            }
            // The user is the end of its chain, so picking it clears nothing else.
            case UNAVAIL_USER: {
                if (resultCode == RESULT_OK && data != null) {
                    mBundle = data.getExtras();
                    if (mBundle != null && mBundle.containsKey("UNAVAIL_USER")) {
                        ArrayList<DelegateUserInfoObject> selectedObjects = (ArrayList<DelegateUserInfoObject>) mBundle.getSerializable("UNAVAIL_USER");
                        if (selectedObjects != null && !selectedObjects.isEmpty()) {
                            DelegateUserSavedObject.INSTANCE.setUnavailableUser(selectedObjects.get(0));
                        } else {
                            DelegateUserSavedObject.INSTANCE.setUnavailableUser((DelegateUserInfoObject) null);
                        }
                    }
                }
                break;
            }
            // Both branches clear the department, and the user is cleared after them. Any change
            // of the available profile therefore resets the whole chain below it.
            case AVAIL_USER_PROFILE: {
                if (resultCode == RESULT_OK && data != null) {
                    mBundle = data.getExtras();
                    if (mBundle != null && mBundle.containsKey("AVAIL_USER_PROFILE")) {
                        ArrayList<DelegateProfileObject> selectedObjects = (ArrayList<DelegateProfileObject>) mBundle.getSerializable("AVAIL_USER_PROFILE");
                        if (selectedObjects != null && !selectedObjects.isEmpty()) {
                            DelegateUserSavedObject.INSTANCE.setAvailableUserProfile(selectedObjects.get(0));
                            DelegateUserSavedObject.INSTANCE.setAvailableUserDept((DelegateDepartmentObject) null);
                        } else {
                            DelegateUserSavedObject.INSTANCE.setAvailableUserProfile((DelegateProfileObject) null);
                            DelegateUserSavedObject.INSTANCE.setAvailableUserDept((DelegateDepartmentObject) null);
                        }
                        DelegateUserSavedObject.INSTANCE.setAvailableUser((DelegateUserInfoObject) null);
                    }
                }
                break;
            }
            // As with the unavailable side, changing the available department drops the available
            // user.
            case AVAIL_USER_DEPT: {
                if (resultCode == RESULT_OK && data != null) {
                    mBundle = data.getExtras();
                    if (mBundle != null && mBundle.containsKey("AVAIL_USER_DEPT")) {
                        ArrayList<DelegateDepartmentObject> selectedObjects = (ArrayList<DelegateDepartmentObject>) mBundle.getSerializable("AVAIL_USER_DEPT");
                        if (selectedObjects != null && !selectedObjects.isEmpty()) {
                            DelegateUserSavedObject.INSTANCE.setAvailableUserDept(selectedObjects.get(0));
                        } else {
                            DelegateUserSavedObject.INSTANCE.setAvailableUserDept((DelegateDepartmentObject) null);
                        }
                        DelegateUserSavedObject.INSTANCE.setAvailableUser((DelegateUserInfoObject) null);
                    }
                }
                break;
            }
            case AVAIL_USER: {
                if (resultCode == RESULT_OK && data != null) {
                    mBundle = data.getExtras();
                    if (mBundle != null && mBundle.containsKey("AVAIL_USER")) {
                        ArrayList<DelegateUserInfoObject> selectedObjects = (ArrayList<DelegateUserInfoObject>) mBundle.getSerializable("AVAIL_USER");
                        if (selectedObjects != null && !selectedObjects.isEmpty()) {
                            DelegateUserSavedObject.INSTANCE.setAvailableUser(selectedObjects.get(0));
                        } else {
                            DelegateUserSavedObject.INSTANCE.setAvailableUser((DelegateUserInfoObject) null);
                        }
                    }
                }
                break;
            }
            // Multi-select: the whole list is stored as a new ArrayList. The unavailable role
            // departments are cleared whether or not profiles were chosen.
            case UNAVAIL_ROLE_PROFILE: {
                if (resultCode == RESULT_OK && data != null) {
                    mBundle = data.getExtras();
                    if (mBundle != null && mBundle.containsKey("UNAVAIL_ROLE_PROFILE")) {
                        ArrayList<DelegateProfileObject> selectedObjects = (ArrayList<DelegateProfileObject>) mBundle.getSerializable("UNAVAIL_ROLE_PROFILE");
                        if (selectedObjects != null && !selectedObjects.isEmpty()) {
                            DelegateUserSavedObject.INSTANCE.setUnavailableRoleProfiles(new ArrayList<DelegateProfileObject>(selectedObjects));
                            DelegateUserSavedObject.INSTANCE.setUnavailableRoleDepts((ArrayList<DelegateDepartmentObject>) null);
                        } else {
                            DelegateUserSavedObject.INSTANCE.setUnavailableRoleProfiles((ArrayList<DelegateProfileObject>) null);
                            DelegateUserSavedObject.INSTANCE.setUnavailableRoleDepts((ArrayList<DelegateDepartmentObject>) null);
                        }
                    }
                }
                break;
            }
            // Changing the unavailable role departments leaves the profiles as they are.
            case UNAVAIL_ROLE_DEPT: {
                if (resultCode == RESULT_OK && data != null) {
                    mBundle = data.getExtras();
                    if (mBundle != null && mBundle.containsKey("UNAVAIL_ROLE_DEPT")) {
                        ArrayList<DelegateDepartmentObject> selectedObjects = (ArrayList<DelegateDepartmentObject>) mBundle.getSerializable("UNAVAIL_ROLE_DEPT");
                        if (selectedObjects != null && !selectedObjects.isEmpty()) {
                            DelegateUserSavedObject.INSTANCE.setUnavailableRoleDepts(new ArrayList<DelegateDepartmentObject>(selectedObjects));
                        } else {
                            DelegateUserSavedObject.INSTANCE.setUnavailableRoleDepts((ArrayList<DelegateDepartmentObject>) null);
                        }
                    }
                }
                break;
            }
            // The available role profile is single-select, and changing it always clears the
            // available role department.
            case AVAIL_ROLE_PROFILE: {
                if (resultCode == RESULT_OK && data != null) {
                    mBundle = data.getExtras();
                    if (mBundle != null && mBundle.containsKey("AVAIL_ROLE_PROFILE")) {
                        ArrayList<DelegateProfileObject> selectedObjects = (ArrayList<DelegateProfileObject>) mBundle.getSerializable("AVAIL_ROLE_PROFILE");
                        if (selectedObjects != null && !selectedObjects.isEmpty()) {
                            DelegateUserSavedObject.INSTANCE.setAvailableRoleProfile(selectedObjects.get(0));
                            DelegateUserSavedObject.INSTANCE.setAvailableRoleDept((DelegateDepartmentObject) null);
                        } else {
                            DelegateUserSavedObject.INSTANCE.setAvailableRoleProfile((DelegateProfileObject) null);
                            DelegateUserSavedObject.INSTANCE.setAvailableRoleDept((DelegateDepartmentObject) null);
                        }
                    }
                }
                break;
            }
            case AVAIL_ROLE_DEPT: {
                if (resultCode == RESULT_OK && data != null) {
                    mBundle = data.getExtras();
                    if (mBundle != null && mBundle.containsKey("AVAIL_ROLE_DEPT")) {
                        ArrayList<DelegateDepartmentObject> selectedObjects = (ArrayList<DelegateDepartmentObject>) mBundle.getSerializable("AVAIL_ROLE_DEPT");
                        if (selectedObjects != null && !selectedObjects.isEmpty()) {
                            DelegateUserSavedObject.INSTANCE.setAvailableRoleDept(selectedObjects.get(0));
                        } else {
                            DelegateUserSavedObject.INSTANCE.setAvailableRoleDept((DelegateDepartmentObject) null);
                        }
                    }
                }
                break;
            }

        }
        // Redraws after every result, including cancelled ones and dates, so the labels that
        // validation reads always match the singleton.
        intView();
    }

    /**
     * The user session's date pattern, in the default locale, formats both the label and the
     * singleton's string. The server receives stDate and endDate in that same pattern, so a
     * pattern like dd/MM/yyyy sends the day first.
     */
    private void setDate(int type) {

        SimpleDateFormat sdf = new SimpleDateFormat(UserSession.getInstance().getDateFormat(), Locale.getDefault());
        if (type == REQUEST_START_DATE) {
            fromDate.setText(sdf.format(startCalendar.getTime()));
            DelegateUserSavedObject.INSTANCE.setStartDate(sdf.format(startCalendar.getTime()));
        } else if (type == REQUEST_END_DATE) {
            toDate.setText(sdf.format(endCalendar.getTime()));
            DelegateUserSavedObject.INSTANCE.setEndDate(sdf.format(endCalendar.getTime()));
        }
    }

    /**
     * Each label gets the decoded name of its selection, or an empty string when nothing is
     * chosen. Clearing a label in this way is what lets validation report the missing choice.
     */
    private void intView() {
        if (DelegateUserSavedObject.INSTANCE != null) {
            if (DelegateUserSavedObject.INSTANCE.getUnavailableUserProfile() != null) {
                unAvlUserprofile.setText(AppUtils.decodeText(DelegateUserSavedObject.INSTANCE.getUnavailableUserProfile().getName(), false));
            } else {
                unAvlUserprofile.setText("");
            }
            if (DelegateUserSavedObject.INSTANCE.getUnavailableUserDept() != null) {
                unAvlUserDept.setText(AppUtils.decodeText(DelegateUserSavedObject.INSTANCE.getUnavailableUserDept().getName(), false));
            } else {
                unAvlUserDept.setText("");
            }
            if (DelegateUserSavedObject.INSTANCE.getAvailableUserProfile() != null) {
                avlUserprofile.setText(AppUtils.decodeText(DelegateUserSavedObject.INSTANCE.getAvailableUserProfile().getName(), false));
            } else {
                avlUserprofile.setText("");
            }
            if (DelegateUserSavedObject.INSTANCE.getAvailableUserDept() != null) {
                avlUserDept.setText(AppUtils.decodeText(DelegateUserSavedObject.INSTANCE.getAvailableUserDept().getName(), false));
            } else {
                avlUserDept.setText("");
            }
            if (DelegateUserSavedObject.INSTANCE.getUnavailableUser() != null) {
                unAvlUser.setText(AppUtils.decodeText(DelegateUserSavedObject.INSTANCE.getUnavailableUser().getUserName(), false));
            } else {
                unAvlUser.setText("");
            }
            if (DelegateUserSavedObject.INSTANCE.getAvailableUser() != null) {
                avlUser.setText(AppUtils.decodeText(DelegateUserSavedObject.INSTANCE.getAvailableUser().getUserName(), false));
            } else {
                avlUser.setText("");
            }
            // Role profiles and departments can hold several entries. An empty list counts as no
            // selection, and the label shows the singleton's combined names.
            if (DelegateUserSavedObject.INSTANCE.getUnavailableRoleProfiles() != null && !DelegateUserSavedObject.INSTANCE.getUnavailableRoleProfiles().isEmpty()) {
                unAvlRoleProfile.setText(AppUtils.decodeText(DelegateUserSavedObject.INSTANCE.getUnavailableRoleProfileNames(), false));
            } else {
                unAvlRoleProfile.setText("");
            }
            if (DelegateUserSavedObject.INSTANCE.getUnavailableRoleDepts() != null && !DelegateUserSavedObject.INSTANCE.getUnavailableRoleDepts().isEmpty()) {
                unAvlRoleDept.setText(AppUtils.decodeText(DelegateUserSavedObject.INSTANCE.getUnavailableRoleDeptNames(), false));
            } else {
                unAvlRoleDept.setText("");
            }
            if (DelegateUserSavedObject.INSTANCE.getAvailableRoleProfile() != null) {
                avlRoleProfile.setText(AppUtils.decodeText(DelegateUserSavedObject.INSTANCE.getAvailableRoleProfile().getName(), false));
            } else {
                avlRoleProfile.setText("");
            }
            if (DelegateUserSavedObject.INSTANCE.getAvailableRoleDept() != null) {
                avlRoleDept.setText(AppUtils.decodeText(DelegateUserSavedObject.INSTANCE.getAvailableRoleDept().getName(), false));
            } else {
                avlRoleDept.setText("");
            }
        }
    }

    /**
     * Returns true only when the current mode's choices are complete and consistent. Checks run in
     * order and the first failure picks the message: from-date, to-date, date order, and then the
     * mode's fields. Every path that reaches the toast has set errorId.
     */
    private Boolean checkForValidDelegation() {
        int errorId = 0;
        if (TextUtils.isEmpty(fromDate.getText())) {
            errorId = R.string.FROM_DATE_ERROR;
        } else if (TextUtils.isEmpty(toDate.getText())) {
            errorId = R.string.TO_DATE_ERROR;
        } else if ((startCalendar.getTime().compareTo(endCalendar.getTime()) <= 0)) {

            if (radioByUser.isChecked()) {
                if (TextUtils.isEmpty(unAvlUser.getText())) {
                    errorId = R.string.UN_AVAIL_USER_ERROR;
                } else if (TextUtils.isEmpty(avlUser.getText())) {
                    errorId = R.string.AVAIL_USER_ERROR;
                } else if (DelegateUserSavedObject.INSTANCE.getUnavailableUser().getUserId().equals(DelegateUserSavedObject.INSTANCE.getAvailableUser().getUserId())) {
                    errorId = R.string.SAME_DELEGATE_USER_ERROR;
                } else {
                    return true;
                }
            } else if (radioByRole.isChecked()) {
                if (TextUtils.isEmpty(unAvlRoleProfile.getText())) {
                    errorId = R.string.UN_AVL_PROFILE_ERROR;
                } else if (TextUtils.isEmpty(unAvlRoleDept.getText())) {
                    errorId = R.string.UN_AVL_DEPT_ERROR;
                } else if (TextUtils.isEmpty(avlRoleProfile.getText())) {
                    errorId = R.string.AVL_PROFILE_ERROR;
                } else if (TextUtils.isEmpty(avlRoleDept.getText())) {
                    errorId = R.string.AVL_DEPT_ERROR;
                } else if (("," + DelegateUserSavedObject.INSTANCE.getUnavailableRoleProfileIds() + ",").contains("," + DelegateUserSavedObject.INSTANCE.getAvailableRoleProfile().getProfileId() + ",") && ("," + DelegateUserSavedObject.INSTANCE.getUnavailableRoleDeptIds() + ",").contains("," + DelegateUserSavedObject.INSTANCE.getAvailableRoleDept().getDepartmentId() + ",")) {
                    errorId = R.string.SAME_PROFILE_DEPT_ERROR;
                } else {
                    return true;
                }
            } else {
                return true;
            }

        } else {
            errorId = R.string.DATE_VALIDATION_ERROR;
        }
        // Only failures reach here; each valid path has already returned true.
        AppUtils.showToastMessage(this, getString(errorId));
        return false;
    }

    /**
     * Sends the delegation only after validation succeeds. The loading dialog shown before the
     * request is hidden in onResponse, in onFailure, and in the catch block when building the
     * request throws.
     */
    private void saveDelegateUser() {
        if (checkForValidDelegation()) {
            try {
                // The same product id picks both the service endpoint and the Referer URL.
                DelegateUserService delegateUserService = ServiceFactory.INSTANCE.createServiceForProduct(this, DelegateUserService.class, 768);
                LoadingDialogManager.INSTANCE.showLoading(this);
                HashMap<String, String> formData = new HashMap<>();
                HashMap<String, String> headers = new HashMap<>();
                headers.put("authToken", UserSession.getInstance().getAuthToken());
                headers.put("Referer", new AccountConfig(this).getUrlWithSlashById(768));
                // The delegate-by value is "U" or "R", as set by initData and the radio clicks.
                formData.put("byuserOrProf", DelegateUserSavedObject.INSTANCE.getDelegateBy());
                // By-user mode sends six single-id fields. A missing selection becomes an empty
                // string rather than a null map value.
                if (radioByUser.isChecked()) {
                    formData.put("uProfId", DelegateUserSavedObject.INSTANCE.getUnavailableUserProfile() != null ? DelegateUserSavedObject.INSTANCE.getUnavailableUserProfile().getProfileId() : "");
                    formData.put("AVL_RADIO_PROF", DelegateUserSavedObject.INSTANCE.getAvailableUserProfile() != null ? DelegateUserSavedObject.INSTANCE.getAvailableUserProfile().getProfileId() : "");
                    formData.put("uDeptId", DelegateUserSavedObject.INSTANCE.getUnavailableUserDept() != null ? DelegateUserSavedObject.INSTANCE.getUnavailableUserDept().getDepartmentId() : "");
                    formData.put("AVL_RADIO_DEPT", DelegateUserSavedObject.INSTANCE.getAvailableUserDept() != null ? DelegateUserSavedObject.INSTANCE.getAvailableUserDept().getDepartmentId() : "");
                    formData.put("selUnavailUsers", DelegateUserSavedObject.INSTANCE.getUnavailableUser() != null ? DelegateUserSavedObject.INSTANCE.getUnavailableUser().getUserId() : "");
                    formData.put("selAvailUsers", DelegateUserSavedObject.INSTANCE.getAvailableUser() != null ? DelegateUserSavedObject.INSTANCE.getAvailableUser().getUserId() : "");
                } else {
                    // By-role mode reuses the uProfId and uDeptId keys, but fills them with the
                    // singleton's id strings for the whole unavailable lists. The user fields are
                    // left out entirely.
                    formData.put("uProfId", DelegateUserSavedObject.INSTANCE.getUnavailableRoleProfiles() != null ? DelegateUserSavedObject.INSTANCE.getUnavailableRoleProfileIds() : "");
                    formData.put("AVL_RADIO_PROF", DelegateUserSavedObject.INSTANCE.getAvailableRoleProfile() != null ? DelegateUserSavedObject.INSTANCE.getAvailableRoleProfile().getProfileId() : "");
                    formData.put("uDeptId", DelegateUserSavedObject.INSTANCE.getUnavailableRoleDepts() != null ? DelegateUserSavedObject.INSTANCE.getUnavailableRoleDeptIds() : "");
                    formData.put("AVL_RADIO_DEPT", DelegateUserSavedObject.INSTANCE.getAvailableRoleDept() != null ? DelegateUserSavedObject.INSTANCE.getAvailableRoleDept().getDepartmentId() : "");
                }
                formData.put("stDate", DelegateUserSavedObject.INSTANCE.getStartDate());
                formData.put("endDate", DelegateUserSavedObject.INSTANCE.getEndDate());
                // The auth token goes both in the header map and as its own argument.
                Call<DelegateResponse> call = delegateUserService.addDelegateUsers(headers, UserSession.getInstance().getAuthToken(), formData);
                call.enqueue(new Callback<DelegateResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<DelegateResponse> call, @NonNull Response<DelegateResponse> response) {
                        LoadingDialogManager.INSTANCE.hideLoading(AddDelegateUserActivity.this);
                        // A response that is not HTTP-successful, or that has a null body or
                        // status, only hides the loading dialog and leaves the screen open.
                        if (response.isSuccessful()) {
                            DelegateResponse resultDto = response.body();
                            // An "OK" status code shows the server message, returns RESULT_OK to
                            // the caller and closes the screen. Any other status shows the status
                            // message and keeps the form open to be edited.
                            if (resultDto != null && resultDto.getStatus() != null && "OK".equals(resultDto.getStatus().getCode())) {
                                AppUtils.showToastMessage(AddDelegateUserActivity.this, resultDto.getMessage());
                                setResult(RESULT_OK);
                                finish();
                            } else if (resultDto != null && resultDto.getStatus() != null) {
                                AppUtils.showToastMessage(AddDelegateUserActivity.this, resultDto.getStatus().getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(@Nullable Call<DelegateResponse> call, @NonNull Throwable t) {
                        LoadingDialogManager.INSTANCE.hideLoading(AddDelegateUserActivity.this);
                        Logger.INSTANCE.info(TAG, t.toString());
                    }
                });
            } catch (Exception e) {
                // Covers errors thrown while the service is created or the request is built; the
                // dialog is hidden so the screen is not left blocked.
                Logger.INSTANCE.info(TAG, e.toString());
                LoadingDialogManager.INSTANCE.hideLoading(this);
            }
        }
    }
}
