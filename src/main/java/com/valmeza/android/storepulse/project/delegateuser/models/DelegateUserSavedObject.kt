package com.valmeza.android.storepulse.project.delegateuser.models

/**
 * The choices of the add-delegation screen while its pickers are open: delegate by user ("U") or
 * by role ("R"), the away side (unavailable) and the stand-in side (available), and the dates.
 */
object DelegateUserSavedObject {

    var delegateBy: String = "U"
    var startDate: String? = null
    var endDate: String? = null

    var unavailableUserProfile: DelegateProfileObject? = null
    var unavailableUserDept: DelegateDepartmentObject? = null
    var unavailableUser: DelegateUserInfoObject? = null
    var availableUserProfile: DelegateProfileObject? = null
    var availableUserDept: DelegateDepartmentObject? = null
    var availableUser: DelegateUserInfoObject? = null

    var unavailableRoleProfiles: ArrayList<DelegateProfileObject>? = null
    var unavailableRoleDepts: ArrayList<DelegateDepartmentObject>? = null
    var availableRoleProfile: DelegateProfileObject? = null
    var availableRoleDept: DelegateDepartmentObject? = null

    /** Ids of the away profiles, comma separated. */
    val unavailableRoleProfileIds: String
        get() = unavailableRoleProfiles?.joinToString(",") { it.profileId ?: "" } ?: ""

    /** Names of the away profiles, comma separated. */
    val unavailableRoleProfileNames: String
        get() = unavailableRoleProfiles?.joinToString(",") { it.name ?: "" } ?: ""

    /** Ids of the away departments, comma separated. */
    val unavailableRoleDeptIds: String
        get() = unavailableRoleDepts?.joinToString(",") { it.departmentId ?: "" } ?: ""

    /** Names of the away departments, comma separated. */
    val unavailableRoleDeptNames: String
        get() = unavailableRoleDepts?.joinToString(",") { it.name ?: "" } ?: ""

    fun reset() {
        delegateBy = "U"
        startDate = null
        endDate = null
        unavailableUserProfile = null
        unavailableUserDept = null
        unavailableUser = null
        availableUserProfile = null
        availableUserDept = null
        availableUser = null
        unavailableRoleProfiles = null
        unavailableRoleDepts = null
        availableRoleProfile = null
        availableRoleDept = null
    }
}
