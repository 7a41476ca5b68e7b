/*
 * Shows a list of selected stores and lets the user add or remove stores before returning the list
 * to the caller. onCreate parses the incoming JSON list into storeSelectionModels, binds it to the
 * recycler and then sets up the toolbar, whose add button sends the current list as JSON to
 * MultiStoreSelectionActivity. onActivityResult merges the stores that come back into that same
 * list and rebinds the adapter, and each adapter delete also removes from it. Both paths set
 * isUpdated, which onBackPressed uses to choose between returning the list with RESULT_OK and
 * cancelling.
 */
package com.valmeza.android.components.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import app.teldalio.adapter.SelectedStoreAdapter
import com.google.gson.reflect.TypeToken
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.project.surveys.models.StoreSelectionModel
import com.valmeza.android.storepulse.utils.AppUtils
import com.valmeza.android.utils.views.RSPImageButton
import com.valmeza.android.utils.views.recycler.RSPEmptySupportRecyclerView
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration

class SelectedStoreActivity : RflxActivity() {

    private var addBtn: RSPImageButton? = null
    /**
     * Request code for the store picker; onActivityResult checks only resultCode, not this value.
     */
    private val REQUEST_MULTI_USER = 462

    /**
     * Set by any merge or delete; onBackPressed uses it to decide whether the list is returned.
     */
    private var isUpdated = false
    private lateinit var selectedStoreRv: RSPEmptySupportRecyclerView
    /**
     * Shared by the adapters, the add button and the back result; onCreate replaces it with the
     * list parsed from the intent.
     */
    internal var storeSelectionModels = ArrayList<StoreSelectionModel>()

    private fun initToolbar () {
        val toolbar = this.findViewById(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)

        initToolbarItem()
        setTitle(R.string.SELECTED_STORES)

        addBtn = toolbar.findViewById(R.id.ibUtilityBtn2) as RSPImageButton
        addBtn?.visibility = View.VISIBLE
        addBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@SelectedStoreActivity, MultiStoreSelectionActivity::class.java)
                // The listener reads the field at click time, so the picker gets the list as it
                // stands after earlier merges and deletes.
                intent.putExtra(INTENT_STORE_MODEL_SELECT_LIST, AppUtils.createGson().toJson(storeSelectionModels))
                startActivityForResult(intent, REQUEST_MULTI_USER)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if(resultCode == Activity.RESULT_OK) {
            // A RESULT_OK without this extra leaves the list and the adapter untouched.
            if (data != null && data.extras != null && data.extras!!.containsKey(INTENT_STORE_MODEL_SELECT_LIST)) {
                val json = data.extras?.getString(INTENT_STORE_MODEL_SELECT_LIST)
                if (!TextUtils.isEmpty(json)) {
                    isUpdated = true
                    // Copy the current list first, since storeSelectionModels is cleared below and
                    // then refilled from this merged copy.
                    val storeSelect: ArrayList<StoreSelectionModel> = ArrayList()
                    storeSelect.addAll(storeSelectionModels)

                    storeSelectionModels.clear()
                    val selectedStores = AppUtils.createGson().fromJson<ArrayList<StoreSelectionModel>>(json!!, object : TypeToken<ArrayList<StoreSelectionModel>>() {

                    }.type)
                    // Append newly selected stores, skipping those already in the list
                    if (!selectedStores.isEmpty()) {
                        // Duplicates are found with contains, so they depend on
                        // StoreSelectionModel equality; for example, current [A, B] plus returned
                        // [B, C] gives [A, B, C].
                        for (store in selectedStores) {
                            if (!storeSelect.contains(store)) {
                                storeSelect.add(store)
                            }
                        }
                    }
                    storeSelectionModels.addAll(storeSelect)
                }

                // Runs even when the returned JSON is empty, in which case it rebinds the
                // unchanged list.
                selectedStoreRv.setAdapter(object : SelectedStoreAdapter(storeSelectionModels, this@SelectedStoreActivity) {
                    override fun onStoreDel(storeSelectionModel: StoreSelectionModel) {
                        isUpdated = true
                        val stores = storeSelectionModels
                        if (stores != null) {
                            stores!!.remove(storeSelectionModel)
                        }
                    }
                })
            }
        }
    }

    override fun onBackPressed() {
        val intent = Intent()
        // When nothing changed, the caller gets RESULT_CANCELED and an intent with no extras.
        var rc = Activity.RESULT_CANCELED
        if (isUpdated) {
            // The returned key is storeSelectionModels, not the storeSelectionModel key that
            // onCreate reads.
            intent.putExtra("storeSelectionModels", AppUtils.createGson().toJson(storeSelectionModels))
            rc = Activity.RESULT_OK
        }

        setResult(rc, intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.selected_store_list)

        val intent = intent
        val extras = intent.extras
        // The launching intent must carry this extra as a String holding a JSON array of
        // StoreSelectionModel; if the extra is absent, the cast to the non-null String throws.
        val storeSelectionModelStr = extras?.get("storeSelectionModel") as String

        storeSelectionModels = AppUtils.createGson().fromJson<ArrayList<StoreSelectionModel>>(storeSelectionModelStr, object : TypeToken<ArrayList<StoreSelectionModel>>() {

        }.type)
        selectedStoreRv = findViewById(R.id.selected_store_rv) as RSPEmptySupportRecyclerView
        val emptyView = findViewById<View>(R.id.emptyView)
        selectedStoreRv.setEmptyView(emptyView)

        selectedStoreRv!!.setLayoutManager(LinearLayoutManager(this))
        selectedStoreRv!!.addItemDecoration(DividerItemDecoration(this, R.drawable.bg_diver))
        // Deletes mark the activity as updated and remove the store from the shared list.
        selectedStoreRv!!.setAdapter(object : SelectedStoreAdapter(storeSelectionModels, this@SelectedStoreActivity) {
            override fun onStoreDel(storeSelectionModel: StoreSelectionModel) {
                isUpdated = true
                val stores = storeSelectionModels
                if (stores != null) {
                    stores!!.remove(storeSelectionModel)
                }
            }
        })

        // Called last, so the add button's listener exists only after storeSelectionModels holds
        // the parsed list.
        initToolbar()
    }

    companion object {
        /**
         * Intent extra key used both to send the list to the picker and to read the picker's
         * result.
         */
        var INTENT_STORE_MODEL_SELECT_LIST = "INTENT_STORE_MODEL_SELECT_LIST"
    }
}
