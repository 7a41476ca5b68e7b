/*
 * Lets the user choose a feedback form template within a category and hands the chosen template
 * and category id back to the calling screen. onCreate reads the profile, category and survey ids
 * from the intent. It fetches the linked category list once if the preference cache is empty, and
 * when a category id is present it loads templates and labels the category. Template JSON from
 * each Retrofit callback is parsed into formTemplates, which stays the unfiltered source for
 * search filtering. Picking a category through SearchActivity reloads the templates, and Save
 * returns the adapter's selection with RESULT_OK.
 */
package com.valmeza.android.components.activities

import app.log.Logger
import app.survey.adapter.FormTemplateAdapter
import app.ui.LoadingDialogManager
import com.google.gson.reflect.TypeToken
import com.valmeza.android.components.api.FormService
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.network.ServiceFactory
import com.valmeza.android.storepulse.utils.AppConstants
import com.valmeza.android.storepulse.utils.AppUtils
import com.valmeza.android.teldalio.responder.model.FormCategory
import com.valmeza.android.teldalio.responder.model.FormTemplate
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.utils.threading.AsyncTask
import com.valmeza.android.utils.threading.BackgroundTask
import com.valmeza.android.utils.views.RSPButton
import com.valmeza.android.utils.views.RSPSearchView
import com.valmeza.android.utils.views.RSPTextView
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.prefs.PreferenceStore

/**
 * The activity is its own click and search listener, so the views in onCreate register it directly
 * with this.
 */
class AddFeedBackActivity : RflxActivity(), View.OnClickListener, RSPSearchView.SearchTextListener {

    lateinit var formList: RecyclerView
    /**
     * Holds the full, unfiltered result of the last successful template load and is null until
     * then; search filtering always reads from here, never from the adapter.
     */
    private var formTemplates: ArrayList<FormTemplate>? = null
    lateinit var emptyTv: RSPTextView
    lateinit var btnSave: RSPButton
    /**
     * profileId and categoryId are sent with every template request, and categoryId changes
     * whenever the user picks another category.
     */
    var profileId: String? = null
    var categoryId: String? = null
    private var surveyId: String? = null
    /**
     * Request code for the SearchActivity category picker, checked again in onActivityResult.
     */
    private val LINKED_SURVEY_CATEGORY = 165
    private lateinit var categoryText: RSPTextView
    private lateinit var categoryLL: View
    private lateinit var selectedCategory: FormCategory
    /**
     * Set from surveyId when an adapter is built, or read back from the adapter when saving.
     */
    private var selectedFormTemplate: FormTemplate? = null
    private lateinit var searchView: RSPSearchView
    /**
     * Latest search text, compared in filterList so that results from an older query are dropped.
     */
    private var currentSearchText: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        emptyTv = findViewById(R.id.empty_tv)
        btnSave = findViewById(R.id.btnSave)
        formList = findViewById(R.id.form_list)
        categoryLL = findViewById(R.id.category_ll)
        categoryText = findViewById(R.id.category_text)
        categoryLL.setOnClickListener(this)
        btnSave.setOnClickListener(this)
        categoryText.setOnClickListener(this)
        searchView = findViewById(R.id.searchView)
        searchView.setTextListener(this)
        profileId = intent.getStringExtra("PROFILE_ID")
        categoryId = intent.getStringExtra("CATEGORY_ID")
        surveyId = intent.getStringExtra("SURVEY_ID")
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setContentInsetsAbsolute(0, 0)
        setSupportActionBar(toolbar)
        title = getString(R.string.FEEDBACK)

        // "129" is the stored linked survey category list
        if (TextUtils.isEmpty(PreferenceStore.getInstance().getString("129"))) {
            // retrieveLinkedSurveyCategory fills the cache and sets the label itself, so it runs
            // only when nothing is stored yet.
            retrieveLinkedSurveyCategory()
        }
        // Without a category id no templates are requested, and the list stays empty until a
        // category is picked.
        if(!TextUtils.isEmpty(categoryId)) {
            getFormTemplates()
            // On a first run the cache is still empty here, and the label is set later by the
            // asynchronous category fetch instead.
            if (PreferenceStore.getInstance().contains("129")) {
                val categoryListString: String =
                    PreferenceStore.getInstance().getString("129")
                setCategoryText(categoryListString)
            }
        }
    }

    /**
     * Shows the loading dialog and requests templates for the current profileId and categoryId; a
     * successful reply replaces formTemplates and rebuilds the list, while a failure only toasts
     * an error.
     */
    private fun getFormTemplates() {
        LoadingDialogManager.showLoading(this@AddFeedBackActivity)
        val service = ServiceFactory.createServiceForProduct(this, FormService::class.java,
            512)
        val formTemplatesCall = service.getFormTemplates(
            UserSession.getInstance().domainId,
            profileId, UserSession.getInstance().authToken,
            categoryId, UserSession.getInstance().langCode,
            "S"
        )
        formTemplatesCall.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                LoadingDialogManager.hideLoading(this@AddFeedBackActivity)
                AppUtils.showToast(this@AddFeedBackActivity, R.string.ART_ERROR)
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                try {
                    // The dialog is dismissed before parsing, so a JSONException is only logged
                    // and the user sees no toast.
                    LoadingDialogManager.hideLoading(this@AddFeedBackActivity)
                    if (response.isSuccessful) {
                        val jsonResponse = JSONObject(response.body())
                        val status = jsonResponse.optString("status")

                        // A reply whose status is not success leaves the previous list on screen
                        // with no message.
                        if (AppConstants.STATUS_SUCCESS.equals(status, ignoreCase = true)) {
                            val jsonObjectResponse = jsonResponse.getJSONObject(
                                "response"
                            )
                            formTemplates = AppUtils.createGson().fromJson(
                                jsonObjectResponse.getJSONArray("formTemplates")
                                    .toString(), object : TypeToken<ArrayList<FormTemplate?>?>() {}.type)
                            // Clearing the adapter also makes saveData do nothing until a
                            // non-empty load arrives.
                            if (AppUtils.isNullOrEmptyList(formTemplates)) {
                                formList.adapter = null
                                emptyTv.visibility = View.VISIBLE
                                formList.visibility = View.GONE
                                return
                            }
                            emptyTv.visibility = View.GONE
                            formList.visibility = View.VISIBLE
                            formList.layoutManager = LinearLayoutManager(this@AddFeedBackActivity)
                            // Each category change reloads into the same RecyclerView, and this
                            // check keeps the divider from being added again on every load.
                            if (formList.itemDecorationCount == 0) {
                                formList.addItemDecoration(
                                    DividerItemDecoration(
                                        this@AddFeedBackActivity,
                                        R.drawable.bg_diver
                                    )
                                )
                            }
                            setAdapter(formTemplates!!)
                        }
                    } else {
                        AppUtils.showToast(this@AddFeedBackActivity, R.string.ART_ERROR)
                    }
                } catch (e: JSONException) {
                    Logger.ErrorLogger.logException("AddFeedBackActivity", e)
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            // The row and its text both open the same category picker.
            R.id.category_ll, R.id.category_text -> {
                selectCategory()
            }
            R.id.btnSave -> {
                saveData()
            }
        }
    }

    private fun saveData() {
        // With no adapter, meaning no templates were loaded, Save is silently ignored.
        if(formList.adapter != null) {
            selectedFormTemplate =
                (formList.adapter as FormTemplateAdapter).selectedTemplate
            if (selectedFormTemplate != null) {
                val data = Intent()
                data.putExtra(
                    "SELECTED_FORM_TEMPLATE",
                    selectedFormTemplate
                )
                data.putExtra("SELECTED_CATEGORY", categoryId)
                setResult(RESULT_OK, data)
                // Ends the screen after the result has been set.
                onBackPressed()
            }
            else{
                // Builds the prompt from two string resources joined by a space.
                val message: String = String.format(
                    "%s %s", getString(R.string.PLEASE_SELECT),
                    getString(R.string.SURVEY)
                )
                AppUtils.showToastMessage(this, message)

            }
        }
    }

    private fun selectCategory() {
        val intent =
            Intent(this@AddFeedBackActivity, SearchActivity::class.java)
        intent.putExtra("LINKED_SURVEY_CATEGORY", "")
        startActivityForResult(intent, LINKED_SURVEY_CATEGORY)
    }

    /**
     * Fetches the category list, shows the name for the current categoryId and caches the raw JSON
     * array under "129" so later launches skip this request. On failure only the dialog is hidden
     * and nothing is cached, so the next onCreate tries again.
     */
    private fun retrieveLinkedSurveyCategory() {
        LoadingDialogManager.showLoading(this@AddFeedBackActivity)
        val service = ServiceFactory.createServiceForProduct(this, FormService::class.java, 512)
        service.getLinkedSurveyCategories(
            UserSession.getInstance().domainId,
            UserSession.getInstance().authToken,
            UserSession.getInstance().langCode,
            "S"
        ).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                LoadingDialogManager.hideLoading(this@AddFeedBackActivity)
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                try {
                    LoadingDialogManager.hideLoading(this@AddFeedBackActivity)
                    if (response.isSuccessful) {
                        val jsonObject = JSONObject(response.body())
                        val jsonResponse = jsonObject.getJSONObject("response")
                        val jsonArray = jsonResponse.getJSONArray("formCategoryList")
                        // The label is set before caching, and both use the same serialized array.
                        setCategoryText(jsonArray.toString())
                        PreferenceStore.getInstance()
                            .set("129", jsonArray.toString())
                    }
                }
                catch (e: JSONException){
                    Logger.ErrorLogger.logException("AddFeedBackActivity", e);
                }
            }
        })
    }

    /**
     * Builds a new adapter every time, for full and filtered lists alike, so its selection comes
     * only from surveyId. The match relies on FormTemplate equality against an instance made from
     * the id alone; for example, if the id matches the third template, pos is 2. When nothing
     * matches, selectedFormTemplate keeps its previous value and that is what the adapter gets.
     */
    private fun setAdapter(formTemplates: ArrayList<FormTemplate>) {
        val formTemplateAdapter = FormTemplateAdapter(this, formTemplates, null)
        if (!TextUtils.isEmpty(surveyId)) {
            val pos = formTemplates.indexOf(FormTemplate(surveyId))
            if (pos != -1) selectedFormTemplate = formTemplates[pos]
            formTemplateAdapter.selectedTemplate = selectedFormTemplate
        }
        formList.adapter = formTemplateAdapter
    }

    /**
     * Empty text restores the full list, and input is ignored while no templates have been loaded.
     */
    override fun onSearchText(text: String?) {
        currentSearchText = text
        val originList: List<FormTemplate>? = formTemplates
        if (originList != null && originList.size > 0) {
            if(!TextUtils.isEmpty(text)){
                filterList(text!!)
            }
            else{
                setAdapter(formTemplates!!)
            }
        }
    }

    /**
     * Keeps the templates whose formName contains the query, ignoring case, so "visit" matches
     * "Store Visit". The work runs on the thread pool, and onPostExecute applies a result only if
     * its query still equals currentSearchText, so a slower, older filter cannot overwrite a newer
     * one.
     */
    private fun filterList(searchText: String) {
        object : BackgroundTask<String?, Void, ArrayList<FormTemplate>>() {
            protected override fun doInBackground(vararg args: String?): ArrayList<FormTemplate> {
                val query = args[0]
                val list: ArrayList<FormTemplate> = ArrayList<FormTemplate>()
                for (i in formTemplates!!.indices) {
                    if (formTemplates!![i].formName.lowercase().contains(
                            query!!.lowercase()
                        )
                    ) {
                        list.add(formTemplates!![i])
                    }
                }
                return list
            }

            override fun onPostExecute(filterList: ArrayList<FormTemplate>) {
                super.onPostExecute(filterList)
                if (searchText == currentSearchText) setAdapter(filterList)
            }
        }.executeOnExecutor(
            AsyncTask.THREAD_POOL_EXECUTOR,
            searchText
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == LINKED_SURVEY_CATEGORY) {
            setCategory(data)
        }

    }

    /**
     * The returned extras must carry a FormCategory as a Serializable under "SELECTED_CATEGORY";
     * it replaces categoryId and the label, then templates are reloaded for the new category.
     */
    private fun setCategory(data: Intent?) {
        if (data != null && data.extras != null) {
            val bundle: Bundle = data.extras!!
            selectedCategory =
                bundle.getSerializable("SELECTED_CATEGORY") as FormCategory
            categoryId = selectedCategory.categoryId
            categoryText!!.text = selectedCategory.categoryName
            getFormTemplates()
        }
    }

    /**
     * Parses a category JSON array, from the cache or the network, and finds the entry equal to a
     * FormCategory built from categoryId; if none matches, the label is left unchanged.
     */
    private fun setCategoryText(categoryListString: String?) {
        val categoryList: ArrayList<FormCategory> = AppUtils.createGson().fromJson(
            categoryListString,
            object : TypeToken<ArrayList<FormCategory?>?>() {}.type
        )
        if (!TextUtils.isEmpty(categoryId)) {
            val pos = categoryList.indexOf(FormCategory(categoryId))
            if (pos != -1) categoryText!!.text = categoryList[pos].categoryName
        }
    }
}
