/*
 * Keeps the signed-in user's menu permissions as boolean flags in the "TempUserPerm"
 * SecurePreferences store, each keyed by PermissionKeys.encode of a menu id. savePermissions
 * rewrites that store from a server list. It also writes a sorted list of tab permissions and a
 * few extra settings into PreferenceStore. getPermission and every is* check read the flags back
 * with false as the default, so they report nothing granted until savePermissions has committed.
 * getPermission also needs the same permission to be in RSPUserData's cached user data before it
 * returns an object.
 */
package app.permissions;

import app.device.info.SecurePreferences;
import app.prefs.PreferenceStore;
import app.util.codec.PermissionKeys;

import android.content.SharedPreferences;

import com.valmeza.android.account.managers.models.usersession.RSPPermissions;
import com.valmeza.android.account.managers.models.usersession.RSPUserData;
import com.valmeza.android.components.RSPApplication;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PermissionManager {

    /**
     * Created lazily by the first getInstance call and kept for the life of the process; the class
     * holds no other state, since all data lives in the preference stores.
     */
    private static PermissionManager instance;

    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    /**
     * Returns null when there is no cached user data, when it has no permission list, or when no
     * entry matches. indexOf compares with equals, so a match depends on how RSPPermissions
     * defines equality for a probe built from the key alone.
     */
    private RSPPermissions findPermission(String permissionKey) {
        RSPPermissions rspPermissions = null;
        ArrayList<RSPPermissions> userPermissions = RSPUserData.getCachedUserData() != null
                ? RSPUserData.getCachedUserData().getPermissions() : null;

        if (userPermissions != null) {
            int index = userPermissions.indexOf(new RSPPermissions(permissionKey));

            if (index != -1) {
                rspPermissions = userPermissions.get(index);
            }
        }

        return rspPermissions;
    }

    /**
     * True only when perm equals one of ten menu-id string resources; these are the only
     * permissions savePermissions may turn into tabs. A null perm gives false, because each check
     * calls equals on the resource string.
     */
    private boolean isTrackedPermission(String perm){
        return (RSPApplication.getContext().getString(R.string.mwconfig_PERM_INCOMING).equals(perm)
                || RSPApplication.getContext().getString(R.string.mwconfig_PERM_CALENDAR).equals(perm)
                || RSPApplication.getContext().getString(R.string.mwconfig_PERM_MESSAGING).equals(perm)
                || RSPApplication.getContext().getString(R.string.mwconfig_PERM_FORM).equals(perm)
                || RSPApplication.getContext().getString(R.string.mwconfig_PERM_STORE_WALK).equals(perm)
                || RSPApplication.getContext().getString(R.string.mwconfig_PERM_OVERDUE).equals(perm)
                || RSPApplication.getContext().getString(R.string.mwconfig_PERM_TASK_VIEW).equals(perm)
                || RSPApplication.getContext().getString(R.string.mwconfig_PERM_RSP_SEARCH).equals(perm)
                || RSPApplication.getContext().getString(R.string.mwconfig_PERM_MWFORM_SEARCH).equals(perm)
                || RSPApplication.getContext().getString(R.string.mwconfig_PERM_MWSWA_SEARCH).equals(perm));
    }

    /**
     * Both sources must agree: the encoded flag must be true in "TempUserPerm", and findPermission
     * must find the entry in cached user data. If either fails the result is null, so a permission
     * present in cached data but not saved by savePermissions is still hidden.
     */
    public RSPPermissions getPermission(String permissionKey) {
        RSPPermissions rspPermission = null;

        if (SecurePreferences.getInstance(RSPApplication.getContext(), "TempUserPerm").getBoolean(PermissionKeys.encode(permissionKey), false)) {
            rspPermission = findPermission(permissionKey);
        }

        return rspPermission;
    }

    /**
     * Stores the granted permissions and returns an error message, or an empty string on success.
     */
    public String savePermissions(List<RSPPermissions> permissions) {
        String errorMessage = "";
        // The same "TempUserPerm" store that getPermission and the is* checks read, so whatever is
        // committed here decides their answers.
        SharedPreferences prefs = SecurePreferences.getInstance(RSPApplication.getContext(),
                "TempUserPerm");
        SharedPreferences.Editor editor = prefs.edit();
        // Clearing first drops flags from any earlier save, so the stored set matches only this
        // list once commit runs.
        editor.clear();

        try {
            // A list that AppUtils.isEmpty rejects skips the loop; the cleared editor is still
            // committed in finally, so the user ends up with no flags and the no-permission
            // message.
            if (!AppUtils.isEmpty(permissions)) {
                ArrayList<RSPPermissions> viewPermissionsList = new ArrayList();
                for (int count = 0; count < permissions.size(); count++) {
                    RSPPermissions permission = permissions.get(count);
                    // Every permission gets a flag, whether or not it later qualifies as a tab.
                    editor.putBoolean(PermissionKeys.encode(permission.getMenuId()), true);
                    // A permission becomes a tab only if seqNo is non-null, parses above zero and
                    // isTrackedPermission accepts its menu id. For example, a calendar permission
                    // with seqNo "3" gets tabPosition 3, while seqNo "0" is flagged but gets no
                    // tab.
                    if (permission.getSeqNo() != null) {
                        if (AppUtils.parseIntOrMinusOne(permission.getSeqNo()) > 0) {
                            if (isTrackedPermission(permission.getMenuId())) {
                                permission.setTabPosition(Integer.parseInt(permission.getSeqNo()));
                                viewPermissionsList.add(permission);
                            }
                        }
                    }

                    // For the page-refresh permission, its sort order is stored in PreferenceStore
                    // under key "25".
                    if (RSPApplication.getContext().getString(R.string.mwconfig_PERM_PAGE_REFRESH).equals(permission.getMenuId())) {
                        PreferenceStore.getInstance().put("25", permission.getSortOrder());
                    }

                    // For these two project permissions, the marker stored in PreferenceStore is
                    // the resource string itself, under a key equal to that same string.
                    if (RSPApplication.getContext().getString(R.string.mwconfig_PERM_STORE_PROJECTS).equals(permission.getMenuId())) {
                        PreferenceStore.getInstance().put(RSPApplication.getContext().getString(R.string.mwconfig_PERM_STORE_PROJECTS), RSPApplication.getContext().getString(R.string.mwconfig_PERM_STORE_PROJECTS));
                    }

                    if (RSPApplication.getContext().getString(R.string.mwconfig_PERM_STORE_SUGGESTED_DATE_PROJECTS).equals(permission.getMenuId())) {
                        PreferenceStore.getInstance().put(RSPApplication.getContext().getString(R.string.mwconfig_PERM_STORE_SUGGESTED_DATE_PROJECTS), RSPApplication.getContext().getString(R.string.mwconfig_PERM_STORE_SUGGESTED_DATE_PROJECTS));
                    }

                }

                // Collections.sort uses RSPPermissions' own natural ordering, and the sorted list
                // is stored in PreferenceStore under key "17".
                if (!AppUtils.isEmpty((List) viewPermissionsList)) {
                    Collections.sort(viewPermissionsList);
                    PreferenceStore.getInstance().put("17", viewPermissionsList);
                } else {
                    // With no tab-eligible permission, the second clear discards every flag put
                    // during the loop, so all checks report false after commit. PreferenceStore
                    // values written in the loop are not undone.
                    editor.clear();
                    errorMessage = RSPApplication.getContext().getString(R.string.USER_NO_PERMISSION);
                }
            } else {
                errorMessage = RSPApplication.getContext().getString(R.string.USER_NO_PERMISSION);
            }

        } catch (NumberFormatException nfe) {
            errorMessage = RSPApplication.getContext().getString(R.string.USER_NO_PERMISSION);
        } finally {
            // Runs on every path, including the early-empty and exception cases, so the earlier
            // clear always reaches storage; commit writes synchronously.
            editor.commit();
        }

        // An empty string means at least one tab-eligible permission was saved; otherwise it is
        // the no-permission message.
        return errorMessage;
    }

    /**
     * Each is* method reads one encoded flag from "TempUserPerm" and returns false when it is
     * absent. They all depend on savePermissions having committed first.
     */
    public boolean isActOnWalk() {
        return SecurePreferences.getInstance(RSPApplication.getContext(),
                "TempUserPerm").getBoolean(
                PermissionKeys.encode(RSPApplication.getContext().getString(R.string.mwconfig_PERM_ACT_ON_WALK)),
                false
        );
    }

    public boolean isActOnWalkTemplate() {
        return SecurePreferences.getInstance(RSPApplication.getContext(),
                "TempUserPerm").getBoolean(
                PermissionKeys.encode(RSPApplication.getContext().getString(R.string.mwconfig_PERM_ACT_ON_WALK_TEMPLATE)),
                false
        );
    }

    /**
     * Calendar is also one of the tracked menu ids, so it can appear both as a flag here and as a
     * tab in the list stored under "17".
     */
    public boolean isCalendar() {
        return SecurePreferences.getInstance(RSPApplication.getContext(),
                "TempUserPerm").getBoolean(
                PermissionKeys.encode(RSPApplication.getContext().getString(R.string.mwconfig_PERM_CALENDAR)),
                false
        );
    }

    public boolean isConductWalk() {
        return SecurePreferences.getInstance(RSPApplication.getContext(),
                "TempUserPerm").getBoolean(
                PermissionKeys.encode(RSPApplication.getContext().getString(R.string.mwconfig_PERM_CONDUCT_WALK)),
                false
        );
    }

    public boolean isDeptView() {
        return SecurePreferences.getInstance(RSPApplication.getContext(),
                "TempUserPerm").getBoolean(
                PermissionKeys.encode(RSPApplication.getContext().getString(R.string.mwconfig_PERM_DEPT_VIEW)),
                false
        );
    }

    /**
     * Reads the flag for the ENABLE_ACT_NOW resource.
     */
    public boolean isEnableGalroTia() {
        return SecurePreferences.getInstance(RSPApplication.getContext(),
                "TempUserPerm").getBoolean(
                PermissionKeys.encode(RSPApplication.getContext().getString(R.string.mwconfig_PERM_ENABLE_ACT_NOW)),
                false
        );
    }

    public boolean isMwFormSearch() {
        return SecurePreferences.getInstance(RSPApplication.getContext(),
                "TempUserPerm").getBoolean(
                PermissionKeys.encode(RSPApplication.getContext().getString(R.string.mwconfig_PERM_MWFORM_SEARCH)),
                false
        );
    }

    public boolean isRspSearch() {
        return SecurePreferences.getInstance(RSPApplication.getContext(),
                "TempUserPerm").getBoolean(
                PermissionKeys.encode(RSPApplication.getContext().getString(R.string.mwconfig_PERM_RSP_SEARCH)),
                false
        );
    }

    public boolean isMwSwaSearch() {
        return SecurePreferences.getInstance(RSPApplication.getContext(),
                "TempUserPerm").getBoolean(
                PermissionKeys.encode(RSPApplication.getContext().getString(R.string.mwconfig_PERM_MWSWA_SEARCH)),
                false
        );
    }

    public boolean isForm() {
        return SecurePreferences.getInstance(RSPApplication.getContext(),
                "TempUserPerm").getBoolean(
                PermissionKeys.encode(RSPApplication.getContext().getString(R.string.mwconfig_PERM_FORM)),
                false
        );
    }

    public boolean isFormsAwaitApproval() {
        return SecurePreferences.getInstance(RSPApplication.getContext(),
                "TempUserPerm").getBoolean(
                PermissionKeys.encode(RSPApplication.getContext().getString(R.string.mwconfig_PERM_FORMS_AWAIT_APPROVAL)),
                false
        );
    }

    public boolean isFormsAwaitAuthorize() {
        return SecurePreferences.getInstance(RSPApplication.getContext(),
                "TempUserPerm").getBoolean(
                PermissionKeys.encode(RSPApplication.getContext().getString(R.string.mwconfig_PERM_FORMS_AWAIT_AUTHORIZE)),
                false
        );
    }

    public boolean isFormsPublished() {
        return SecurePreferences.getInstance(RSPApplication.getContext(),
                "TempUserPerm").getBoolean(
                PermissionKeys.encode(RSPApplication.getContext().getString(R.string.mwconfig_PERM_FORMS_PUBLISHED)),
                false
        );
    }

    public boolean isFormsSubmitted() {
        return SecurePreferences.getInstance(RSPApplication.getContext(),
                "TempUserPerm").getBoolean(
                PermissionKeys.encode(RSPApplication.getContext().getString(R.string.mwconfig_PERM_FORMS_SUBMITTED)),
                false
        );
    }

    public boolean isGeneralMessages() {
        return SecurePreferences.getInstance(RSPApplication.getContext(),
                "TempUserPerm").getBoolean(
                PermissionKeys.encode(RSPApplication.getContext().getString(R.string.mwconfig_PERM_GENERAL_MESSAGES)),
                false
        );
    }

    public boolean isIncoming() {
        return SecurePreferences.getInstance(RSPApplication.getContext(),
                "TempUserPerm").getBoolean(
                PermissionKeys.encode(RSPApplication.getContext().getString(R.string.mwconfig_PERM_INCOMING)),
                false
        );
    }

    public boolean isMessaging() {
        return SecurePreferences.getInstance(RSPApplication.getContext(),
                "TempUserPerm").getBoolean(
                PermissionKeys.encode(RSPApplication.getContext().getString(R.string.mwconfig_PERM_MESSAGING)),
                false
        );
    }

    public boolean isMyView() {
        return SecurePreferences.getInstance(RSPApplication.getContext(),
                "TempUserPerm").getBoolean(
                PermissionKeys.encode(RSPApplication.getContext().getString(R.string.mwconfig_PERM_MY_VIEW)),
                false
        );
    }

    public boolean isOverdue() {
        return SecurePreferences.getInstance(RSPApplication.getContext(),
                "TempUserPerm").getBoolean(
                PermissionKeys.encode(RSPApplication.getContext().getString(R.string.mwconfig_PERM_OVERDUE)),
                false
        );
    }

    public boolean isScheduleWalk() {
        return SecurePreferences.getInstance(RSPApplication.getContext(),
                "TempUserPerm").getBoolean(
                PermissionKeys.encode(RSPApplication.getContext().getString(R.string.mwconfig_PERM_SCHEDULE_WALK)),
                false
        );
    }

    public boolean isStoreSuggestedDateProjects() {
        return SecurePreferences.getInstance(RSPApplication.getContext(),
                "TempUserPerm").getBoolean(
                PermissionKeys.encode(RSPApplication.getContext().getString(R.string.mwconfig_PERM_STORE_SUGGESTED_DATE_PROJECTS)),
                false
        );
    }

    public boolean isStoreProjects() {
        return SecurePreferences.getInstance(RSPApplication.getContext(),
                "TempUserPerm").getBoolean(
                PermissionKeys.encode(RSPApplication.getContext().getString(R.string.mwconfig_PERM_STORE_PROJECTS)),
                false
        );
    }

    public boolean isStoreView() {
        return SecurePreferences.getInstance(RSPApplication.getContext(),
                "TempUserPerm").getBoolean(
                PermissionKeys.encode(RSPApplication.getContext().getString(R.string.mwconfig_PERM_STORE_VIEW)),
                false
        );
    }

    /**
     * Reads the flag for the STORE_WALK resource, which is also a tracked tab id.
     */
    public boolean isTeldaLio() {
        return SecurePreferences.getInstance(RSPApplication.getContext(),
                "TempUserPerm").getBoolean(
                PermissionKeys.encode(RSPApplication.getContext().getString(R.string.mwconfig_PERM_STORE_WALK)),
                false
        );
    }

    /**
     * Reads the flag for the STORE_WALK_CAL resource, which is not in the tracked tab set.
     */
    public boolean isTeldaLioCal() {
        return SecurePreferences.getInstance(RSPApplication.getContext(),
                "TempUserPerm").getBoolean(
                PermissionKeys.encode(RSPApplication.getContext().getString(R.string.mwconfig_PERM_STORE_WALK_CAL)),
                false
        );
    }

    /**
     * Task view is tracked as a possible tab as well as checked here as a flag.
     */
    public boolean isTaskView() {
        return SecurePreferences.getInstance(RSPApplication.getContext(),
                "TempUserPerm").getBoolean(
                PermissionKeys.encode(RSPApplication.getContext().getString(R.string.mwconfig_PERM_TASK_VIEW)),
                false
        );
    }
}
