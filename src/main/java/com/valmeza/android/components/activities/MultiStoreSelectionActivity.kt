/*
 * Lets the user pick a store, then a walk permit, then users loaded for that store and permit, and
 * returns the picks as JSON in the result intent. Which step is showing depends only on storeModel
 * and walkPermit: both null means the store list, only storeModel set means the permit list, and
 * both set means the user list. Each step change sets the search text to " " and then "" so that
 * onSearchText rebuilds the adapter for the current step with no filter. The Done button
 * serializes storeSelectionModels, which is also handed to UserListAdapter, and finishes the
 * activity.
 */
package com.valmeza.android.components.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.LoadingDialogManager
import app.log.Logger
import app.prefs.PreferenceStore
import app.teldalio.loader.UserListLoader
import app.teldalio.adapter.DistributionAdapter
import app.teldalio.adapter.UserListAdapter
import app.teldalio.adapter.WalkPermitAdapter
import com.google.gson.reflect.TypeToken
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.project.surveys.models.StoreSelectionModel
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.DistributionModel
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.User
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.UserListResponse
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.WalkPermit
import com.valmeza.android.storepulse.utils.AppConstants
import com.valmeza.android.storepulse.utils.AppUtils
import com.valmeza.android.utils.threading.TaskCallback
import com.valmeza.android.utils.threading.TaskError
import com.valmeza.android.utils.views.RSPButton
import com.valmeza.android.utils.views.RSPSearchView
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration

class MultiStoreSelectionActivity : RflxActivity(), View.OnClickListener, RSPSearchView.SearchTextListener {
    private var resultList: RecyclerView? = null
    private var searchView: RSPSearchView? = null
    /**
     * Set only by a successful user load; onSearchText checks isInitialized and does nothing in
     * the user step until then.
     */
    private lateinit var users: ArrayList<User>
    private var distributionList: ArrayList<DistributionModel>? = null
    private var walkPermitList: ArrayList<WalkPermit>? = null
    private var walkPermit: WalkPermit? = null
    private var storeModel: DistributionModel? = null
    private lateinit var prevBtn: RSPButton
    private lateinit var doneBtn: RSPButton
    private lateinit var btnLayout: RelativeLayout
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Created in onCreate and passed by reference to UserListAdapter, so the adapter and the Done
     * button work on the same list; Previous clears it.
     */
    private lateinit var storeSelectionModels: ArrayList<StoreSelectionModel>
    /**
     * Must run before setStoreList, which uses searchView and btnLayout.
     */
    fun initView() {
        setSupportActionBar(findViewById(R.id.toolbar))
        initToolbarItem()
        val searchBack = findViewById<ImageView>(R.id.image_search_back)
        searchView = findViewById(R.id.searchView)
        searchView!!.setTextListener(this)
        resultList = findViewById(R.id.resultList)
        layoutManager = LinearLayoutManager(this)
        resultList!!.setLayoutManager(layoutManager)
        layoutManager!!.setSmoothScrollbarEnabled(true)
        resultList!!.setHasFixedSize(true)
        resultList!!.addItemDecoration(DividerItemDecoration(this, R.drawable.bg_diver))
        btnLayout = findViewById(R.id.btn_layout)
        prevBtn = findViewById(R.id.prev_btn)
        doneBtn = findViewById(R.id.done_btn)
        prevBtn.setOnClickListener(this)
        doneBtn.setOnClickListener(this)
        searchBack.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.image_search_back) {
            onBackPressed()
        } else if (id == R.id.prev_btn) {
            storeSelectionModels.clear()
            // From the user step, setProfileList clears walkPermit and goes back to the permit
            // list; from the permit step, setStoreList clears storeModel and goes back to the
            // store list.
            if (walkPermit != null) setProfileList() else if (storeModel != null) setStoreList()
        } else if (id == R.id.done_btn) {
            val intent = Intent()
            // When nothing has been added, one entry is built from the chosen permit and store
            // with a null middle value, so the returned JSON array is never empty.
            if (storeSelectionModels.isEmpty()) {
                storeSelectionModels.add(StoreSelectionModel(walkPermit, null, storeModel))
            }
            intent.putExtra(SelectedStoreActivity.Companion.INTENT_STORE_MODEL_SELECT_LIST, AppUtils.createGson().toJson(storeSelectionModels))
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multi_store_selection)
        initView()
        // Assigned before setStoreList starts the first list refresh.
        storeSelectionModels = ArrayList()
        if (searchView != null) {
            val hintText = getString(R.string.SEARCH)
            searchView!!.setHint(hintText)
        }
        setStoreList()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        // setProfileList clears walkPermit, so walkPermit has to be restored after it; if a permit
        // was saved, the user list is loaded again because users is not saved.
        storeModel = savedInstanceState?.getSerializable("storeModel") as DistributionModel?
        if (storeModel != null) setProfileList()
        walkPermit = savedInstanceState?.getSerializable("walkPermit") as WalkPermit?
        if (walkPermit != null) {
            LoadingDialogManager.showLoadingMessage(this)
            getUserList()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("storeModel", storeModel)
        outState.putSerializable("walkPermit", walkPermit)
    }

    private fun setStoreList() {
        storeModel = null
        btnLayout.visibility = View.GONE
        // The anonymous TypeToken keeps the generic element type that a plain class reference
        // would lose.
        distributionList = PreferenceStore.getInstance().get("29", object : TypeToken<ArrayList<DistributionModel>>() {}.type) as ArrayList<DistributionModel>?
        setTitle(R.string.STORE)
        // Changing the query forces the list to be filtered again with an empty text
        searchView!!.setText(" ")
        searchView!!.setText("")
    }

    private fun setProfileList() {
        walkPermit = null
        setTitle(R.string.ASSIGNTO)
        walkPermitList = PreferenceStore.getInstance().get("35", object : TypeToken<ArrayList<WalkPermit>>() {}.type) as ArrayList<WalkPermit>?
        searchView!!.setText(" ")
        searchView!!.setText("")
        // Done stays hidden in the permit step, so a result can only be returned from the user
        // step.
        btnLayout.visibility = View.VISIBLE
        prevBtn.visibility = View.VISIBLE
        doneBtn.visibility = View.GONE
    }

    override fun onSearchText(query: String?) {
        val text = query.orEmpty()
        var adapter: RecyclerView.Adapter<*>? = null
        // The step is chosen from which selection fields are still null.
        if (storeModel == null) {
            val list = ArrayList<DistributionModel?>()
            if (distributionList != null) {
                for (distributionModel in distributionList!!) {
                    // Lowercasing both sides gives a case-insensitive substring match. An empty
                    // query matches every entry, so setting the text to "" shows the full list.
                    val name: String = distributionModel.description.lowercase()
                    if (name.contains(text.lowercase(), ignoreCase = false)) {
                        list.add(distributionModel)
                    }
                }
            }
            adapter = object : DistributionAdapter(this@MultiStoreSelectionActivity, list, "") {
                override fun onStoreSelected(distributionModel: DistributionModel) {
                    storeModel = distributionModel
                    setProfileList()
                }
            }
        } else if (walkPermit == null) {
            val list = ArrayList<WalkPermit>()
            // With no stored permit list, this returns early and keeps the current adapter.
            if (walkPermitList == null) return
            for (i in walkPermitList!!.indices) {
                val profileModel: WalkPermit = walkPermitList!!.get(i)
                val name: String = profileModel.getPermitDesc().lowercase()
                if (name.contains(text.lowercase(), ignoreCase = false)) {
                    list.add(profileModel)
                }
            }
            adapter = object : WalkPermitAdapter(this@MultiStoreSelectionActivity, list) {
                override fun onWalkPermitSelected(walkPermit: WalkPermit) {
                    this@MultiStoreSelectionActivity.walkPermit = walkPermit
                    LoadingDialogManager.showLoadingMessage(this@MultiStoreSelectionActivity)
                    getUserList()
                }
            }
        } else {
            // Returns early while the users request has not yet succeeded.
            if (!::users.isInitialized) return
            btnLayout.visibility = View.VISIBLE
            prevBtn.visibility = View.VISIBLE
            doneBtn.visibility = View.VISIBLE
            val list = ArrayList<User>()
            for (user in users) {
                val name: String = user.getUserName()
                if (name.lowercase().contains(text.lowercase(), ignoreCase = false)) {
                    list.add(user)
                }
            }
            // The non-null assertions hold because this branch is reached only when both
            // storeModel and walkPermit are set.
            adapter = object : UserListAdapter(this@MultiStoreSelectionActivity, list, walkPermit!!, storeModel!!, storeSelectionModels) {
                override fun onStoreUserSelected(user: User) {
                    Logger.debug("", "")
                }
            }
            resultList ?: return
        }
        resultList!!.setAdapter(adapter)
    }

    private fun getUserList() {
        setTitle(R.string.USERS)
        // Requires walkPermit and storeModel to be set. The result comes back through the
        // callback, which hides the loading dialog opened by the caller.
        UserListLoader(this@MultiStoreSelectionActivity, walkPermit!!, storeModel!!, object : TaskCallback<UserListResponse> {
            override fun onFail(e: TaskError) {
                LoadingDialogManager.hideLoading(this@MultiStoreSelectionActivity)
                AppUtils.showToast(this@MultiStoreSelectionActivity, R.string.ART_ERROR)
            }

            override fun onSuccess(result: UserListResponse?) {
                LoadingDialogManager.hideLoading(this@MultiStoreSelectionActivity)
                // A null response, or a status other than AppConstants.OK_STATUS, shows an error
                // toast. walkPermit stays set in that case, so the screen remains in the user step
                // with no users loaded.
                if (result != null && AppConstants.OK_STATUS == result.getStatus()) {
                    if (result.getUsers() != null) {
                        users = result.getUsers()
                        // Clearing the text runs onSearchText, which now takes the user branch and
                        // lists every loaded user.
                        searchView!!.setText(" ")
                        searchView!!.setText("")
                    }
                } else {
                    AppUtils.showToast(this@MultiStoreSelectionActivity, R.string.ART_ERROR)
                }
            }
        }).start()
    }
}
