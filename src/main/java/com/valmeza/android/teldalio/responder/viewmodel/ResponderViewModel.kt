/*
 * Drives a form-responder screen: it loads a form's questions from the server, publishes them with
 * the section buttons, groups and flags through ObservableValue fields, and turns button presses
 * into navigation, submit and signature requests. The constructor registers observers, so a
 * fragment setting groupId, sectionButton, submitMap, moreClick, showSummary or autoRefreshTime
 * starts the matching request, dialog or screen. Every question load ends in
 * processForQuestionResponse, which replaces formData, formTraceId, the published lists and the
 * review and read-only flags, then restarts autosave. Server callbacks report back through
 * showLoading and error.
 */
package com.valmeza.android.teldalio.responder.viewmodel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.actions.ui.ActionItem
import app.actions.ui.ActionsDialogFragment
import app.util.codec.UrlCodec
import app.log.Logger
import app.base.core.common.observable.ObservableValue
import app.prefs.PreferenceStore
import app.feed.model.FormLoadEvent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.components.activities.ResponderActivity
import com.valmeza.android.components.activities.SubmitErrorActivity
import com.valmeza.android.components.activities.TaskListActivity
import com.valmeza.android.components.api.FormService
import com.valmeza.android.components.data.DataFactory
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.data.entities.FormModel
import com.valmeza.android.storepulse.network.ServiceFactory
import com.valmeza.android.storepulse.network.deserializers.QuestionDeserializer
import com.valmeza.android.storepulse.project.surveys.models.SurveyModel
import com.valmeza.android.storepulse.project.surveys.models.SurveyResponse
import com.valmeza.android.storepulse.project.surveys.responder.signature.SignatureHandler
import com.valmeza.android.storepulse.utils.AppConstants
import com.valmeza.android.storepulse.utils.AppUtils
import com.valmeza.android.teldalio.responder.fragment.ResponderFragment
import com.valmeza.android.teldalio.responder.fragment.SkipAlertFragment
import com.valmeza.android.teldalio.responder.model.ActionMenu
import com.valmeza.android.teldalio.responder.model.FormCategory
import com.valmeza.android.teldalio.responder.model.FormQuestionData
import com.valmeza.android.teldalio.responder.model.FormQuestionResponse
import com.valmeza.android.teldalio.responder.model.KeyPair
import com.valmeza.android.teldalio.responder.model.QuestionGroup
import com.valmeza.android.teldalio.responder.model.SectionButton
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.Violation
import com.valmeza.android.teldalio.responder.questions.LabelQuestion
import com.valmeza.android.teldalio.responder.questions.Question
import com.valmeza.android.teldalio.responder.questions.ValidationData
import com.valmeza.android.teldalio.responder.utils.ResponderUtils
import com.valmeza.android.teldalio.responder.workers.AutoSaveWorkerManager
import com.valmeza.android.teldalio.responder.workers.SkipActionListener
import com.valmeza.android.utils.network.ResponseCallback
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Responder view model to handle all click distribution and sharing of data
 * with any child fragment or view
 */
class ResponderViewModel(
    var service: FormService,
    var context: Context
) : SkipActionListener {
    /**
     * Action keys for the menu built in showActions; onActionSelected compares the number it
     * receives against these two values, so the values here and the ActionMenu items must stay in
     * step.
     */
    private val ACTION_VIEW_TASKS = 1
    private val ACTION_PREVIOUS_RESP = 3

    /**
     * Receives the entry picked from the previous-responses dialog built in showHistory; that
     * dialog is filled from historyList, so the item is cast back to SurveyModel before it reaches
     * the showSummary observer.
     */
    inner class HistoryActionListener : ActionsDialogFragment.OnActionSelectedListener {
        override fun onActionSelected(data:   ActionItem) {
            // Setting this value runs the showSummary observer in bindModel, which opens that
            // response in a new ResponderActivity.
            showSummary.value = data as SurveyModel?
        }
    }

    /**
     * Holds the id of the group the user picked from the group list; "-1" stands for no chosen
     * group, both in the observer below and in onHandelNavigationSuccess.
     */
    var groupId: ObservableValue<String> = ObservableValue()
    /**
     * The button the user pressed; its type decides in bindModel whether navigation, the signature
     * flow or validation runs.
     */
    var sectionButton: ObservableValue<SectionButton> = ObservableValue()
    var showSuccess: ObservableValue<Boolean> = ObservableValue()
    var completeAutoSave: ObservableValue<Boolean> = ObservableValue()
    var moreClick: ObservableValue<Boolean> = ObservableValue()
    /**
     * The last question page from the server; its token is required by navigation and goToGroup,
     * which dereference it with !!, so those calls need a loaded page.
     */
    var formData: FormQuestionData? = null
    /**
     * Set from the first question page only (processForQuestionResponse keeps an existing value),
     * so it describes the form as first loaded.
     */
    var formModel: FormModel? = null
    var showPoint = false
    var showProgress = false
    /**
     * Two-step flag for the signature button: the observer turns it on when the button asks for a
     * signature, and submitAnswer reads it to decide between the success screen and the signature
     * handler, then clears it.
     */
    var signRequire = false
    /**
     * "-1" is the default; the builders send "-1" or leave the key out when this is empty.
     */
    var clusterChildId = "-1"
    var fromActionBox = ""
    var feedKey = ""
    var feedStatus = ""
    /**
     * "0" or empty means no trace id yet; navigation and goToGroup send "0" as an empty string,
     * and onHandelNavigationSuccess fills it in from the first save-and-continue response.
     */
    var formTraceId = ""
    var txnCategory = ""
    var menuId = ""
    var txnCat = ""
    var isAdminEdit: String? = ""
    var modelId: String? = ""
    var categoryId: String? = ""
    var viewMode = ""
    var overrideMode = ""
    /**
     * Null until getPreviousWalks finishes; after a successful call it is never null (an empty
     * list when the server sent none), which onActionSelected uses to decide whether to fetch
     * again.
     */
    var historyList: ArrayList<SurveyModel>? = null
    var teldaLioUnit: String? = null
    var isReview = false
    var isReject = false
    private var formCategory: FormCategory? = null
    /**
     * Starts false and becomes true only once processForQuestionResponse has both formData and
     * formModel; the loaders read it before asking for previous walks.
     */
    private var isValidForm: Boolean? = false
    var isHistory = false
    var forForms = false
    var isExternalWalk: Boolean? = false
    /**
     * Recomputed on every processed page as server read-only or isHistory, and sent as readOnly Y
     * or N with navigation and submit requests.
     */
    var isReadOnly = false
    var presenter: SignatureHandler? = null
    var submitMap: ObservableValue<HashMap<String, String>> = ObservableValue()
    var questions: ObservableValue<ArrayList<Question>> = ObservableValue()
    var groups: ObservableValue<ArrayList<QuestionGroup>> = ObservableValue()
    var isRevert: ObservableValue<Boolean> = ObservableValue()
    var currentGroup: ObservableValue<ArrayList<QuestionGroup>> = ObservableValue()
    var sectionButtons: ObservableValue<HashMap<String, SectionButton>> = ObservableValue()
    var error: ObservableValue<String> = ObservableValue()
    var errorPosition: ObservableValue<Int> = ObservableValue()
    var showLoading: ObservableValue<Boolean> = ObservableValue()
    var showSummary: ObservableValue<SurveyModel?> = ObservableValue()
    /**
     * Autosave interval in milliseconds; the loaders set it only while it is still null, so the
     * first loaded form fixes the interval for this view model.
     */
    var autoRefreshTime: ObservableValue<Long> = ObservableValue()

    init {
        // Observers must be in place before any fragment sets a value, so they are registered
        // during construction.
        bindModel()
    }

    /**
     * Connects each observable to the request or screen it triggers; every later user action in
     * the responder flows through one of these observers.
     */
    private fun bindModel() {
        //a group picked from the list is handled like the save and continue button
        groupId.observe {
            // Any real group id is sent as the save-and-continue button, so the navigation request
            // carries type SC and the server saves before moving on; with no "SC-button" in the
            // map, null is set and the button observer below does nothing.
            if ("-1" != groupId.value) {
                val map = sectionButtons.value
                sectionButton.value = map?.get("SC-button")
            }
        }
        sectionButton.observe {
            val button = sectionButton.value
            if (button != null) {
                // P, SD and SC navigate straight away without validating the questions on the
                // device; only types outside these four, such as R, go through isValidaForm first.
                if ("P" == button.type || "SD" == button.type || "SC" == button.type) {
                    onHandleNavigation(getHandleNavigationParams())
                } else if ("S" == button.type) {
                    // The handler is called with the flag as it stood before this press.
                    presenter?.onSignButtonClicked(button, signRequire)
                    // Toggles per press: from false it becomes true only when referenceData has
                    // signRequired equal to "Y"; from true it always returns to false. Example:
                    // first press with signRequired "Y" sets true, the next press sets false.
                    signRequire = (!signRequire
                            && button.referenceData != null
                            && "Y" == button.referenceData!!["signRequired"])
                } else if (isValidaForm()) {
                    onHandleNavigation(getHandleNavigationParams())
                }
            }
        }

        submitMap.observe {
            // Each new map sets off one full submit request with the session fields added to a
            // copy of it.
            submitAnswer(it)
        }

        //true shows the previous responses, false shows the action menu
        moreClick.observe {
            // A null value throws here through !!, so callers must set true or false.
            if (it!!) showHistory() else showActions()
        }

        showSummary.observe {
            // Values come from HistoryActionListener, so a null selection throws through !!.
            showSummary(it!!)
        }

        //restarts the autosave with the configured interval
        autoRefreshTime.observe {
            if (it != null) {
                // The worker manager takes the new interval before autosave is started, so the
                // restart uses it; surveyAutoSave still skips starting when the form is read-only
                // or in review.
                AutoSaveWorkerManager.setTime(it)
                surveyAutoSave()
            }
        }
    }

    /**
     * Builds the form fields for handleNavigation or showSummary, taking identity from the session
     * and state from the current page; it needs formData and a pressed button with a group id, and
     * it clears the locally stored annotations as a side effect.
     */
    private fun getHandleNavigationParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        val session = UserSession.getInstance()
        params["domainId"] = session.domainId
        params["authToken"] = session.getAuthToken()
        // "0" is the placeholder for a form not yet saved, so it is sent as an empty trace id.
        params["formTraceId"] = (if ("0" != formTraceId) formTraceId else "")
        if (formModel != null) {
            params["modelId"] = formModel!!.getModelId()
        }
        params["token"] = formData?.token!!
        params["sectionId"] = sectionButton.value?.secId.toString()
        params["groupId"] = sectionButton.value?.groupId!!
        params["userId"] = session.getUserId()
        params["unitId"] = session.getUnitId()
        params["type"] = sectionButton.value?.type!!
        params["langCode"] = session.getLangCode()
        params["orgLvl"] = session.getUnitOrgLevel()
        params["maxOrgLvl"] = session.getMaxOrgLevel()
        params["clusterChildId"] = if (!TextUtils.isEmpty(clusterChildId)) clusterChildId else "-1"
        params["readOnly"] = if (isReadOnly) "Y" else "N"
        // Answers are gathered only when the page has no "S-button", which is also the case
        // processForQuestionResponse treats as not in review; sectionButtons must already be
        // loaded or !! throws.
        if (!sectionButtons.value!!.containsKey("S-button") && questions!!.value != null) {
            val map: String = ResponderUtils.getResponse(context, questions!!.value!!, formTraceId)
            params["answer"] = map
        }
        val factory = DataFactory.getInstance()
        val list = factory.syncManager().getAll()
        // Locally recorded annotations are packed into a JSON array of questionId and
        // annotationText objects and sent once, then removed from the sync store.
        if (!AppUtils.isNullOrEmptyList(list)) {
            val array = JSONArray()
            try {
                for (i in list!!.indices) {
                    val obj = JSONObject()
                    val annotation = list[i]
                    obj.put("questionId", annotation.questionId)
                    obj.put("annotationText", annotation.annotationText)
                    array.put(obj)
                }
                if (array.length() != 0) {
                    val annotationValue = array.toString()
                    params["annotationList"] = annotationValue
                }
                // Deletion comes after the array is built, so if building throws JSONException
                // nothing is deleted and the annotations are sent again with the next navigation.
                DataFactory.getInstance().syncManager().deleteAll()
            } catch (e: JSONException) {
                Logger.logException("SurveyAutoSave", e)
            }
        }
        // Both branches return early unless the request comes from the action box, in which case
        // feedStatus is added; only non-R buttons also ask the server to move the feed status to
        // "C".
        if ("R" == sectionButton.value?.type) {
            if (AppConstants.YES_TEXT != fromActionBox) {
                return params
            }
            params["fromActionBox"] = AppConstants.YES_TEXT
            params["feedKey"] = feedKey
        } else {
            if (AppConstants.YES_TEXT != fromActionBox) {
                return params
            }
            params["fromActionBox"] = AppConstants.YES_TEXT
            params["feedKey"] = feedKey
            params["updateFeedStatusTo"] = "C"
        }
        params["feedStatus"] = feedStatus
        return params
    }

    /**
     * Recomputed on each read from the attachments stored under the current formTraceId, so it
     * reflects the trace id at the moment of the upload.
     */
    private val fileMap: HashMap<String, File>
        private get() {
            return ResponderUtils.getAttachments(formTraceId)
        }

    /**
     * Fetches earlier responses of the same model for the history dialog; with open set, it also
     * sets moreClick once the list is stored so its observer runs.
     */
    private fun getPreviousWalks(open: Boolean) {
        val params = HashMap<String, String>()
        params["modelId"] = formModel?.modelId.toString()
        val session = UserSession.getInstance()
        params["domainId"] = session.domainId
        params["unitId"] = session.getUnitId()
        params["formTraceId"] = formTraceId
        params["userId"] = session.getUserId()
        params["authToken"] = session.getAuthToken()
        params["orgLvl"] = session.getOrgLevel().toString()
        params["maxOrgLvl"] = session.getMaxOrgLevel()
        params["timeZoneLong"] = session.timeZoneLong
        params["langCode"] = session.getLangCode()
        if (!TextUtils.isEmpty(clusterChildId)) {
            params["clusterChildId"] = clusterChildId
        }
        val service = ServiceFactory.createServiceForProduct(context, FormService::class.java, 512)
        val call = service.retrievePreviousWalks(params)
        call.enqueue(object : Callback<SurveyResponse> {
            override fun onResponse(call: Call<SurveyResponse>, response: Response<SurveyResponse>) {
                if (response.isSuccessful) {
                    val surveyResponse = response.body()
                    // Any missing level of the body yields an empty list rather than null, which
                    // marks the history as already fetched.
                    historyList = if (surveyResponse == null || surveyResponse.response == null || surveyResponse.response.getModelList() == null) ArrayList() else surveyResponse.response.getModelList()
                    if (open) {
                        moreClick.value = false
                    }
                }
            }

            // Failures are only logged, so historyList stays null and the next menu selection
            // tries again.
            override fun onFailure(call: Call<SurveyResponse>, t: Throwable) {
                Logger.logThrowable(ResponderFragment.TAG, t)
            }
        })
    }

    /**
     * Parameters for the first question load; the model id comes from menuId rather than
     * formModel, because formModel is only known after this response.
     */
    private val retrieveQuestionParams: HashMap<String, String>
        private get() {
            val params = HashMap<String, String>()
            val session = UserSession.getInstance()
            params["domainId"] = session.domainId
            params["formTraceId"] = formTraceId
            params["authToken"] = session.getAuthToken()
            params["modelId"] = menuId
            params["unitId"] = session.getUnitId()
            params["userId"] = session.getUserId()
            params["txnCategory"] = txnCat
            params["langCode"] = session.getLangCode()
            params["maxOrgLvl"] = session.getMaxOrgLevel()
            params["orgLvl"] = session.getOrgLevel().toString()
            // Sent whenever non-null, an empty string included.
            isAdminEdit?.let {
                params["isAdminEdit"] = it
            }
            if (!TextUtils.isEmpty(clusterChildId)) {
                params["clusterChildId"] = clusterChildId
            }
            if (!TextUtils.isEmpty(viewMode)) {
                params["viewMode"] = viewMode
            }
            if (!TextUtils.isEmpty(overrideMode)) {
                params["overrideMode"] = overrideMode
            }
            // From the action box the request also carries the feed key and asks for the feed
            // status to become "C".
            if (AppConstants.YES_TEXT == fromActionBox) {
                params["fromActionBox"] = AppConstants.YES_TEXT
                params["feedKey"] = feedKey
                params["updateFeedStatusTo"] = "C"
                params["feedStatus"] = feedStatus
            }
            return params
        }

    /**
     * Loads the questions of another group after a save-and-continue; stored key-pair answers are
     * cleared before the request, and the response goes through processForQuestionResponse like
     * any other page.
     */
    private fun goToGroup(groupId: String) {
        val service: FormService = ServiceFactory.createServiceForProduct(context, FormService::class.java, 512)
        val model = formModel
        val params = HashMap<String, String>()
        val session = UserSession.getInstance()
        params["domainId"] = session.domainId
        params["authToken"] = session.getAuthToken()
        params["modelId"] = if (model != null) model.modelId else ""
        params["userId"] = session.getUserId()
        params["groupId"] = groupId
        params["unitId"] = session.getUnitId()
        params["formTraceId"] = if ("0" != formTraceId) formTraceId else ""
        params["token"] = formData?.token!!
        params["langCode"] = session.getLangCode()
        params["readOnly"] = if (isReadOnly) "Y" else "N"
        if (!TextUtils.isEmpty(clusterChildId)) {
            params["clusterChildId"] = clusterChildId
        }
        val factory = DataFactory.getInstance()
        // Cleared before the call, so answers held for the page being left are gone even if the
        // request then fails.
        factory.keyPairDao().deleteAll()
        service.navigateToGroup(params).enqueue(object : Callback<FormQuestionResponse> {
            override fun onResponse(
                call: Call<FormQuestionResponse>,
                response: Response<FormQuestionResponse>
            ) {
                showLoading!!.value = false
                if (response.isSuccessful) {
                    val responseModel = response.body()
                    if (responseModel != null) {
                        processForQuestionResponse(responseModel)
                    }
                }
            }

            override fun onFailure(call: Call<FormQuestionResponse>, t: Throwable) {
                showLoading!!.value = false
                error!!.value = context!!.getString(R.string.ART_ERROR)
            }
        })
    }

    /**
     * Checks every question except labels and returns false if any answer is invalid; only the
     * first failing question sets errorPosition.
     */
    private fun isValidaForm(): Boolean {
        val questions = questions!!.value
        var isValid = true
        var errorIndex = -1
        for (i in questions!!.indices) {
            val question = questions[i]
            if (question is LabelQuestion) {
                continue
            }
            if (!question.isValidAnswer(context, formTraceId)) {
                //only the first invalid question is scrolled to
                if (isValid) {
                    // Inside the loop i is always below size, so the stored value is the index
                    // plus one; for a first failure at index 2, errorPosition becomes 3.
                    errorIndex = if (i < questions.size) i + 1 else i
                }
                isValid = false
            }
        }
        if (errorIndex != -1) {
            errorPosition!!.value = errorIndex
        }
        return isValid
    }

    /**
     * Uploads the current page with its attachments as a multipart request and hands the body to
     * onHandelNavigationSuccess; the loading flag stays on until that method or onFailure clears
     * it.
     */
    private fun onHandleNavigation(handleNavigationParams: HashMap<String, String>) {
        showLoading!!.value = true
        val handleNavigationUrl: String =
            if ("R" == sectionButton.value?.type) String.format("%1\$sservice/responder/showSummary", "") else String.format("%1\$sservice/responder/handleNavigation", "")
        val filesMap = fileMap
        val debugs = handleNavigationParams.toString()
        Logger.debug("uploadResponse", debugs)
        ServiceFactory.uploadFilesAsync(context, handleNavigationUrl, filesMap, handleNavigationParams, object : ResponseCallback(context) {
            override fun onFailure(errorMsg: String, isFatal: Boolean) {
                showLoading!!.value = false
                error!!.value = context!!.getString(R.string.ART_ERROR)
            }

            public override fun onSuccessResponse(resp: String) {
                onHandelNavigationSuccess(resp)
            }
        })
    }

    /**
     * Applies one question page to the view model and publishes it, or ends the screen when the
     * page has no questions; every question load, preview, summary and navigation result passes
     * through here.
     */
    private fun processForQuestionResponse(responseModel: FormQuestionResponse) {
        formData = responseModel.formQuestionData
        // An empty page is treated as a failure: the raw body is read for a server message with
        // status "ER", any parse problem falls back to the generic error, and the activity is
        // always finished in finally.
        if (formData == null || AppUtils.isNullOrEmptyList(formData!!.questionList)) {
            try {
                val failedResponse = JSONObject(responseModel.getRaw())
                val status =
                    failedResponse.getJSONObject("response").getString("status")
                if ("ER" == status) {
                    val error = failedResponse.getJSONObject("response").getString("response")
                    AppUtils.showToastMessage(context, error)
                } else {
                    AppUtils.showToast(context, R.string.ART_ERROR)
                }
            } catch (e: Exception) {
                AppUtils.showToast(context, R.string.ART_ERROR)
            } finally {
                (context as Activity).finish()
            }
            return
        }
        // A null trace id in the page becomes the string "null" here.
        formTraceId = formData?.formTraceId.toString()
        // The category is replaced when none is held yet or when the new page has a first entry,
        // so a page without a category keeps the previous one.
        if (formCategory == null || formData?.formCategory?.get(0) != null) {
            formCategory = formData?.formCategory?.get(0)
        }
        if (formModel == null) {
            formModel = formData?.modelData?.get(0)
        }

        //check if its valid form
        isValidForm = formData != null && formModel != null
        isExternalWalk = formModel?.isExternalWalk
        sectionButtons.value = formData?.sectionData
        groups.value = formData?.navigateGroup
        currentGroup.value = formData?.questionGroup
        // Review mode is either a server read-only page or a page that offers an "S-button";
        // getHandleNavigationParams uses the same button check to decide whether to send answers.
        isReview = (!TextUtils.isEmpty(formData?.readOnly) && "Y" == formData?.readOnly) ||
                sectionButtons.value?.containsKey("S-button") == true
        isReadOnly = "Y" == formData?.readOnly || isHistory

        //show point flags
        showPoint = isReview && "Y".equals(formModel?.showSummaryPoint, ignoreCase = true) && "Y".equals(
            formModel?.showModelPoint, ignoreCase = true
        )
        // In review the summary percentage flag decides; otherwise the model percentage flag does.
        showProgress =
            if (isReview) "Y".equals(formModel?.showSummaryPercentage, ignoreCase = true) else "Y".equals(
                formModel?.showModelPercentage, ignoreCase = true
            )
        // A list already stored under "33" wins over the page's violation data, and it is written
        // back each time; onHandelNavigationSuccess removes this entry before a fresh page so the
        // new data can take its place.
        val storedViolations: Any? = PreferenceStore.getInstance()["33", object : TypeToken<ArrayList<Violation>>() {}.type]
        var violationDataList = storedViolations as ArrayList<*>?
        if (violationDataList == null) {
            violationDataList = formData?.violationData
        }
        PreferenceStore.getInstance()["33"] = violationDataList
        questions.value = formData?.questionList
        // Called on every processed page; autosave starts only for editable forms outside review.
        surveyAutoSave()
    }

    /**
     * When the save response carries a question list, each answer's attachments are handled on a
     * new background thread, then autosave restarts and completeAutoSave is set; without a list,
     * loading is simply hidden.
     */
    private fun replaceAttachmentFromAutoSave(jsonObject: JSONObject) {
        if (jsonObject.has("questionList")) {
            val gson = AppUtils.createGson()
            val questionListJson = jsonObject["questionList"].toString()
            // Gson fills the abstract Question list through the adapters configured by
            // AppUtils.createGson.
            val questionsList: ArrayList<Question> = gson.fromJson(questionListJson, object : TypeToken<ArrayList<Question>>() {}.type)
            class RunnableReplaceAtchmtFromAutoSave : Runnable {
                override fun run() {
                    for (question in questionsList) {
                        ResponderUtils.replaceAttachmentFromAutoSave(
                            question.questionType,
                            question.answerString,
                            formTraceId,
                            question.questionId.toString()
                        )
                    }
                    surveyAutoSave()
                    completeAutoSave.value = true
                }
            }
            Thread(RunnableReplaceAtchmtFromAutoSave()).start()
        } else {
            showLoading!!.setValue(false)
        }
    }

    /**
     * Builds the overflow menu; the tasks entry needs manual tasks allowed, and previous responses
     * is offered only for forms that are not external walks.
     */
    private fun showActions() {
        try {
            val actionList = ArrayList<ActionItem?>()
            // A null formModel or flag throws here through !!, which the catch below only logs, so
            // no menu appears.
            if (formModel?.isAllowManualTask!!) {
                actionList.add(ActionMenu(ACTION_VIEW_TASKS, context!!.getString(R.string.TASKS)))
            }
            if (!isExternalWalk!!) {
                actionList.add(
                    ActionMenu(
                        ACTION_PREVIOUS_RESP, context!!.getString(R.string.PREVIOUS_RESPONSES)
                    )
                )
            }
            val fragment: ActionsDialogFragment = ActionsDialogFragment.newInstance(actionList)
            fragment.setActionListener(MoreActionListener())
            // The context must be an AppCompatActivity for this cast; any failure is logged by the
            // catch.
            fragment.show((context as AppCompatActivity).getSupportFragmentManager(), "TAG")
        } catch (e: Exception) {
            Logger.logException(ResponderFragment.TAG, e)
        }
    }

    /**
     * Shows the stored history in a dialog, or a short no-data toast when the list is null or
     * empty.
     */
    private fun showHistory() {
        try {
            if (!AppUtils.isNullOrEmptyList(historyList)) {
                val fragment: ActionsDialogFragment = ActionsDialogFragment.newInstance(ArrayList<ActionItem?>(historyList!!))
                fragment.setActionListener(HistoryActionListener())
                fragment.show((context as AppCompatActivity).getSupportFragmentManager(), "TAG")
            } else {
                Toast.makeText(context, R.string.NO_DATA_MSG, Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            Logger.logException(ResponderFragment.TAG, e)
        }
    }

    /**
     * Opens the chosen response in a new responder screen; FormModel entries keep their
     * transaction category, while other entries are sent as walks with TXN_CAT "R" and STORE_WALK
     * "Y".
     */
    private fun showSummary(surveyModel: SurveyModel) {
        val intent = Intent(context, ResponderActivity::class.java)
        intent.putExtra("FORM_TRACE_ID", surveyModel.formTraceId.toString())
        intent.putExtra("clusterChildId", surveyModel.clusterChildId.toString())
        intent.putExtra("MENU_ID", surveyModel.modelId)
        if (surveyModel is FormModel) {
            intent.putExtra("TXN_CAT", surveyModel.getTxnCategory())
        } else {
            //Else part is For walks
            intent.putExtra("TXN_CAT", "R")
            intent.putExtra("STORE_WALK", "Y")
        }
        intent.putExtra("HISTORY", "")
        intent.putExtra("VIEW_FORM", "")
        context!!.startActivity(intent)
    }

    /**
     * Submits the answers with session and form details and turns the server reply into success,
     * the signature step, a message or the validation-error screen.
     */
    private fun submitAnswer(parameters: HashMap<String, String>) {
        // Works on a copy so the map published through submitMap is not changed by the fields
        // added below.
        val params = HashMap(parameters)
        val session = UserSession.getInstance()
        params["domainId"] = session.domainId
        if ("0" != formTraceId) {
            params["formTraceId"] = formTraceId
        }
        if (formModel != null) {
            params["modelId"] = formModel!!.getModelId()
            // Model description and name are passed through UrlCodec.encrypt before being sent;
            // category fields are sent as they are.
            params["modelDescription"] = UrlCodec.encrypt(formModel!!.getModelDescription())
            params["modelName"] = UrlCodec.encrypt(formModel!!.getModelName())
        }
        if (null != formCategory) {
            params["categoryId"] = formCategory!!.getCategoryId()
            params["categoryName"] = formCategory!!.getCategoryName()
        }
        params["token"] = formData?.token.toString()
        params["departmentId"] = session.deptId
        params["loginAuthToken"] = session.loginAuthToken
        params["authToken"] = session.getAuthToken()
        params["profileId"] = session.getProfileId()
        params["unitId"] = session.getUnitId()
        params["deptId"] = session.deptId
        params["storeId"] = session.getUnitId()
        params["userId"] = session.getUserId()
        params["timeZoneLong"] = session.timeZoneLong
        params["userName"] = session.getUserName()
        params["langCode"] = session.getLangCode()
        params["timeZone"] = session.timeZoneLong
        params["unitCategory"] = session.getUnitCategory()
        params["orgLvl"] = session.getUnitOrgLevel()
        params["maxOrgLvl"] = session.getMaxOrgLevel()
        params["fromUserId"] = session.getUserId()
        params["fromProfileId"] = session.getProfileId()
        params["fromDeptId"] = session.deptId
        params["readOnly"] = if (isReadOnly) "Y" else "N"
        // Defaults to "-1"; only the non-action-box branch replaces it with clusterChildId.
        params["clusterChildId"] = (-1).toString()
        // Action-box submits use the session org level instead of the unit org level, an empty
        // creator name unless the form is an external walk, and feed status "C".
        if (AppConstants.YES_TEXT == fromActionBox) {
            params["orgLvl"] = session.getOrgLevel().toString()
            params["creatorName"] = if (isExternalWalk!!) session.getUserId() else ""
            params["fromActionBox"] = AppConstants.YES_TEXT
            params["feedKey"] = feedKey
            params["feedStatus"] = "C"
        } else {
            params["creatorName"] = session.getUserId()
            if (!TextUtils.isEmpty(clusterChildId)) {
                params["clusterChildId"] = clusterChildId
            }
        }
        showLoading!!.value = true
        ServiceFactory.uploadFilesAsync(
            context,
            "service/formExecute/submitAnswer",
            null,
            params,
            object : ResponseCallback(context) {
                override fun onFailure(errorMsg: String, isFatal: Boolean) {
                    showLoading!!.value = false
                    // The form-load event is posted on both failure and success, so listeners
                    // refresh whatever the outcome.
                    EventBus.getDefault().post(FormLoadEvent(""))
                    error!!.value =
                        if (TextUtils.isEmpty(errorMsg)) context!!.getString(R.string.ART_ERROR) else errorMsg
                }

                public override fun onSuccessResponse(resp: String) {
                    showLoading!!.value = false
                    EventBus.getDefault().post(FormLoadEvent(""))
                    if (!TextUtils.isEmpty(resp)) {
                        try {
                            val responseJson = JSONObject(resp)
                            // A status of "OK" in any case counts as accepted.
                            if ("OK".equals(responseJson.optString("status"), ignoreCase = true)) {
                                // Without a pending signature the success screen is shown; with
                                // one, the signature handler runs for the current button and the
                                // flag is cleared either way.
                                if (!signRequire) {
                                    showSuccess!!.value = true
                                } else {
                                    val signatureHandler = presenter
                                    if (signatureHandler == null) {
                                        signRequire = false
                                    } else {
                                        signatureHandler.onSignButtonClicked(sectionButton.value!!, signRequire)
                                        signRequire = false
                                    }
                                }
                            } else {
                                // Any non-OK reply drops the pending signature, so the next submit
                                // starts without it.
                                signRequire = false
                                val data = responseJson.optString("response")
                                if (!TextUtils.isEmpty(data)) {
                                    val map = HashMap<String, ValidationData>(1)
                                    var action: String? = null
                                    var message: String? = null
                                    // The response text may be an object with message and action;
                                    // if it is not, both stay null and the text itself is parsed
                                    // as the error list below.
                                    try {
                                        val dataObject = JSONObject(data)
                                        if (dataObject.has("message")) {
                                            message = dataObject.getString("message")
                                        }
                                        if (dataObject.has("action")) {
                                            action = dataObject.getString("action")
                                        }
                                    } catch (ex: Exception) {
                                        Logger.logException(
                                            ResponderFragment::class.java.simpleName,
                                            ex
                                        )
                                    }
                                    try {
                                        if (!TextUtils.isEmpty(message)) {
                                            // Action "D" means the message is shown as is and no
                                            // error list is parsed.
                                            if ("D" == action) {
                                                error!!.value = message
                                                return
                                            }
                                        } else {
                                            message = data
                                        }
                                        // The message must be a JSON array of one-key objects,
                                        // each key mapped to its ValidationData; for
                                        // [{"q7":{...}}] the map gets one entry under "q7", and a
                                        // later duplicate key overwrites the earlier one.
                                        val errorDataArray = JSONArray(message)
                                        for (i in 0 until errorDataArray.length()) {
                                            val errorObject = errorDataArray.getJSONObject(i)
                                            val key = errorObject.keys().next()
                                            map[key] = AppUtils.createGson()
                                                .fromJson(errorObject.getJSONObject(key).toString(), object : TypeToken<ValidationData>() {}.type)
                                        }
                                    } catch (ex: Exception) {
                                        Logger.logException(
                                            ResponderFragment::class.java.simpleName,
                                            ex
                                        )
                                        // When the message is not such an array, its text is shown
                                        // as the error instead, or the generic error when it is
                                        // empty.
                                        error!!.value =
                                            if (TextUtils.isEmpty(message)) context!!.getString(R.string.ART_ERROR) else message
                                    }
                                    Logger.debug("errorData", map.toString())
                                    val list = ArrayList(map.values)
                                    if (list.size > 0) {
                                        val intent = Intent(
                                            context,
                                            SubmitErrorActivity::class.java
                                        )
                                        // The error screen reads the list from preference entry
                                        // "44", so it is stored before the activity starts.
                                        PreferenceStore.getInstance()["44"] = list
                                        context!!.startActivity(intent)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            error!!.value = context!!.getString(R.string.ART_ERROR)
                            Logger.logException(
                                ResponderFragment::class.java.simpleName,
                                e
                            )
                        }
                    } else {
                        error!!.value = context!!.getString(R.string.ART_ERROR)
                    }
                }
            }
        )
    }

    /**
     * Autosave runs only while the form is editable and not in review, so read-only and summary
     * pages never start the worker.
     */
    private fun surveyAutoSave() {
        if (!isReadOnly && !isReview) {
            AutoSaveWorkerManager.startAutoRefresh()
        }
    }

    /**
     * Loads an external form by access key and extra parameters; stored answers are cleared first,
     * and a successful reply is processed by loadQuestionsWithResponse.
     */
    fun conductExternalForm(formAccessKey: String, extParameters: String) {
        showLoading!!.value = true
        val factory = DataFactory.getInstance()
        factory.keyPairDao().deleteAll()
        val params = HashMap<String, String>()
        val session = UserSession.getInstance()
        params["domainId"] = session.domainId
        params["authToken"] = session.getAuthToken()
        params["langCode"] = session.getLangCode()
        params["extParameters"] = extParameters
        if (!TextUtils.isEmpty(formAccessKey)) {
            params["formAccessKey"] = formAccessKey
        }
        params["unitId"] = session.getUnitId()
        params["userId"] = session.getUserId()
        params["orgLvl"] = session.getOrgLevel().toString()
        params["maxOrgLvl"] = session.getMaxOrgLevel()
        params["isAdminEdit"] = "N"
        val service = ServiceFactory.createServiceForProduct(context, FormService::class.java, 512)
        val call = service.retrieveExternalFormQuestions(params)
        call.enqueue(object : Callback<FormQuestionResponse> {
            override fun onResponse(
                call: Call<FormQuestionResponse>,
                response: Response<FormQuestionResponse>
            ) {
                showLoading!!.value = false
                if (response.isSuccessful) {
                    loadQuestionsWithResponse(response)
                } else {
                    error!!.value = context!!.getString(R.string.ART_ERROR)
                }
            }

            override fun onFailure(call: Call<FormQuestionResponse>, t: Throwable) {
                error!!.value = context!!.getString(R.string.ART_ERROR)
                showLoading!!.value = false
            }
        })
    }

    /**
     * Same flow as conductExternalForm but against the walk-form endpoint.
     */
    fun conductExternalWalk(formAccessKey: String, extParameters: String) {
        showLoading!!.value = true
        val factory = DataFactory.getInstance()
        factory.keyPairDao().deleteAll()
        val params = HashMap<String, String>()
        val session = UserSession.getInstance()
        params["domainId"] = session.domainId
        params["authToken"] = session.getAuthToken()
        params["langCode"] = session.getLangCode()
        if (!TextUtils.isEmpty(formAccessKey)) {
            params["formAccessKey"] = formAccessKey
        }
        params["unitId"] = session.getUnitId()
        params["extParameters"] = extParameters
        params["userId"] = session.getUserId()
        params["orgLvl"] = session.getOrgLevel().toString()
        params["maxOrgLvl"] = session.getMaxOrgLevel()
        params["isAdminEdit"] = "N"
        val service = ServiceFactory.createServiceForProduct(context, FormService::class.java, 512)
        val call = service.retrieveWalkFormQuestions(params)
        call.enqueue(object : Callback<FormQuestionResponse> {
            override fun onResponse(
                call: Call<FormQuestionResponse>,
                response: Response<FormQuestionResponse>
            ) {
                showLoading!!.value = false
                if (response.isSuccessful) {
                    loadQuestionsWithResponse(response)
                } else {
                    error!!.value = context!!.getString(R.string.ART_ERROR)
                }
            }

            override fun onFailure(call: Call<FormQuestionResponse>, t: Throwable) {
                error!!.value = context!!.getString(R.string.ART_ERROR)
                showLoading!!.value = false
            }
        })
    }

    /**
     * Loads the form with retrieveQuestionParams, then fetches previous walks for a valid form and
     * fixes the autosave interval on the first load; an empty body throws through !!.
     */
    fun loadQuestions() {
        showLoading!!.value = true
        val factory = DataFactory.getInstance()
        factory.keyPairDao().deleteAll()
        val call = service.retrieveFormQuestions(retrieveQuestionParams)
        call.enqueue(object : Callback<FormQuestionResponse> {
            override fun onResponse(
                call: Call<FormQuestionResponse>,
                response: Response<FormQuestionResponse>
            ) {
                showLoading!!.value = false
                if (response.isSuccessful) {
                    val responseModel = response.body()
                    // Must run first: it sets isValidForm, formData and formModel, which the
                    // following checks read.
                    processForQuestionResponse(responseModel!!)
                    if (isValidForm!! && formData != null) {
                        //you get the data based on this form if its valid only
                        getPreviousWalks(false)
                    }
                    // The preference key is "122" for forms, "151" when the model type is "S" and
                    // "121" otherwise; the value is in seconds, so 30 becomes 30000 ms, and a
                    // missing entry gives -1, which becomes -1000.
                    if (autoRefreshTime!!.value == null) {
                        autoRefreshTime.setValue(
                            TimeUnit.SECONDS.toMillis(
                                PreferenceStore.getInstance().getInt(
                                    if (forForms) "122" else if ((formModel?.modelType
                                                    ?: "") == "S") "151" else "121", -1
                                ).toLong()
                            )
                        )
                    }
                } else {
                    error!!.setValue(context!!.getString(R.string.ART_ERROR))
                }
            }

            override fun onFailure(call: Call<FormQuestionResponse>, t: Throwable) {
                showLoading!!.value = false
                error!!.value = context!!.getString(R.string.ART_ERROR)
            }
        })
    }

    /**
     * Applies a reply already received by the external loaders: processes the page, fetches
     * previous walks for a valid form and sets the first autosave interval; an unsuccessful
     * response is ignored here.
     */
    fun loadQuestionsWithResponse(response: Response<FormQuestionResponse>) {
        if (response.isSuccessful) {
            val responseModel = response.body()
            processForQuestionResponse(responseModel!!)
            if (isValidForm!! && formData != null) {
                //you get the data based on this form if its valid only
                getPreviousWalks(false)
            }
            if (autoRefreshTime!!.value == null) {
                autoRefreshTime.setValue(
                    TimeUnit.SECONDS.toMillis(
                        PreferenceStore.getInstance().getInt(
                            if (forForms) "122" else if ((formModel?.modelType
                                            ?: "") == "S") "151" else "121", -1
                        ).toLong()
                    )
                )
            }
        }
    }

    /**
     * Handles the numeric key of an overflow menu item: tasks opens the task list for this trace
     * id and model, previous responses uses the stored history or fetches it.
     */
    fun onActionSelected(data: Int) {
        if (data == ACTION_VIEW_TASKS) {
            val intent = Intent(context, TaskListActivity::class.java)
            val bundle = Bundle()
            bundle.putString("formTraceId", formTraceId)
            bundle.putString("clusterChildId", clusterChildId)
            bundle.putString("modelId", formModel?.modelId)
            // Both values are dereferenced with !!, so a null formModel throws before the activity
            // starts.
            bundle.putBoolean("allowManualTask", formModel?.isAllowManualTask!!)
            bundle.putLong("domainId", (formModel?.domainId)!!)
            intent.putExtras(bundle)
            context!!.startActivity(intent)
        } else if (data == ACTION_PREVIOUS_RESP) {
            // A non-null list, even an empty one, means the fetch already finished, so no new
            // request is made.
            if (historyList != null) {
                showHistory()
            } else {
                getPreviousWalks(true)
            }
        }
    }

    /**
     * Called from the skip dialog; autosave is restarted under the usual editable and not-review
     * check.
     */
    override fun onCancel() {
        surveyAutoSave()
    }

    /**
     * Interprets a navigation reply: a reply without a message is a fresh question page; otherwise
     * messageType C asks about unsaved changes, isSaveContinue moves on after a save, messageType
     * A reports completion with a message, and anything else is a toast.
     */
    fun onHandelNavigationSuccess(handleNavigationResp: String) {
        try {
            val response = JSONObject(handleNavigationResp)
            val messageResponse = response.getJSONObject("response")
            if (!messageResponse.has("message")) {
                showLoading!!.value = false
                // A fresh page drops the stored violation list and answers so
                // processForQuestionResponse takes the new page's data.
                PreferenceStore.getInstance().remove("33")
                DataFactory.getInstance().keyPairDao().deleteAll()
                val formResponse =
                    QuestionDeserializer(context).parseResponse(response, false, false)
                processForQuestionResponse(formResponse)
                return
            }
            val message = messageResponse.optString("message", "")
            if ("C".equals(
                    messageResponse.optString("messageType"),
                    ignoreCase = true
                )
            ) {
                // The dialog's outcome returns through onKeepChange, onRevert or onCancel on this
                // view model.
                showLoading!!.value = false
                //lets the user choose between skipping and keeping the changes
                val dialogFragment = SkipAlertFragment.newInstance(
                    messageResponse.optString("messageBtn"), message
                )
                dialogFragment.setSkipListener(this)
                dialogFragment.show((context as AppCompatActivity).supportFragmentManager, "SKIP_ALERT")
                return
            } else if (messageResponse.has("isSaveContinue") && messageResponse.optBoolean(
                    "isSaveContinue", false
                )
            ) {
                //a new form gets its trace id from the first save
                if (formData?.formTraceId == 0L && AppUtils.parseLongOrDefault(
                        messageResponse.optString("formTraceId", ""), 0L
                    ) != 0L
                ) {
                    // Adopted only while the local trace id is 0 and the reply holds a non-zero
                    // one; for example local 0 with reply "4521" sets both formData and
                    // formTraceId to 4521, while a reply of "0" or text leaves them unchanged.
                    formData?.setFormTraceId(messageResponse.getString("formTraceId"))
                    formTraceId = messageResponse.getString("formTraceId")
                }
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                // The chosen group is looked up before the list is replaced, so its name is still
                // known if the new list no longer contains it.
                val currentGroup = QuestionGroup(groupId.value)
                val currentGroupPos = groups.value!!.indexOf(currentGroup)
                var group = QuestionGroup("-1")
                if (currentGroupPos != -1) {
                    group = groups.value!![currentGroupPos]
                }
                if (messageResponse.has("navigateGroup")) {
                    val list = AppUtils.createGson().fromJson<ArrayList<QuestionGroup>>(
                        messageResponse["navigateGroup"].toString(),
                        object : TypeToken<ArrayList<QuestionGroup>>() {}.type
                    )
                    // The server may send a new navigable list after the save; later checks use
                    // this new list.
                    groups.setValue(list)
                }
                // With a chosen group still in the list, that group is loaded; otherwise the save
                // response's attachments are processed and, when a group had been chosen, a
                // skipped-group toast is shown.
                if (!"-1".equals(groupId.value, ignoreCase = true)) {
                    if (groups.value!!.contains(QuestionGroup(groupId.value))) {
                        goToGroup(groupId.value!!)
                    } else {
                        //the group is no longer navigable: process the attachments and tell the user it was skipped
                        replaceAttachmentFromAutoSave(messageResponse)
                        Toast.makeText(
                            context,
                            group.groupName + context!!.getString(R.string.IS_SKIP),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    replaceAttachmentFromAutoSave(messageResponse)
                }
                return
            } else if ("A".equals(
                    messageResponse.optString("messageType"),
                    ignoreCase = true
                )
            ) {
                showLoading!!.value = false
                val errorMessage = (
                        if (TextUtils.isEmpty(message)) context!!.getString(R.string.ART_ERROR) else message)
                // Both success and the message are published, so the screen can show completion
                // with the server text or the generic error.
                showSuccess!!.setValue(true)
                error!!.setValue(errorMessage)
            } else {
                showLoading!!.value = false
                AppUtils.showToastMessage(context, message)
            }
        } catch (ex: Exception) {
            // Any parse or missing-field problem ends loading with the generic error.
            Logger.logException("Responder Fragment", ex)
            showLoading!!.value = false
            error!!.value = context!!.getString(R.string.ART_ERROR)
        }
    }

    /**
     * The skip dialog supplies ready navigation parameters; a null map does nothing.
     */
    override fun onKeepChange(param: HashMap<String, String>?) {
        if (param != null) {
            onHandleNavigation(param)
        }
    }

    /**
     * Restores the previous answers of each listed question: each value's "response" array becomes
     * KeyPair rows tied to the question id and current trace id, replacing that question's stored
     * answers; isRevert is set once per question.
     */
    override fun onRevert(params: HashMap<Int, String?>?) {
        val keySet = params!!.keys
        for (qId in keySet) {
            val resp = params[qId]
            val jsonObject = JSONObject(resp)
            val response = jsonObject.getJSONArray("response")
            val keyPairList = ArrayList<KeyPair>()
            for (i in 0 until response.length()) {
                val responseItem = response[i]
                val keyPairResponse =
                    Gson().fromJson(responseItem.toString(), KeyPair::class.java)
                val keyPair = KeyPair()
                keyPair.key = keyPairResponse.key
                // The question id fills both tempKey and qId, matching how this question's rows
                // are deleted just below.
                keyPair.tempKey = qId.toString()
                keyPair.value = keyPairResponse.value
                keyPair.formTraceId = formTraceId
                keyPair.qId = qId.toString()
                keyPair.optionPoint = keyPairResponse.optionPoint
                keyPair.optionId = keyPairResponse.optionId
                keyPairList.add(keyPair)
            }
            DataFactory.getInstance().keyPairDao().deleteAnswerForQuestion(qId.toString(), formTraceId)
            DataFactory.getInstance().keyPairDao().insertAll(keyPairList)
            isRevert.setValue(true)
        }
    }

    /**
     * Loads a preview of the form by model, category and transaction category and processes it
     * like a normal page.
     */
    fun showFormPreview() {
        val service: FormService =
            ServiceFactory.createService(context, FormService::class.java)
        showLoading!!.value = true
        val session = UserSession.getInstance()
        service.getFormPreview(
            session.domainId, modelId, categoryId,
            txnCategory, session.getAuthToken(), session.getLangCode()
        )
            .enqueue(object: Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    // Ensures exactly one generic error for an unsuccessful reply or a parse
                    // exception; a parsed reply without question data sets its own error and marks
                    // the reply handled.
                    var handled = false
                    if (response.isSuccessful) {
                        try {
                            val jsonString = response.body()
                            val responseModel = QuestionDeserializer(context).parseResponse(
                                JSONObject(jsonString), false, true
                            )
                            if (responseModel != null && responseModel.getFormQuestionData() != null) {
                                processForQuestionResponse(responseModel)
                            } else {
                                error!!.value = context!!.getString(R.string.ART_ERROR)
                            }
                            handled = true
                        } catch (ex: Exception) {
                            Logger.logException(ResponderFragment.TAG, ex)
                        }
                    }
                    if (!handled) {
                        error!!.value = context!!.getString(R.string.ART_ERROR)
                    }
                    showLoading!!.value = false
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    showLoading!!.value = false
                    error!!.value = context!!.getString(R.string.ART_ERROR)
                }
            })
    }

    /**
     * @param isSubmitRequest when true, the user and org level details are sent along with enableSubmit
     */
    fun showSummaryInfo(isSubmitRequest: Boolean) {
        // Capacity 4 with load factor 1 holds the four submit fields without resizing.
        val extraParams = HashMap<String, String>(4, 1f)
        if (isSubmitRequest) {
            val session = UserSession.getInstance()
            extraParams["userId"] = session.getUserId()
            extraParams["maxOrgLvl"] = session.getMaxOrgLevel()
            extraParams["orgLvl"] = session.getOrgLevel().toString()
            extraParams["enableSubmit"] = AppConstants.YES_TEXT
        }
        showLoading!!.value = true
        val service: FormService = ServiceFactory.createServiceForProduct(context, FormService::class.java, 512)
        val session = UserSession.getInstance()
        service.getSummaryInfo(
            session.domainId,
            formTraceId,
            clusterChildId,
            session.getAuthToken(),
            session.getLangCode(),
            extraParams
        ).enqueue(object : Callback<FormQuestionResponse> {
            override fun onResponse(call: Call<FormQuestionResponse>, response: Response<FormQuestionResponse>) {
                showLoading!!.value = false
                if (response.isSuccessful) {
                    val responseModel = response.body()
                    if (responseModel != null) {
                        // This is worked out from the formData held before this response.
                        // processForQuestionResponse then sets isReadOnly again from the new
                        // formData and isHistory, unless it returns early.
                        isReadOnly = (!TextUtils.isEmpty(formData?.readOnly) && "Y" == formData?.readOnly) ||
                                isHistory
                        processForQuestionResponse(responseModel)
                        return
                    }
                }
                error!!.value = context!!.getString(R.string.ART_ERROR)
            }

            override fun onFailure(call: Call<FormQuestionResponse>, t: Throwable) {
                showLoading!!.value = false
                error!!.value = context!!.getString(R.string.ART_ERROR)
            }
        })
    }

    /**
     * Routes overflow-menu picks to onActionSelected by converting the item's action key to the
     * numeric constants at the top of the class.
     */
    private inner class MoreActionListener : ActionsDialogFragment.OnActionSelectedListener {
        override fun onActionSelected(data: ActionItem) {
            this@ResponderViewModel.onActionSelected(data.actionKey.toInt())
        }
    }
}
