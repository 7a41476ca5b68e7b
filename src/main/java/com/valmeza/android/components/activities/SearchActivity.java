/*
 * Shows one searchable pick list, chosen by the launching intent's extras, and returns the picked
 * item to the caller. onCreate reads the extras on a background task and fills one data field for
 * the first key it finds, such as a stored walk-type list, the unit table or the enabled
 * languages. The task's result becomes the screen title, and the query is then reset to empty. On
 * each query, onSearchText picks the first loaded data field in a fixed order and filters it by
 * case-insensitive substring. It then installs a matching adapter whose selection callback puts
 * the chosen item in a result intent and closes through onBackPressed. Unit searches query the
 * unit table off the main thread, and the category modes collect several picks that the Done
 * button returns.
 */
package com.valmeza.android.components.activities;

import app.login.AppConfigManager;
import app.login.LoginTask;
import app.ui.menu.RoleAdapter;
import app.ui.selector.LanguageAdapter;
import app.ui.selector.OrgAdapter;
import app.login.language.ValidateLanguage;
import app.survey.adapter.FormCategoryAdapter;
import app.survey.adapter.FormListAdapter;
import app.core.common.features.ui.surveys.adapters.UnitAdapter;
import app.core.common.features.ui.surveys.types.forms.adapters.FormHistoryAdapter;
import app.teldalio.adapter.DepartmentAdapter;
import app.teldalio.adapter.DistributionAdapter;
import app.teldalio.adapter.ExecLevelAdapter;
import app.teldalio.adapter.ProfileAdapter;
import app.teldalio.adapter.UserAdapter;
import app.teldalio.adapter.WalkPermitAdapter;
import app.teldalio.adapter.WalkTypeAdapter;
import app.prefs.PreferenceStore;
import app.ui.AlertDialogHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.account.managers.logins.KernelLoginTask;
import com.valmeza.android.account.managers.models.login.ValidateResp;
import com.valmeza.android.account.managers.models.usersession.RSPUserLanguage;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.FormModel;
import com.valmeza.android.storepulse.data.entities.WalkModel;
import com.valmeza.android.storepulse.model.userhierarchy.SwitchableUnit;
import com.valmeza.android.storepulse.project.filter.model.UnitData;
import com.valmeza.android.storepulse.project.leadership.models.OrgExclLvl;
import com.valmeza.android.storepulse.project.modules.ModuleSubMenu;
import com.valmeza.android.storepulse.project.modules.SuperMenu;
import com.valmeza.android.storepulse.project.surveys.models.Department;
import com.valmeza.android.storepulse.project.surveys.models.ProfileDept;
import com.valmeza.android.storepulse.project.surveys.models.ProfileDeptResponse;
import com.valmeza.android.storepulse.project.surveys.models.SurveyModel;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.DistributionModel;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.User;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.WalkPermit;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.WalkType;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.teldalio.responder.model.FormCategory;
import com.valmeza.android.utils.threading.AsyncTask;
import com.valmeza.android.utils.threading.BackgroundTask;
import com.valmeza.android.utils.threading.TaskCallback;
import com.valmeza.android.utils.threading.TaskError;
import com.valmeza.android.utils.views.RSPButton;
import com.valmeza.android.utils.views.RSPSearchView;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the login task callback (getContext, onPreExecute, onPostExecute), view clicks for
 * the back icon and Done button, and the search view's text listener that drives onSearchText.
 */
public class SearchActivity extends RflxActivity implements com.valmeza.android.account.managers.logins.TaskCallback, View.OnClickListener, RSPSearchView.SearchTextListener {

    //Views
    private RSPSearchView searchView;
    private RecyclerView resultList;
    private View progressbarLayout;
    /**
     * Kept as a field so the form-menu adapter's scrollTo callback can scroll the list to a
     * position with an offset.
     */
    private LinearLayoutManager layoutManager;
    private RSPButton doneBtn;
    /**
     * Holds the Done button; onSearchText makes it visible only in the multi-select form and walk
     * category modes.
     */
    private LinearLayout btn_container;

    //Data
    private ArrayList<FormModel> formModels;
    /**
     * Holds only ModuleSubMenu entries, filtered in onCreate, so onSearchText can cast every
     * element.
     */
    private ArrayList<SuperMenu> formMenus;
    private ArrayList<WalkModel> walkModels;
    private ArrayList<WalkType> walkTypeList;
    private ArrayList<DistributionModel> distributionList;
    private ArrayList<ProfileDept> profileList;
    private ArrayList<Department> departmentList;
    private ArrayList<User> userList;
    /**
     * In the unit mode this list only marks the mode as active; each search re-queries the unit
     * table and does not filter this list.
     */
    private ArrayList<UnitData> unitList;
    private ArrayList<WalkPermit> walkPermitList;
    private ArrayList<String> execLevelList;
    /**
     * Values of the stored org map, sorted in onCreate; an empty list still selects the org mode
     * because onSearchText checks it only for null.
     */
    private ArrayList<OrgExclLvl.OrgData> orgList;
    /**
     * In this mode the same object is returned to the caller with its selected role set.
     */
    private SwitchableUnit switchableUnit;
    private ArrayList<RSPUserLanguage> userLangList;
    private ArrayList<FormCategory> formCategories;
    private ArrayList<FormCategory> walkCategoryList;
    private ArrayList<FormCategory> formCategoryList;
    /**
     * Starts empty from the constructor, may be replaced by the extras and then by the adapter's
     * multi-select callback, and is what the Done button returns.
     */
    private ArrayList<FormCategory> selectedWalkCategories;
    /**
     * Same role as the walk selections, for form categories.
     */
    private ArrayList<FormCategory> selectedFormCategories;

    //Params
    private String selectedUnit = "";
    private String selectedType = "";
    private String selectedLanguage = "";
    private String distributonType = "";
    private OrgExclLvl.OrgData selectedOrgData;
    private boolean forCopy;
    /**
     * Increases by one for each unit search; a finished search applies its result only if its own
     * number still equals this field. Typing "a" then "ab" gives searches 1 and 2, and if search 1
     * finishes after that, it sees 2 and is discarded.
     */
    private int unitSearchSeq;

    /**
     * Gives both selection lists a non-null empty start, so Done can put them in the result even
     * when nothing was picked.
     */
    public SearchActivity() {
        selectedWalkCategories = new ArrayList<>(0);
        selectedFormCategories = new ArrayList<>(0);
        selectedUnit = "";
        selectedType = "";
        selectedLanguage = "";
        distributonType = "";
    }

    /**
     * Fetches license products with the current session's auth token on the thread pool and
     * ignores the outcome; it runs after a language switch is validated.
     */
    private void fetchLicenseProducts() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {

                KernelLoginTask kernelLoginTask = new KernelLoginTask(SearchActivity.this, UserSession.getInstance()
                        .getAuthToken());
                kernelLoginTask.fetchProducts();
                return null;
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Binds the views and sets up the result list.
     */
    private void initView() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initToolbarItem();
        ImageView backIv = findViewById(R.id.image_search_back);
        btn_container = findViewById(R.id.btn_container);

        doneBtn = findViewById(R.id.doneBtn);
        doneBtn.setOnClickListener(this);

        searchView = findViewById(R.id.searchView);
        searchView.setTextListener(this);
        progressbarLayout = findViewById(R.id.progressbar_layout);
        resultList = findViewById(R.id.resultList);
        layoutManager = new LinearLayoutManager(this);
        // A vertical linear layout; the same manager is used later to scroll the form-menu list.
        resultList.setLayoutManager(layoutManager);
        layoutManager.setSmoothScrollbarEnabled(true);
        // The result list size is treated as fixed, so its layout is not redone when item content
        // changes.
        resultList.setHasFixedSize(true);
        resultList.addItemDecoration(new DividerItemDecoration(this, R.drawable.bg_diver));

        backIv.setOnClickListener(this);


    }

    /**
     * Returns the application context instead of this activity, so whoever holds it does not keep
     * the activity alive.
     */
    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    /**
     * Every exit path, including each selection callback, ends here, so setResult must be called
     * before this method. The keyboard is hidden first, and finish is posted 200 ms later on the
     * main thread.
     */
    @Override
    public void onBackPressed() {
        hideSoftKeyboard();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                finish();
            }
        }, 200);

    }

    /**
     * The back icon and Done both fall through to onBackPressed; any other view id returns without
     * closing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_search_back: {
                break;
            }
            case R.id.doneBtn: {
                // Form categories are checked before walk categories, and only one of them is
                // loaded per launch. If neither has items, no result is set, and the caller gets
                // whatever result was last set.
                if (formCategoryList != null && !formCategoryList.isEmpty()) {
                    Intent intent = new Intent();
                    intent.putExtra("SELECTED_FORM_CATEGORY", selectedFormCategories);
                    setResult(RESULT_OK, intent);
                } else if (walkCategoryList != null && !walkCategoryList.isEmpty()) {
                    Intent intent = new Intent();
                    intent.putExtra("SELECTED_WALK_CATEGORY", selectedWalkCategories);
                    setResult(RESULT_OK, intent);
                }

                break;
            }
            default:
                return;
        }
        onBackPressed();
    }

    /**
     * initView must run before the loading task, because the task's onPostExecute writes to the
     * search view.
     */
    @SuppressLint("StaticFieldLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_search);
        Intent intent = getIntent();
        initView();
        // Data is read off the main thread because several modes read the preference store or the
        // database. The returned string is the title.
        new android.os.AsyncTask<Bundle, Void, String>() {

            @SuppressLint("WrongThread")
            @Override
            protected String doInBackground(Bundle... bundles) {
                // This is null when the intent has no extras, and the method then returns an empty
                // title with no data field set.
                Bundle args = bundles[0];

                selectedUnit = "";
                selectedUnit = "";
                selectedLanguage = "";
                distributonType = "";
                if (args != null) {
                    // Keys are tested in this fixed order and the first match returns, so only one
                    // data field is filled per launch even if several keys are present.
                    if (args.containsKey("FORM_HISTORY")) {
                        formModels = (ArrayList<FormModel>) args.getSerializable("FORM_HISTORY");
                        return getString(R.string.HISTORY);
                    } else if (args.containsKey("WALK_SUMMARY")) {
                        walkModels = (ArrayList<WalkModel>) args.getSerializable("WALK_SUMMARY");
                        return getString(R.string.SUMMARY);
                    } else if (args.containsKey("FORM_MENU")) {
                        ArrayList<SuperMenu> subMenus = (ArrayList<SuperMenu>) args.getSerializable("FORM_MENU");
                        formMenus = new ArrayList<>();
                        SuperMenu superMenu = null;
                        // Keeps only ModuleSubMenu entries; other SuperMenu types are dropped from
                        // the search.
                        for (int i = 0; i < subMenus.size(); i++) {
                            superMenu = subMenus.get(i);
                            if (superMenu instanceof ModuleSubMenu) {
                                formMenus.add(superMenu);
                            }
                        }
                        return getString(R.string.SELECT_OPT);
                    } else if (args.containsKey("WALK_TYPES")) {
                        // The TypeToken carries the generic list type so the preference store can
                        // rebuild an ArrayList of WalkType rather than raw objects.
                        TypeToken<ArrayList<WalkType>> listTT = new TypeToken<ArrayList<WalkType>>() {
                        };
                        // The result can be null if nothing is stored under this key, which leaves
                        // the walk-type mode inactive in onSearchText.
                        walkTypeList = (ArrayList<WalkType>) PreferenceStore.getInstance().get("139", listTT.getType());
                        if (args.containsKey("SELECTED_TYPE")) {
                            selectedType = (String) args.getSerializable("SELECTED_TYPE");
                        }

                        return getString(R.string.STORE_WALK_TYPE);
                    } else if (args.containsKey("DISTRIBUTION_LIST")) {
                        TypeToken<ArrayList<DistributionModel>> listTT = new TypeToken<ArrayList<DistributionModel>>() {
                        };
                        distributionList = (ArrayList<DistributionModel>) PreferenceStore.getInstance().get("29", listTT.getType());
                        if (args.containsKey("SELECTED_DISTRIBUTION"))
                            distributonType = (String) args.getSerializable("SELECTED_DISTRIBUTION");
                        return getString(R.string.STORE);
                    } else if (args.containsKey("PROFILE_LIST")) {
                        // When VISIT_UNIT is present, profiles come from the stored response and
                        // fall back to an empty list, so the profile mode is still selected.
                        // Otherwise the list passed in PROFILE_LIST is used.
                        if (args.containsKey("VISIT_UNIT")) {
                            TypeToken<ProfileDeptResponse> listTT = new TypeToken<ProfileDeptResponse>() {
                            };
                            ProfileDeptResponse profileResponse = (ProfileDeptResponse) PreferenceStore.getInstance().get("138", listTT.getType());
                            if (profileResponse != null && !AppUtils.isNullOrEmptyList(profileResponse.getProfileDepts())) {
                                profileList = profileResponse.getProfileDepts();
                            }
                            else {
                                profileList = new ArrayList<>(0);
                            }
                        } else {
                            profileList = (ArrayList<ProfileDept>) args.getSerializable("PROFILE_LIST");
                        }
                        return getString(R.string.ASSIGNTO);
                    } else if (args.containsKey("DEPARTMENT_LIST")) {
                        departmentList = (ArrayList<Department>) args.getSerializable("DEPARTMENT_LIST");
                        return getString(R.string.RESP_DEPT);
                    } else if (args.containsKey("USER_LIST")) {
                        TypeToken<ArrayList<User>> listTT = new TypeToken<ArrayList<User>>() {
                        };
                        userList = (ArrayList<User>) PreferenceStore.getInstance().get("30", listTT.getType());
                        return getString(R.string.USER);

                    } else if (args.containsKey("UNITS")) {
                        // The unit table is read once here only to decide whether the unit mode
                        // has data; an empty table sets an empty list, which onSearchText skips.
                        List<UnitData> units = DataFactory.getInstance().unitDao().getUnits();
                        if (args.containsKey("SELECTED_UNIT")) {
                            selectedUnit = (String) args.getSerializable("SELECTED_UNIT");
                        }
                        if (AppUtils.isNullOrEmptyList(units)) {
                            unitList = new ArrayList<>(0);
                        } else {
                            unitList = new ArrayList<>(units);
                        }
                        return getString(R.string.UNIT);

                    } else if (args.containsKey("WALK_PERMIT_LIST")) {
                        TypeToken<ArrayList<WalkPermit>> listTT = new TypeToken<ArrayList<WalkPermit>>() {
                        };
                        walkPermitList = (ArrayList<WalkPermit>) PreferenceStore.getInstance().get("35", listTT.getType());
                        return getString(R.string.ASSIGNTO);
                    } else if (args.containsKey("EXEC_LEVEL")) {
                        execLevelList = args.getStringArrayList("EXEC_LEVEL");
                        if (AppUtils.isNullOrEmptyList(execLevelList)) {
                            execLevelList = new ArrayList<>(0);
                        }
                        return getString(R.string.EXEC_LEVEL);
                    } else if (args.containsKey("ORG_LIST")) {
                        // The selected org may be absent, which makes it null; it is passed to the
                        // org adapter to mark the current choice.
                        selectedOrgData = (OrgExclLvl.OrgData) args.getSerializable("SELECTED_ORG_DATA");
                        HashMap<String, OrgExclLvl.OrgData> orgDlvls = (HashMap<String, OrgExclLvl.OrgData>) PreferenceStore.getInstance().get("45",
                                new TypeToken<HashMap<String, OrgExclLvl.OrgData>>() {
                                }.getType());
                        if (!AppUtils.isNullOrEmptyMap(orgDlvls)) {
                            orgList = new ArrayList<>(orgDlvls.values());
                        }
                        if (AppUtils.isNullOrEmptyList(orgList)) {
                            orgList = new ArrayList<>(0);
                        }
                        // Sorting relies on OrgData's natural ordering and runs on the list from
                        // the map or on the empty fallback.
                        Collections.sort(orgList);
                        return getString(R.string.ORG_LEVEL);
                    } else if (args.containsKey("SWITCHABLE_UNIT")) {
                        // Read from the activity's intent directly; it is the same extras bundle
                        // that was passed to this task.
                        switchableUnit = (SwitchableUnit) getIntent().getSerializableExtra("SWITCHABLE_UNIT");
                        return getString(R.string.PROFILE);
                    } else if (args.containsKey("LANGUAGE_SETUP")) {
                        userLangList = AppConfigManager.getInstance().getEnabledLanguages();
                        if (args.containsKey("SELECTED_LANGUAGE")) {
                            selectedLanguage = (String) args.getSerializable("SELECTED_LANGUAGE");
                        }
                        // The title joins the two localized strings with one space.
                        return String.format("%s %s", getString(R.string.PLEASE_SELECT), getString(R.string.LANGUAGE));
                    } else if (args.containsKey("LINKED_SURVEY_CATEGORY")) {
                        TypeToken<ArrayList<FormCategory>> listTT = new TypeToken<ArrayList<FormCategory>>() {
                        };
                        formCategories = (ArrayList<FormCategory>) PreferenceStore.getInstance().get("129", listTT.getType());
                        return String.format("%s", getString(R.string.CATEGORY));
                    } else if (args.containsKey("WALK_CATEGORY")) {
                        // Categories of type "W" feed the walk category multi-select; type "F"
                        // below feeds the form categories.
                        walkCategoryList = (ArrayList<FormCategory>) DataFactory.getInstance().categoryDao().getCategoriesByType("W");
                        if (args.containsKey("SELECTED_WALK_CATEGORY_ID")) {
                            selectedWalkCategories = (ArrayList<FormCategory>) args.getSerializable("SELECTED_WALK_CATEGORY_ID");
                        }

                        return getString(R.string.WALK_CATEGORY);
                    }
                    else if (args.containsKey("FORM_CATEGORY")) {
                        formCategoryList = (ArrayList<FormCategory>) DataFactory.getInstance().categoryDao().getCategoriesByType("F");
                        if (args.containsKey("SELECTED_FORM_CATEGORY_ID")) {
                            selectedFormCategories = (ArrayList<FormCategory>) args.getSerializable("SELECTED_FORM_CATEGORY_ID");
                        }
                        return getString(R.string.FORM_CATEGORY);
                    }
                }

                // No known key matched, so every data field stays unset and onSearchText builds no
                // list.
                return "";
            }

            @Override
            protected void onPostExecute(String msg) {
                super.onPostExecute(msg);
                setTitle(msg);

                searchView.setHint(getString(R.string.SEARCH));

                searchView.setText("");

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        }.execute(intent.getExtras());

    }

    @Override
    protected void onPause() {
        super.onPause();
        hideSoftKeyboard();
    }

    /**
     * The login task callbacks are left empty; this screen uses only getContext from that
     * interface.
     */
    @Override
    public void onPostExecute(@Nullable ValidateResp result) {

    }

    @Override
    public void onPreExecute() {

    }

    /**
     * Branches are tested in a fixed order and the first one that applies builds the list. Some
     * require only a non-null field, while others require a non-empty list, so an empty exec-level
     * list falls through to the later branches.
     */
    @Override
    public void onSearchText(String strToSearch) {
        if (formModels != null) {
            ArrayList<SurveyModel> formSearch = new ArrayList<>();
            for (int i = 0; i < formModels.size(); i++) {
                FormModel formModel = formModels.get(i);
                // Both sides are lowercased, so the query "saf" matches a form named "Safety
                // Walk".
                if (formModel.getModelName().toLowerCase().contains(strToSearch.toLowerCase())) {
                    formSearch.add(formModel);
                }
            }
            FormListAdapter adapter = new FormListAdapter(formSearch, this);
            resultList.setAdapter(adapter);

            // Tapping a history form opens its details screen and does not close this one or set a
            // result.
            FormListAdapter.FormClickListener formClickListener = new FormListAdapter.FormClickListener() {
                @Override
                public void onFormClick(int position, SurveyModel formModel) {

                    Intent intent = new Intent(SearchActivity.this, FormDetailsActivity.class);

                    intent.putExtra("FORM_MODEL", formModel);
                    startActivity(intent);
                }
            };
            adapter.setFormClickListener(formClickListener);

        } else if (walkModels != null) {
            ArrayList<SurveyModel> walkSearch = new ArrayList<>();
            for (int i = 0; i < walkModels.size(); i++) {
                WalkModel walkModel = walkModels.get(i);
                if (walkModel.getWalkName().toLowerCase().contains(strToSearch.toLowerCase())) {
                    walkSearch.add(walkModel);
                }
            }
            FormListAdapter adapter = new FormListAdapter(walkSearch, this);
            resultList.setAdapter(adapter);

            FormListAdapter.FormClickListener formClickListener = new FormListAdapter.FormClickListener() {
                @Override
                public void onFormClick(int position, SurveyModel formModel) {

                    Intent intent = new Intent(SearchActivity.this, FormDetailsActivity.class);

                    intent.putExtra("FORM_MODEL", formModel);
                    startActivity(intent);
                }
            };
            adapter.setFormClickListener(formClickListener);
        } else if (formMenus != null) {
            ArrayList<SuperMenu> subMenus = new ArrayList<>();
            for (int i = 0; i < formMenus.size(); i++) {
                // The cast holds because onCreate added only ModuleSubMenu entries to formMenus.
                ModuleSubMenu subMenu = (ModuleSubMenu) formMenus.get(i);
                if (subMenu.getMenuName().toLowerCase().contains(strToSearch.toLowerCase())) {
                    subMenus.add(subMenu);
                }
            }
            // A tapped menu opens the responder screen for that menu id in forms mode. The scroll
            // requests are forwarded to the shared layout manager.
            FormHistoryAdapter adapter = new FormHistoryAdapter(subMenus) {
                @Override
                public void onFormClicked(SuperMenu module) {
                    hideSoftKeyboard();
                    Intent intent = new Intent(SearchActivity.this, ResponderActivity.class);
                    ModuleSubMenu menu = (ModuleSubMenu) module;
                    intent.putExtra("MENU_ID", menu.getMenuId());
                    intent.putExtra("FOR_FORMS", true);
                    startActivity(intent);
                }

                @Override
                public void scrollTo(int position, int offset) {
                    layoutManager.scrollToPositionWithOffset(position, offset);
                }
            };

            resultList.setAdapter(adapter);

        } else if (walkTypeList != null) {
            ArrayList<WalkType> searchList = new ArrayList<>();
            for (int i = 0; i < walkTypeList.size(); i++) {
                WalkType max = walkTypeList.get(i);
                if (max.getModelName().toLowerCase().contains(strToSearch.toLowerCase())) {
                    searchList.add(max);
                }
            }

            // The caller's current type is passed so the adapter can mark it; picking a type
            // returns it as WALK_TYPE.
            WalkTypeAdapter adapter = new WalkTypeAdapter(this, searchList, selectedType) {
                @Override
                public void onWalkSelected(WalkType walkType) {
                    Intent intent = new Intent();
                    intent.putExtra("WALK_TYPE", walkType);
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                }
            };
            resultList.setAdapter(adapter);
        } else if (distributionList != null) {
            ArrayList<DistributionModel> storeList = new ArrayList<>();
            for (int i = 0; i < distributionList.size(); i++) {
                DistributionModel distributionModel = distributionList.get(i);
                // Entries with an empty description never match, not even the empty query, so they
                // never appear in the list.
                if (!TextUtils.isEmpty(distributionModel.getDescription()) && distributionModel.getDescription().toLowerCase().contains(strToSearch.toLowerCase())) {
                    storeList.add(distributionModel);
                }
            }
            DistributionAdapter adapter = new DistributionAdapter(this, storeList, distributonType) {
                @Override
                public void onStoreSelected(DistributionModel distributionModel) {

                    Intent intent = new Intent();
                    intent.putExtra("STORE", distributionModel);
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                }
            };
            resultList.setAdapter(adapter);
        } else if (profileList != null) {
            ArrayList<ProfileDept> searchList = new ArrayList<>();
            for (int i = 0; i < profileList.size(); i++) {
                ProfileDept profile = profileList.get(i);
                if (profile.getProfileName().toLowerCase().contains(strToSearch.toLowerCase())) {
                    searchList.add(profile);
                }
            }

            ProfileAdapter adapter = new ProfileAdapter(this, searchList) {
                @Override
                public void onProfileSelected(ProfileDept profileDept) {
                    Intent intent = new Intent();
                    intent.putExtra("PROFILE", profileDept);
                    // The VISIT_UNIT value from the launching intent is echoed back with the
                    // chosen profile, so the caller can tell which flow produced it.
                    intent.putExtra("VISIT_UNIT", getIntent().getStringExtra("VISIT_UNIT"));
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                }
            };
            resultList.setAdapter(adapter);

        } else if (departmentList != null) {
            ArrayList<Department> searchList = new ArrayList<>();
            for (int i = 0; i < departmentList.size(); i++) {
                Department dept = departmentList.get(i);

                if (dept.getDeptName().toLowerCase().contains(strToSearch.toLowerCase())) {
                    searchList.add(dept);
                }
            }

            DepartmentAdapter adapter = new DepartmentAdapter(this, searchList) {
                @Override
                public void onDepartmentSelected(Department department) {

                    Intent intent = new Intent();
                    intent.putExtra("DEPARTMENT", department);
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                }
            };
            resultList.setAdapter(adapter);

        } else if (userList != null) {
            ArrayList<User> searchList = new ArrayList<>();
            for (int i = 0; i < userList.size(); i++) {
                User user = userList.get(i);
                if (user.getUserName().toLowerCase().contains(strToSearch.toLowerCase())) {
                    searchList.add(user);
                }
            }

            UserAdapter adapter = new UserAdapter(this, searchList) {
                @Override
                public void onUserSelected(User user) {

                    Intent intent = new Intent();
                    intent.putExtra("USER", user);
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                }
            };
            resultList.setAdapter(adapter);

        } else if (walkPermitList != null) {
            ArrayList<WalkPermit> searchList = new ArrayList<>();
            for (int i = 0; i < walkPermitList.size(); i++) {
                WalkPermit permit = walkPermitList.get(i);
                if (permit.getPermitDesc().toLowerCase().contains(strToSearch.toLowerCase())) {
                    searchList.add(permit);
                }
            }

            WalkPermitAdapter adapter = new WalkPermitAdapter(this, searchList) {
                @Override
                public void onWalkPermitSelected(WalkPermit walkPermit) {
                    Intent intent = new Intent();
                    intent.putExtra("WALK_PERMIT", walkPermit);
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                }
            };
            resultList.setAdapter(adapter);
        } else if (!AppUtils.isNullOrEmptyList(execLevelList)) {
            ArrayList<String> searchList = new ArrayList<>();
            for (int i = 0; i < execLevelList.size(); i++) {
                String execLevel = execLevelList.get(i);
                if (execLevel.toLowerCase().contains(strToSearch.toLowerCase())) {
                    searchList.add(execLevel);
                }
            }
            ExecLevelAdapter adapter = new ExecLevelAdapter(searchList) {
                @Override
                protected void onExecLevelSelected(String execLevel) {
                    Intent intent = new Intent();
                    intent.putExtra("EXEC_LEVEL", execLevel);
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                }
            };

            resultList.setAdapter(adapter);
        } else if (orgList != null) {
            ArrayList<OrgExclLvl.OrgData> searchList = new ArrayList<>();
            for (int i = 0; i < orgList.size(); i++) {
                OrgExclLvl.OrgData orgData = orgList.get(i);
                if (orgData.getOrgName().toLowerCase().contains(strToSearch.toLowerCase())) {
                    searchList.add(orgData);
                }
            }
            // The current org, if any, is passed so the adapter can mark it; picking one returns
            // it as ORG_DATA.
            OrgAdapter adapter = new OrgAdapter(this, searchList, selectedOrgData) {

                @Override
                public void onOrgDataSelected(OrgExclLvl.OrgData orgData) {
                    Intent intent = new Intent();
                    intent.putExtra("ORG_DATA", orgData);
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                }
            };
            resultList.setAdapter(adapter);
        } else if (switchableUnit != null && !AppUtils.isNullOrEmptyList(switchableUnit.getRoles())) {
            ArrayList<SwitchableUnit.Roles> roles = switchableUnit.getRoles();
            ArrayList<SwitchableUnit.Roles> searchList = new ArrayList<>();

            for (int i = 0; i < roles.size(); i++) {
                SwitchableUnit.Roles role = roles.get(i);
                if (role.getName().toLowerCase().contains(strToSearch.toLowerCase())) {
                    searchList.add(role);
                }
            }

            RoleAdapter adapter = new RoleAdapter(this, searchList) {
                @Override
                public void onRoleSelected(SwitchableUnit.Roles role) {
                    Intent intent = new Intent();
                    // The choice is written into the shared unit object, and that whole object is
                    // returned, not just the role.
                    switchableUnit.setSelectedRole(role);
                    intent.putExtra("SWITCHABLE_UNIT", switchableUnit);
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                }
            };
            resultList.setAdapter(adapter);

        } else if (!AppUtils.isNullOrEmptyList(userLangList)) {
            ArrayList<RSPUserLanguage> searchList = new ArrayList<>();
            for (int i = 0; i < userLangList.size(); i++) {
                RSPUserLanguage userLanguage = userLangList.get(i);
                if (!TextUtils.isEmpty(userLanguage.getLangDisplayText()) && userLanguage.getLangDisplayText().toLowerCase().contains(strToSearch.toLowerCase())) {
                    searchList.add(userLanguage);
                }
            }

            // Picking a language first asks for confirmation. On YES the choice is validated, and
            // a non-error response starts a fresh login for that language.
            LanguageAdapter adapter = new LanguageAdapter(this, searchList, selectedLanguage) {
                @Override
                public void onUserLangSelected(final RSPUserLanguage userLanguage) {
                    AlertDialogHelper.INSTANCE.showDialog(SearchActivity.this, getString(R.string.LANGUAGE),
                            getString(R.string.SWITCH_USER_LANG_MSG), getString(R.string.YES), getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    //validate request for language
                                    new ValidateLanguage(SearchActivity.this).validate(userLanguage , new TaskCallback<ValidateResp>() {
                                        @Override
                                        public void onFail(TaskError error) {
                                            AppUtils.showSnackbar(SearchActivity.this,
                                                    getString(R.string.ART_ERROR), -1);
                                        }

                                        @Override
                                        public void onSuccess(ValidateResp result) {

                                            // The status "ER" is compared without case. Any other
                                            // status counts as success: license products are
                                            // fetched, a login task runs with the returned user id
                                            // and an empty second argument, and the session
                                            // language code is set.
                                            if (!"ER".equalsIgnoreCase(result.getStatus())) {
                                                fetchLicenseProducts();
                                                LoginTask loginTask = new LoginTask(SearchActivity.this,
                                                        result);
                                                loginTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR,
                                                        new String[]{result.getLoginDomainResponse().getUserId(), ""});

                                                //set requested lang code
                                                UserSession.getInstance().setLangCode(userLanguage.getLangAlphaCode());
                                                // The entry under key 38 is removed after the
                                                // language code changes.
                                                PreferenceStore.getInstance().remove("38");
                                            } else {
                                                // Shows the server's response text if it has any,
                                                // otherwise the generic error string.
                                                AppUtils.showSnackbar(SearchActivity.this,
                                                        !TextUtils.isEmpty(result.getResponseString())?result.getResponseString(): getString(R.string.ART_ERROR), -1);
                                            }

                                        }
                                    });
                                }
                            }, null, true);

                }
            };
            resultList.setAdapter(adapter);

        } else if (!AppUtils.isNullOrEmptyList(formCategories)) {
            // Linked-survey categories are single-select: a tap returns the category at once as
            // SELECTED_CATEGORY.
            ArrayList<FormCategory> FormCategories = new ArrayList<>();
            for (int i = 0; i < formCategories.size(); i++) {
                FormCategory formCategory = formCategories.get(i);
                if (!TextUtils.isEmpty(formCategory.getCategoryName()) && formCategory.getCategoryName().toLowerCase().contains(strToSearch.toLowerCase())) {
                    FormCategories.add(formCategory);
                }
            }

            FormCategoryAdapter adapter = new FormCategoryAdapter(this, FormCategories) {


                @Override
                public void onFormCategorySelection(FormCategory formCategory) {
                    Intent intent = new Intent();
                    intent.putExtra("SELECTED_CATEGORY", formCategory);
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                }

                // Left empty because this adapter is built without a selection list and works only
                // in single-select mode.
                @Override
                public void onFormCategoriesSelection(ArrayList<FormCategory> formCategories) {
                }
            };
            resultList.setAdapter(adapter);

        }
        /**
         *  fetch filtered unit
         */
        else if (!AppUtils.isNullOrEmptyList(unitList)) {
            // The number is taken before the query starts, so later keystrokes can make this
            // search stale.
            final int searchSeq = ++unitSearchSeq;
            // The spinner shows while the database is queried; a stale search does not hide it,
            // and the newest search does.
            showProgress(getString(R.string.LOADING_TITLE));
            new BackgroundTask<String, Void, ArrayList<UnitData>>() {
                @Override
                protected ArrayList<UnitData> doInBackground(String... params) {
                    ArrayList<UnitData> units = new ArrayList<>();
                    String searchStr = params[0];
                    List<UnitData> searchUnits = null;
                    // An empty query reads every unit; otherwise the lowercased query goes to the
                    // unit table's own search, so matching rules there may differ from the
                    // substring filter used for the other lists.
                    if (TextUtils.isEmpty(searchStr)) {
                        searchUnits = DataFactory.getInstance().unitDao().getUnits();
                    } else {
                        searchUnits = DataFactory.getInstance().unitDao().searchUnits(searchStr);
                    }
                    if (!AppUtils.isNullOrEmptyList(searchUnits)) {
                        units.addAll(searchUnits);
                    }
                    return units;
                }

                @Override
                protected void onPostExecute(ArrayList<UnitData> unitData) {
                    super.onPostExecute(unitData);
                    // Drops the result if a newer unit search has started, so an older, slower
                    // query cannot overwrite newer results.
                    if (searchSeq != unitSearchSeq) {
                        return;
                    }
                    stopProgress();
                    UnitAdapter unitAdapter = new UnitAdapter(SearchActivity.this, unitData, selectedUnit) {

                        @Override
                        public void onUnitSelection(UnitData unitData) {
                            Intent intent = new Intent();
                            intent.putExtra("SELECTED_UNIT", unitData);
                            setResult(RESULT_OK, intent);
                            onBackPressed();
                        }
                    };

                    resultList.setAdapter(unitAdapter);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strToSearch.toLowerCase());
        }
        /**
         *  fetch Categories
         */
        else if (!AppUtils.isNullOrEmptyList(formCategoryList)) {
            // Form categories are multi-select: picks are kept through the adapter callback, and
            // the Done button returns them.
            btn_container.setVisibility(View.VISIBLE);
            ArrayList<FormCategory> FormCategories = new ArrayList<>();
            for (int i = 0; i < formCategoryList.size(); i++) {
                FormCategory formCategory = formCategoryList.get(i);
                if (!TextUtils.isEmpty(formCategory.getCategoryName()) && formCategory.getCategoryName().toLowerCase().contains(strToSearch.toLowerCase())) {
                    FormCategories.add(formCategory);
                }
            }

            FormCategoryAdapter adapter = new FormCategoryAdapter(this, FormCategories , selectedFormCategories) {

                @Override
                public void onFormCategoriesSelection(ArrayList<FormCategory> formCategories) {
                    // Replaces the field with the adapter's current list, so Done returns the
                    // latest state rather than adding to the earlier one.
                    selectedFormCategories = formCategories;
                }

                // Left empty because single taps are ignored in the multi-select mode.
                @Override
                public void onFormCategorySelection(FormCategory formCategory) {
                }
            };
            resultList.setAdapter(adapter);

        }
        else if (!AppUtils.isNullOrEmptyList(walkCategoryList)) {
            btn_container.setVisibility(View.VISIBLE);
            ArrayList<FormCategory> FormCategories = new ArrayList<>();
            for (int i = 0; i < walkCategoryList.size(); i++) {
                FormCategory formCategory = walkCategoryList.get(i);
                if (!TextUtils.isEmpty(formCategory.getCategoryName()) && formCategory.getCategoryName().toLowerCase().contains(strToSearch.toLowerCase())) {
                    FormCategories.add(formCategory);
                }
            }

            // The adapter gets the walk selections so items chosen earlier or sent by the caller
            // show as checked.
            FormCategoryAdapter adapter = new FormCategoryAdapter(this, FormCategories , selectedWalkCategories) {

                @Override
                public void onFormCategoriesSelection(ArrayList<FormCategory> formCategories) {
                    selectedWalkCategories  = formCategories;
                }

                @Override
                public void onFormCategorySelection(FormCategory formCategory) {
                    }
            };
            resultList.setAdapter(adapter);

        }

    }

    /**
     * Does nothing before initView has bound the progress layout. An empty message keeps the text
     * already shown instead of clearing it.
     */
    public void showProgress(String message) {
        if (progressbarLayout != null) {
            TextView textInfo = findViewById(R.id.pb_message);

            if (!TextUtils.isEmpty(message)) {
                textInfo.setText(message);
            }

            progressbarLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only hides the overlay; it does not cancel a unit search that is still running.
     */
    public void stopProgress() {
        if (progressbarLayout != null) {
            progressbarLayout.setVisibility(View.GONE);
        }
    }
}
