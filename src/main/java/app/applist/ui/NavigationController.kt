/*
 * Binds a navigation drawer to a list of module entries and turns clicks on those entries into
 * module launches, logout or list changes. attach stores the DrawerLayout and NavigationView,
 * fills the header with the session's user and profile names, and registers a listener that
 * rebuilds the menu as the drawer starts settling while the start drawer is not reported open.
 * populateMenu builds a fresh AppListAdapter from the loader's models and hands clicks to
 * ModuleClickHandler. ModuleClickHandler picks an action from each entry's flags and id, and calls
 * back into createIntent, launchOrWarn and refreshModules. refreshModules and updateBadges edit
 * the adapter list in place, so they only have an effect after populateMenu has installed an
 * AppListAdapter. The sectionToggled field is shared by the toggle, populateMenu and the click
 * handler, and both of the latter reset it to false.
 */
package app.applist.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import app.res.strings.AppResources
import app.launcher.ProductLauncher
import app.login.presenter.AppModel
import account.session.AppPreferencesManager
import account.session.JwtTokenValidator
import app.device.info.SecurePreferences
import app.device.info.StringHexCodec
import app.res.strings.DrawableIds
import app.res.strings.StringIds
import app.res.strings.ViewIds
import app.ui.AlertDialogHelper
import com.google.android.material.navigation.NavigationView
import com.valmeza.android.account.managers.derivative.StringProvider
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.account.managers.recivers.UtilsLogoutReceiver
import com.valmeza.android.utils.modules.RflxModuleLoader
import com.valmeza.android.utils.views.recycler.decoration.DrawableDividerDecoration

class NavigationController(val context: Context) {
    private var drawerLayout: DrawerLayout? = null
    private var navigationView: NavigationView? = null
    /**
     * True while the extra module entries from refreshModules are in the adapter list; rebuilding
     * the menu or clicking any entry other than id 23 sets it back to false.
     */
    private var sectionToggled = false

    /**
     * Returns null when either view is not of the expected type, and the views stored earlier are
     * then kept; otherwise it returns this so calls can be chained.
     */
    fun attach(drawerLayout: View?, navigationView: View?, moduleLauncher: RflxModuleLoader): NavigationController? {
        if (drawerLayout !is DrawerLayout || navigationView !is NavigationView) {
            return null
        }
        this.drawerLayout = drawerLayout
        this.navigationView = navigationView
        if (this.drawerLayout != null && this.navigationView != null) {
            this.drawerLayout?.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
                override fun onDrawerStateChanged(newState: Int) {
                    // A drawer that starts settling while not reported open is moving out of the
                    // closed state, so the menu is rebuilt from the loader just before it is
                    // shown.
                    if (newState == DrawerLayout.STATE_SETTLING && !this@NavigationController.drawerLayout!!.isDrawerOpen(Gravity.START)
                    ) {
                        populateMenu(moduleLauncher)
                    }
                }
            })
            // If the header has no view with this id, findViewById returns null and the name is
            // simply not shown.
            val usernameView = navigationView.findViewById<TextView>(ViewIds.nav_header_username)
            if (usernameView != null) {
                usernameView.text = UserSession.getInstance().getUserName()
            }
            val domainView = navigationView.findViewById<TextView>(ViewIds.nav_header_profile)
            if (domainView != null) {
                domainView.text = UserSession.getInstance().getProfileName()
            }
        }
        return this
    }

    /**
     * Carries the entry title twice, as the moduleId query value of the data URI and as the
     * MODULE_ID extra. For a title "Forms", the query becomes moduleId=Forms. The shown body
     * always returns an intent.
     */
    fun createIntent(app: AppModel): Intent? {
        val intent = Intent("Module.Action", Uri.parse("mywork1611module://task?moduleId=" + app.title));
        intent.putExtra("MODULE_ID", app.title)
        return intent
    }

    /**
     * Hands the intent to ProductLauncher.startSafely together with the not-found and
     * not-installed messages. launchId keeps its -1 default except when the click handler passes
     * an entry id for visible entries.
     */
    fun launchOrWarn(intent: Intent, launchId: Int = -1) {
        ProductLauncher(context).startSafely(
            intent,
            context.getString(StringIds.MODEULE_NOT_FOUND),
            StringProvider.getString( StringIds.NO_APPLICATION_INSTALLED),
        launchId)
    }

    // adds the extra module entries on the first call and removes them on the next
    public fun refreshModules(modulesInfo: RflxModuleLoader) {
        val recyclerView = navigationView?.findViewById<RecyclerView>(ViewIds.recyclerView)
        if (recyclerView != null && recyclerView.adapter is AppListAdapter) {
            val adapter = recyclerView.adapter as AppListAdapter
            val appModels = modulesInfo.addViewTypesList()
            // Each model is inserted at its own index in the loader's list plus one. With models A
            // and B, A goes to index 1 and B to index 2, right after the first existing entry. If
            // two models are equal, indexOf returns the first one's index for both.
            if (!sectionToggled) {
                appModels?.forEach { app ->
                    adapter.appList.add(appModels.indexOf(app) + 1, app)
                }
            } else {
                // Removal uses AppModel equality and removes only the first match for each model;
                // a model that is not in the list is ignored.
                appModels?.forEach { app ->
                    adapter.appList.remove(app)
                }
            }
            // Positions shift after inserts or removals, so the whole list is refreshed instead of
            // single rows.
            adapter.notifyDataSetChanged()
            // The flag only flips when the adapter is an AppListAdapter; otherwise the call leaves
            // both the list and the state unchanged.
            sectionToggled = !sectionToggled
        }
    }

    /**
     * Finds each of three fixed entries by calling indexOf with a probe AppModel, so a match
     * depends on how AppModel defines equality. The matching count is written into sortOrder and
     * only that row is redrawn. For example, a map holding 3 under the walk title sets sortOrder
     * to 3 on the walk entry. A title missing from the map, or an entry missing from the list,
     * leaves that entry unchanged.
     */
    fun updateBadges(badgeCountMap: Map<String, Int>) {
        val recyclerView = navigationView?.findViewById<RecyclerView>(ViewIds.recyclerView)
        if (recyclerView != null && recyclerView.adapter is AppListAdapter) {
            val adapter = recyclerView.adapter as AppListAdapter
            // The same localized string builds the probe and serves as the map key, so callers
            // must key the map by these strings.
            var app = AppModel(21, "", context.getString(StringIds.mwconfig_PERM_STORE_WALK))
            var index = adapter.appList.indexOf(app)
            if (index != -1) {
                adapter.appList[index].apply {
                    val badgeCount = badgeCountMap[context.getString(StringIds.mwconfig_PERM_STORE_WALK)]
                    if (badgeCount != null) {
                        sortOrder = badgeCount
                        adapter.notifyItemChanged(index)
                    }
                }
            }
            app = AppModel(21, "", context.getString(StringIds.mwconfig_PERM_FORM))
            index = adapter.appList.indexOf(app)
            if (index != -1) {
                adapter.appList[index].apply {
                    val badgeCount = badgeCountMap[context.getString(StringIds.mwconfig_PERM_FORM)]
                    if (badgeCount != null) {
                        sortOrder = badgeCount
                        adapter.notifyItemChanged(index)
                    }
                }
            }
            app = AppModel(5, "", context.getString(StringIds.mwconfig_BROADCAST_SETUP))
            index = adapter.appList.indexOf(app)
            if (index != -1) {
                adapter.appList[index].apply {
                    val badgeCount = badgeCountMap[context.getString(StringIds.mwconfig_BROADCAST_SETUP)]
                    if (badgeCount != null) {
                        sortOrder = badgeCount
                        adapter.notifyItemChanged(index)
                    }
                }
            }
        }
    }

    /**
     * Nothing happens before attach has stored a DrawerLayout. Opening may also trigger the
     * settling listener, so the menu can be built twice in a row.
     */
    fun openDrawer(moduleLauncher: RflxModuleLoader) {
        val drawer = drawerLayout
        if (drawer != null) {
            drawer.openDrawer(GravityCompat.START)
            populateMenu(moduleLauncher)
        }
    }

    /**
     * Each call starts from a new list made of the loader's non-null models. Entries inserted
     * earlier by refreshModules are therefore dropped, which is why sectionToggled is reset below.
     */
    private fun populateMenu(loader : RflxModuleLoader) {
        val appList = ArrayList<AppModel>(0)
        appList.addAll(loader.appModelList.orEmpty().filterNotNull())
        // The probe with id 20 finds its entry by equality. For example, [A, L, B], where L has id
        // 20, becomes [A, B, separator, L].
        val sectionBranch = AppModel(20, "")
        val sectionBranchIndex = appList.indexOf(sectionBranch)

        // moves the entry with id 20 to the end, after a separator
        if (sectionBranchIndex != -1) {
            val removedApp = appList.removeAt(sectionBranchIndex)
            appList.add(loader.listSeparator)
            appList.add(removedApp)
        }
        val header = navigationView?.findViewById<View>(ViewIds.header)
        if (header != null) {
            // The listener is set again on every rebuild and replaces the previous one. A header
            // click opens the account module through an id 21 entry and then closes the drawer.
            header.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val appModel = AppModel(21, "",context.getString(StringIds.mwconfig_PERM_MY_ACCOUNT))
                    val appIntent = createIntent(appModel)
                    if (appIntent != null) {
                        launchOrWarn(appIntent)
                    }
                    drawerLayout?.closeDrawers()
                }
            })
        }
        val recyclerView = navigationView?.findViewById<RecyclerView>(ViewIds.recyclerView)
        if (recyclerView != null) {
            // populateMenu runs each time the drawer opens, so without this check a new divider
            // decoration would be stacked on every rebuild.
            if ((0 until recyclerView.itemDecorationCount).none { recyclerView.getItemDecorationAt(it) is DrawableDividerDecoration }) {
                recyclerView.addItemDecoration(DrawableDividerDecoration(recyclerView.context, DrawableIds.bg_diver))
            }
            // A new adapter replaces the old one each time, so changes made by refreshModules or
            // updateBadges to the old list do not carry over.
            recyclerView.adapter = AppListAdapter(appList, ModuleClickHandler(recyclerView,this,appList,loader))
            sectionToggled = false
        }
    }

    /**
     * Being nested inside NavigationController, it can read the controller's private drawerLayout
     * and reset its sectionToggled flag after a click.
     */
    internal class ModuleClickHandler(
        private val view: RecyclerView,
        private val controller: NavigationController,
        appList: ArrayList<AppModel>,
        private val loader: RflxModuleLoader
    ) : AppListAdapter.OnItemClickListener {

        /**
         * The flags are checked in a fixed order: expanded, enabled, favorite, visible,
         * then id 768. An entry with several flags takes only the first matching branch.
         */
        override fun onItemClick(app: AppModel) {

            if (app.expanded == true) {

                // An expanded entry with id 20 asks for confirmation. Logout happens only in the
                // positive-button callback, and the dialog is passed false as its last argument.
                if (app.id == 20) {
                    val context = view.context
                    AlertDialogHelper.showDialog(context,"",context.getString(StringIds.CHK_LOG_OUT),context.getString(StringIds.OK),context.getString(
                        StringIds.CANCEL), {
                              dialogInterface, i ->
                            val logoutIntent = Intent(view.context, UtilsLogoutReceiver::class.java)
                            // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast also reach
                            // receivers in packages that are in the stopped state.
                            logoutIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
                            // A stored token is invalidated, and the preference entry cleared,
                            // only when a token exists; the broadcast below is sent either way.
                            if(!TextUtils.isEmpty(JwtTokenValidator(view.context).storedToken)) {
                                JwtTokenValidator(view.context).invalidateToken(
                                    JwtTokenValidator(view.context).storedToken)
                                AppPreferencesManager.getInstance().putString("P100017","")
                            }
                            logoutIntent.setAction("IS_LOGOUT")
                            // The preference file name and key are hex-encoded resource strings.
                            // The flag is written with commit, which is synchronous, so it is
                            // saved before the logout broadcast goes out.
                            val preferences =
                                SecurePreferences.getInstance(view.context,StringHexCodec.toHex(view.context.getString(AppResources.mwconfig_fpPreferences)))
                            val editor = preferences.edit()
                            editor.putBoolean(StringHexCodec.toHex(view.context.getString(AppResources.mwconfig_fp_fromSplash)),false)
                            editor.commit()

                            view.context.sendBroadcast(logoutIntent)
                              },null,false)



                } else {
                    val intent = controller.createIntent(app)
                    if (intent != null) {
                        controller.launchOrWarn(intent)
                    }
                }
            } else if (app.enabled == true) {
                // Id 23 only toggles the extra section, and the check at the end of the method
                // keeps the drawer open for it.
                if (app.id == 23) {
                    controller.refreshModules(loader)
                } else if (app.archived == true || app.selected == true) {
                    val intent = controller.createIntent(app)
                    if (intent != null) {
                        controller.launchOrWarn(intent)
                    }
                }
            } else if (app.favorite == true) {
                if (app.selected == true) {
                    val intent = controller.createIntent(app)
                    if (intent != null) {
                        controller.launchOrWarn(intent)
                    }
                }
            } else if (app.visible == true) {
                // Visible entries other than 21 go through ProductLauncher's launch intent and
                // pass their id as launchId. Id 21 is opened as a module intent instead.
                if (app.id != 21) {
                    controller.launchOrWarn(ProductLauncher(view.context).createLaunchIntent(app.id), app.id)
                } else {
                    val walkIntent = controller.createIntent(app)
                    if (walkIntent != null) {
                        controller.launchOrWarn(walkIntent)
                    }
                }
            } else if (app.id == 768) {
                val intent = controller.createIntent(app)
                if (intent != null) {
                    controller.launchOrWarn(intent)
                }
            }
            // Every click except id 23 closes the drawer and clears sectionToggled, so the next
            // toggle inserts the extra entries again.
            if (app.id != 23) {
                controller.drawerLayout?.closeDrawers()
                controller.sectionToggled =false
            }
        }

    }
}
