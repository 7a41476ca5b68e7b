/*
 * Shows one of two lists decoded from JSON passed in the intent: a store list or a task list. The
 * store list gets a matching adapter and has its header row inserted first. The task list uses its
 * data as it is. The title is set to match whichever list is shown.
 */
package com.valmeza.android.components.activities

import android.os.Bundle
import android.text.TextUtils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.summary.adapter.PredeTaskAdapter
import app.summary.adapter.ResetStoreAdapter
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.project.summary.data.PredeTaskListResponse
import com.valmeza.android.storepulse.project.summary.data.ResetStoreResponse
import com.valmeza.android.storepulse.utils.AppUtils
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration

class ListActivity : BaseActivity() {

    private lateinit var storeRv: RecyclerView

    private fun initToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        initToolbarItem()
        setTitle(R.string.STORES)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.summary_store_list)
        var storeListResp: String? = null
        var taskListResp: String? = null
        // Only one extra is read. STORE_LIST wins when both are present, so the task list is
        // ignored in that case.
        if (intent.hasExtra("STORE_LIST")) {
            storeListResp = intent.getStringExtra("STORE_LIST")
        } else if (intent.hasExtra("PREDE_TASK_LIST")) {
            taskListResp = intent.getStringExtra("PREDE_TASK_LIST")
        }
        initToolbar()
        storeRv = findViewById(R.id.store_Rv)
        // TextUtils.isEmpty treats null as empty. If neither extra held text, the RecyclerView
        // gets no layout manager or adapter and stays blank.
        if (!TextUtils.isEmpty(storeListResp)) {
            title = getString(R.string.STORES)
            val gson = AppUtils.createGson()
            val storeList =
                gson.fromJson(storeListResp, ResetStoreResponse::class.java)
            val data = storeList.rows
            // The headers are inserted at position 0, so the adapter receives the header row as
            // its first item, ahead of the data rows.
            data?.add(
                0,
                storeList.headers!!
            )
            if (!AppUtils.isNullOrEmptyList(data)) {
                storeRv.layoutManager = LinearLayoutManager(this)
                storeRv.addItemDecoration(DividerItemDecoration(this, R.drawable.bg_diver))
                storeRv.adapter = ResetStoreAdapter(this, data)
            }
        } else if (!TextUtils.isEmpty(taskListResp)) {
            // This replaces the STORES title that initToolbar set just before.
            title = getString(R.string.TASK_LIST)
            val gson = AppUtils.createGson()
            val taskList =
                gson.fromJson(taskListResp, PredeTaskListResponse::class.java)
            val data = taskList.data
            // An empty or missing task list leaves the RecyclerView without an adapter.
            if (!AppUtils.isNullOrEmptyList(data)) {
                storeRv.layoutManager = LinearLayoutManager(this)
                storeRv.addItemDecoration(DividerItemDecoration(this, R.drawable.bg_diver))
                storeRv.adapter = PredeTaskAdapter(this, data)
            }
        }


    }
}
