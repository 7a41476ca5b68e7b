/*
 * Runs a form responder screen: `init` copies launch extras into a shared `ResponderViewModel`,
 * and `bindViewModel` observes its LiveData to build a flat question list and the section
 * navigation buttons. Each new question list becomes a new `QuestionsAdapter` whose rows are
 * section headers, each followed by that group's questions, with review-only items appended at the
 * end. Button clicks write the button's `SectionButton` tag into `viewModel.sectionButton`, and
 * submit first passes a geofence check. Child activities (pickers, date input, tasks, annotation,
 * sign pad) are started with request codes, and `onActivityResult` writes their results through
 * the key-pair DAO before refreshing single rows. `REQUEST_POSITION` and `valueText` carry the
 * target question from the request to its result. `viewModel` must be set by `init` before
 * `onCreateView`, otherwise no observers are attached.
 */
package com.valmeza.android.teldalio.responder.fragment

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import app.login.AppConfigManager
import app.device.ui.InputLauncher
import app.device.ui.InputReporter
import app.ui.LoadingDialogManager
import app.actions.ui.ActionItem
import app.actions.ui.ActionsDialogFragment
import app.download.FileDownloader
import app.geofence.GeofenceManager
import lib.mobile.app.common.dialog.DialogHelper
import app.location.CurrentLocationHelper
import app.log.Logger
import app.prefs.PreferenceStore
import app.util.AndroidUtils

import com.google.gson.reflect.TypeToken
import com.valmeza.android.components.activities.AttachmentPreviewActivity
import com.valmeza.android.components.activities.BaseActivity
import com.valmeza.android.components.activities.GeneratePDFActivity
import com.valmeza.android.components.api.FormService
import com.valmeza.android.components.data.DataFactory
import com.valmeza.android.mywork1611.R
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.storepulse.data.entities.FormModel
import com.valmeza.android.storepulse.network.ServiceFactory
import com.valmeza.android.storepulse.project.surveys.models.PointsModel
import com.valmeza.android.storepulse.project.surveys.models.SurveyModel
import com.valmeza.android.storepulse.project.surveys.responder.FormManager
import com.valmeza.android.storepulse.project.surveys.responder.signature.SignPadView
import com.valmeza.android.storepulse.project.surveys.responder.signature.SignatureHandler
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.PrintConfig
import com.valmeza.android.storepulse.utils.AppConstants
import com.valmeza.android.storepulse.utils.AppUtils
import com.valmeza.android.teldalio.responder.adapters.MatrixNumericOptionAdapter
import com.valmeza.android.teldalio.responder.adapters.QuestionsAdapter
import com.valmeza.android.teldalio.responder.interfaces.ResponderAttachmentRequest
import com.valmeza.android.teldalio.responder.model.KeyPair
import com.valmeza.android.teldalio.responder.model.QuestionGroup
import com.valmeza.android.teldalio.responder.model.SectionButton
import com.valmeza.android.teldalio.responder.questions.FileQuestion
import com.valmeza.android.teldalio.responder.questions.LabelQuestion
import com.valmeza.android.teldalio.responder.questions.Question
import com.valmeza.android.teldalio.responder.questions.SectionQuestion
import com.valmeza.android.teldalio.responder.questions.ViolationConfig
import com.valmeza.android.teldalio.responder.viewholders.DateViewHolder
import com.valmeza.android.teldalio.responder.viewmodel.ResponderViewModel
import com.valmeza.android.teldalio.responder.workers.AutoSaveCallBack
import com.valmeza.android.teldalio.responder.workers.AutoSaveWorkerManager
import com.valmeza.android.utils.activities.DocumentBrowserActivity
import com.valmeza.android.utils.activities.ImageEditActivity
import com.valmeza.android.utils.activities.ImageSelectorActivity
import com.valmeza.android.utils.base.BasePagerFragment
import com.valmeza.android.utils.imagepicker.model.LocalMedia
import com.valmeza.android.utils.style.RSPColor
import com.valmeza.android.utils.style.RSPStyle
import com.valmeza.android.utils.threading.AsyncTask
import com.valmeza.android.utils.threading.BackgroundTask
import com.valmeza.android.utils.views.RSPImageView
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.io.File
import java.net.URLEncoder

/**
 * Adapters, dialogs and the signature handler call back into this fragment through the listener
 * interfaces it implements, so most of its public methods are callbacks rather than entry points.
 */
class ResponderFragment : BasePagerFragment(),
    View.OnClickListener,
    FormManager.TaskLauncher,
    FormManager.CommentListener,
    ResponderAttachmentRequest,
    InputReporter,
    FormManager.AnswerChangeListener, SignPadView {

    /**
     * Request code for action results; `onActivityResult` accepts it and does nothing with it.
     */
    private val REQUEST_ACTION = 11
    /**
     * Request code whose OK result carries a `SurveyModel` under "surveyModel", which is pushed
     * into `viewModel.showSummary`.
     */
    private val REQUEST_HISTORY = 22
    /**
     * Request code for task activities; an OK result rebuilds the question list in place through
     * `updateQuestionList`.
     */
    private val TASK_ACTIVITY_REQUEST = 44
    /**
     * Request code for external input such as date and time pickers; the result string "DATE" is
     * written into the question at `REQUEST_POSITION`.
     */
    private val REQUEST_DATE_TIME_SUCCESS = 55
    /**
     * Adapter position of the question whose picker or preview is open, and -1 when none has been
     * recorded. `setAttachment`, the date result and `showAttachments` all rely on it. When no
     * adapter exists, it is saved under "REQUEST_POSITION" in `PreferenceStore`, and `onCreate`
     * clears that entry on a fresh start.
     */
    private var REQUEST_POSITION = -1

    private var rootView: View? = null
    internal var viewModel: ResponderViewModel? = null

    private var tvInfoMessage: TextView? = null
    private var readOnlyText: TextView? = null
    private var btnSubmit: TextView? = null
    private var btnSave: TextView? = null
    private var btnMore: ImageButton? = null

    /**
     * The input field of the question that last asked for external input. The date result and the
     * keyboard input mode use it to find or refocus that field.
     */
    private var valueText: EditText? = null

    private lateinit var questionListView: RecyclerView
    internal var questionsAdapter: QuestionsAdapter? = null

    private var modelListener: ModelListener? = null
    private var sectionNavigation: View? = null
    private var btnPrev: TextView? = null
    private var btnNext: TextView? = null
    private var btnReview: TextView? = null
    private var ivPrint: ImageView? = null

    /**
     * While true, the save button and the group list icon stay hidden.
     */
    private var isReadOnlyMode: Boolean = false
    private var ivGroupList: ImageView? = null
    /**
     * The view that held focus when autosave started; it gets focus back once `completeAutoSave`
     * fires.
     */
    var clearView: View? = null
    private lateinit var layoutManager: LinearLayoutManager
    private var isResultBack = false

    // Opens the picker requested by a question, or the field selector when no intent is given
    private var externalInputRequest = object : FormManager.InputRequestListener {
        // Records the question's adapter position and its edit field before leaving, so the result
        // handler for `REQUEST_DATE_TIME_SUCCESS` knows which answer to update. A null intent
        // opens the generic field selector instead. Nothing happens while the list has no adapter.
        override fun onRequestInput(question: Question, valueText: EditText, intent: Intent?) {
            val adapter = questionListView.adapter as QuestionsAdapter?
            if (adapter != null) {
                REQUEST_POSITION = adapter.getPositionFor(question)
                isResultBack = true
                this@ResponderFragment.valueText = valueText
                if (intent != null) {
                    startActivityForResult(intent, REQUEST_DATE_TIME_SUCCESS)
                } else {
                    InputLauncher.launchFieldSelector(this@ResponderFragment)
                }
            }

        }
    }

    /**
     * Wires every view model stream to the UI, so it must run after `initView` has found the
     * views. When `viewModel` is null, none of the observers are registered.
     */
    private fun bindViewModel() {
        viewModel?.error?.observe { message ->
            AppUtils.showToastMessage(context, message)
        }
        viewModel?.showLoading?.observe {
            if (it!!) showProgress("") else stopProgress()
        }
        viewModel?.isRevert?.observe {
            questionListView.adapter?.notifyDataSetChanged()
        }
        viewModel?.completeAutoSave?.observe {
            clearView?.let { view -> requestFocus(view) }
        }
        // Each new set of section buttons resets `signRequire` before the buttons are redrawn.
        // `onCancle` sets it back to true when the sign pad is dismissed.
        viewModel?.sectionButtons?.observe { value ->
            viewModel?.signRequire = false
            setSectionButtons(value)
        }
        // Every emission of questions builds a new adapter from the current group and review flag,
        // then updates the host's form title if the host listens.
        viewModel?.questions?.observe { list ->
            setQuestionList(
                viewModel?.currentGroup?.value,
                list, viewModel?.isReview!!
            )
            if (modelListener != null) {
                modelListener!!.setFormTitle(viewModel?.formModel!!)
            }
        }
        // Null or -1 means there is no validation error. Otherwise all rows are refreshed so error
        // states redraw, and the list scrolls smoothly to the failing position.
        viewModel?.errorPosition?.observe { value ->
            if (value != null && value != -1) {
                questionsAdapter?.notifyDataSetChanged()
                layoutManager.smoothScrollToPosition(
                    questionListView, null,
                    value
                )
            }
        }
        viewModel?.showSuccess?.observe {
            // A section button of type "SD" is a save, so it shows the saved message; every other
            // type shows the submitted message.
            val message = if ("SD" == viewModel?.sectionButton?.value?.type) getString(
                R.string.SAVED_SUCCESSFULLY
            ) else getString(R.string.SUBMIT_SUCCESSFULLY)
            showSuccess(message)
        }
        viewModel?.groups?.observe { groupsMap -> updateGroupListVisibility(groupsMap) }
    }

    private fun updateGroupListVisibility(groupsMap: ArrayList<QuestionGroup>?) {
        // The group picker icon is only useful for switching between groups. Example: with 1 group
        // or in read-only mode it is gone; with 3 groups in edit mode it is visible.
        if (!AppUtils.isNullOrEmptyList(groupsMap) && groupsMap?.size!! > 1 && !isReadOnlyMode) {
            ivGroupList?.visibility = View.VISIBLE
        } else {
            ivGroupList?.visibility = View.GONE
        }
    }

    /**
     * Gates the submit button behind a location check. The forms path uses the session unit id and
     * acts on statuses 0, 1 and 2; any other status applies nothing. The other path uses the unit
     * id stored under key "176", runs a location check only for status 2, and applies the button
     * directly for every other status. When neither geofence flag is on, the button is applied
     * straight away.
     */
    private fun checkGeoFence(sectionButtonView: View?) {
        if (viewModel?.forForms!! && AppConfigManager.getInstance().isGeoFenceFormEnabled) {
            // 0: inside the fence, 1: fence details not fetched yet, 2: current location has to be checked
            val geofenceStatus = GeofenceManager.getGeofenceStatus(UserSession.getInstance().unitId)
            when (geofenceStatus) {
                0 -> applySectionButton(sectionButtonView)
                1 -> fetchGeoLocationDetails()
                2 -> checkGeoFence(
                    sectionButtonView,
                    false
                )
            }
        } else if (AppConfigManager.getInstance().isGeoFenceTeldalioEnabled) {
            val unitId = PreferenceStore.getInstance().getString("176")
            val geofenceStatus = GeofenceManager.getGeofenceStatus(unitId)
            if (geofenceStatus == 2) {
                checkGeoFence(sectionButtonView, true)
            } else {
                applySectionButton(sectionButtonView)
            }
        } else {
            applySectionButton(sectionButtonView)
        }
    }

    private fun applySectionButton(sectionButtonView: View?) {
        // The view's tag must hold a `SectionButton` (set in `setSectionButtons`), because a null
        // or foreign tag makes this cast throw. Setting the value hands the action to the view
        // model.
        viewModel?.sectionButton?.value = sectionButtonView?.tag as SectionButton
    }

    /**
     * Checks the current location and applies the section button when it is allowed,
     * otherwise shows the out of store alert.
     * @param fromTeldalio true when called for the store walk geofence check
     */
    private fun checkGeoFence(sectionButtonView: View?, fromTeldalio: Boolean) {
        // Uses the application context for the location lookup. `getActivity()!!` throws if the
        // fragment is no longer attached.
        val context = getActivity()!!.applicationContext
        CurrentLocationHelper.fetchCurrentLocation(context, fromTeldalio, object : CurrentLocationHelper.CurrentLocationCallback {
            override fun onCurrentLocationFound(isAllowed: Boolean) {
                if (isAllowed) {
                    applySectionButton(sectionButtonView)
                } else {
                    val message = getString(R.string.OUT_OF_STORE)
                    val desc = getString(R.string.OUT_OF_STORE_MESSAGE)
                    showDialog(message, desc)
                }
            }
        })
    }

    /**
     * Hides the soft keyboard in two ways, then gives focus to the root view and clears it there,
     * so no question field keeps focus or its cursor.
     */
    private fun clearFocus() {
        if (context is BaseActivity) {
            (context as BaseActivity).hideSoftKeyboard()
        }
        DialogHelper.dismissKeyboard(context)
        rootView?.requestFocus()
        rootView?.findFocus()?.clearFocus()
    }

    /**
     * Returns the view that lost focus so the autosave callback can keep it in `clearView` and
     * restore focus afterwards.
     */
    private fun clearViewFocus(): View? {
        val view = rootView?.findFocus()
        if (view != null) {
            view.clearFocus()
            return view
        }
        return null
    }

    /**
     * Builds the group menu from the current groups; the `!!` throws if groups is null. The icon
     * that opens it is only visible when there is more than one group.
     */
    private fun configureActionDropdown() {
        clearFocus()
        val groupActionMenu = ActionsDialogFragment.newInstance(
            ArrayList<ActionItem>(
                viewModel?.groups?.value!!
            )
        )
        groupActionMenu.setActionListener(GroupActionListener())
        groupActionMenu.show(childFragmentManager, "TAG")
        isResultBack = true
    }


    /**
     * Deletes an uploaded response file on the server
     */
    private fun deleteFileFromServer(keypair: KeyPair) {
        // Asks the server to delete one uploaded file by form trace, question id and key. A toast
        // shows the "response" field of the JSON reply. An empty body returns silently, and
        // unparsable JSON is only printed.
        ServiceFactory.createServiceForProduct(
            context,
            FormService::class.java,
            512
        ).deleteFile(
            UserSession.getInstance().domainId, keypair.formTraceId,
            keypair.qId!!.toInt(), keypair.key, UserSession.getInstance().authToken
        )
            .enqueue(object : Callback<String> {
                override fun onFailure(call: Call<String>, t: Throwable) {
                    Logger.error(TAG, t.toString())
                }

                override fun onResponse(call: Call<String>, response: Response<String>) {
                    try {
                        // `response.body() ?: return` leaves the callback when the body is null,
                        // so no toast is shown.
                        val `object` = JSONObject(response.body() ?: return)
                        AppUtils.showToastMessage(
                            activity,
                            `object`["response"].toString()
                        )
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            })
    }

    /**
     * After the fetch, the location is checked directly (status 2 path, fromTeldalio false)
     * instead of reading the geofence status again.
     */
    private fun fetchGeoLocationDetails() {
        // Shows a loading dialog, fetches geofence details on a pool thread, then hides the dialog
        // on the main thread. The check is then re-run with `btnSubmit`, so the button applied is
        // whatever `SectionButton` that view's tag holds.
        val context = getActivity()!!.applicationContext
        LoadingDialogManager.showLoadingMessage(context, getString(R.string.LOADING_TITLE))
        object : BackgroundTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                GeofenceManager.fetchGeofenceDetails(
                    context, UserSession
                        .getInstance().unitId, true, false, TAG
                )
                return null
            }

            override fun onPostExecute(response: Void?) {
                super.onPostExecute(response)
                LoadingDialogManager.hideLoading(context)
                checkGeoFence(btnSubmit, false)
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

    }

    /**
     * Prefers the per-group percentage and falls back to the form-wide `groupPercent`. Example:
     * with data {g1: 40} and groupPercent 70, g1 gives 40 and g2 gives 70. If the fallback is
     * null, the `!!` throws.
     */
    private fun getGroupPercentage(groupId: String): Float {
        val groupPercentData = viewModel?.formData?.groupPercentData
        return if (groupPercentData != null && groupPercentData.containsKey(groupId)) {
            groupPercentData[groupId]!!
        } else viewModel?.formData?.groupPercent!!
    }

    /**
     * Returns null when there is no score data or no entry for the id. The same map also holds
     * model-level points keyed by `modelId`.
     */
    private fun getGroupPoints(groupId: String): PointsModel? {
        val scoreData = viewModel?.formData?.scoreData
        return if (scoreData != null) {
            scoreData[groupId]
        } else null
    }

    /**
     * Pushes model-level progress and score to the host. A progress of -1 is sent when progress is
     * off. Score is sent only when both `isEnabled` and `showPoint` are true; otherwise a null
     * score with an empty rating clears it. If `ratingData` exists but has no "ratingDesc", the
     * method returns early and leaves the score as it was.
     */
    private fun applyModelScore(isEnabled: Boolean, showProgress: Boolean, showPoint: Boolean?) {
        if(modelListener == null)
            return

        if (showProgress) {
            modelListener?.setModelPercentage(viewModel?.formData!!.modelPercent)
        } else {
            modelListener?.setModelPercentage(-1f)
        }
        if (isEnabled && showPoint!!) {
            if (viewModel?.formData!!.ratingData != null) {
                val ratingDesc =
                    viewModel?.formData!!.ratingData["ratingDesc"] ?: return
                if (modelListener != null) {
                    val pointsModel = viewModel?.formModel?.modelId?.let { getGroupPoints(it) }
                    modelListener!!.setModelScore(pointsModel, ratingDesc)
                }
            } else {
                if (modelListener != null) {
                    val pointsModel = viewModel?.formModel?.modelId?.let { getGroupPoints(it) }
                    modelListener!!.setModelScore(pointsModel, "")
                }
            }
        } else {
            modelListener?.setModelScore(null, "")
        }
    }

    /**
     * Turns the flat question list into the adapter's rows. Questions are grouped by `groupId` and
     * numbered as they are met. Then, for each group in `currentGroup` order, a section header is
     * added followed by that group's questions. Questions whose group is not in `currentGroup` are
     * dropped, and a group without questions still gets its header. In review, a violation formula
     * row and the stored violation list are appended at the end.
     */
    private fun getQuestionList(
        currentGroup: ArrayList<QuestionGroup>,
        questions: ArrayList<Question>,
        isReview: Boolean
    ): ArrayList<Question> {
        // Reads the stored violation list for review mode. A null or empty list adds nothing.
        val violationList = PreferenceStore.getInstance().get(
            "33",
            object : TypeToken<ArrayList<Question>>() {}.type
        ) as ArrayList<Question>?

        val resultList = ArrayList<Question>()
        val showProgress = viewModel?.showProgress
        val hasModel = viewModel?.showProgress
        val showPoint = viewModel?.showPoint

        //Note: This is only for Model Level
        if (modelListener != null) {
            applyModelScore(isEnabled = isReview, showProgress = hasModel!!, showPoint = showPoint)
        }

        //Questions are bundled with QuestionGroup
        val tempMap = HashMap<String, ArrayList<Question>>()
        // Numbering starts from the form's `questionStartIndex` in edit mode. Example with start 5
        // and rows g1:[Q, Label, Q], g2:[Q]: edit mode gives 5, none, 6, 7. Review restarts at 1
        // for the first question of each group, giving 1, none, 2, 1.
        var questionCounter = viewModel?.formData?.questionStartIndex
        questions.forEach { question: Question? ->
            if (!isReview) {
                // Only edit mode listens for answer changes, so answered rows refresh through
                // `onAnswerChange`.
                question!!.answerChangeListener = this
            }
            var tempList = tempMap[question!!.groupId]
            if (tempList == null) {
                tempList = ArrayList()
                // The reset happens only when a group is first met. If a group's questions come
                // back later, after another group, numbering keeps counting.
                if (isReview) questionCounter = 1
            }
            // Labels and section rows take no sequence number and do not advance the counter.
            if (question !is LabelQuestion && question !is SectionQuestion) {
                question.sequenceNo = questionCounter!!
                questionCounter = questionCounter!! + 1
            }
            tempList.add(question)
            tempMap[question.groupId] = tempList
        }

        for (i in currentGroup.indices) {
            val group = currentGroup[i]
            // Each group gets a synthetic "SEC" header row carrying its name, description,
            // progress and points.
            val sectionQuestion = SectionQuestion()

            sectionQuestion.title = group.groupName
            sectionQuestion.desc = group.groupDescription
            sectionQuestion.questionType = "SEC"
            sectionQuestion.isShowProgress = showProgress!!

            // In review, header points need both showSummaryPoint and showGroupPoint to be "Y"
            // (case-insensitive). In edit mode, showGroupPoint alone decides.
            val showHeaderPoint = if (isReview) {
                "Y".equals(viewModel?.formModel!!.showSummaryPoint, ignoreCase = true)
                        && "Y".equals(viewModel?.formModel!!.showGroupPoint, ignoreCase = true)
            } else {
                "Y".equals(viewModel?.formModel!!.showGroupPoint, ignoreCase = true)
            }

            sectionQuestion.isShowPoint = showHeaderPoint
            // Header progress and points come from the same per-group lookups used for the model
            // score.
            sectionQuestion.setProgress(getGroupPercentage(group.groupId))
            sectionQuestion.pointsModel = getGroupPoints(group.groupId)

            resultList.add(sectionQuestion)
            if (tempMap[group.groupId] != null) {
                resultList.addAll(tempMap[group.groupId]!!)
            }
        }

        // The formula row appears only in review and only when the formula text is non-empty.
        if (isReview) {
            if (!TextUtils.isEmpty(viewModel?.formData?.violationFormulaText)) {
                val violationConfig = ViolationConfig()
                violationConfig.violationFormulaAnswer = viewModel?.formData?.violationFormulaText
                violationConfig.questionType = "VIOF"
                resultList.add(violationConfig)
            }
        }
        //Add on violations to the question
        if (isReview && !AppUtils.isNullOrEmptyList(violationList)) {
            violationList?.let { resultList.addAll(it) }
        }
        return resultList
    }

    /**
     * Finds the fragment's views and sets up the list. `ivPrint` and `ivGroupList` are looked up
     * in the host activity's layout, not the fragment's own. The group icon is wired only when the
     * host is a `ModelListener`; `onAttach` sets that before `onCreateView` calls this method.
     */
    private fun initView(view: View) {
        rootView = view.findViewById(R.id.rootView)
        questionListView = view.findViewById<View>(R.id.questionList) as RecyclerView
        tvInfoMessage = view.findViewById<View>(R.id.tvInfoMessage) as TextView
        readOnlyText = view.findViewById<View>(R.id.readOnlyText) as TextView

        btnPrev = view.findViewById<View>(R.id.btnPrev) as TextView
        btnNext = view.findViewById<View>(R.id.btnNext) as TextView
        btnSave = view.findViewById<View>(R.id.btnSave) as TextView

        btnMore = view.findViewById<View>(R.id.btn_more) as ImageButton
        btnMore?.setColorFilter(
            RSPStyle.getCachedColor(RSPColor.POSITIVE_ACTION_COLOR),
            PorterDuff.Mode.SRC_IN
        )

        btnMore?.setOnClickListener(this)

        btnSubmit = view.findViewById<View>(R.id.btnSubmit) as TextView
        ivPrint = requireActivity().findViewById<View>(R.id.ivPrint) as ImageView
        btnReview = view.findViewById<View>(R.id.btnReview) as TextView

        layoutManager = LinearLayoutManager(context)
        questionListView.layoutManager = layoutManager
        layoutManager.isSmoothScrollbarEnabled = true
        questionListView.setHasFixedSize(true)
        questionListView.addItemDecoration(DividerItemDecoration(context, R.drawable.bg_diver))
        val itemAnimator = questionListView.itemAnimator
        // Turns off change animations so the frequent single-row `notifyItemChanged` calls redraw
        // in place without a cross-fade.
        if (itemAnimator is SimpleItemAnimator) {
            itemAnimator.supportsChangeAnimations = false
        }

        sectionNavigation = view.findViewById(R.id.sectionNavigation)

        if (modelListener != null) {
            ivGroupList = requireActivity().findViewById<View>(R.id.ivGroupList) as RSPImageView
            ivGroupList?.setOnClickListener(this)
        }
    }

    /**
     * Posts the focus request 100 ms later on the current thread's looper instead of running it
     * immediately.
     */
    fun requestFocus(view: View) {
        Handler().postDelayed({ view.requestFocus() }, 100)
    }

    /**
     * Must run before the view is created, because it sets `viewModel`, which `bindViewModel` and
     * `onActivityCreated` read. Absent keys get defaults: view mode "E", override mode "Y", group
     * "-1". `isHistory` depends only on whether "HISTORY" is present, not on its value. When
     * "fromActionBox" is present, "feedStatus" must be present as well, or the `!!` throws.
     */
    fun init(extras: Bundle, responderViewModel: ResponderViewModel) {
        viewModel = responderViewModel
        viewModel?.groupId?.value = "-1"
        if (extras.containsKey("FORM_TRACE_ID")) {
            viewModel?.formTraceId = extras.getString("FORM_TRACE_ID")!!
        }
        viewModel?.isAdminEdit = extras.getString("isAdminEdit")
        if (extras.containsKey("FOR_FORMS")) {
            viewModel?.forForms = extras.getBoolean("FOR_FORMS")
        }
        if (extras.containsKey("clusterChildId")) {
            viewModel?.clusterChildId = extras.getString("clusterChildId")!!
        }
        if (extras.containsKey("fromActionBox")) {
            viewModel?.fromActionBox = extras.getString("fromActionBox")!!
            viewModel?.feedStatus = extras.getString("feedStatus")!!
        }
        if (extras.containsKey("feedKey")) {
            viewModel?.feedKey = extras.getString("feedKey")!!
        }
        if (extras.containsKey("TXN_CAT")) {
            viewModel?.txnCat = extras.getString("TXN_CAT")!!
        }
        if (extras.containsKey("MENU_ID")) {
            viewModel?.menuId = extras.getString("MENU_ID")!!
        }
        if (extras.containsKey("VIEW_MODE")) {
            viewModel?.viewMode = extras.getString("VIEW_MODE")!!
        } else {
            viewModel?.viewMode = "E"
        }
        if (extras.containsKey("OVERRIDE_MODE")) {
            viewModel?.overrideMode = extras.getString("OVERRIDE_MODE")!!
        } else {
            viewModel?.overrideMode = "Y"
        }
        if (extras.containsKey("ASSIGN_UNIT")) {
            viewModel?.teldaLioUnit = extras.getString("ASSIGN_UNIT")
        }
        if (extras.containsKey("IS_REJECT")) {
            viewModel?.isReject = extras.getBoolean("IS_REJECT")
        }
        viewModel?.modelId = extras.getString("MODEL_ID")
        viewModel?.categoryId = extras.getString("CATEGORY_ID")
        viewModel?.isHistory = extras.containsKey("HISTORY")
        // Resets the autosave manager before registering the callback for this screen.
        AutoSaveWorkerManager.initValues()
        AutoSaveWorkerManager.setCallBack(object : AutoSaveCallBack {
            // An autosave tick first clears focus, remembering the field so it can be refocused.
            // It then selects the "SC-button" entry as the current section button, which hands the
            // save to the view model. If that key is absent, null is set.
            override fun setAutoSaveSectionButton() {
                if (viewModel != null) {
                    clearView = clearViewFocus()
                    val buttonMap = viewModel!!.sectionButtons.value
                    viewModel!!.sectionButton.value = buttonMap?.get("SC-button")
                }
            }
        })
    }


    /**
     * Callers pass the activity result code as the first argument, so it proceeds only on
     * `RESULT_OK` with a non-empty list. Numbering continues from the suffix of the first stored
     * local attachment of the question. Example: a first value of ATTACH_12_3 plus two new files
     * inserts ATTACH_12_4 and ATTACH_12_5. That suffix must parse as an integer. Without an
     * adapter, only the position is saved to preferences.
     */
    private fun setAttachment(requestCode: Int, data: Intent?, attachments: ArrayList<String>?) {
        if (requestCode == Activity.RESULT_OK && attachments != null && !AppUtils.isNullOrEmptyList(
                attachments
            )
        ) {
            val adapter = questionListView.adapter as QuestionsAdapter?
            if (adapter != null) {
                val question = adapter.getItem(REQUEST_POSITION)
                val keyPairs = DataFactory.getInstance().keyPairDao()
                    .getLocalQuestionFileAttachments(
                        viewModel?.formTraceId,
                        question?.questionId.toString()
                    )
                var systemQuestionAttachmentsSize = 0

                if (!AppUtils.isNullOrEmptyList(keyPairs)) {
                    val value = keyPairs[0].value
                    val arr = value.split("_")
                    systemQuestionAttachmentsSize = arr[arr.size - 1].toInt()
                }
                val questionAttachments = attachments.size
                for (i in 0 until questionAttachments) {
                    systemQuestionAttachmentsSize++
                    val filedata = KeyPair()
                    filedata.type = "F"
                    filedata.qId = question!!.questionId.toString()
                    filedata.value = "ATTACH_" + question.questionId + "_" + systemQuestionAttachmentsSize
                    filedata.file = attachments[i]
                    filedata.key = File(attachments[i]).name
                    filedata.tempKey = filedata.value
                    filedata.formTraceId = viewModel?.formTraceId
                    DataFactory.getInstance().keyPairDao().insert(filedata)
                }
                questionsAdapter?.notifyItemChanged(REQUEST_POSITION)
            } else {
                PreferenceStore.getInstance().putInt("REQUEST_POSITION", REQUEST_POSITION)
            }
        }
    }

    /**
     * Also receives the result code as its first argument. The first string returned by
     * `DocumentBrowserActivity.getAllowedExtensions(data)` becomes the single path handed to
     * `setAttachment`. Nothing is stored when that list is empty or its first entry is empty.
     */
    private fun setAttachmentForFileBrowser(requestCode: Int, data: Intent?) {
        if (requestCode == Activity.RESULT_OK) {
            val selectedList = ArrayList<String>()
            val allowedExtensions = DocumentBrowserActivity.getAllowedExtensions(data)
            val type = if (AppUtils.isNullOrEmptyList(allowedExtensions)) null else allowedExtensions!![0]
            if (!TextUtils.isEmpty(type)) {
                selectedList.add(type!!)
            }
            if (selectedList.size > 0) {
                if ((questionListView.adapter as QuestionsAdapter?) != null) {
                    setAttachment(requestCode, data, selectedList)
                } else {
                    PreferenceStore.getInstance().putInt("REQUEST_POSITION", REQUEST_POSITION)
                }
            }
        }
    }

    /**
     * Decides the more button's visibility and then rebuilds the list. The button is hidden when
     * "FOR_FORMS" was passed, for an external action box walk, and in review when there is no
     * history. `arguments!!` requires the fragment to have arguments.
     */
    private fun setQuestionList(
        currentGroup: ArrayList<QuestionGroup>?, questions: ArrayList<Question>?,
        isReview: Boolean
    ) {
        if (!arguments!!.containsKey("FOR_FORMS")) {
            if (if (AppConstants.EXTERNAL_ACTION_BOX == viewModel?.fromActionBox) viewModel?.isExternalWalk!! else false) {
                btnMore?.visibility = View.INVISIBLE
            } else {
                btnMore?.visibility = View.VISIBLE
                if (viewModel?.isReview!! && AppUtils.isNullOrEmptyList(viewModel?.historyList)) {
                    btnMore?.visibility = View.INVISIBLE
                }
            }
        } else {
            btnMore?.visibility = View.INVISIBLE
        }

        // Without questions or groups, the list is replaced by the form's info message.
        if (questions == null || currentGroup == null) {
            questionListView.visibility = View.GONE
            tvInfoMessage?.visibility = View.VISIBLE
            tvInfoMessage?.text = viewModel?.formData?.infoMsg
        } else {
            val resultList = getQuestionList(currentGroup, questions, isReview)
            // true when the section buttons are known and hold no submit button
            val enableSType = if (viewModel?.sectionButtons != null) {
                viewModel!!.sectionButtons.value?.containsKey("S-button") != true
            } else false

            // A new adapter is created on every call. Review mode passes `isReview` for both of
            // its review flags, and the input, comment, attachment and focus callbacks all point
            // back to this fragment.
            questionsAdapter = QuestionsAdapter(
                context, resultList,
                viewModel?.clusterChildId, viewModel?.forForms!!, isReview,
                isReview, viewModel?.formModel, enableSType, this, viewModel?.formTraceId, false
            )
            questionsAdapter?.setExternalInputRequest(externalInputRequest)
            questionsAdapter?.setCommentRequest(this)
            questionsAdapter?.setAttachmentRequest(this)
            questionListView.adapter = questionsAdapter
            questionListView.visibility = View.VISIBLE
            tvInfoMessage?.visibility = View.GONE
            questionsAdapter?.setFocusListener(object : QuestionsAdapter.FocusListener {
                override fun onClearFocus() {
                    clearFocus()
                }
            })
        }
    }


    /**
     * Hides every button first, so buttons from the previous section do not linger. In
     * review-and-submit mode only submit and print can appear, and submit is shown even when the
     * map has no "S-button". Otherwise each known key shows its button with the `SectionButton` as
     * its tag, and entries with an empty `groupId` are skipped. A null map hides the whole
     * navigation bar.
     */
    private fun setSectionButtons(buttonList: HashMap<String, SectionButton>?) {
        btnPrev?.visibility = View.GONE
        btnReview?.visibility = View.GONE
        btnSubmit?.visibility = View.GONE
        btnSave?.visibility = View.GONE
        btnNext?.visibility = View.GONE
        ivPrint?.visibility = View.GONE
        // The `!!` throws when the fragment has no arguments.
        if (arguments?.containsKey("IS_REVIEW_AND_SUBMIT")!!) {
            sectionNavigation?.visibility = View.VISIBLE
            if (!AppUtils.isNullOrEmptyMap(buttonList)) {
                val submitButton = buttonList?.get("S-button")
                btnSubmit?.text = submitButton?.btnText
                btnSubmit?.tag = submitButton
            }

            btnSubmit?.visibility = View.VISIBLE
            btnSubmit?.setOnClickListener(this)

            val printConfig: PrintConfig? = viewModel?.formData?.modelData?.get(0)?.printConfig
            // Since `printConfig` can only be non-null when `modelData` is present, the print icon
            // is shown whenever model data exists.
            if (printConfig != null || null != viewModel?.formData?.modelData) {
                ivPrint?.visibility = View.VISIBLE
                ivPrint?.setOnClickListener(this)
            }
        } else if (buttonList != null) {
            sectionNavigation?.visibility = View.VISIBLE
            for (key in buttonList.keys) {
                val button = buttonList[key]
                if (button == null || TextUtils.isEmpty(button.groupId)) continue
                when (key) {
                    "P-button" -> {
                        btnPrev?.visibility = View.VISIBLE
                        btnPrev?.tag = button
                        btnPrev?.setOnClickListener(this)
                    }
                    "N-button" -> {
                        btnNext?.visibility = View.VISIBLE
                        btnNext?.tag = button
                        btnNext?.setOnClickListener(this)
                    }
                    "S-button" -> {
                        if (!TextUtils.isEmpty(button.btnText)) btnSubmit?.text = button.btnText
                        btnSubmit?.visibility = View.VISIBLE
                        btnSubmit?.tag = button
                        btnSubmit?.setOnClickListener(this)

                        val printConfig: PrintConfig? =
                            viewModel?.formData?.modelData?.get(0)?.printConfig
                        if (printConfig != null || null != viewModel?.formData?.modelData) {
                            ivPrint?.visibility = View.VISIBLE
                            ivPrint?.setOnClickListener(this)
                        }
                        if (!TextUtils.isEmpty(button.infoMsg)) {
                            readOnlyText?.visibility = View.VISIBLE
                            readOnlyText?.text = button.infoMsg
                        }

                        // A submit button flagged `isDisableSubmit` stays visible but is disabled
                        // and drawn at half opacity.
                        btnSubmit?.isEnabled = !button.isDisableSubmit
                        AndroidUtils.setViewAlpha(
                            btnSubmit,
                            if (button.isDisableSubmit) 0.5f else 1f
                        )
                    }
                    "SD-button" -> if (!isReadOnlyMode) {
                        btnSave?.visibility = View.VISIBLE
                        btnSave?.tag = button
                        btnSave?.setOnClickListener(this)
                    }
                    "R-button" -> {
                        btnReview?.visibility = View.VISIBLE
                        btnReview?.tag = button
                        btnReview?.setOnClickListener(this)
                    }
                    else -> {
                    }
                }
            }
        } else {
            sectionNavigation?.visibility = View.GONE
        }
    }

    /**
     * Shows an alert whose only action is an OK button that dismisses it; the second button text
     * is empty.
     */
    private fun showDialog(title: String, desc: String) {
        AppUtils.showConfirmDialog(
            getActivity(),
            title,
            desc,
            getString(R.string.OK),
            "",
            DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() },
            null,
            false
        )
    }

    /**
     * Tapping OK hides submit and finishes the host activity.
     */
    private fun showSuccess(message: String) {
        val context = this.context
        AppUtils.showConfirmDialog(
            context, "", message, context.getString(R.string.OK), "",
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    onDestroy()
                    btnSubmit?.visibility = View.INVISIBLE
                    requireActivity().finish()
                }
            }, null, false
        )
    }

    /**
     *
     * This method will call when the annotation activity return the status to responder fragment
     * @param data Intent
     */
    private fun updateQuestionData(data: Intent?) {
        // The annotation screen returns how many annotations exist and which row they belong to.
        // Example: size 0 sets `hasAnnotation` to "N", and size 2 sets "Y". A position of -1
        // leaves the list untouched.
        val size = data?.getIntExtra("size", -1)
        val position = data?.getIntExtra("position", -1)
        val adapter = questionListView.adapter as QuestionsAdapter?
        if (position == -1)
            return
        val question: Question? = adapter?.getItem(position!!)
        question?.hasAnnotation = if(size!! > 0) "Y" else "N"
        adapter?.notifyItemChanged(position!!)
    }

    /**
     * Rebuilds the rows into the existing adapter instead of creating a new one. Only the trailing
     * range the length of the stored violation list is refreshed. Example: 20 rows with 3
     * violations refreshes positions 17 to 19. Does nothing while there is no adapter.
     */
    private fun updateQuestionList() {
        val adapter = questionListView.adapter as QuestionsAdapter?

        if (adapter == null)
            return

        val resultList = getQuestionList(viewModel?.currentGroup?.value!!, viewModel?.questions?.value!!, viewModel?.isReview!!)
        adapter.setQuestionList(resultList)

        val violationList = PreferenceStore.getInstance().get(
            "33",
            object : TypeToken<ArrayList<Question>>() {}.type
        ) as ArrayList<Question?>

        adapter.notifyItemRangeChanged(
            resultList.size - violationList.size,
            violationList.size
        )

    }

    /**
     * Works out how many files and how many bytes may still be added, then opens the camera, the
     * document browser or the gallery. A count limit of -1 becomes 10, minus the stored "F"
     * attachments. Example: attachCount 3 with 1 file gives 2 slots, so the crop flag is false.
     * With no slot left, only a toast is shown.
     */
    override fun addAttachments(
        questionPosition: Int, allowOverride: Boolean,
        forTeldalio: Boolean, fromCamera: Boolean
    ) {
        Logger.debug(TAG, "**addAttachments**")

        REQUEST_POSITION = questionPosition
        val adapter = questionListView.adapter as QuestionsAdapter
        val question = adapter.getItem(questionPosition)
        var maxAttachmentSize = 0L
        if ("F" == question?.questionType && question is FileQuestion) {
            maxAttachmentSize = question.validationSize
        } else {
            maxAttachmentSize = AppConfigManager.getInstance().maxUploadSize
        }
        // Total byte budget read under key "177", with the default written here when nothing is
        // stored.
        val uploadLargeFile = PreferenceStore.getInstance().getLong("177", 10485760L)
        val keypairdao = DataFactory.getInstance().keyPairDao()
        val attachments = keypairdao.getQuestionFileAttachments(
            viewModel?.formTraceId, question?.questionId.toString()
        )
        var allowedSize: Int? =
            if (question != null && question.attachCount == -1) 10 else question?.attachCount


        Logger.debug(TAG, "****allowedSize=" + allowedSize + "*****")
        // Total size of the files already attached
        var availableBytes: Long = 0
        // Adds up the size of every stored attachment of any type, but counts only "F" entries
        // against the file limit.
        if (attachments != null) {
            var fileCount = 0
            for (index in attachments.indices) {
                val keyPair = attachments.get(index)
                availableBytes += AndroidUtils().getAvailableBytes(File(keyPair.file))
                if ("F" == keyPair.type) {
                    fileCount++
                }
            }
            allowedSize = allowedSize?.minus(fileCount)
        }

        //Diff between large file and Total uploaded size
        val rawBytes = uploadLargeFile - availableBytes
        var maxSize: Long = 0

        // Use the smaller of the two limits
        if (rawBytes >= maxAttachmentSize) {
            maxSize = maxAttachmentSize

        } else {
            maxSize = rawBytes
        }
        // True when fewer than 2 slots remain; it switches the gallery mode argument from 1 to 2.
        val imageCrop = allowedSize!! < 2


        if (allowedSize > 0) {
            var intent: Intent? = null
            var type = 66

            if (fromCamera) {
                intent = ImageSelectorActivity.createCameraIntent(
                    context as Activity,
                    maxSize,
                    question?.allowedFileTypes
                )
            } else {
                // The document browser gets the question's comma-separated types split into a
                // list, and its result returns on request code 717.
                if (forTeldalio) {
                    val list = ArrayList<String>(0)
                    val types = question?.allowedFileTypes
                    if (types != null && types.isNotEmpty()) {
                        val extensions = types.split(",")
                        if (extensions.isNotEmpty()) {
                            list.addAll(extensions)
                        }
                    }
                    intent = DocumentBrowserActivity.createIntent(
                        context,
                        list,
                        maxSize
                    )
                    type = 717
                } else {
                    // The gallery picker gets maxSize, the smaller of the per-question limit
                    // and the remaining budget.
                    intent = ImageSelectorActivity.createIntent(
                        activity,
                        allowedSize,
                        if (imageCrop) 2 else 1,
                        allowOverride,
                        true,
                        false,
                        allowOverride,
                        false,
                        allowOverride,
                        question !is FileQuestion,
                        question?.allowedFileTypes,
                        maxSize
                    )
                    this@ResponderFragment.isResultBack = true
                }
            }
            startActivityForResult(intent, type)
        } else {
            AppUtils.showToastMessage(context, getString(R.string.MAX_ATTACH_MSG))
        }
    }

    /**
     * Deletes the local record first and refreshes the row. Only entries whose file path starts
     * with "http" are also deleted on the server.
     */
    override fun deleteAttachments(questionPosition: Int, attachment: KeyPair) {
        clearFocus()
        DataFactory.getInstance().keyPairDao().delete(attachment)
        questionsAdapter?.notifyItemChanged(questionPosition)

        if (attachment.file != null && attachment.file!!.startsWith("http")) {
            deleteFileFromServer(attachment)
        }
    }

    /**
     * Removes every stored comment of the question, then saves an empty "C" record through
     * `saveComment` and refreshes the row.
     */
    override fun deleteComment(questionId: Int, questionPosition: Int) {
        clearFocus()
        DataFactory.getInstance().keyPairDao()
            .deleteComments(viewModel?.formTraceId, questionId.toString())
        saveComment(questionPosition, "", true)
        questionsAdapter?.notifyItemChanged(questionPosition)
    }

    /**
     * Only "F" attachments open the image editor; other types are ignored.
     */
    override fun editAttachments(questionPosition: Int, attachment: KeyPair) {
        if ("F" == attachment.type) {
            val localMedia = LocalMedia(attachment.file)
            ImageEditActivity.launch(
                getContext(),
                localMedia,
                0,
                231
            )
        }
    }

    override fun getActivityView(): Context {
        return context
    }

    /**
     * Picks how to load the form from the arguments, and the first matching key wins in the order
     * shown. In history mode, a trace id opens the read-only summary, and a model plus category id
     * opens a preview. With neither, nothing is loaded. Any exception is logged instead of
     * crashing. The signature handler is installed first so `onActivityResult` can route results
     * to it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        try {
            viewModel?.presenter = SignatureHandler(this)

            if (!viewModel?.isHistory!!) {
                readOnlyText?.visibility = View.GONE
                if (arguments != null && arguments!!.containsKey("VIEW_FORM")) {
                    viewModel?.showSummaryInfo(false)
                } else if (arguments != null && arguments!!.containsKey("PREVIEW_FROM")) {
                    viewModel?.showFormPreview()
                } else if (arguments != null && arguments!!.containsKey("IS_REVIEW_AND_SUBMIT")) {
                    viewModel?.showSummaryInfo(true)
                } else if (arguments != null && arguments!!.containsKey("EXT_PARAM_WALK")) {
                    viewModel?.conductExternalWalk(
                        arguments?.getString("FORM_ACCESS_KEY")!!,
                        arguments?.getString("EXT_PARAM_WALK")!!
                    )
                } else if (arguments != null && arguments!!.containsKey("EXT_PARAM_FORM")) {
                    viewModel?.conductExternalForm(
                        arguments?.getString("FORM_ACCESS_KEY")!!,
                        arguments?.getString("EXT_PARAM_FORM")!!
                    )
                } else {
                    viewModel?.loadQuestions()
                }
            } else {
                readOnlyText?.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(viewModel?.formTraceId)) {
                    AndroidUtils.setTextRes(readOnlyText, R.string.READ_ONLY_MODE)
                    viewModel?.showSummaryInfo(false)
                } else if (!TextUtils.isEmpty(viewModel?.modelId) && !TextUtils.isEmpty(viewModel?.categoryId)) {
                    AndroidUtils.setTextRes(readOnlyText, R.string.PREVIEW_ONLY)
                    viewModel?.showFormPreview()
                }
            }
        } catch (e: Exception) {
            Logger.logException(TAG, e)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The signature presenter sees every result first and consumes it by returning true. The
        // `!!` needs the presenter set in `onActivityCreated`.
        if (viewModel?.presenter!!.onSignActivityResult(requestCode, resultCode, data)) {
            return
        }

        // Both codes return the chosen paths under "outputList". A missing extra makes the cast
        // throw.
        if (requestCode == 66 || requestCode == 3333) {

            if (resultCode == Activity.RESULT_OK) {
                val questionAttachments = data?.getSerializableExtra("outputList") as ArrayList<String>
                setAttachment(resultCode, data, questionAttachments)
            }
        } else if (requestCode == TASK_ACTIVITY_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                updateQuestionList()
            }
        } else if (requestCode == 4444) {
            if (resultCode == Activity.RESULT_OK) {
                if (data?.extras != null) {
                    val extras = data.extras!!
                    // The returned mode is a drawable id. The keyboard icon refocuses the stored
                    // field and opens the keyboard 300 ms later; any other mode launches that
                    // input. A cancelled result just clears focus.
                    val mode = extras.getInt("INPUT_MODE")
                    if (mode != R.drawable.ic_keyboard_icon) {
                        InputLauncher.launchInput(this, mode)
                    } else {
                        if (valueText != null) {
                            valueText?.requestFocus()
                            Handler().postDelayed(object : Runnable {
                                override fun run() {
                                    (context as BaseActivity).showSoftKeyboard()
                                }
                            }, 300)
                        }
                    }
                }
            } else {
                clearFocus()
            }
        } else if (requestCode == REQUEST_HISTORY) {
            if (resultCode == Activity.RESULT_OK) {
                viewModel?.showSummary?.value = data?.getSerializableExtra("surveyModel") as SurveyModel
            }
        } else if (requestCode == REQUEST_DATE_TIME_SUCCESS) {
            if (resultCode == Activity.RESULT_OK) {
                if (valueText != null) {
                    val adapter = questionListView.adapter as QuestionsAdapter?
                    if (adapter != null) {
                        // Writes the returned date into the question recorded by `onRequestInput`
                        // and refreshes that row. It is skipped when no field was recorded.
                        val question = adapter.getItem(REQUEST_POSITION)
                        val date = data?.getStringExtra("DATE").toString()
                        DateViewHolder.updateAnswer(question, date, viewModel?.formTraceId)
                        questionsAdapter?.notifyItemChanged(REQUEST_POSITION)
                    }
                }
            }
        } else if (requestCode == REQUEST_ACTION) {
            // No handling needed for action results
        } else if (requestCode == 717) {
            // Passes the result code, not the request code, so `setAttachmentForFileBrowser` can
            // compare it with `RESULT_OK`.
            setAttachmentForFileBrowser(resultCode, data)
        } else if (requestCode == QuestionsAdapter.ANNOTATION) {
            if (resultCode == Activity.RESULT_OK) {
                updateQuestionData(data)
            }
        }

    }

    /**
     * Only successful changes refresh anything. The work goes through `runOnUiThread`, so the
     * adapter is touched on the main thread whichever thread reports the change. Rows not in the
     * adapter (position -1) are skipped, and errors are logged.
     */
    override fun onAnswerChange(isSuccess: Boolean, question: Question?) {
        if (isSuccess) {
            requireActivity().runOnUiThread(object : Runnable {
                override fun run() {
                    try {
                        Logger.debug(
                            TAG,
                            "****onAnswerChange for question****" + question?.questionText
                        )
                        val adapter = questionListView.adapter as QuestionsAdapter?
                        if (adapter != null) {
                            val pos = adapter.getPositionFor(question)
                            if (pos > -1) {
                                adapter.notifyItemChanged(pos)
                            }
                        }
                    } catch (e: Exception) {
                        Logger.logException(TAG, e)
                    }

                }
            })
        }
    }

    /**
     * The host receives model score, progress and title only when it implements `ModelListener`.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ModelListener) {
            modelListener = context
        }
    }

    /**
     * A cancelled sign pad marks the signature as required again.
     */
    override fun onCancle() {
        viewModel?.signRequire = true
    }

    /**
     * Handles every clickable view in the fragment. Next, review and submit are refused while
     * `MatrixNumericOptionAdapter` still reports error positions. Previous and save clear those
     * errors so they cannot block later navigation. Submit goes through the geofence gate unless
     * the form is a rejection, and every other section button is applied directly.
     */
    override fun onClick(v: View?) {

        clearFocus()
        val id = v?.id

        if (id == R.id.btnNext || id == R.id.btnPrev || id == R.id.btnReview
            || id == R.id.btnSave || id == R.id.btnSubmit
        ) {
            if ((id == R.id.btnNext || id == R.id.btnReview || id == R.id.btnSubmit) &&
                !MatrixNumericOptionAdapter.errorPositions.isNullOrEmpty()
            ) {
                return
            }
            if (id == R.id.btnPrev || id == R.id.btnSave) {
                MatrixNumericOptionAdapter.errorPositions = HashSet(0)
            }

            if (id == R.id.btnSubmit && !viewModel?.isReject!!) {
                checkGeoFence(v)
                return
            } else {
                viewModel?.sectionButton?.value = v!!.tag as SectionButton
            }
        } else if (id == R.id.ivGroupList) {
            configureActionDropdown()
        } else if (id == R.id.btn_more) {

            val moreClick = viewModel?.moreClick
            if (moreClick != null) {
                // The more action receives true when the form is read-only or a submit button
                // exists. The `!!` throws when no section buttons have been loaded.
                moreClick.value = viewModel?.isReadOnly!! || viewModel?.sectionButtons?.value?.containsKey("S-button")!!
            }


        } else if (id == R.id.ivPrint) {
            // When the print config's `allowOverride` is "N", the PDF is downloaded directly using
            // the fixed display settings. Otherwise `GeneratePDFActivity` opens so the user can
            // choose.
            if ("N" == viewModel?.formData?.modelData?.get(0)?.printConfig?.allowOverride) {
                try {
                    val jsonObject = JSONObject()
                    jsonObject.put(
                        "enableQnLogo",
                        viewModel?.formData?.modelData!![0]!!.printConfig.displayConfig.enableQnLogo
                    )
                    jsonObject.put(
                        "enableQnInfo",
                        viewModel?.formData?.modelData!![0]!!.printConfig.displayConfig.enableQnInfo
                    )
                    jsonObject.put(
                        "enableQnRespLinkAttach",
                        viewModel?.formData?.modelData!![0]!!.printConfig.displayConfig.enableQnRespLinkAttach
                    )
                    jsonObject.put(
                        "enableQnFootNotes",
                        viewModel?.formData?.modelData!![0]!!.printConfig.displayConfig.enableQnFootNotes
                    )
                    jsonObject.put(
                        "enableQnRespComments",
                        viewModel?.formData?.modelData!![0]!!.printConfig.displayConfig.enableQnRespComments
                    )

                    // The display settings travel as URL-encoded JSON in the query string,
                    // together with the session's domain, language and token.
                    val url = String.format(
                        "%1\$sservice/util/generatePDF?"
                                + "domainId=%2\$s&formTraceId=%3\$s&"
                                + "langCode=%4\$s&displayConfig=%5\$s&viewType=%6\$s&authToken=%7\$s",
                        AppUtils.getBaseUrl(context),
                        UserSession.getInstance().domainId,
                        viewModel?.formTraceId,
                        UserSession.getInstance().langCode,
                        URLEncoder.encode(jsonObject.toString(), "UTF-8"),
                        viewModel?.formData?.modelData?.get(0)!!.printConfig.viewType,
                        UserSession.getInstance().authToken
                    )

                    // Spaces in the model name become underscores. Example: model "Daily Check"
                    // with trace 77 gives Daily_Check_77.pdf.
                    val modelName =
                        viewModel?.formData?.modelData?.get(0)!!.modelName.replace(" ", "_")
                    val filename = "$modelName" + "_" + viewModel?.formTraceId + ".pdf"
                    FileDownloader.download(context, url, filename, "")
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                val intent = Intent(context, GeneratePDFActivity::class.java)
                intent.putExtra("FORMTRACEID", viewModel?.formTraceId)
                intent.putExtra("FORMDATA", viewModel?.formData)
                context.startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fresh start drops the stored violation list and any saved request position. A restore
        // keeps both.
        if (savedInstanceState == null) {
            PreferenceStore.getInstance().remove("33")
            PreferenceStore.getInstance().remove("REQUEST_POSITION")
        }
    }

    /**
     * `initView` must run before `bindViewModel`, because the observers use `questionListView`,
     * `layoutManager` and the buttons.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mainView = addIntoMainView(
            inflater, container,
            inflater.inflate(R.layout.fragment_responder, container, false)
        )
        setHasOptionsMenu(true)
        initView(mainView)
        bindViewModel()
        return mainView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // Autosave follows the lifecycle: it resumes in `onResume`, stops in `onStop` and detaches
        // here.
        AutoSaveWorkerManager.detach()
    }

    override fun onPause() {
        super.onPause()
        clearFocus()
    }

    override fun onResume() {
        super.onResume()
        AutoSaveWorkerManager.resume()
    }

    override fun onStop() {
        super.onStop()
        AutoSaveWorkerManager.stop()
    }

    /**
     * Stores the given attachment records in one batch and refreshes the question's row.
     */
    override fun saveAttachments(questionPosition: Int, attachments: ArrayList<KeyPair>) {
        DataFactory.getInstance().keyPairDao().insertAll(attachments)
        questionsAdapter?.notifyItemChanged(questionPosition)
    }

    /**
     * Stores the comment as a "C" key pair whose temp key is the question id plus "_C". The row
     * refresh goes through `runOnUiThread`, and any error during the refresh is logged.
     */
    override fun saveComment(postion: Int, comment: String, resetNotify: Boolean) {

        val keyPair = KeyPair()
        keyPair.formTraceId = viewModel?.formTraceId
        val question = questionsAdapter?.getItem(postion)
        keyPair.qId = question?.questionId.toString()
        keyPair.tempKey = question?.questionId?.toString() + "_C"
        keyPair.value = comment
        keyPair.type = "C"
        DataFactory.getInstance().keyPairDao().insert(keyPair)
        requireActivity().runOnUiThread {
            try {
                val adapter = questionListView.adapter as QuestionsAdapter?
                adapter?.notifyItemChanged(postion)
            } catch (e: Exception) {
                Logger.logException(TAG, e)
            }
        }
    }

    /**
     * Opens the attachment preview for the question at that position. Deleting is allowed only
     * outside review.
     */
    override fun showAttachments(questionPosition: Int) {
        REQUEST_POSITION = questionPosition
        val adapter = questionListView.adapter as QuestionsAdapter?
        if (adapter != null) {
            val question = adapter.getItem(questionPosition)
            val attachments = question!!.attachments
            val intent = Intent(context, AttachmentPreviewActivity::class.java)
            intent.putExtra("ATTACHMENTS", attachments)
            intent.putExtra("ALLOW_DELETE", !viewModel?.isReview!!)
            isResultBack = true
            startActivityForResult(intent, 9999)
        }
    }

    override fun startInputActivity(intent: Intent?, requestCode: Int) {
        if (intent != null) startActivityForResult(intent, requestCode)
    }

    /**
     * Its result, like every other, is first offered to `viewModel.presenter` in
     * `onActivityResult`.
     */
    override fun startSignPadActivity(intent: Intent) {
        startActivityForResult(intent, 68)
    }

    /**
     * Only the for-result path comes back with `TASK_ACTIVITY_REQUEST`, which refreshes the list
     * on OK.
     */
    override fun startTaskActivity(taskIntent: Intent?, startForResult: Boolean) {
        isResultBack = true
        if (startForResult) {
            startActivityForResult(taskIntent, TASK_ACTIVITY_REQUEST)
        } else {
            startActivity(taskIntent)
        }
    }

    override fun submitSignAnswer(map: HashMap<String, String>) {
        // Passing the signature answer map to `submitMap` lets the view model observe it and act.
        viewModel?.submitMap?.value = map
    }

    /**
     * Implemented by the host activity to show the model score and rating, the model percentage
     * (-1 when progress is off), and the form title.
     */
    interface ModelListener {
        fun setModelScore(groupPoints: PointsModel?, rating: String?)

        fun setModelPercentage(value: Float)

        fun setFormTitle(formModel: FormModel?)
    }

    private inner class GroupActionListener : ActionsDialogFragment.OnActionSelectedListener {

        /**
         * Switches group only when the chosen key differs from the first entry of the current
         * group list.
         */
        override fun onActionSelected(action: ActionItem) {
            if (viewModel?.currentGroup?.value?.get(0)?.groupId != action.actionKey) {
                viewModel?.groupId?.value = action.actionKey
            }
        }
    }

    companion object {
        val TAG: String = ResponderFragment::class.java.simpleName
            .toString()
    }
}
