/*
 * Edits the shared "messaging" RSPPulseFilter and returns RESULT_OK after apply or clear, or
 * RESULT_CANCELED after back navigation restores a snapshot. onCreate fetches filter defaults
 * behind a loading dialog, and initView builds the screen only when that fetch succeeds. A toolbar
 * segmented control switches between the filter form and a saved-filters list, both hosted in one
 * FilterEntityFragment tagged "FilterEntityFragment". mSelectedEntity and selectedTab record which
 * view is open. Text watchers write field input straight into the filter, setCounts refreshes the
 * summary rows, and saveFilter turns the selections into a criteria string that it posts to the
 * server.
 */
package com.valmeza.android.components.activities

import app.filter.entity.FilterEntityFragment
import app.filter.adapter.ProjectStatusAdapter
import app.filter.fetch.FilterDefaultsFetcher
import app.data.fetch.SavedFilterWorker
import app.prefs.PreferenceStore
import app.util.AndroidUtils
import app.ui.LoadingDialogManager
import app.log.Logger
import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.valmeza.android.components.api.ApiService
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter
import com.valmeza.android.storepulse.model.pulse.projtype.RSPPulseProjectType
import com.valmeza.android.storepulse.model.pulse.systemcodes.status.RSPStatus
import com.valmeza.android.storepulse.network.ServiceFactory
import com.valmeza.android.storepulse.utils.AppConstants
import com.valmeza.android.storepulse.utils.AppUtils
import com.valmeza.android.storepulse.project.filter.model.SavedFilterModel
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.utils.threading.TaskCallback
import com.valmeza.android.utils.threading.TaskError
import com.valmeza.android.utils.views.RSPEditClearView
import com.valmeza.android.utils.views.RSPSegmentedControl
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList
import java.util.HashMap

/**
 * Listens for three things: segment taps, the entity fragment reporting it is done, and a saved
 * filter being picked.
 */
class MessagingFilterActivity : RflxActivity(), RSPSegmentedControl.SegmentSelectListener,
        FilterEntityFragment.SelectionDoneListener, FilterEntityFragment.FilterSelectedListener {
    private var tvSelectedTextProjectType: TextView? = null
    private var tvProjectTypes: TextView? = null
    /**
     * The live filter from RSPPulseFilter.getFilter, edited in place by the watchers, the clear
     * button and SavedFilterWorker.
     */
    private var mCurrentFilter: RSPPulseFilter? = null
    /**
     * Snapshot taken in initView before any edits, which onBackPressed uses to revert. If cloning
     * fails it refers to the same object as mCurrentFilter, so a revert would bring back the
     * edited values.
     */
    private var cloneRSPPulseFilter: RSPPulseFilter? = null

    /**
     * Segment indexes follow the order in which addHeaderTabViews adds tabs: 0 is the Filter tab
     * and 1 is the Saved Filter tab.
     */
    private var FILTER_CONTROL: Int = 0
    private val SAVED_FILTER_CONTROL = 1

    /**
     * True only on a fresh launch. It gates the automatic jump to the saved tab for system
     * filters.
     */
    var isFirstTime: Boolean = false

    private var segmentedControl: RSPSegmentedControl? = null
    private var cusTomViewContainer: LinearLayout? = null
    private var projectStatusList: RecyclerView? = null
    private var filterSearchEdit: RSPEditClearView? = null
    private var filterTextEdit: RSPEditClearView? = null
    private var tvTitle: TextView? = null
    /**
     * -1 means no tab has been chosen yet, and updateSegmentControl then falls back to
     * FILTER_CONTROL.
     */
    private var selectedTab = -1

    private var btnLayout: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_messaging_filter)


        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setContentInsetsAbsolute(0, 0)
        cusTomViewContainer = toolbar.findViewById<View>(R.id.customViewContainer) as LinearLayout

        setSupportActionBar(toolbar)
        // A null bundle means the activity was not recreated from saved state.
        isFirstTime = savedInstanceState == null
        LoadingDialogManager.showLoadingMessage(this, getString(R.string.LOADING_TITLE))
        // initView runs only in onSuccess. On failure the loading dialog is hidden and a toast is
        // shown, but no views are bound or wired.
        FilterDefaultsFetcher(this, false, false, false,
                object : TaskCallback<String?> {
                    override fun onSuccess(success: String?) {
                        LoadingDialogManager.hideLoading(this@MessagingFilterActivity)
                        initView()
                    }

                    override fun onFail(e: TaskError) {
                        LoadingDialogManager.hideLoading(this@MessagingFilterActivity)
                        Toast.makeText(this@MessagingFilterActivity, getString(R.string.ART_ERROR), Toast.LENGTH_SHORT).show()
                    }
                }).start()
    }

    private fun initView() {
        mCurrentFilter = RSPPulseFilter.getFilter("messaging")

        if (mCurrentFilter != null) {
            try {
                // The clone is taken before the fields and watchers can change the filter, so it
                // holds the state from before editing.
                cloneRSPPulseFilter = mCurrentFilter!!.clone()
            } catch (e: CloneNotSupportedException) {
                Logger.logException(TAG, e)
                cloneRSPPulseFilter = mCurrentFilter
            }

        }

        val cancelBtn = findViewById<View>(R.id.ib_back_navigation)
        // The layout's own back button is hidden, because addHeaderTabViews inflates a separate
        // ib_back_navigation inside the toolbar header.
        cancelBtn.visibility = View.INVISIBLE

        filterSearchEdit = findViewById(R.id.filterSearchEdit)
        filterTextEdit = findViewById(R.id.filterTextEdit)
        tvSelectedTextProjectType = findViewById(R.id.tvSelectedTextProjectType)
        tvProjectTypes = findViewById(R.id.tvProjectTypes)
        btnLayout = findViewById(R.id.btn_layout)

        projectStatusList = findViewById(R.id.ProjectStatusList)
        projectStatusList!!.addItemDecoration(DividerItemDecoration(this, R.drawable.bg_diver))
        projectStatusList!!.layoutManager = LinearLayoutManager(this)

        // Order matters here: the views bound above must exist before setCounts uses them, and
        // addHeaderTabViews must create segmentedControl before updateSegmentControl is called
        // further down.
        setProjectStatusList()
        addHeaderTabViews(isFirstTime)
        setCounts()

        val saveFilter = findViewById<Button>(R.id.save_filter_btn)
        saveFilter.setOnClickListener {
            showInputDialog()
        }

        val btnApplyFilter = findViewById<View>(R.id.apply_button)
        btnApplyFilter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (mCurrentFilter != null) {
                    // Applying marks the filter as applied and clears filterId, so it is no longer
                    // tied to a previously chosen saved filter.
                    mCurrentFilter!!.isFilterApplied = true
                    mCurrentFilter?.filterId = ""
                }

                // If messagingFilterParam is null or empty, the filter is reset and the activity
                // finishes with RESULT_OK, skipping the search-text check in applyFilter.
                if (!AppUtils.isNullOrEmptyMap(mCurrentFilter!!.messagingFilterParam)) {
                    applyFilter()
                } else {
                    mCurrentFilter!!.resetFilter()
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        })

        val btnClearFilter = findViewById<View>(R.id.clear_button)
        btnClearFilter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // setText("") fires the watchers added in setCounts, which store null in
                // filterSearch and filterMessageText.
                mCurrentFilter!!.resetFilter()
                filterSearchEdit!!.setText("")
                filterTextEdit!!.setText("")
                setCounts()
                setResult(Activity.RESULT_OK)
                finish()
            }
        })

        // A system filter opens directly on the saved filters tab
        if (isFirstTime && isSystemFilterApplied()) {
            selectedTab = SAVED_FILTER_CONTROL
            // 5 is the entity number that updateFragmentView maps to the saved-filters list.
            mSelectedEntity = 5

            updateSegmentControl()
            updateFragmentView(mSelectedEntity)
        }
    }

    private fun isSystemFilterApplied(): Boolean {
        // The comparison ignores case, so "system" also counts. A null filter or null userId
        // yields false.
        return if ("SYSTEM".equals(mCurrentFilter?.userId, ignoreCase = true)) {
            true
        } else {
            false
        }
    }

    override fun onSelectionDone() {
        removeEntityFragment()
    }

    /**
     * Resets the current filter, then has SavedFilterWorker fill it from the picked saved filter.
     * On success it copies the title into the search field, refreshes the summary and applies the
     * filter. savedFilter must be non-null.
     */
    override fun selectedFilter(savedFilter: SavedFilterModel?) {

        mCurrentFilter!!.resetFilter()
        val task = SavedFilterWorker(this, mCurrentFilter!!, savedFilter!!, object : TaskCallback<SavedFilterModel> {
            override fun onSuccess(savedFilterModel: SavedFilterModel) {
                LoadingDialogManager.hideLoading(this@MessagingFilterActivity)
                // An empty title leaves the search field as it was, so it keeps any text that
                // setCounts restored.
                if (!TextUtils.isEmpty(savedFilterModel.title)) {
                    filterSearchEdit!!.setText(savedFilterModel.title)
                }
                setCounts()
                // The applied flag comes from the loaded model rather than being forced to true as
                // the apply button does.
                mCurrentFilter!!.isFilterApplied = savedFilterModel.isFilterApplied
                applyFilter()
            }

            override fun onFail(e: TaskError) {
                LoadingDialogManager.hideLoading(this@MessagingFilterActivity)
                Toast.makeText(this@MessagingFilterActivity, getString(R.string.ART_ERROR), Toast.LENGTH_SHORT).show()
                setCounts()
            }
        })
        task.start()
    }

    /**
     * Closes the entity fragment and returns to the filter form. The header is rebuilt with
     * isFilter true so a segment is reselected, and the button bar is shown again and counts
     * refreshed even when no fragment was open.
     */
    private fun removeEntityFragment() {
        addHeaderTabViews(true)
        tvTitle?.visibility = View.GONE
        val fragment = supportFragmentManager.findFragmentByTag("FilterEntityFragment")
        if (fragment != null) {
            supportFragmentManager.beginTransaction().remove(fragment).commit()
            // Leaving the saved list (entity 5) moves the tab back to Filter, so
            // updateSegmentControl highlights index 0.
            if (mSelectedEntity == 5) {
                selectedTab = FILTER_CONTROL
            }
            // -1 marks that no entity fragment is open; the header back button checks this.
            mSelectedEntity = -1
            // Pops the back-stack entry that addEntityFragment created with addToBackStack(null).
            supportFragmentManager.popBackStackImmediate()
            updateSegmentControl()
        }
        (btnLayout)?.visibility = View.VISIBLE

        setCounts()
    }

    /**
     * Shows the entity fragment for the given entity. For a non-saved entity the segmented control
     * is hidden first. If a fragment with the tag already exists nothing is added and
     * mSelectedEntity keeps its old value, but the button bar is still hidden.
     */
    private fun addEntityFragment(selectedEntity: Int, isSaved: Boolean) {
        if (!isSaved) {
            addTabViews()
        }
        val fragmentManager = supportFragmentManager
        val fragment = fragmentManager.findFragmentByTag("FilterEntityFragment")
        if (fragment == null) {
            mSelectedEntity = selectedEntity

            // Passes the filter's current filterId so the fragment knows which saved filter is
            // selected.
            var entityFragment = FilterEntityFragment.newInstance(selectedEntity, "MESSAGING", "")
            entityFragment?.setSelectedFilterId(mCurrentFilter?.filterId)
            isSystemFilterApplied()
            val transaction = fragmentManager.beginTransaction()

            transaction.replace(R.id.fragment, entityFragment, "FilterEntityFragment").addToBackStack(null).commit()
        }
        (btnLayout)?.visibility = View.GONE
    }

    /**
     * Refuses to finish while the search text contains regex special characters, showing an error
     * on that field instead. Only the search field is checked, not the message text field.
     */
    private fun applyFilter() {

        if (filterSearchEdit != null) {
            if (AppUtils.containsRegexSpecialChars(filterSearchEdit!!.getText())) {
                filterSearchEdit!!.setError(getString(R.string.ART_CHARACTER_ALERT))
                return
            }
        }

        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun addTabViews() {
        if (cusTomViewContainer != null && segmentedControl != null) {
            // INVISIBLE hides the tabs but keeps their space in the header.
            segmentedControl?.visibility = View.INVISIBLE
        }
    }

    /**
     * Rebuilds the toolbar header on every call: clears the container, inflates filter_menu_layout
     * at 40dp height, and rewires the back button and segments. tvTitle and segmentedControl
     * therefore always point to the newest header.
     */
    private fun addHeaderTabViews(isFilter: Boolean) {
        if(cusTomViewContainer != null) {
            cusTomViewContainer!!.removeAllViews()
            val headerView = LayoutInflater.from(this).inflate(R.layout.filter_menu_layout,
                    cusTomViewContainer, false)
            headerView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    AppUtils.dpToPx(40))
            cusTomViewContainer!!.addView(headerView)
            tvTitle = headerView.findViewById<View>(R.id.title) as TextView
            val backBtn = headerView.findViewById<View>(R.id.ib_back_navigation) as ImageButton
            backBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // While a non-system filter has an entity fragment open, back only closes the
                    // fragment. Otherwise it leaves the activity. Example: a system filter on the
                    // saved list (mSelectedEntity 5) takes the onBackPressed branch.
                    if (!isSystemFilterApplied() && (mSelectedEntity != -1)) {
                        removeEntityFragment()
                    } else
                        onBackPressed()
                }
            })
            segmentedControl = headerView.findViewById<View>(R.id.segmentedControl) as RSPSegmentedControl
            val tabsList = ArrayList<RSPSegmentedControl.Segment>()
            tabsList.add(RSPSegmentedControl.create(this.getString(R.string.FILTER), 0))
            tabsList.add(RSPSegmentedControl.create(this.getString(R.string.SAVED_FILTER), 0))
            // Two segments are added in a fixed order, which the FILTER_CONTROL and
            // SAVED_FILTER_CONTROL indexes rely on.
            segmentedControl!!.setButtons(tabsList)
            segmentedControl!!.setSegmentSelectListener(this)
            // With isFilter false no segment is selected here. initView then selects one itself if
            // it opens the saved tab.
            if (isFilter)
                updateSegmentControl()
            backBtn.visibility = View.VISIBLE
            backBtn.setImageResource(if (AndroidUtils.isTablet(this)) R.drawable.ic_action_delete else R.drawable.back_arrow)
            // For a system filter the tabs are disabled, so the user stays on the saved list that
            // initView opened.
            AppUtils.setViewEnabled(segmentedControl, !isSystemFilterApplied())
        }
    }

    /**
     * Restores the pre-edit snapshot through RSPPulseFilter.revertFilter, keyed by filterCode,
     * only when a snapshot exists and its filterCode is non-empty. It then reports
     * RESULT_CANCELED.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if(cloneRSPPulseFilter != null){
            if(!TextUtils.isEmpty(cloneRSPPulseFilter?.filterCode))
                RSPPulseFilter.revertFilter(cloneRSPPulseFilter!!.filterCode, cloneRSPPulseFilter)
        }
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * Index 0 closes the entity fragment, unless a system filter is applied, in which case a toast
     * is shown. Any other index opens the saved list (entity 5).
     */
    override fun onSegmentSelected(segmentIndex: Int, segmentButton: RSPSegmentedControl.Segment) {
        if (segmentIndex == FILTER_CONTROL) {
            if (isSystemFilterApplied()) {
                AppUtils.showToastMessage(this, getString(R.string.SYSTEM_FILTER_SEL_ERROR))
            } else {
                removeEntityFragment()
            }
        } else {
            updateFragmentView(5)
        }
    }

    /**
     * Only the viewProjectTypes id is handled, opening entity 1; other ids and a null view do
     * nothing.
     */
    fun onGetEntity(view: View?) {
        when(view?.id){
            R.id.viewProjectTypes -> {
                updateFragmentView(1)

            }
        }
    }

    /**
     * Entity 1 opens the event-type picker with the tabs hidden and a title. Entity 5 opens the
     * saved list with the tabs left visible and a blank title. Other values return after making
     * the title visible.
     */
    private fun updateFragmentView(selectedEntity: Int) {

        tvTitle?.visibility = View.VISIBLE
        when (selectedEntity) {
            1 -> {
                addEntityFragment(selectedEntity, false)
                // When no header exists yet the fragment is still added, but no title is set.
                tvTitle ?: return
                tvTitle?.text = getString(R.string.EVENT_TYPE)
            }

            5 -> {
                addEntityFragment(selectedEntity, true)
                tvTitle ?: return
                tvTitle!!.text = ""
            }
            else -> return
        }

    }

    /**
     * Read/unread statuses under the codes "N" and "R", given to the adapter together with the
     * active/inactive list.
     */
    private fun getStatusList(): ArrayList<RSPStatus> {
        val statusList = ArrayList<RSPStatus>(2)
        var unreadStatus = RSPStatus("N", getString(R.string.UNREAD))
        var readStatus = RSPStatus("R", getString(R.string.READ))
        statusList.add(unreadStatus)
        statusList.add(readStatus)
        return statusList
    }

    /**
     * Builds the active/inactive list ("A", "I"), stores it in PreferenceStore under the key
     * "123", and binds the status adapter with both lists.
     */
    private fun setProjectStatusList() {
        val statusList = ArrayList<RSPStatus>(2)
        val activeStatus = RSPStatus("A", getString(R.string.ACTIVE))
        val inactiveStatus = RSPStatus("I", getString(R.string.INACTIVE))
        statusList.add(activeStatus)
        statusList.add(inactiveStatus)

        PreferenceStore.getInstance().put("123", statusList)
        projectStatusList!!.adapter = ProjectStatusAdapter(this, statusList, getStatusList())
    }

    /**
     * Joins each non-empty selection as "KEY:value;" in the fixed order FT, MT, ST, FS, ET, and
     * returns "" when nothing is selected. Sets are rendered with toString and all spaces are
     * removed before stripQuotes. Example: search "promo" and status {N, R} give "FT:promo;" plus
     * "ST:" with "[N,R]" passed through stripQuotes.
     */
    private fun createFilterCriteria(): String {
        val filterCriteria = StringBuilder(0)

        if (!TextUtils.isEmpty(mCurrentFilter!!.filterSearch)) {
            filterCriteria.append("FT:")
            filterCriteria.append(mCurrentFilter!!.filterSearch)
            filterCriteria.append(";")
        }

        if (!TextUtils.isEmpty(mCurrentFilter!!.filterMessageText)) {
            filterCriteria.append("MT:")
            filterCriteria.append(mCurrentFilter!!.filterMessageText)
            filterCriteria.append(";")
        }

        if(!AppUtils.isNullOrEmptySet(mCurrentFilter!!.filterStatus)){
            var status = mCurrentFilter!!.filterStatus.toString()
            // The regex removes every space, including any space inside a value.
            status = status.replace(" ".toRegex(), "")

            filterCriteria.append("ST:")
            filterCriteria.append(AppUtils.stripQuotes(status))
            filterCriteria.append(";")
        }

        if(!AppUtils.isNullOrEmptySet(mCurrentFilter!!.projectStatus)){
            var status = mCurrentFilter!!.projectStatus.toString()
            status = status.replace(" ".toRegex(), "")

            filterCriteria.append("FS:")
            filterCriteria.append(AppUtils.stripQuotes(status))
            filterCriteria.append(";")
        }


        if(!AppUtils.isNullOrEmptySet(mCurrentFilter!!.filterProjType)){
            var type = mCurrentFilter!!.filterProjType.toString()
            type = type.replace(" ".toRegex(), "")

            filterCriteria.append("ET:")
            filterCriteria.append(AppUtils.stripQuotes(type))
            filterCriteria.append(";")
        }

        return filterCriteria.toString()
    }

     /**
      * An empty criteria string shows an error dialog and sends nothing. Otherwise it posts the
      * name and criteria with session details through Retrofit's enqueue, and the result is
      * handled in the callback.
      */
     fun saveFilter(filterName: String) {
         val filterCriteria = createFilterCriteria()
         if (TextUtils.isEmpty(filterCriteria)) {
             AppUtils.showConfirmDialog(this,
                     getString(R.string.ERROR),
                     getString(R.string.FILTER_SELECT_OPTIONS),
                     getString(R.string.OK),
                     null,
                     null,
                     null,
                     false)

         } else {
             LoadingDialogManager.showLoadingMessage(this)
             val appService = ServiceFactory.createServiceForProduct(
                     this, ApiService::class.java,
                     512)
             // The language code is sent twice, once beside the device locale's country and once
             // beside the time zone; the extra map is empty.
             val call = appService.saveUserFilter(
                     UserSession.getInstance().getUserId(),
                     filterName,
                     filterCriteria,
                     UserSession.getInstance().getUnitId().toString(),
                     "MESSAGING",
                     UserSession.getInstance().getLangCode(),
                     java.util.Locale.getDefault().country,
                     UserSession.getInstance().getLangCode(),
                     UserSession.getInstance().getTimeZoneLong(),
                     AppUtils.getDeviceInfo(this),
                     HashMap<String, String>())
             call.enqueue(object : Callback<String> {
                 override fun onFailure(call: Call<String>, t: Throwable) {
                     LoadingDialogManager.hideLoading(this@MessagingFilterActivity)
                     Logger.logException("MessagingFilterActivity", t)
                     AppUtils.showToastMessage(this@MessagingFilterActivity, this@MessagingFilterActivity.getString(R.string.ART_ERROR))
                 }

                 override fun onResponse(call: Call<String>, response: Response<String>) {
                     LoadingDialogManager.hideLoading(this@MessagingFilterActivity)
                     val strResponse = response.body()
                     if (!TextUtils.isEmpty(strResponse)) {
                         // A body containing STATUS_OK shows the success toast. A body containing
                         // "ER" shows the text after the first "|", so "ER|Name exists" becomes
                         // "Name exists"; with no "|", indexOf returns -1 and the whole body is
                         // shown. Any other non-empty body shows nothing.
                         if (strResponse!!.contains(AppConstants.STATUS_OK)) {
                             AppUtils.showToastMessage(this@MessagingFilterActivity, this@MessagingFilterActivity.getString(R.string.FILTER_SAVED_SUCCESS_MSG))
                         } else if (strResponse.contains("ER")) {
                             val currentPosition = strResponse.indexOf("|")
                             val message = strResponse.substring(currentPosition + 1)
                             AppUtils.showToastMessage(this@MessagingFilterActivity, message)

                         }
                     } else {
                         AppUtils.showToastMessage(this@MessagingFilterActivity, this@MessagingFilterActivity.getString(R.string.ART_ERROR))
                     }
                 }
             })
         }
     }

    /**
     * Copies the filter's text values into the fields with the cursor at the end, attaches
     * watchers that write edits back into the filter, and rebuilds the event-type summary and
     * count.
     */
    private fun setCounts() {
        // Filter Parameter
        if (!TextUtils.isEmpty(mCurrentFilter?.filterSearch)) {
            filterSearchEdit!!.setText(mCurrentFilter!!.filterSearch)
            filterSearchEdit!!.setSelection(filterSearchEdit!!.getText().length)
        }

        filterSearchEdit!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Empty text is stored as null, so the TextUtils.isEmpty checks in
                // createFilterCriteria skip that key.
                if (s.length > 0) {
                    mCurrentFilter!!.filterSearch = s.toString()
                } else {
                    mCurrentFilter!!.filterSearch = null
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        // Filter Message Text
        if (!TextUtils.isEmpty(mCurrentFilter?.filterMessageText)) {
            filterTextEdit!!.setText(mCurrentFilter!!.filterMessageText)
            filterTextEdit!!.setSelection(filterTextEdit!!.getText().length)
        }

        filterTextEdit!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Same rule as the search field: cleared text becomes null in filterMessageText.
                if (s.length > 0) {
                    mCurrentFilter!!.filterMessageText = s.toString()
                } else {
                    mCurrentFilter!!.filterMessageText = null
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        //Project Type and Count
        val projectTypeMap = PreferenceStore.getInstance().get("PROJECT_TYPE_LIST_MAP_INC",
                object : TypeToken<HashMap<String, RSPPulseProjectType>>() {}.type) as HashMap<String, RSPPulseProjectType>?
        val count = mCurrentFilter?.filterProjType?.size ?: 0
        // Names come from the PreferenceStore map stored under "PROJECT_TYPE_LIST_MAP_INC". Codes
        // missing from the map are left out of the text but still counted. Example: types {A, B},
        // with only A mapped to "Sale", show the text "Sale" and the count 2.
        val projecttypeSb = StringBuilder(0)
        if (count > 0) {
            for (projectCode in mCurrentFilter!!.filterProjType) {
                if (projectTypeMap!![projectCode] != null) {
                    val projectType = projectTypeMap[projectCode]
                    projecttypeSb.append(projectType?.projectTypeName)
                    projecttypeSb.append(",")
                }
            }
            //Set all the values to filters
            tvSelectedTextProjectType!!.text = projecttypeSb.substring(0, if (projecttypeSb.length > 1) projecttypeSb.length - 1 else 0)
            tvProjectTypes!!.text = count.toString()
            showBadgeView(tvProjectTypes!!)
        } else {
            // With no event types selected, the row reads "All" and the count view is hidden.
            AndroidUtils.setTextRes(tvSelectedTextProjectType, R.string.ALL)
            tvProjectTypes!!.text = (0).toString()
            tvProjectTypes!!.visibility = View.GONE
        }
    }

    /**
     * Asks for a name and passes it to saveFilter when the dialog's button is clicked.
     */
    private fun showInputDialog() {
        val title = this.getString(R.string.SAVING_FILTER_TITLE)
        val message = this.getString(R.string.ENTER_FILTER_NAME)
        // The entered name comes back as the clicked button's tag.
        val listener = View.OnClickListener { v -> saveFilter(v.tag as String) }
        AppUtils.showInputDialog(this, title, message, listener)
    }

    /**
     * The badge is only the count view made visible.
     */
    private fun showBadgeView(textView: View) {
        textView.visibility = View.VISIBLE
    }

    /**
     * Does nothing before addHeaderTabViews has created the control.
     */
    private fun updateSegmentControl() {
        if (segmentedControl != null) {
             segmentedControl!!.setSelection(if (selectedTab == -1) FILTER_CONTROL else selectedTab)
        }
    }

    /**
     * 1 means the event-type picker is open, 5 the saved-filters list, and -1 no entity fragment.
     */
    private var mSelectedEntity = -1
    /**
     * Log tag used when cloning the filter fails.
     */
    private val TAG: String = MessagingFilterActivity::class.java.simpleName
}
