/*
 * Serves as the app's module loader singleton. On load it builds a background job queue, records
 * the logout receiver class name with the launcher, runs base initialization against endpoint id
 * 512, and writes three identity-provider preferences. Most of the code assembles the settings
 * menu as an ordered list of AppModel rows: user-setting rows, permission-gated primary rows, the
 * base class's rows, report rows when endpoint 768 is valid, device rows, and an optional about
 * row. Each row depends on PermissionManager flags, UserSession values, cached user data and
 * PreferenceStore keys, all read again on every call. Every helper goes through getAppContext,
 * which throws when no context is wrapped.
 */
package com.valmeza.android.components.application;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;
import com.path.android.jobqueue.log.CustomLogger;
import com.valmeza.android.account.managers.models.usersession.AssumableRole;
import com.valmeza.android.account.managers.models.usersession.RSPPermissions;
import com.valmeza.android.account.managers.models.usersession.RSPUserData;
import com.valmeza.android.account.managers.models.usersession.RSPUserLanguage;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.CountUpdateEvent;
import com.valmeza.android.storepulse.model.how.RSPHowDoResponse;
import com.valmeza.android.storepulse.model.userhierarchy.UserDepartment;
import com.valmeza.android.storepulse.network.RequestHeaderHelper;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.modules.RflxModuleLoader;
import com.valmeza.android.utils.network.NetworkAdapterHelper;
import com.valmeza.android.utils.style.RSPColor;
import com.valmeza.android.utils.style.RSPStyle;
import com.valmeza.android.utils.threading.TaskCallback;
import com.valmeza.android.utils.threading.TaskError;

import app.launcher.ProductLauncher;
import app.login.presenter.AppModel;
import app.login.AppConfigManager;
import app.device.info.SecurePreferences;
import app.util.codec.PermissionKeys;
import app.util.codec.UrlCodec;
import app.permissions.PermissionManager;
import app.data.fetch.FetchHowDoWorker;
import app.prefs.PreferenceStore;
import app.log.Logger;
import app.core.base.util.attachment.files.AttachmentUtils;
import account.settings.store.AccountConfig;
import account.session.AppPreferencesManager;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Overrides the base loader's load, initialization, network-helper, menu and view-type hooks. Its
 * only state is the lazily created singleton and the job manager.
 */
public class MWContext extends RflxModuleLoader {
    /**
     * Created by the first getInstance call and reused by every later call.
     */
    private static MWContext instance;
    /**
     * Null until loadModule has run initJobQueue.
     */
    private JobManager jobManager;

    /**
     * Lazy singleton: the first call constructs the loader, and later calls return that same
     * object.
     */
    public static MWContext getInstance() {
        if (instance == null) instance = new MWContext();
        return instance;
    }

    @Keep
    public static Context getAppContext() {
        if (getInstance().getContextWrapper() != null && getInstance().getContextWrapper().get() != null) {
            return AttachmentUtils.ContextHelper.getContext(getInstance().getContextWrapper().get().getApplicationContext());
        }
        throw new RuntimeException("App context not wrapped");
    }

    /**
     * Returns null before loadModule has called initJobQueue.
     */
    public JobManager getJobManager() {
        return jobManager;
    }

    /**
     * Builds a new RequestHeaderHelper on every call from the slash-terminated URL that
     * AccountConfig holds for endpoint id 512. Nothing is cached.
     */
    @Override
    public NetworkAdapterHelper getNetworkAdapterHelper() {
        return new RequestHeaderHelper(getAppContext(), new AccountConfig(getAppContext()).getUrlWithSlashById(512));
    }

    /**
     * super.loadModule runs first because initJobQueue and initialization both call getAppContext,
     * which throws unless a context is wrapped by then.
     */
    @Override
    public void loadModule(Context context, Bundle moduleData) {
        super.loadModule(context, moduleData);
        initJobQueue();
        ProductLauncher productLauncher = new ProductLauncher(context);
        // The receiver is identified only by this fully qualified class name string, so renaming
        // or moving that class requires changing the string too.
        productLauncher.saveLogoutPackage("com.valmeza.android.components.receivers.MWLogoutReceiver");
        // Passes the application context rather than the context argument. Endpoint id 512 is the
        // same id getNetworkAdapterHelper uses.
        initialization(getAppContext(), 512);
    }

    @Override
    public void initialization(Context context, int urlEndpointID) {
        super.initialization(context, urlEndpointID);
        // Runs after base setup, so the identity-provider values are written last.
        registerIdentityProviders();
    }

    /**
     * The list order is the menu order: user settings, primary items, base-class rows, report rows
     * (only when AccountConfig calls endpoint 768 valid), device rows, and an about row when
     * boolean preference "143" is true. The list is rebuilt from scratch on each call.
     */
    @Override
    public ArrayList<AppModel> getAppModelList() {
        ArrayList<AppModel> resultList = new ArrayList<>(0);
        addUserSettingItems(resultList);
        addPrimaryItems(resultList);
        resultList.addAll(super.getAppModelList());
        AccountConfig accountConfig = new AccountConfig(getAppContext());
        if (accountConfig.isValidUrl(768)) {
            addReportItems(resultList);
        }
        addDeviceItems(resultList);
        if (PreferenceStore.getInstance().getBoolean("143")) {
            // The about row uses type 21 and starts expanded. Its currentParentId field receives
            // the cached header colour.
            AppModel about = new AppModel(21, UrlCodec.INSTANCE.encode(getAppContext().getString(R.string.ABOUT)), getAppContext().getString(R.string.mwconfig_PERM_ABOUT));
            about.setExpanded(true);
            about.setCurrentParentId(RSPStyle.INSTANCE.getCachedColor(RSPColor.HEADER_COLOR));
            resultList.add(about);
        }
        return resultList;
    }

    /**
     * Sorts permissions ascending by sequence number. compareTo is called directly on o1's
     * getSeqNo result, so a null there throws.
     */
    private static class PermissionComparator implements Comparator<RSPPermissions> {
        @Override
        public int compare(RSPPermissions o1, RSPPermissions o2) {
            return o1.getSeqNo().compareTo(o2.getSeqNo());
        }

    }

    /**
     * Collects the user block in a temporary list and appends it in one addAll at the end. The
     * unit and department rows are always present, so the block is never empty.
     */
    private void addUserSettingItems(ArrayList<AppModel> resultList) {
        AppModel appModel;
        ArrayList<AppModel> tempList = new ArrayList<>(0);
        // The view-type row needs at least one view permission and unit category "S". equals is
        // called on the category, so a null category throws here.
        if ((PermissionManager.getInstance().isStoreView() || PermissionManager.getInstance().isMyView() || PermissionManager.getInstance().isDeptView()) && UserSession.getInstance().getUnitCategory().equals("S")) {
            appModel = new AppModel(23, UrlCodec.INSTANCE.encode(getAppContext().getString(R.string.SEL_VIEW_TYPE)), getAppContext().getString(R.string.mwconfig_VIEW_TYPE));
            appModel.setEnabled(true);
            appModel.setSubtitle(getViewTypeTitle());
            appModel.setSelected(true);
            tempList.add(appModel);
            tempList.add(getListSeparator());
        }
        appModel = new AppModel(2, UrlCodec.INSTANCE.encode(getAppContext().getString(R.string.UNIT_NAME)), getAppContext().getString(R.string.mwconfig_SWITCH_UNIT));
        appModel.setEnabled(true);
        appModel.setSubtitle(UserSession.getInstance().getUnitName());
        // The unit row is always added. Its selected flag follows the session's switch-enabled
        // flag.
        appModel.setSelected(UserSession.getInstance().isSwitchEnabled());
        tempList.add(appModel);
        // Department list is read from key "9", falling back to key "8"
        ArrayList<UserDepartment> depListOne = (ArrayList<UserDepartment>) PreferenceStore.getInstance().get("9", new TypeToken<ArrayList<UserDepartment>>() {
        }.getType());
        // Holds the key "9" list when it is non-empty; otherwise it holds whatever key "8"
        // returns, which may itself be null or empty.
        ArrayList<UserDepartment> depListTwo;
        if (AppUtils.isNullOrEmptyList(depListOne)) {
            depListTwo = (ArrayList<UserDepartment>) PreferenceStore.getInstance().get("8", new TypeToken<ArrayList<UserDepartment>>() {
            }.getType());
        } else {
            depListTwo = depListOne;
        }
        appModel = new AppModel(22, UrlCodec.INSTANCE.encode(getAppContext().getString(R.string.DEPARTMENT)), getAppContext().getString(R.string.mwconfig_SWITCH_DEPART));
        appModel.setEnabled(true);
        // removeSuffix strips one trailing comma, so "Bakery," becomes "Bakery" and "A,," becomes
        // "A,".
        appModel.setSubtitle(kotlin.text.StringsKt.removeSuffix(UserSession.getInstance().getDepartmentName(), ","));
        // Selected only when a department list exists and the category is not "S". For example,
        // category "S" with three departments still gives false. "S".equals tolerates a null
        // category.
        appModel.setSelected(!(AppUtils.isNullOrEmptyList(depListTwo)) && !"S".equals(UserSession.getInstance().getUnitCategory()));
        tempList.add(appModel);
        appModel = new AppModel(17, UrlCodec.INSTANCE.encode(getAppContext().getString(R.string.LANGUAGE)), getAppContext().getString(R.string.mwconfig_LANGUAGE_SETUP));
        appModel.setEnabled(true);
        // The language row is added only when several languages are configured. Codes are compared
        // ignoring case. If no enabled language matches the session code, the subtitle stays
        // unset.
        if (AppConfigManager.getInstance().hasMultipleLanguages()) {
            List<RSPUserLanguage> languages = AppConfigManager.getInstance().getEnabledLanguages();
            for (RSPUserLanguage model : languages) {
                if (UserSession.getInstance().getLangCode().equalsIgnoreCase(model.getLangAlphaCode())) {
                    appModel.setSubtitle(model.getLangDisplayText());
                    break;
                }
            }
            appModel.setSelected(true);
            tempList.add(appModel);
        }
        // Only the first assumable role is considered, and it needs a non-empty label. Its
        // separator is added before the type 7 row, which stays unselected.
        if (RSPUserData.getCachedUserData() != null && RSPUserData.getCachedUserData().getUserInfo() != null && RSPUserData.getCachedUserData().getUserInfo().getAssumableRoles() != null && RSPUserData.getCachedUserData().getUserInfo().getAssumableRoles().size() > 0) {
            AssumableRole assumeDutyModle = RSPUserData.getCachedUserData().getUserInfo().getAssumableRoles().get(0);
            if (!TextUtils.isEmpty(assumeDutyModle.getAssumedRoleLabel())) {
                appModel = new AppModel(7, UrlCodec.INSTANCE.encode(assumeDutyModle.getAssumedRoleLabel()), getAppContext().getString(R.string.mwconfig_ASSIGN_DUTY_MANGER));
                appModel.setEnabled(true);
                appModel.setSelected(false);
                tempList.add(getListSeparator());
                tempList.add(appModel);
            }
        }
        ArrayList<AssumableRole> assumedDuty = null;
        // Current roles use the same null checks. Only the first role is used, and with a label it
        // becomes a selected type 4 row in the header colour.
        if (RSPUserData.getCachedUserData() != null && RSPUserData.getCachedUserData().getUserInfo() != null && RSPUserData.getCachedUserData().getUserInfo().getCurrentRoles() != null) {
            assumedDuty = RSPUserData.getCachedUserData().getUserInfo().getCurrentRoles();
        }
        if (!AppUtils.isNullOrEmptyList(assumedDuty)) {
            AssumableRole assumeDutyModle = assumedDuty.get(0);
            if (!TextUtils.isEmpty(assumeDutyModle.getAssumedRoleLabel())) {
                appModel = new AppModel(4, UrlCodec.INSTANCE.encode(assumeDutyModle.getAssumedRoleLabel()), getAppContext().getString(R.string.mwconfig_ASSIGN_DUTY_MANGER));
                appModel.setEnabled(true);
                appModel.setCurrentParentId(RSPStyle.INSTANCE.getCachedColor(RSPColor.HEADER_COLOR));
                appModel.setSelected(true);
                tempList.add(appModel);
            }
        }
        // A closing separator is always appended to this block.
        tempList.add(getListSeparator());
        resultList.addAll(tempList);
    }

    /**
     * The stored view type in "D12118" wins when its permission is held. Otherwise the first held
     * permission in the order my, store, dept is used, and with none the please-select text is
     * returned. Example: stored "SV" without store permission but with my-view permission returns
     * the my-view title. Each branch prefers the permission's menu name and falls back to the
     * local string resource.
     */
    private String getViewTypeTitle() {
        String viewType = PreferenceStore.getInstance().getString("D12118");
        if ("MV".equals(viewType) && PermissionManager.getInstance().isMyView()) {
            RSPPermissions rspPermissions = PermissionManager.getInstance().getPermission(getAppContext().getString(R.string.mwconfig_PERM_MY_VIEW));
            return rspPermissions == null || TextUtils.isEmpty(rspPermissions.getMenuName()) ? UrlCodec.INSTANCE.encode(getAppContext().getString(R.string.MY_VIEW)) : UrlCodec.INSTANCE.encode(rspPermissions.getMenuName());
        } else if ("SV".equals(viewType) && PermissionManager.getInstance().isStoreView()) {
            RSPPermissions rspPermissions = PermissionManager.getInstance().getPermission(getAppContext().getString(R.string.mwconfig_PERM_STORE_VIEW));
            return rspPermissions == null || TextUtils.isEmpty(rspPermissions.getMenuName()) ? UrlCodec.INSTANCE.encode(getAppContext().getString(R.string.STORE_VIEW)) : UrlCodec.INSTANCE.encode(rspPermissions.getMenuName());
        } else if ("DV".equals(viewType) && PermissionManager.getInstance().isDeptView()) {
            RSPPermissions rspPermissions = PermissionManager.getInstance().getPermission(getAppContext().getString(R.string.mwconfig_PERM_DEPT_VIEW));
            return rspPermissions == null || TextUtils.isEmpty(rspPermissions.getMenuName()) ? UrlCodec.INSTANCE.encode(getAppContext().getString(R.string.DEPT_VIEW)) : UrlCodec.INSTANCE.encode(rspPermissions.getMenuName());
        } else if (PermissionManager.getInstance().isMyView()) {
            RSPPermissions rspPermissions = PermissionManager.getInstance().getPermission(getAppContext().getString(R.string.mwconfig_PERM_MY_VIEW));
            return rspPermissions == null || TextUtils.isEmpty(rspPermissions.getMenuName()) ? UrlCodec.INSTANCE.encode(getAppContext().getString(R.string.MY_VIEW)) : UrlCodec.INSTANCE.encode(rspPermissions.getMenuName());
        } else if (PermissionManager.getInstance().isStoreView()) {
            RSPPermissions rspPermissions = PermissionManager.getInstance().getPermission(getAppContext().getString(R.string.mwconfig_PERM_STORE_VIEW));
            return rspPermissions == null || TextUtils.isEmpty(rspPermissions.getMenuName()) ? UrlCodec.INSTANCE.encode(getAppContext().getString(R.string.STORE_VIEW)) : UrlCodec.INSTANCE.encode(rspPermissions.getMenuName());
        } else if (PermissionManager.getInstance().isDeptView()) {
            RSPPermissions rspPermissions = PermissionManager.getInstance().getPermission(getAppContext().getString(R.string.mwconfig_PERM_DEPT_VIEW));
            return rspPermissions == null || TextUtils.isEmpty(rspPermissions.getMenuName()) ? UrlCodec.INSTANCE.encode(getAppContext().getString(R.string.DEPT_VIEW)) : UrlCodec.INSTANCE.encode(rspPermissions.getMenuName());
        } else return getStringValue(R.string.PLEASE_SELECT);
    }

    /**
     * Adds a broadcast row when the count manager returns any counts; its sortOrder is count event
     * 5's count, or 0 when that event is absent. Adds a private-device row when preference "135"
     * equals "Y", ignoring case. Unlike the user block, the separator is added only if at least
     * one row was.
     */
    private void addDeviceItems(ArrayList<AppModel> resultList) {
        AppModel appModel;
        ArrayList<AppModel> tempList = new ArrayList<>(0);
        if (!AppUtils.isNullOrEmptyList(DataFactory.getInstance().countManager().loadCounts())) {
            appModel = new AppModel(5, UrlCodec.INSTANCE.encode(getAppContext().getString(R.string.BROAD_MSG)), getAppContext().getString(R.string.mwconfig_BROADCAST_SETUP));
            appModel.setEnabled(true);
            appModel.setSelected(true);
            CountUpdateEvent event = DataFactory.getInstance().feedDao().findCountEvent(5);
            appModel.setSortOrder(event != null ? event.getCount() : 0);
            tempList.add(appModel);
        }
        if ("Y".equalsIgnoreCase(PreferenceStore.getInstance().getString("135"))) {
            appModel = new AppModel(6, UrlCodec.INSTANCE.encode(getAppContext().getString(R.string.PRIVATE_DEVICE)), getAppContext().getString(R.string.mwconfig_REG_DEVICE_SETUP));
            // Both the SecurePreferences file name and the key come from string resources passed
            // through PermissionKeys.resolveKey. A missing value reads as false.
            boolean isPrivate = SecurePreferences.getInstance(getAppContext(), PermissionKeys.resolveKey(getAppContext().getString(R.string.mwconfig_devicePreferences))).
                    getBoolean(PermissionKeys.resolveKey(getAppContext().getString(R.string.mwconfig_isPrivateDevice)), false);
            appModel.setEnabled(true);
            appModel.setArchived(true);
            appModel.setSelected(isPrivate);
            tempList.add(appModel);
        }
        if (!AppUtils.isNullOrEmptyList(tempList)) tempList.add(getListSeparator());
        resultList.addAll(tempList);
    }

    /**
     * Each name in the account_RTM_MENU array whose held permission has a menu id other than
     * "REPT" becomes a row. These rows are sorted by sequence number and placed under a pinned
     * header row of type -1, titled from the launcher's app name for 768. After them come rows
     * driven by substrings of preference "169".
     */
    private void addReportItems(ArrayList<AppModel> resultList) {
        ArrayList<AppModel> tempList = new ArrayList<>(0);
        ArrayList<RSPPermissions> permissionsList = new ArrayList<>(0);
        ArrayList<String> permissionsName = new ArrayList<>(0);
        permissionsName.addAll(Arrays.asList(getAppContext().getResources().getStringArray(R.array.account_RTM_MENU)));
        for (String menu : permissionsName) {
            RSPPermissions permission = PermissionManager.getInstance().getPermission(menu);
            if (permission != null && !"REPT".equals(permission.getMenuId())) permissionsList.add(permission);
        }
        if (!AppUtils.isNullOrEmptyList(permissionsList)) {
            Collections.sort(permissionsList, new PermissionComparator());
            String text = new ProductLauncher(getAppContext()).getAppName(768, getAppContext().getString(R.string.RTM_MENU_TITLE));
            AppModel separator = new AppModel(-1, text);
            separator.setPinned(true);
            tempList.add(0, separator);

            for (RSPPermissions item : permissionsList) {
                AppModel rtm = new AppModel(768, UrlCodec.INSTANCE.encode(item.getMenuName()), item.getMenuId());
                rtm.setSelected(true);
                tempList.add(rtm);
            }
        }
        // No cached report list yet: fetch it in the background
        if (TextUtils.isEmpty(PreferenceStore.getInstance().getString("169"))) {
            // The worker is started and not awaited. The "169" check below runs immediately in
            // this same call, on whatever value is stored at that moment.
            FetchHowDoWorker worker = new FetchHowDoWorker(getAppContext(), new TaskCallback<RSPHowDoResponse>() {

                @Override
                public void onSuccess(RSPHowDoResponse response) {

                }

                @Override
                public void onFail(TaskError error) {

                }
            });
            worker.start();
        }

        // Matching is by plain substring and the three checks are independent. A value containing
        // all three markers adds three rows in this fixed order: analytics, forms, walk reports.
        if (!TextUtils.isEmpty(PreferenceStore.getInstance().getString("169"))) {
            if (PreferenceStore.getInstance().getString("169").contains("ANALYTICS")) {
                AppModel rtm = new AppModel(768, UrlCodec.INSTANCE.encode(getAppContext().getString(R.string.MOBILITY_ANALYTICS_REPORT)), "RTM");
                rtm.setSelected(true);
                tempList.add(rtm);
            }
            if (PreferenceStore.getInstance().getString("169").contains("FORMS_REPORTS")) {
                AppModel rtm = new AppModel(768, UrlCodec.INSTANCE.encode(getAppContext().getString(R.string.FORMS_REPORTS)), "Forms");
                rtm.setSelected(true);
                tempList.add(rtm);
            }
            if (PreferenceStore.getInstance().getString("169").contains("WALKREPORTS")) {
                AppModel rtm = new AppModel(768, UrlCodec.INSTANCE.encode(getAppContext().getString(R.string.SWA_REPORTS)), "SWA");
                rtm.setSelected(true);
                tempList.add(rtm);
            }
        }
        // tempList holds both the permission rows and the "169" rows, so one leading separator
        // appears when either source produced a row. It goes straight into resultList, ahead of
        // the pinned header.
        if (!tempList.isEmpty()) resultList.add(getListSeparator());
        resultList.addAll(tempList);
    }

    /**
     * Writes fixed values under three AppPreferencesManager keys on every initialization,
     * replacing any earlier values.
     */
    private void registerIdentityProviders() {
        AppPreferencesManager.Companion.getInstance().putString("P100020", "IAM-IDP");
        AppPreferencesManager.Companion.getInstance().putString("P100021", "JWT");
        AppPreferencesManager.Companion.getInstance().putString("P100019", "com.example.retail");
    }

    /**
     * Primary rows appear in a fixed order: the createTeldaLioItem row, forms, then overdue, each
     * only when PermissionManager grants it. All three use type 21, and their sortOrder comes from
     * count events 4, 3 and 6, or 0 when the event is absent.
     */
    private void addPrimaryItems(ArrayList<AppModel> resultList) {
        if (PermissionManager.getInstance().isTeldaLio()) resultList.add(createTeldaLioItem());
        if (PermissionManager.getInstance().isForm()) {
            resultList.add(createFormsItem());
        }
        if (PermissionManager.getInstance().isOverdue()) {
            AppModel overdue;
            RSPPermissions rspPermissions = PermissionManager.getInstance().getPermission(getAppContext().getString(R.string.mwconfig_PERM_OVERDUE));
            // Prefers the overdue permission's menu name and falls back to the OVERDUE string,
            // both encoded by UrlCodec, like the other titled rows.
            String title = rspPermissions == null || TextUtils.isEmpty(rspPermissions.getMenuName()) ? UrlCodec.INSTANCE.encode(getAppContext().getString(R.string.OVERDUE)) : UrlCodec.INSTANCE.encode(rspPermissions.getMenuName());
            overdue = new AppModel(21, title, getAppContext().getString(R.string.mwconfig_PERM_OVERDUE));
            CountUpdateEvent event = DataFactory.getInstance().feedDao().findCountEvent(6);
            overdue.setSortOrder(event != null ? event.getCount() : 0);
            overdue.setVisible(true);
            resultList.add(overdue);
        }
    }

    /**
     * Builds the store-walk row. The title prefers the permission's menu name over the STORE_WALK
     * string, and sortOrder comes from count event 4.
     */
    public AppModel createTeldaLioItem() {
        RSPPermissions rspPermissions = PermissionManager.getInstance().getPermission(getAppContext().getString(R.string.mwconfig_PERM_STORE_WALK));
        String title = rspPermissions == null || TextUtils.isEmpty(rspPermissions.getMenuName()) ? UrlCodec.INSTANCE.encode(getAppContext().getString(R.string.STORE_WALK)) : UrlCodec.INSTANCE.encode(rspPermissions.getMenuName());
        AppModel walk = new AppModel(21, title, getAppContext().getString(R.string.mwconfig_PERM_STORE_WALK));
        CountUpdateEvent event = DataFactory.getInstance().feedDao().findCountEvent(4);
        walk.setSortOrder(event != null ? event.getCount() : 0);
        walk.setVisible(true);
        return walk;
    }

    /**
     * Builds the forms row the same way, from the forms permission, the FORMS string and count
     * event 3.
     */
    public AppModel createFormsItem() {
        RSPPermissions rspPermissions = PermissionManager.getInstance().getPermission(getAppContext().getString(R.string.mwconfig_PERM_FORM));
        String title = rspPermissions == null || TextUtils.isEmpty(rspPermissions.getMenuName()) ? UrlCodec.INSTANCE.encode(getAppContext().getString(R.string.FORMS)) : UrlCodec.INSTANCE.encode(rspPermissions.getMenuName());
        AppModel forms = new AppModel(21, title, getAppContext().getString(R.string.mwconfig_PERM_FORM));
        CountUpdateEvent event = DataFactory.getInstance().feedDao().findCountEvent(3);
        forms.setSortOrder(event != null ? event.getCount() : 0);
        forms.setVisible(true);
        return forms;
    }

    /**
     * Builds the rows offered when switching view type, and only for unit category "S"; a null
     * category throws. The my and store rows are skipped when they match the stored type in
     * "D12118", but the dept row is added whenever permitted. Example: stored "MV" with all three
     * permissions gives the store and dept rows.
     */
    @Override
    public ArrayList<AppModel> addViewTypesList() {
        String viewType = PreferenceStore.getInstance().getString("D12118");
        ArrayList<AppModel> viewTyeList = new ArrayList<>(0);
        AppModel model;
        if (UserSession.getInstance().getUnitCategory().equals("S")) {
            if (PermissionManager.getInstance().isMyView() && !"MV".equals(viewType)) {
                RSPPermissions rspPermissions = PermissionManager.getInstance().getPermission(getAppContext().getString(R.string.mwconfig_PERM_MY_VIEW));
                model = new AppModel(25, rspPermissions == null || TextUtils.isEmpty(rspPermissions.getMenuName()) ? UrlCodec.INSTANCE.encode(getAppContext().getString(R.string.MY_VIEW)) : UrlCodec.INSTANCE.encode(rspPermissions.getMenuName()), getAppContext().getString(R.string.mwconfig_PERM_MY_VIEW));
                model.setSelected(true);
                model.setFavorite(true);
                model.setCurrentParentId(RSPStyle.INSTANCE.getCachedColor(RSPColor.DARK_GRAY));
                viewTyeList.add(model);
            }
            if (PermissionManager.getInstance().isStoreView() && !"SV".equals(viewType)) {
                RSPPermissions rspPermissions = PermissionManager.getInstance().getPermission(getAppContext().getString(R.string.mwconfig_PERM_STORE_VIEW));
                model = new AppModel(24, rspPermissions == null || TextUtils.isEmpty(rspPermissions.getMenuName()) ? UrlCodec.INSTANCE.encode(getAppContext().getString(R.string.STORE_VIEW)) : UrlCodec.INSTANCE.encode(rspPermissions.getMenuName()), getAppContext().getString(R.string.mwconfig_PERM_STORE_VIEW));
                model.setSelected(true);
                model.setFavorite(true);
                model.setCurrentParentId(RSPStyle.INSTANCE.getCachedColor(RSPColor.DARK_GRAY));
                viewTyeList.add(model);
            }
            if (PermissionManager.getInstance().isDeptView()) {
                RSPPermissions rspPermissions = PermissionManager.getInstance().getPermission(getAppContext().getString(R.string.mwconfig_PERM_DEPT_VIEW));
                model = new AppModel(26, rspPermissions == null || TextUtils.isEmpty(rspPermissions.getMenuName()) ? UrlCodec.INSTANCE.encode(getAppContext().getString(R.string.DEPT_VIEW)) : UrlCodec.INSTANCE.encode(rspPermissions.getMenuName()), getAppContext().getString(R.string.mwconfig_PERM_DEPT_VIEW));
                model.setSelected(true);
                model.setFavorite(true);
                model.setCurrentParentId(RSPStyle.INSTANCE.getCachedColor(RSPColor.DARK_GRAY));
                viewTyeList.add(model);
            }
        }
        return viewTyeList;
    }

    /**
     * Routes all job-queue logging to Logger under tag "JOBS". It then configures one to six
     * consumers with a load factor of 6 and a consumer keep-alive of 120.
     */
    private void initJobQueue() {
        Configuration.Builder builder = new Configuration.Builder(getAppContext());
        builder.customLogger(new CustomLogger() {
            @Override
            public void d(String text, Object... args) {
                // String.format fills the library's placeholders before the message reaches
                // Logger.
                final String format = String.format(text, args);
                Logger.INSTANCE.debug("JOBS", format);
            }

            @Override
            public void e(Throwable t, String text, Object... args) {
                final String format = String.format(text, args);
                Logger.INSTANCE.error("JOBS", format);
            }

            @Override
            public boolean isDebugEnabled() {
                // Returning true makes the library send its debug messages to d, which logs every
                // one.
                return true;
            }

            @Override
            public void e(String text, Object... args) {
                final String format = String.format(text, args);
                Logger.INSTANCE.error("JOBS", format);
            }
        });

        builder.minConsumerCount(1);
        builder.maxConsumerCount(6);
        builder.loadFactor(6);
        builder.consumerKeepAlive(120);
        Configuration configuration = builder.build();
        // Assigned last, so getJobManager returns null until this line has run.
        jobManager = new JobManager(getAppContext(), configuration);
    }
}
