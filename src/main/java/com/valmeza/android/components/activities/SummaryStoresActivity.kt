/*
 * Shows a paged, searchable list of stores. onCreate parses the first page from the STORE_LIST
 * extra as JSON into TaskAssignmentStatus items and passes it to setListAdapter. A scroll listener
 * then asks StoreListLauncher for the following page, and nextPageData appends it to the adapter.
 * Searching or clearing fetches page 1 with the PARAM extra and a search text, and searchStoreList
 * replaces the adapter with the result. The listener callbacks and the fetch methods share
 * pageIndex, searchKey and the getNextPage flag.
 */
package com.valmeza.android.components.activities

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.store.list.StoreListLauncher
import app.core.lib.util.keyboard.KeyboardUtils
import app.ui.LoadingDialogManager
import app.log.Logger
import com.google.gson.reflect.TypeToken
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.project.summary.data.TaskAssignmentStatus
import com.valmeza.android.storepulse.utils.AppUtils
import com.valmeza.android.utils.views.RSPEditText
import com.valmeza.android.utils.views.RSPImageView
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration

class SummaryStoresActivity() : BaseActivity(), StoreListLauncher.PageDataListener, StoreListLauncher.StoreSearchListener {

    val TAG = "SummaryStoresActivity"
    var storeRv: RecyclerView? = null
    private var searchBtn: RSPImageView? = null
    private var searchText: RSPEditText? = null
    private var btnCross: RSPImageView? = null
    /**
     * Page 1 comes from the intent or a search, so the first scroll fetch asks for page 2. The
     * index only advances after a page has been parsed.
     */
    private var pageIndex = 1
    /** The search text of the shown list; the next pages are fetched with it. */
    private var searchKey = ""
    /**
     * Stops the same page being requested twice. It is cleared just before a scroll fetch and set
     * again only after nextPageData parses a page, so a null or unparseable reply leaves paging
     * stopped.
     */
    private var getNextPage = true
    var layoutManager: LinearLayoutManager? = null
    var storeAdaptor: SummaryStoreAdaptor? = null
    /**
     * Running sum of the vertical scroll deltas, updated on every onScrolled call.
     */
    private var prevY = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.summary_store_list)
        val storeData = intent.getStringExtra("STORE_LIST")
        storeRv = findViewById(R.id.store_Rv)

        // With an empty or absent extra, no adapter or scroll listener is set, so the list stays
        // empty until a search or clear returns data.
        if (!TextUtils.isEmpty(storeData)) {
            val gson = AppUtils.createGson()
            val list = gson.fromJson<ArrayList<TaskAssignmentStatus>>(storeData, object : TypeToken<ArrayList<TaskAssignmentStatus>>() {
            }.type)
            layoutManager = LinearLayoutManager(this)
            storeRv?.layoutManager = layoutManager
            setListAdapter(list)
        }

        initToolbar()
    }

    /**
     * Resets to the unfiltered list. It empties the box and searchKey, then fetches page 1 with an
     * empty search text, using a launcher built the same way as in searchStore rather than the
     * two-argument form used by getNextPage.
     */
    private fun clearSeatch() {
        searchText?.setText(null)
        searchKey = ""
        val storeLauncher = StoreListLauncher(this, null, this)
        val listPageParam = intent.getStringExtra("PARAM")
        storeLauncher.fetchFilteredPage(listPageParam, 1, "")
        btnCross?.visibility = View.GONE
    }

    /**
     * Requests the page after pageIndex, filtered by searchKey. For example, after the first page
     * and one appended page pageIndex is 2, so page 3 is requested. pageIndex itself moves only
     * when nextPageData succeeds.
     */
    private fun getNextPage() {
        val storeLauncher = StoreListLauncher(this, this)
        val listPageParam = intent.getStringExtra("PARAM")
        storeLauncher.fetchFilteredPage(listPageParam, pageIndex + 1, searchKey)
    }

    private fun initToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar) as Toolbar)
        initToolbarItem()
        searchBtn = findViewById(R.id.searchBTN) as RSPImageView
        searchText = findViewById(R.id.searchText) as RSPEditText
        btnCross = findViewById(R.id.btnCross) as RSPImageView
        setTitleActionBar()
        searchBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                searchStore(searchText?.text.toString())
            }

        })

        btnCross?.setOnClickListener{
            clearSeatch()
        }

        // Only the keyboard's search action is handled here: it drops focus, hides the keyboard
        // and searches. Returning false for other actions leaves them to the default handling.
        searchText?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, e: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    v!!.clearFocus()
                    KeyboardUtils.hideKeyboard(v, v.context)
                    searchStore(searchText?.text.toString())
                    return true
                }
                return false
            }

        })

    }

    /**
     * Starts a search from page 1 and records text as searchKey, so later scroll fetches keep the
     * same filter.
     */
    private fun searchStore(text: String) {
        val storeLauncher = StoreListLauncher(this, null, this)
        val listPageParam = intent.getStringExtra("PARAM")
        storeLauncher.fetchFilteredPage(listPageParam, 1, text)
        searchKey = text
        // This loading message is hidden in searchStoreList when a result arrives.
        LoadingDialogManager.showLoadingMessage(this, getString(R.string.LOADING_TITLE))
        btnCross?.visibility = View.VISIBLE
    }


    /**
     * Called for the first page and for every search result. The layout manager and the divider
     * are created only once, while the adapter is replaced each time. Removing the scroll listener
     * before adding it keeps a single registration across repeated calls.
     */
    private fun setListAdapter(storeList: ArrayList<TaskAssignmentStatus>) {
        if (layoutManager == null) {
            layoutManager = LinearLayoutManager(this)
            storeRv?.layoutManager = layoutManager
        }
        if (storeRv?.itemDecorationCount == 0) {
            storeRv?.addItemDecoration(DividerItemDecoration(this, R.drawable.bg_diver))
        }
        storeAdaptor = SummaryStoreAdaptor(this, storeList)
        storeRv?.adapter = storeAdaptor
        storeRv?.removeOnScrollListener(onScrollListener)
        storeRv?.addOnScrollListener(onScrollListener)

    }

    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (storeAdaptor != null && storeRv != null && layoutManager != null) {
                // Request the next page once scrolling down reaches the last item
                if (prevY < prevY + dy) {
                    // Fires only when the last item is fully visible and no fetch is pending.
                    if (layoutManager!!.findLastCompletelyVisibleItemPosition() == storeAdaptor!!.itemCount - 1 && getNextPage) {
                        getNextPage = false
                        getNextPage()
                    }
                }


                prevY += dy
            }
        }
    }

    private fun setTitleActionBar() {

        // Shows the count in brackets, for example the STORES text followed by (20) for a 20-item
        // adapter, or (0) before any adapter exists.
        title = getString(R.string.STORES) + "(" + (if (storeAdaptor != null) storeAdaptor!!.itemCount else "0") + ")"
    }

    override fun nextPageData(data: String?) {
        if (data != null) {
            try {
                val gson = AppUtils.createGson()
                val list = gson.fromJson<ArrayList<TaskAssignmentStatus>>(data, object : TypeToken<ArrayList<TaskAssignmentStatus>>() {
                }.type)
                // Appends the page to the shown list, then unlocks paging and counts the page. If
                // parsing throws, neither the flag nor the index changes.
                storeAdaptor?.updateList(list)
                setTitleActionBar()
                getNextPage = true
                pageIndex = pageIndex + 1
            } catch (e: Exception) {
                Logger.logException(TAG, e)
            }
        } else {
            Logger.debug(TAG, "")
        }

    }

    override fun searchStoreList(data: String?) {
        LoadingDialogManager.hideLoading(this)
        if (data != null) {
            try {
                val gson = AppUtils.createGson()
                val list = gson.fromJson<ArrayList<TaskAssignmentStatus>>(data, object : TypeToken<ArrayList<TaskAssignmentStatus>>() {
                }.type)
                // A search result replaces the whole list and restarts paging from page 1.
                setListAdapter(list)
                pageIndex = 1
                setTitleActionBar()
                storeAdaptor?.notifyDataSetChanged()
            } catch (e: Exception) {
                Logger.logException(TAG, e)
            }
        } else {
            Logger.debug(TAG, "")
        }

    }
}
