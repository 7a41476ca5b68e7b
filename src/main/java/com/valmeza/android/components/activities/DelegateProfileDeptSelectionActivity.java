/*
 * Runs a selection screen that lists profiles, departments or users for delegate settings and
 * returns the chosen items to the caller. onCreate inflates the layout, and initData wires up the
 * views and starts the profile fetch. When that fetch succeeds, setList reads the list type and
 * single-select flag from the intent. It then either builds a profile list from the fetched data
 * or starts a second fetch through getDepartment or getUser. The field listType is shared by the
 * fetch callbacks, the button handler and the single-select handler, so it must be set in setList
 * before any result is built. Every result is a Serializable ArrayList under one of the string
 * keys below, returned with RESULT_OK.
 */
package com.valmeza.android.components.activities;

import app.delegate.worker.DelegateDepartmentWorker;
import app.delegate.worker.DelegateProfileWorker;
import app.delegate.worker.DelegateUserWorker;
import app.core.android.feature.user.delegate.list.DepartmentAdapter;
import app.core.android.feature.user.delegate.list.ProfileAdapter;
import app.core.android.feature.user.delegate.list.UserInfoAdapter;
import app.ui.LoadingDialogManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.delegateuser.models.DelegateDepartmentObject;
import com.valmeza.android.storepulse.project.delegateuser.models.DelegateDeptRootObject;
import com.valmeza.android.storepulse.project.delegateuser.models.DelegateProfileDeptRootObject;
import com.valmeza.android.storepulse.project.delegateuser.models.DelegateProfileObject;
import com.valmeza.android.storepulse.project.delegateuser.models.DelegateUserInfoObject;
import com.valmeza.android.storepulse.project.delegateuser.models.DelegateUserSavedObject;
import com.valmeza.android.storepulse.project.delegateuser.models.DelegateUsersInfoRootObject;
import com.valmeza.android.utils.threading.TaskCallback;
import com.valmeza.android.utils.threading.TaskError;
import com.valmeza.android.utils.views.RSPButton;
import com.valmeza.android.utils.views.RSPSearchView;
import com.valmeza.android.utils.views.recycler.RSPEmptySupportRecyclerView;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;
import com.valmeza.android.utils.views.toolbar.RSPToolbar;

import java.util.ArrayList;

/**
 * Listens to clicks on its own buttons and to search text from the search view. Each list type
 * maps to exactly one result key: 14 UNAVAIL_USER_PROFILE, 15 UNAVAIL_USER_DEPT, 16 UNAVAIL_USER,
 * 17 AVAIL_USER_PROFILE, 18 AVAIL_USER_DEPT, 19 AVAIL_USER, 20 UNAVAIL_ROLE_PROFILE, 21
 * UNAVAIL_ROLE_DEPT, 22 AVAIL_ROLE_PROFILE, 23 AVAIL_ROLE_DEPT.
 */
public class DelegateProfileDeptSelectionActivity extends RflxActivity implements View.OnClickListener, RSPSearchView.SearchTextListener {

    public static final String TAG = DelegateProfileDeptSelectionActivity.class.getSimpleName();

    RSPSearchView searchView;
    RSPEmptySupportRecyclerView subItemList;
    /**
     * Only one of the three adapters is attached to subItemList at a time; which one depends on
     * listType.
     */
    UserInfoAdapter delegateUserInfoAdapter;
    DepartmentAdapter departmentAdapter;
    ProfileAdapter profileAdapter;
    /**
     * Done and Cancel are shown in multi-select mode and Clear in single-select mode; setList sets
     * their visibility.
     */
    RSPButton btnCancel, btnDone, btnClear;
    /**
     * Read from the IS_SINGLE_SELECT extra and passed to whichever adapter is built; it stays
     * false when the extra is absent.
     */
    private boolean isSingleSelect = false;
    /**
     * Starts as an empty object so the field is never null before the fetch; getProfileDept's
     * success callback replaces it with the fetched one.
     */
    DelegateProfileDeptRootObject delegateProfileDeptRootObject = new DelegateProfileDeptRootObject();
    DelegateDeptRootObject delegateDeptRootObject = new DelegateDeptRootObject();
    DelegateUsersInfoRootObject delegateUsersInfoRootObject = new DelegateUsersInfoRootObject();
    /**
     * Copies of the fetched items that back the adapters, so an adapter never holds the response
     * object's own list.
     */
    ArrayList<DelegateProfileObject> delegateProfileList;
    ArrayList<DelegateUserInfoObject> delegateUserInfoList;
    ArrayList<DelegateDepartmentObject> delgateDepartmentList;

    /**
     * Bundle keys under which the selected list is returned to the caller; each one matches one
     * list type.
     */
    public static final String AVAIL_ROLE_PROFILE = "AVAIL_ROLE_PROFILE";
    public static final String AVAIL_ROLE_DEPT = "AVAIL_ROLE_DEPT";
    public static final String AVAIL_USER_PROFILE = "AVAIL_USER_PROFILE";
    public static final String AVAIL_USER_DEPT = "AVAIL_USER_DEPT";
    public static final String AVAIL_USER = "AVAIL_USER";
    public static final String UNAVAIL_USER_PROFILE = "UNAVAIL_USER_PROFILE";
    public static final String UNAVAIL_USER_DEPT = "UNAVAIL_USER_DEPT";
    public static final String UNAVAIL_USER = "UNAVAIL_USER";
    public static final String UNAVAIL_ROLE_PROFILE = "UNAVAIL_ROLE_PROFILE";
    public static final String UNAVAIL_ROLE_DEPT = "UNAVAIL_ROLE_DEPT";
    /**
     * Taken from the TYPE extra in setList and stays 0 if that extra is missing, which no switch
     * in this class handles.
     */
    private int listType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initData, because initData looks up every view by id.
        setContentView(R.layout.activity_delegate_profile_dept_selection);
        initData();
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling setResult, so the caller receives Android's default
        // RESULT_CANCELED and no data.
        finish();
    }

    @Override
    public void onClick(View view) {
        // Raw ArrayList because the element type depends on listType; any ArrayList is
        // Serializable, which putSerializable needs.
        ArrayList selection;
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        String key;
        // Done returns a result only for list types 20 and 21; for every other type it returns and
        // the screen stays open.
        if (view.getId() == R.id.buttonDone) {
            switch (listType) {
                case 20:
                    // This cast has no type check, so it assumes a ProfileAdapter is already
                    // attached; for type 20 setList attaches one synchronously.
                    selection = ((ProfileAdapter) subItemList.getAdapter()).getSelectedItems();
                    key = UNAVAIL_ROLE_PROFILE;
                    break;
                case 21:
                    // For type 21 the DepartmentAdapter is attached only after the asynchronous
                    // department fetch succeeds, so Done pressed earlier would find no adapter or
                    // a different one; returning here avoids a ClassCastException.
                    if (!(subItemList.getAdapter() instanceof DepartmentAdapter)) {
                        return;
                    }
                    selection = ((DepartmentAdapter) subItemList.getAdapter()).getSelectedItems();
                    key = UNAVAIL_ROLE_DEPT;
                    break;
                default:
                    return;
            }
        } else if (view.getId() == R.id.buttonCancel) {
            finish();
            return;
        } else if (view.getId() == R.id.buttonClear) {
            switch (listType) {
                case 14:
                    selection = new ArrayList<DelegateProfileObject>();
                    key = UNAVAIL_USER_PROFILE;
                    break;
                case 15:
                    selection = new ArrayList<DelegateDepartmentObject>();
                    key = UNAVAIL_USER_DEPT;
                    break;
                case 16:
                    selection = new ArrayList<DelegateUserInfoObject>();
                    key = UNAVAIL_USER;
                    break;
                case 22:
                    selection = new ArrayList<DelegateProfileObject>();
                    key = AVAIL_ROLE_PROFILE;
                    break;
                case 23:
                    selection = new ArrayList<DelegateDepartmentObject>();
                    key = AVAIL_ROLE_DEPT;
                    break;
                case 17:
                    selection = new ArrayList<DelegateProfileObject>();
                    key = AVAIL_USER_PROFILE;
                    break;
                case 18:
                    selection = new ArrayList<DelegateDepartmentObject>();
                    key = AVAIL_USER_DEPT;
                    break;
                case 19:
                    selection = new ArrayList<DelegateUserInfoObject>();
                    key = AVAIL_USER;
                    break;
                default:
                    return;
            }
        } else {
            return;
        }
        // Reached only from the Done or Clear branches, so both selection and key are assigned at
        // this point.
        bundle.putSerializable(key, selection);
        data.putExtras(bundle);
        setResultAndFinish(RESULT_OK, data);
    }

    @Override
    public void onSearchText(String text) {
        // Called for each search text change from the search view.
        searchText(text);
    }

    private void initData() {
        setSupportActionBar((RSPToolbar) findViewById(R.id.toolbar));
        btnDone = findViewById(R.id.buttonDone);
        btnDone.setOnClickListener(this);
        btnCancel = findViewById(R.id.buttonCancel);
        btnCancel.setOnClickListener(this);
        btnClear = findViewById(R.id.buttonClear);
        btnClear.setOnClickListener(this);
        searchView = findViewById(R.id.searchView);
        searchView.setTextListener(this);
        subItemList = findViewById(R.id.subItemList);
        // Registers the list for clicks, but its id matches none of the branches in onClick, so
        // those clicks do nothing.
        subItemList.setOnClickListener(this);
        subItemList.setLayoutManager(new LinearLayoutManager(this));
        subItemList.addItemDecoration(new DividerItemDecoration(this, R.drawable.bg_diver));
        // The profile fetch runs for every list type, including department and user types, because
        // setList runs only from its success callback.
        getProfileDept();
    }

    /**
     * Chooses the filter by the adapter's runtime type: profile and department adapters use their
     * Filter, and the user adapter uses filterText. If no adapter is attached yet, none of the
     * instanceof checks pass and the query is ignored.
     */
    private void searchText(String query) {
        if (subItemList.getAdapter() instanceof ProfileAdapter) {
            ((ProfileAdapter) subItemList.getAdapter()).getFilter().filter(query);
        } else if (subItemList.getAdapter() instanceof DepartmentAdapter) {
            ((DepartmentAdapter) subItemList.getAdapter()).getFilter().filter(query);
        } else if (subItemList.getAdapter() instanceof UserInfoAdapter) {
            ((UserInfoAdapter) subItemList.getAdapter()).filterText(query);
        }
    }

    /**
     * Runs on the profile fetch's success callback. For profile types 14, 17, 20 and 22 it fills
     * the list at once and hides the loading dialog. For department types 15, 18, 21 and 23 it
     * calls getDepartment, and for user types 16 and 19 it calls getUser. Those methods attach the
     * list later from their own callbacks.
     */
    private void setList() {
        // Holds the saved values given to the profile adapter through setItems; for type 20 it is
        // replaced by the saved list itself rather than filled.
        ArrayList<DelegateProfileObject> savedProfiles = new ArrayList<>();
        Bundle extras = getIntent().getExtras();
        // Both ids stay empty strings when the matching saved object is absent, and are passed to
        // the workers as they are.
        String profileId = "";
        String filterId = "";
        if (extras != null) {
            if (extras.containsKey("TYPE")) {
                // TYPE is stored as a Serializable and unboxed to int here; the button setup below
                // runs only when TYPE is present.
                listType = (int) extras.getSerializable("TYPE");
                if (extras.containsKey("IS_SINGLE_SELECT")) {
                    this.isSingleSelect = extras.getBoolean("IS_SINGLE_SELECT");
                }
                // In single-select mode only Clear is visible; choosing an item goes through the
                // adapter's single-select listener instead of Done.
                if (this.isSingleSelect) {
                    btnDone.setVisibility(View.GONE);
                    btnCancel.setVisibility(View.GONE);
                    btnClear.setVisibility(View.VISIBLE);
                } else {
                    btnDone.setVisibility(View.VISIBLE);
                    btnCancel.setVisibility(View.VISIBLE);
                    btnClear.setVisibility(View.GONE);
                }
                subItemList.setEmptyView(findViewById(R.id.emptyView));
            }
            // Reached even without TYPE, in which case listType is still 0 and no case matches.
            int type = listType;

            // list types 14-23 select which profile, department or user list is shown
            switch (type) {
                case 22:
                    setTitle(getString(R.string.AVL_PROFILE_ERROR));
                    // Each profile type builds its list from the same fetched profile data; the
                    // types differ only in the title and in which saved profile is handed to the
                    // adapter.
                    delegateProfileList = new ArrayList<>(delegateProfileDeptRootObject.getData().getItems());
                    profileAdapter = new ProfileAdapter(this, isSingleSelect, delegateProfileList);
                    if (DelegateUserSavedObject.INSTANCE.getAvailableRoleProfile() != null) {
                        savedProfiles.add(DelegateUserSavedObject.INSTANCE.getAvailableRoleProfile());
                        profileAdapter.setItems(savedProfiles);
                        subItemList.setAdapter(profileAdapter);
                        LoadingDialogManager.INSTANCE.hideLoading(this);
                    } else {
                        subItemList.setAdapter(profileAdapter);
                        LoadingDialogManager.INSTANCE.hideLoading(this);
                    }
                    break;
                case 23:
                    setTitle(getString(R.string.AVL_DEPT_ERROR));
                    // The department list for type 23 is fetched for the saved available role
                    // profile's id, or for an empty id when no profile is saved.
                    if (DelegateUserSavedObject.INSTANCE.getAvailableRoleProfile() != null) {
                        filterId = DelegateUserSavedObject.INSTANCE.getAvailableRoleProfile().getProfileId();
                    }
                    getDepartment(filterId, listType);
                    break;
                case 17:
                    setTitle(getString(R.string.AVL_PROFILE_ERROR));
                    delegateProfileList = new ArrayList<>(delegateProfileDeptRootObject.getData().getItems());
                    profileAdapter = new ProfileAdapter(this, isSingleSelect, delegateProfileList);
                    if (DelegateUserSavedObject.INSTANCE.getAvailableUserProfile() != null) {
                        savedProfiles.add(DelegateUserSavedObject.INSTANCE.getAvailableUserProfile());
                        profileAdapter.setItems(savedProfiles);
                        subItemList.setAdapter(profileAdapter);
                        LoadingDialogManager.INSTANCE.hideLoading(this);
                    } else {
                        subItemList.setAdapter(profileAdapter);
                        LoadingDialogManager.INSTANCE.hideLoading(this);
                    }
                    break;
                case 18:
                    setTitle(getString(R.string.AVL_DEPT_ERROR));
                    if (DelegateUserSavedObject.INSTANCE.getAvailableUserProfile() != null) {
                        filterId = DelegateUserSavedObject.INSTANCE.getAvailableUserProfile().getProfileId();
                    }
                    getDepartment(filterId, listType);
                    break;
                // The user list depends on two saved values: the available user profile supplies
                // profileId and the available user department supplies filterId.
                case 19:
                    setTitle(getString(R.string.AVAIL_USER_ERROR));
                    if (DelegateUserSavedObject.INSTANCE.getAvailableUserProfile() != null) {
                        profileId = DelegateUserSavedObject.INSTANCE.getAvailableUserProfile().getProfileId();
                    }
                    if (DelegateUserSavedObject.INSTANCE.getAvailableUserDept() != null) {
                        filterId = DelegateUserSavedObject.INSTANCE.getAvailableUserDept().getDepartmentId();
                    }
                    getUser(profileId, filterId, listType);
                    break;
                case 20:
                    setTitle(getString(R.string.UN_AVL_PROFILE_ERROR));
                    delegateProfileList = new ArrayList<>(delegateProfileDeptRootObject.getData().getItems());
                    profileAdapter = new ProfileAdapter(this, isSingleSelect, delegateProfileList);
                    if (DelegateUserSavedObject.INSTANCE.getUnavailableRoleProfiles() != null) {
                        // Type 20 takes the whole saved list of unavailable role profiles, while
                        // the other profile types wrap one saved profile in a new list.
                        savedProfiles = DelegateUserSavedObject.INSTANCE.getUnavailableRoleProfiles();
                        profileAdapter.setItems(savedProfiles);
                        subItemList.setAdapter(profileAdapter);
                        LoadingDialogManager.INSTANCE.hideLoading(this);
                    } else {
                        subItemList.setAdapter(profileAdapter);
                        LoadingDialogManager.INSTANCE.hideLoading(this);
                    }
                    break;
                case 21:
                    setTitle(getString(R.string.UN_AVL_DEPT_ERROR));
                    // The null check is on the profile list, but the id passed on comes from
                    // getUnavailableRoleProfileIds, a single string.
                    if (DelegateUserSavedObject.INSTANCE.getUnavailableRoleProfiles() != null) {
                        filterId = DelegateUserSavedObject.INSTANCE.getUnavailableRoleProfileIds();
                    }
                    getDepartment(filterId, listType);
                    break;
                case 14:
                    setTitle(getString(R.string.UN_AVL_PROFILE_ERROR));
                    delegateProfileList = new ArrayList<>(delegateProfileDeptRootObject.getData().getItems());
                    profileAdapter = new ProfileAdapter(this, isSingleSelect, delegateProfileList);
                    if (DelegateUserSavedObject.INSTANCE.getUnavailableUserProfile() != null) {
                        savedProfiles.add(DelegateUserSavedObject.INSTANCE.getUnavailableUserProfile());
                        profileAdapter.setItems(savedProfiles);
                        subItemList.setAdapter(profileAdapter);
                        LoadingDialogManager.INSTANCE.hideLoading(this);
                    } else {
                        subItemList.setAdapter(profileAdapter);
                        LoadingDialogManager.INSTANCE.hideLoading(this);
                    }
                    break;
                case 15:
                    setTitle(getString(R.string.UN_AVL_DEPT_ERROR));
                    if (DelegateUserSavedObject.INSTANCE.getUnavailableUserProfile() != null) {
                        filterId = DelegateUserSavedObject.INSTANCE.getUnavailableUserProfile().getProfileId();
                    }
                    getDepartment(filterId, listType);
                    break;
                case 16:
                    setTitle(getString(R.string.UN_AVAIL_USER_ERROR));
                    if (DelegateUserSavedObject.INSTANCE.getUnavailableUserProfile() != null) {
                        profileId = DelegateUserSavedObject.INSTANCE.getUnavailableUserProfile().getProfileId();
                    }
                    if (DelegateUserSavedObject.INSTANCE.getUnavailableUserDept() != null) {
                        filterId = DelegateUserSavedObject.INSTANCE.getUnavailableUserDept().getDepartmentId();
                    }
                    getUser(profileId, filterId, listType);
                    break;
            }

            // Only profile types create profileAdapter in this method, so the listener is attached
            // only for them; department and user adapters get their listeners in the fetch
            // callbacks.
            if (profileAdapter != null) {
                profileAdapter.singleSelectListener = new ProfileAdapter.SingleSelectListener() {
                    @Override
                    public void onSingleSelectProfile() {
                        setSingleProfileDeptUser();
                    }
                };
            }
        }
    }


    /**
     * Shows the loading dialog and starts the profile worker. On failure the dialog is hidden and
     * nothing else happens, so the list stays empty. On success the response is stored and setList
     * builds the screen.
     */
    private void getProfileDept() {
        LoadingDialogManager.INSTANCE.showLoading(this);
        DelegateProfileWorker profileWorker = new DelegateProfileWorker(this, new TaskCallback<DelegateProfileDeptRootObject>() {
            @Override
            public void onFail(TaskError taskError) {
                LoadingDialogManager.INSTANCE.hideLoading(DelegateProfileDeptSelectionActivity.this);
            }

            @Override
            public void onSuccess(DelegateProfileDeptRootObject delegateProfileDeptRootObject) {
                // Stores the response before setList, because setList reads the profile items from
                // this field.
                DelegateProfileDeptSelectionActivity.this.delegateProfileDeptRootObject = delegateProfileDeptRootObject;
                setList();
            }
        });
        profileWorker.start();
    }

    /**
     * The listType parameter is final so the anonymous callback can read it; it holds the same
     * value as the field.
     */
    private void getDepartment(String profileId, final int listType) {
        LoadingDialogManager.INSTANCE.showLoading(this);
        // Shows a second loading dialog for the department fetch; this callback hides it on
        // success or failure.
        DelegateDepartmentWorker departmentsWorker = new DelegateDepartmentWorker(this, profileId, new TaskCallback<DelegateDeptRootObject>() {
            @Override
            public void onFail(TaskError taskError) {
                LoadingDialogManager.INSTANCE.hideLoading(DelegateProfileDeptSelectionActivity.this);
            }

            @Override
            public void onSuccess(DelegateDeptRootObject delegateDeptRootObject) {
                DelegateProfileDeptSelectionActivity.this.delegateDeptRootObject = delegateDeptRootObject;
                // The list is built only when the response has a status whose code equals "OK";
                // any other code shows the status message as a toast.
                if (DelegateProfileDeptSelectionActivity.this.delegateDeptRootObject != null && DelegateProfileDeptSelectionActivity.this.delegateDeptRootObject.getStatus() != null
                        && "OK".equals(DelegateProfileDeptSelectionActivity.this.delegateDeptRootObject.getStatus().getCode())) {
                    ArrayList<DelegateDepartmentObject> savedDepts = new ArrayList<>();
                    // Builds the adapter from a copy of the fetched departments, then hands it
                    // saved departments chosen by list type. Type 21 uses the saved list as a
                    // whole, and types 15, 18 and 23 add at most one saved department.
                    delgateDepartmentList = new ArrayList<>(delegateDeptRootObject.getItems());
                    departmentAdapter = new DepartmentAdapter(DelegateProfileDeptSelectionActivity.this, isSingleSelect, delgateDepartmentList);
                    switch (listType) {
                        case 21:
                            if (DelegateUserSavedObject.INSTANCE.getUnavailableRoleDepts() != null) {
                                savedDepts = DelegateUserSavedObject.INSTANCE.getUnavailableRoleDepts();
                            }
                            break;
                        case 15:
                            if (DelegateUserSavedObject.INSTANCE.getUnavailableUserDept() != null) {
                                savedDepts.add(DelegateUserSavedObject.INSTANCE.getUnavailableUserDept());
                            }
                            break;
                        case 23:
                            if (DelegateUserSavedObject.INSTANCE.getAvailableRoleDept() != null) {
                                savedDepts.add(DelegateUserSavedObject.INSTANCE.getAvailableRoleDept());
                            }
                            break;
                        case 18:
                            if (DelegateUserSavedObject.INSTANCE.getAvailableUserDept() != null) {
                                savedDepts.add(DelegateUserSavedObject.INSTANCE.getAvailableUserDept());
                            }
                            break;
                    }
                    // Runs for every type; when nothing is saved, or the type matches no case, an
                    // empty list is passed.
                    departmentAdapter.setItems(savedDepts);
                    subItemList.setAdapter(departmentAdapter);
                    if (departmentAdapter != null) {
                        // Picking an item in single-select mode goes through
                        // setSingleProfileDeptUser, which returns the result at once.
                        departmentAdapter.singleSelectListener = new DepartmentAdapter.SingleSelectListener() {
                            @Override
                            public void onSingleSelectDept() {
                                setSingleProfileDeptUser();
                            }
                        };
                    }
                } else {
                    Toast.makeText(DelegateProfileDeptSelectionActivity.this, DelegateProfileDeptSelectionActivity.this.delegateDeptRootObject.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Runs after both the OK branch and the toast branch, so the dialog is hidden
                // whatever the status.
                LoadingDialogManager.INSTANCE.hideLoading(DelegateProfileDeptSelectionActivity.this);
            }
        });
        departmentsWorker.start();
    }

    /**
     * Fetches users filtered by profile id and department id and follows the same flow as
     * getDepartment. It accepts only an "OK" status, builds the adapter from a copy of the user
     * list, and passes at most one saved user for types 16 and 19.
     */
    private void getUser(String profileId, String deptId, final int listType) {
        LoadingDialogManager.INSTANCE.showLoading(this);
        DelegateUserWorker usersWorker = new DelegateUserWorker(this, profileId, deptId, new TaskCallback<DelegateUsersInfoRootObject>() {
            @Override
            public void onFail(TaskError taskError) {
                LoadingDialogManager.INSTANCE.hideLoading(DelegateProfileDeptSelectionActivity.this);

            }

            @Override
            public void onSuccess(DelegateUsersInfoRootObject delegateUsersInfoRootObject) {
                DelegateProfileDeptSelectionActivity.this.delegateUsersInfoRootObject = delegateUsersInfoRootObject;
                if (DelegateProfileDeptSelectionActivity.this.delegateUsersInfoRootObject != null && DelegateProfileDeptSelectionActivity.this.delegateUsersInfoRootObject.getStatus() != null
                        && "OK".equals(DelegateProfileDeptSelectionActivity.this.delegateUsersInfoRootObject.getStatus().getCode())) {
                    DelegateProfileDeptSelectionActivity.this.delegateUsersInfoRootObject = delegateUsersInfoRootObject;
                    ArrayList<DelegateUserInfoObject> savedUsers = new ArrayList<>();
                    // The users are read from getData, unlike departments, which come directly
                    // from the root object.
                    delegateUserInfoList = new ArrayList<>(delegateUsersInfoRootObject.getData().getUsers());
                    delegateUserInfoAdapter = new UserInfoAdapter(DelegateProfileDeptSelectionActivity.this, isSingleSelect, delegateUserInfoList);
                    switch (listType) {
                        case 16:
                            if (DelegateUserSavedObject.INSTANCE.getUnavailableUser() != null) {
                                savedUsers.add(DelegateUserSavedObject.INSTANCE.getUnavailableUser());
                            }
                            break;
                        case 19:
                            if (DelegateUserSavedObject.INSTANCE.getAvailableUser() != null) {
                                savedUsers.add(DelegateUserSavedObject.INSTANCE.getAvailableUser());
                            }
                            break;
                    }
                    // Saved values are set before the listener and before the adapter is attached
                    // to the list.
                    delegateUserInfoAdapter.setItems(savedUsers);
                    if (delegateUserInfoAdapter != null) {
                        delegateUserInfoAdapter.singleSelectListener = new UserInfoAdapter.MonthYearListener() {
                            @Override
                            public void onSingleSelectUserInfo() {
                                setSingleProfileDeptUser();
                            }
                        };
                    }
                    // The user adapter is attached after its listener is set, whereas the
                    // department adapter is attached before.
                    subItemList.setAdapter(delegateUserInfoAdapter);

                } else {
                    Toast.makeText(DelegateProfileDeptSelectionActivity.this, DelegateProfileDeptSelectionActivity.this.delegateUsersInfoRootObject.getStatus().getMessage(), Toast.LENGTH_SHORT).show();
                }
                LoadingDialogManager.INSTANCE.hideLoading(DelegateProfileDeptSelectionActivity.this);
            }
        });
        usersWorker.start();
    }

    /**
     * Sets the result and closes the screen, so the caller receives the data in its result
     * callback.
     */
    private void setResultAndFinish(int resultCode, Intent intent) {
        setResult(resultCode, intent);
        finish();
    }

    /**
     * Runs from an adapter's single-select listener and returns the current selection under the
     * key for listType. For example, type 18 casts to DepartmentAdapter and returns under
     * AVAIL_USER_DEPT.
     */
    private void setSingleProfileDeptUser() {
        ArrayList selection;
        String resultKey;
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        // Each case casts to the adapter type that setList or the fetch callbacks attach for that
        // list type, so the mapping must stay the same as in those methods.
        switch (listType) {
            case 14:
                selection = ((ProfileAdapter) subItemList.getAdapter()).getSelectedItems();
                resultKey = UNAVAIL_USER_PROFILE;
                break;
            case 15:
                selection = ((DepartmentAdapter) subItemList.getAdapter()).getSelectedItems();
                resultKey = UNAVAIL_USER_DEPT;
                break;
            case 16:
                selection = ((UserInfoAdapter) subItemList.getAdapter()).getSelectedItems();
                resultKey = UNAVAIL_USER;
                break;
            case 17:
                selection = ((ProfileAdapter) subItemList.getAdapter()).getSelectedItems();
                resultKey = AVAIL_USER_PROFILE;
                break;
            case 18:
                selection = ((DepartmentAdapter) subItemList.getAdapter()).getSelectedItems();
                resultKey = AVAIL_USER_DEPT;
                break;
            case 19:
                selection = ((UserInfoAdapter) subItemList.getAdapter()).getSelectedItems();
                resultKey = AVAIL_USER;
                break;
            case 22:
                selection = ((ProfileAdapter) subItemList.getAdapter()).getSelectedItems();
                resultKey = AVAIL_ROLE_PROFILE;
                break;
            case 23:
                selection = ((DepartmentAdapter) subItemList.getAdapter()).getSelectedItems();
                resultKey = AVAIL_ROLE_DEPT;
                break;
            // Types 20 and 21 are not handled here; they return only through Done, and any other
            // value leaves the screen open.
            default:
                return;
        }
        // Done, Clear and single select all use this same Bundle, Intent and RESULT_OK sequence.
        bundle.putSerializable(resultKey, selection);
        data.putExtras(bundle);
        setResultAndFinish(RESULT_OK, data);
    }
}
