package com.valmeza.android.components.activities

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import account.settings.store.AccountConfig
import app.download.FileDownloader
import app.log.Logger
import app.summary.adapter.SummaryAdapter
import app.project.summary.holder.ProjectDetailHolder
import app.summary.item.ApprovalSummaryItem
import app.summary.item.AttachmentsItem
import app.summary.item.CommentItem
import app.summary.item.CommentStatusItem
import app.summary.item.ExecutionDetailItem
import app.summary.item.ExternalSurveyItem
import app.summary.item.SummaryModelItem
import app.summary.item.SummaryDetailsItem
import app.summary.item.LabelValueItem
import app.summary.item.MultiAssignmentItem
import app.summary.item.NotesItem
import app.summary.item.ProjectSummaryItem
import app.summary.item.QuestionItem
import app.summary.item.ResetHistoryItem
import app.summary.item.RollOutItem
import app.summary.item.StatusGraphItem
import app.summary.item.StatusSummaryItem
import app.summary.item.StringListItem
import app.summary.item.SurveyQuestionItem
import app.summary.item.TaskListModel
import app.summary.item.SummaryItem
import app.summary.item.TitleItem
import app.ui.LoadingDialogManager
import app.util.AndroidUtils
import com.google.gson.reflect.TypeToken
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed
import com.valmeza.android.storepulse.network.ServiceFactory
import com.valmeza.android.storepulse.project.summary.data.SummaryData
import com.valmeza.android.storepulse.utils.AppUtils
import com.valmeza.android.storepulse.utils.PulseFeedUrls
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration
import com.valmeza.android.utils.views.toolbar.RSPToolbar
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProjectSummaryActivity :
    RflxActivity(),
    PopupMenu.OnMenuItemClickListener,
    ProjectDetailHolder.FavoriteActionListener {
    /**
     * These ids only need to differ from each other within the popup.
     */
    private val MENU_TAKE_ACTION = 1111
    private val MENU_READ = 3333
    private val MENU_EXPORT_PDF = 2222

    private var ibUtilityBtn1: ImageView? = null
    private var textAction: TextView? = null
    private var read: TextView? = null
    private lateinit var projectDetailModel: ProjectSummaryItem
    private var initId: String? = null
    private var summaryType: String? = ""
    private var unitId: String? = ""
    private var recyclerViewSummary: RecyclerView? = null
    private var fromInbox: String? = null
    private var takeActionMap: HashMap<String, String>? = null
    private var forZenvaNia = false
    private var moduleId: String? = ""
    private var clusterId: String? = ""
    private var showFyiRead = false

    /**
     * Builds the JSON body for the summary request. Store-work requests send moduleId with blank
     * domain, unit and inbox fields. Other requests send the session domain, unitId and fromInbox
     * with a blank moduleId. Putting a null value into a JSONObject removes the key, so a null
     * initId, unitId or fromInbox is left out of the body.
     */
    private fun initParam(): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("initId", initId)
            if (forZenvaNia) {
                jsonObject.put("domainId", "")
                jsonObject.put("unitId", "")
                jsonObject.put("moduleId", moduleId)
                jsonObject.put("fromInbox", "")
            } else {
                jsonObject.put("domainId", UserSession.getInstance().domainId)
                jsonObject.put("unitId", unitId)
                jsonObject.put("moduleId", "")
                jsonObject.put("fromInbox", fromInbox)
            }

            // summaryType is sent only when the intent supplied a non-empty value.
            if (!TextUtils.isEmpty(summaryType)) {
                jsonObject.put("summaryType", summaryType)
            }

            jsonObject.put("authToken", UserSession.getInstance().authToken)
            jsonObject.put("render", "")
            jsonObject.put("fromFldView", "")
        } catch (e: Exception) {
            Logger.logException(TAG, e)
        }
        return jsonObject.toString()
    }

    private fun initToolBar() {
        val toolbar = this.findViewById<View>(R.id.toolbar) as RSPToolbar
        toolbar.setContentInsetsAbsolute(0, 0)
        setSupportActionBar(toolbar)

        val ibBack = toolbar.findViewById<View>(R.id.ib_back_navigation) as ImageButton
        ibBack.setVisibility(View.VISIBLE)
        ibBack.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    this@ProjectSummaryActivity.onBackPressed()
                }
            },
        )

        ibUtilityBtn1 = toolbar.findViewById<View>(R.id.ibUtilityBtn1) as ImageView
        textAction = toolbar.findViewById<View>(R.id.textAction) as TextView
        read = toolbar.findViewById<View>(R.id.read) as TextView

        // On tablets the utility button exports directly, so it shows the export icon, and the
        // back button shows a close icon.
        if (AndroidUtils.isTablet(this)) {
            ibBack.setImageResource(R.drawable.ic_action_delete)
            ibUtilityBtn1?.setImageResource(R.drawable.export_pdf)
        }

        // Intent extras are read here, so the request parameters exist only after initToolBar.
        // onCreate calls it before retrieveData.
        val intent = getIntent()
        initId = intent.getStringExtra("INIT_ID")
        summaryType = if (intent.hasExtra("SUMMARY_TYPE")) {
            intent.getStringExtra("SUMMARY_TYPE")
        } else {
            ""
        }
        unitId = intent.getStringExtra("UNIT_ID")
        fromInbox = intent.getStringExtra("FROM_INBOX")
        forZenvaNia = intent.getBooleanExtra("FOR_STORE_WORK", false)
        moduleId = intent.getStringExtra("MODULE_ID")
        // Normalised so that moduleId is never sent as null.
        if (TextUtils.isEmpty(moduleId)) {
            moduleId = ""
        }
        title = this.getString(R.string.SUMMARY)
    }

    /**
     * Take action is offered only with a parsed takeActionMap, and Read only when showFyiRead is
     * set. Export is always offered.
     */
    private fun popupMenu(v: View) {
        val popup = PopupMenu(this, v)
        val popupMenu = popup.menu
        if (!AppUtils.isNullOrEmptyMap(takeActionMap)) {
            popupMenu.add(0, MENU_TAKE_ACTION, 0, this.getString(R.string.TAKE_ACTION))
        }
        if (showFyiRead) {
            popupMenu.add(0, MENU_READ, 0, getString(R.string.READ))
        }
        popupMenu.add(0, MENU_EXPORT_PDF, 0, this.getString(R.string.EXPORT_TO_PDF))
        popup.setOnMenuItemClickListener(this)
        popup.show()
    }

    /**
     * Handles actions from both the phone popup and the tablet toolbar buttons; unknown ids do
     * nothing.
     */
    private fun processMenu(itemId: Int) {
        if (itemId == MENU_TAKE_ACTION) {
            val takeActionIntent = Intent(this, TakeActionActivity::class.java)
            val details = RSPPulseFeed()
            // The take-action screen receives a feed with key "-1" and the parsed query parameters
            // as its report parameters.
            details.feedKey = (-1).toString()
            details.feedTitle = this.getString(R.string.TAKE_ACTION)
            takeActionIntent.putExtra(this.getString(R.string.mwconfig_feed_details), details)
            takeActionIntent.putExtra("reportParam", takeActionMap)
            takeActionIntent.putExtra("fromReport", true)
            this.startActivity(takeActionIntent)
        } else if (itemId == MENU_EXPORT_PDF) {
            // Falls back to the session unit when none came with the intent. The fallback stays in
            // unitId for later exports.
            if (TextUtils.isEmpty(unitId)) {
                unitId = UserSession.getInstance().unitId
            }
            val url = PulseFeedUrls.buildProjectSummaryUrl(this, initId, unitId)
            // For example, a SUMMARY string "Summary" and initId "42" give "Summary_42.pdf".
            val fileName = String.format("%s_%s.pdf", this.getString(R.string.SUMMARY), initId)
            FileDownloader.download(this, url, fileName, "")
        } else if (itemId == MENU_READ) {
            // clusterId defaults to "" and is never set to null, so this runs whenever Read is
            // offered. This screen closes after opening the cluster.
            clusterId?.let {
                val readIntent = Intent(this, PulseClusterActivity::class.java)
                readIntent.putExtra("ClusterId", it)
                readIntent.putExtra("PulseFeedTitle", this.getString(R.string.LOADING_TITLE))
                readIntent.putExtra("fromPulseSummary", true)
                this.startActivity(readIntent)
                finish()
            }
        }
    }

    /**
     * Shows the loading dialog, then posts initParam() to the summary endpoint. A reply that fails
     * to parse keeps the screen open with an error toast; a network failure closes it.
     */
    private fun retrieveData() {
        LoadingDialogManager.showLoadingMessage(this, "")
        ServiceFactory.sendRequestWithReferer(
            this,
            "restAPI/pulseSummary/pulseSummaryRowListMob",
            AccountConfig(this).getUrlWithSlashById(768),
            initParam(),
            object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    try {
                        // A null body makes fromJson return null, which fails the non-null
                        // parameter of setSummaryDataFormModel and lands in the catch below.
                        val json = response.body()
                        val gson = AppUtils.createGson()
                        val summaryDataList = gson.fromJson<ArrayList<SummaryData>>(
                            json,
                            object : TypeToken<ArrayList<SummaryData>>() {
                            }.type,
                        )
                        this@ProjectSummaryActivity.setSummaryDataFormModel(summaryDataList)
                    } catch (e: Exception) {
                        runOnUiThread(
                            Runnable { LoadingDialogManager.hideLoading(this@ProjectSummaryActivity) },
                        )
                        AppUtils.showToast(this@ProjectSummaryActivity, R.string.ART_ERROR)
                        e.printStackTrace()
                    }
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    try {
                        Logger.logThrowable(TAG, t)
                        runOnUiThread(
                            Runnable { LoadingDialogManager.hideLoading(this@ProjectSummaryActivity) },
                        )
                    } catch (ignore: Exception) {
                    }
                    AppUtils.showToast(this@ProjectSummaryActivity, R.string.ART_ERROR)
                    // A network failure leaves nothing to show, so the screen closes.
                    finish()
                }
            },
        )
    }

    /**
     * On phones the utility button opens the popup. On tablets it exports straight away, and Take
     * action and Read get their own toolbar buttons, hidden when unavailable.
     */
    private fun setPopUpMenu() {
        ibUtilityBtn1?.setVisibility(View.VISIBLE)
        ibUtilityBtn1?.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (AndroidUtils.isTablet(this@ProjectSummaryActivity)) {
                        this@ProjectSummaryActivity.processMenu(MENU_EXPORT_PDF)
                    } else {
                        this@ProjectSummaryActivity.popupMenu(v)
                    }
                }
            },
        )

        if (AndroidUtils.isTablet(this)) {
            if (AppUtils.isNullOrEmptyMap(takeActionMap)) {
                textAction?.setVisibility(View.GONE)
            } else {
                textAction?.setVisibility(View.VISIBLE)
                textAction?.setOnClickListener(
                    object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            this@ProjectSummaryActivity.processMenu(MENU_TAKE_ACTION)
                        }
                    },
                )
            }

            if (!showFyiRead) {
                read?.setVisibility(View.GONE)
            } else {
                read?.setVisibility(View.VISIBLE)
                read?.setOnClickListener(
                    object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            this@ProjectSummaryActivity.processMenu(MENU_READ)
                        }
                    },
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_project_summary)
        recyclerViewSummary = this.findViewById<RecyclerView>(R.id.recycler_view_summary)
        this.initToolBar()
        this.retrieveData()
    }

    /**
     * Toggles the project's favourite flag: "F" becomes "N", and anything else becomes "F". Local
     * state changes only after a SUCCESS reply.
     */
    override fun onFavoriteAction() {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("initId", initId)
            var action = "F"
            if ("F" == projectDetailModel.summaryData?.favouriteProject) {
                action = "N"
            }
            jsonObject.put("flaggedProject", action)
        } catch (e: Exception) {
            Logger.logException("ProjectSummaryActivity", e)
        }

        ServiceFactory.sendRequestWithReferer(
            this,
            "restAPI/ProjectDetails/updateFlaggedProject",
            AccountConfig(this).getUrlWithSlashById(768),
            jsonObject.toString(),
            object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    try {
                        if (response.isSuccessful) {
                            val json = response.body()
                            val responseJson = JSONObject(json)
                            val messageCode = responseJson.optString("messageCode", "")
                            if ("SUCCESS" == messageCode) {
                                if (projectDetailModel.summaryData != null) {
                                    var action = "F"
                                    // Recomputed from the current value rather than reusing the
                                    // action that was sent.
                                    if ("F" == projectDetailModel.summaryData?.favouriteProject) {
                                        action = "N"
                                    }
                                    projectDetailModel.summaryData?.favouriteProject = action
                                }
                                AppUtils.showToastMessage(
                                    this@ProjectSummaryActivity,
                                    responseJson.optString(
                                        "message",
                                        this@ProjectSummaryActivity.getString(R.string.ART_ERROR),
                                    ),
                                )
                            } else {
                                AppUtils.showToastMessage(
                                    this@ProjectSummaryActivity,
                                    this@ProjectSummaryActivity.getString(R.string.ART_ERROR),
                                )
                            }
                        } else {
                            AppUtils.showToastMessage(
                                this@ProjectSummaryActivity,
                                this@ProjectSummaryActivity.getString(R.string.ART_ERROR),
                            )
                        }
                    } catch (e: Exception) {
                        AppUtils.showToastMessage(
                            this@ProjectSummaryActivity,
                            this@ProjectSummaryActivity.getString(R.string.ART_ERROR),
                        )
                    }
                    // Row 0 is refreshed on every outcome so it redraws from summaryData. This
                    // relies on the project detail row being first in the list.
                    recyclerViewSummary?.let {
                        it.getAdapter()?.notifyItemChanged(0)
                    }
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    Logger.logThrowable("ProjectSummaryActivity", t)
                    AppUtils.showToastMessage(
                        this@ProjectSummaryActivity,
                        this@ProjectSummaryActivity.getString(R.string.ART_ERROR),
                    )
                    recyclerViewSummary?.let {
                        it.getAdapter()?.notifyItemChanged(0)
                    }
                }
            },
        )
    }

    /**
     * A null item maps to -1, which matches no menu id. Returning false does not stop processMenu
     * from running.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        this.processMenu(item?.itemId ?: -1)
        return false
    }

    /**
     * Flattens the server blocks into one row list for SummaryAdapter, in the order the blocks
     * arrive. Disabled blocks and blocks without data are skipped. Most cases catch their own
     * exceptions, so a malformed block only drops its own rows. Cases 9, 16, 40 and 50 have no
     * such guard, so a failure there reaches the caller's catch and no adapter is set.
     */
    fun setSummaryDataFormModel(summaryDataList: ArrayList<SummaryData>) {
        val summaryBaseModels = ArrayList<SummaryItem>()
        for (data in summaryDataList) {
            if (data.data == null || !data.enable!!) {
                continue
            }
            val summary = data.data!!
            val blockId = data.summaryBlockBean?.blockId
            when (blockId) {
                1, 11, 21 -> {
                    try {
                        // projectDetailModel is lateinit, this is the only place it is assigned,
                        // and onFavoriteAction reads it.
                        projectDetailModel = ProjectSummaryItem(
                            data,
                            summary.projectDetail!!,
                            summary.graphData,
                            0,
                            initId!!,
                            this,
                        )
                        summaryBaseModels.add(projectDetailModel)
                        // showFyiRead, clusterId and takeActionMap drive the toolbar actions,
                        // which setPopUpMenu builds only after this loop finishes.
                        showFyiRead = summary.projectDetail?.showFyiRead ?: false
                        clusterId = summary.projectDetail?.clusterId ?: ""
                        if (!TextUtils.isEmpty(summary.projectDetail?.takeActionUrl)) {
                            // Only a URL with exactly one "?" yields a parameter map; for example
                            // "page?a=1&b=2" parses "a=1&b=2". With no query, or with a second
                            // "?", takeActionMap keeps its previous value.
                            val queryStr = summary.projectDetail?.takeActionUrl?.split("?")
                            if (queryStr?.size == 2) {
                                takeActionMap = AppUtils.parseQueryString(queryStr[1])
                            }
                        }
                    } catch (e: Exception) {
                        Logger.logException(TAG, e)
                    }
                }

                2, 12, 22 -> {
                    try {
                        summaryBaseModels.add(
                            TitleItem(
                                this.getString(R.string.TASK_LIST),
                                13,
                            ),
                        )

                        val taskList = summary.taskDetail
                        val graphDataList = summary.taskGraphData
                        // blockIndexes holds positions in summaryDataList of the notes,
                        // survey-question and external-survey blocks; -1 means that block is
                        // absent. Each key must be present, or the !! below throws and the whole
                        // task list is dropped. The referenced blocks are read here whether or not
                        // they are enabled.
                        val blockIndexMap = summary.blockIndexes
                        val notesIndex = blockIndexMap!!.get("NOTES_ATTACH_INDEX")
                        val questionIndex = blockIndexMap.get("SURVEY_QUESTION_INDEX")
                        val extQnrIndex = blockIndexMap.get("EXT_QNR_LIST_INDEX")

                        val notesAttachSummaryData = if (notesIndex != -1) {
                            summaryDataList.get(notesIndex!!)
                        } else {
                            null
                        }
                        val surveyQuestionSummaryData = if (questionIndex != -1) {
                            summaryDataList.get(questionIndex!!)
                        } else {
                            null
                        }
                        val externalSurveySummaryData = if (extQnrIndex != -1) {
                            summaryDataList.get(extQnrIndex!!)
                        } else {
                            null
                        }

                        if (taskList != null) {
                            // Tasks are listed in the natural sort order of their keys, not in the
                            // map's iteration order.
                            val taskKeys = ArrayList(taskList.keys)
                            taskKeys.sort()
                            for (key in taskKeys) {
                                val task = taskList.get(key)!!
                                // graphDataList must be non-null whenever a task exists. graphData
                                // itself may be null for a task without an entry.
                                val graphData = graphDataList!![task.taskId]
                                val taskListModel = TaskListModel(data, task, graphData, initId!!, 20)

                                if (notesAttachSummaryData != null) {
                                    val notesAndAttachment = notesAttachSummaryData.data!!.notesAndAttachment
                                    if (notesAndAttachment!!.get("T") != null) {
                                        for (taskNotesAttach in notesAndAttachment.get("T")!!) {
                                            // A task picks up notes recorded against either its
                                            // parent task or itself.
                                            if (taskNotesAttach.taskId == task.parentTaskId ||
                                                taskNotesAttach.taskId == task.taskId
                                            ) {
                                                taskListModel.notesAndAttachment = taskNotesAttach
                                            }
                                        }
                                    }
                                }

                                if (surveyQuestionSummaryData != null) {
                                    val surveyQuestionList = surveyQuestionSummaryData.data!!.surveyQuestion

                                    for (questionKey in surveyQuestionList!!.keys) {
                                        // Question keys match when they contain the parent task id
                                        // or the task id, ignoring case; for example key
                                        // "Task_12_A" matches taskId "12".
                                        if ((
                                                task.parentTaskId != null &&
                                                    questionKey.contains(task.parentTaskId!!, ignoreCase = true)
                                                ) ||
                                            questionKey
                                                .contains(
                                                    task.taskId!!,
                                                    ignoreCase = true,
                                                )
                                        ) {
                                            taskListModel.surveyQuestions = surveyQuestionList.get(questionKey)
                                        }
                                    }
                                }

                                if (externalSurveySummaryData != null) {
                                    val externalSurveyList = externalSurveySummaryData.data!!.externalSurvey
                                    val isShowResponse = externalSurveySummaryData.data!!.isShowResponses

                                    for (externalSurvey in externalSurveyList!!) {
                                        // Only task-level surveys ("T") attach to tasks.
                                        // Project-level ones ("P") are shown by case 25.
                                        if (externalSurvey.entityType == "T") {
                                            if (externalSurvey.taskId == task.parentTaskId || externalSurvey.taskId == task.taskId) {
                                                taskListModel.externalSurvey = externalSurvey
                                                taskListModel.showResponse = isShowResponse
                                            }
                                        }
                                    }
                                }
                                summaryBaseModels.add(taskListModel)
                            }
                        }
                    } catch (e: Exception) {
                        Logger.logException(TAG, e)
                    }
                }

                5, 15, 23 -> {
                    try {
                        val notesAttachment = summary.notesAndAttachment!!
                        if (notesAttachment.containsKey("P")) {
                            val notesAtch = notesAttachment.get("P")
                            // Only the first project-level ("P") entry is shown. The title row is
                            // added only with non-empty notes, so attachments can appear without a
                            // title.
                            val notesAndAttachment = notesAtch!!.get(0)
                            if (!TextUtils.isEmpty(notesAndAttachment.notes)) {
                                summaryBaseModels.add(
                                    TitleItem(
                                        this.getString(R.string.NOTES_ATTACHMENTS),
                                        13,
                                    ),
                                )
                                summaryBaseModels.add(
                                    NotesItem(
                                        notesAndAttachment.notes!!,
                                        3,
                                    ),
                                )
                            }

                            if (!AppUtils.isNullOrEmptyList(notesAndAttachment.attachments)) {
                                for (attachmentItem in notesAndAttachment.attachments!!) {
                                    summaryBaseModels.add(
                                        AttachmentsItem(
                                            attachmentItem,
                                            14,
                                        ),
                                    )
                                }
                            }
                        }
                    } catch (e: Exception) {
                        Logger.logException(TAG, e)
                    }
                }

                4, 24, 51 -> {
                    try {
                        summaryBaseModels.add(
                            TitleItem(
                                this.getString(R.string.PROJECT_STATUS_SUMMARY),
                                13,
                            ),
                        )
                        val statusGraphData = summary.statusGraphData
                        val total = summary.total
                        val statusSummary = summary.statusSummary

                        summaryBaseModels.add(
                            StatusGraphItem(
                                statusGraphData!!,
                                total!!,
                                15,
                            ),
                        )

                        for (statusSummaryBean in statusSummary!!) {
                            summaryBaseModels.add(
                                StatusSummaryItem(
                                    statusSummaryBean,
                                    initId!!,
                                    2,
                                ),
                            )
                        }
                    } catch (e: Exception) {
                        Logger.logException(TAG, e)
                    }
                }

                6 -> {
                    try {
                        summaryBaseModels.add(
                            TitleItem(
                                this.getString(R.string.PROJECT_COMMENTS_ISSUES),
                                13,
                            ),
                        )
                        val issueTypes = summary.issueType
                        val headList = summary.commentStatusList
                        val listMap = summary.commentCounts

                        // A leading row with no issue type and last argument 0 comes before one
                        // row per issue type with 1.
                        summaryBaseModels.add(
                            CommentStatusItem(
                                null,
                                headList!!,
                                null,
                                8,
                                0,
                            ),
                        )
                        for (type in issueTypes!!) {
                            // type[0] is the key into commentCounts; a type with no entry yields a
                            // row with null counts.
                            val dataList = listMap!!.get(type[0])
                            summaryBaseModels.add(
                                CommentStatusItem(
                                    type,
                                    headList,
                                    dataList,
                                    8,
                                    1,
                                ),
                            )
                        }
                    } catch (e: Exception) {
                        Logger.logException(TAG, e)
                    }
                }

                7 -> {
                    try {
                        val resetHistories = summary.resetHistory
                        summaryBaseModels.add(
                            TitleItem(
                                this.getString(R.string.RESET_HISTORY),
                                13,
                            ),
                        )
                        for (resetHistory in resetHistories!!) {
                            if (!AppUtils.isNullOrEmptyList(resetHistory.taskList)) {
                                val size = resetHistory.taskList!!.size
                                // Every task of a reset history gets its own row, and only the
                                // first is flagged true. A history with no tasks still produces a
                                // single row with a null task, flagged true.
                                for (i in 0 until size) {
                                    val task = resetHistory.taskList!!.get(i)
                                    summaryBaseModels.add(
                                        ResetHistoryItem(
                                            resetHistory,
                                            task,
                                            i == 0,
                                            4,
                                        ),
                                    )
                                }
                            } else {
                                summaryBaseModels.add(
                                    ResetHistoryItem(
                                        resetHistory,
                                        null,
                                        true,
                                        4,
                                    ),
                                )
                            }
                        }
                    } catch (e: Exception) {
                        Logger.logException(TAG, e)
                    }
                }

                8 -> {
                    try {
                        summaryBaseModels.add(
                            TitleItem(
                                this.getString(R.string.CHANGES_SUMMARY),
                                13,
                            ),
                        )
                        // The leading row carries no change text and last argument 0; each change
                        // follows with 1.
                        summaryBaseModels.add(StringListItem(null, 5, 0))
                        for (changes in summary.changesSummary!!) {
                            summaryBaseModels.add(
                                StringListItem(
                                    changes,
                                    5,
                                    1,
                                ),
                            )
                        }
                    } catch (e: Exception) {
                        Logger.logException(TAG, e)
                    }
                }

                9 -> {
                    val approvalSummaryBeans = summary.approvalSummary
                    summaryBaseModels.add(
                        TitleItem(
                            this.getString(R.string.PROJECT_APPROVAL_SUMMARY),
                            13,
                        ),
                    )
                    for (approvalSummaryBean in approvalSummaryBeans!!) {
                        summaryBaseModels.add(
                            ApprovalSummaryItem(
                                approvalSummaryBean,
                                6,
                            ),
                        )
                    }
                }

                10 -> {
                    try {
                        val surveyQuestions = summary.surveyQuestion!!
                        if (surveyQuestions.containsKey("PC")) {
                            // The title shows the description of the first "PC" question. An empty
                            // list throws at get(0), and only this block is dropped.
                            val surveyQuestionBean = surveyQuestions.get("PC")

                            summaryBaseModels.add(
                                TitleItem(
                                    String.format(
                                        "%s - %s",
                                        this.getString(R.string.SURVEY_QUESTIONS),
                                        surveyQuestionBean!!.get(0).surveyDesc,
                                    ),
                                    13,
                                ),
                            )

                            for (questionBean in surveyQuestionBean) {
                                summaryBaseModels.add(
                                    SurveyQuestionItem(
                                        questionBean,
                                        7,
                                    ),
                                )
                            }
                        }
                    } catch (e: Exception) {
                        Logger.logException(TAG, e)
                    }
                }

                16 -> {
                    summaryBaseModels.add(
                        TitleItem(
                            this.getString(R.string.COMMENTS),
                            13,
                        ),
                    )
                    val commentList = summary.storeCommentSummary!!
                    for (comment in commentList) {
                        summaryBaseModels.add(
                            CommentItem(
                                comment,
                                true,
                                16,
                            ),
                        )
                        // Replies follow directly after their parent comment. Parents are flagged
                        // true, replies false.
                        if (!AppUtils.isNullOrEmptyList(comment.replyMsgs)) {
                            val replies = comment.replyMsgs
                            if (replies != null) {
                                for (commentChild in replies) {
                                    summaryBaseModels.add(
                                        CommentItem(
                                            commentChild,
                                            false,
                                            16,
                                        ),
                                    )
                                }
                            }
                        }
                    }
                }

                25 -> {
                    try {
                        val showResponse = summary.isShowResponses
                        for (externalSurvey in summary.externalSurvey!!) {
                            // Each project-level survey contributes a title and two
                            // ExternalSurveyItem rows, with last argument 0 and then 1.
                            if (externalSurvey.entityType == "P") {
                                summaryBaseModels.add(
                                    TitleItem(
                                        String.format(
                                            "%s - %s",
                                            this.getString(R.string.EXTERNAL_SURVEY),
                                            externalSurvey.surveyDesc,
                                        ),
                                        13,
                                    ),
                                )
                                summaryBaseModels.add(
                                    ExternalSurveyItem(
                                        showResponse,
                                        externalSurvey,
                                        9,
                                        0,
                                    ),
                                )
                                summaryBaseModels.add(
                                    ExternalSurveyItem(
                                        showResponse,
                                        externalSurvey,
                                        9,
                                        1,
                                    ),
                                )
                            }
                        }
                    } catch (e: Exception) {
                        Logger.logException(TAG, e)
                    }
                }

                40 -> {
                    val information = summary.information
                    if (!AppUtils.isNullOrEmptyMap(summary.information)) {
                        summaryBaseModels.add(
                            TitleItem(
                                this.getString(R.string.INFORMATION),
                                13,
                            ),
                        )
                        // The first row holds the column labels. Each entry of information follows
                        // as key and response, in the map's iteration order.
                        summaryBaseModels.add(
                            QuestionItem(
                                this.getString(R.string.QUESTION_TEXT),
                                this.getString(R.string.RESPONSE),
                                10,
                                0,
                            ),
                        )

                        for (key in information!!.keys) {
                            val response = information.get(key)
                            summaryBaseModels.add(QuestionItem(key, response, 10, 1))
                        }
                    }
                }

                41 -> {
                    val errorAndWarning = summary.errorAndWarning
                    if (errorAndWarning != null) {
                        // "E$$text" is an error, "W$$text" (or plain text) a warning.
                        for (entry in errorAndWarning.stringList.orEmpty()) {
                            val parts = entry.split("$$", limit = 2)
                            summaryBaseModels.add(
                                if (parts.size == 2) LabelValueItem(parts[1], parts[0], 21) else LabelValueItem(entry, null, 21),
                            )
                        }
                    }
                }

                42 -> {
                    try {
                        // Uses the entry at index 1, so multiAssignList needs at least two entries.
                        // The header also fills the first row.
                        val multiAssignmentDetail = summary.multiAssignList!![1]
                        summaryBaseModels.add(TitleItem(multiAssignmentDetail.caption!!, 13))
                        summaryBaseModels.add(
                            MultiAssignmentItem(
                                this,
                                multiAssignmentDetail.headers!!,
                                multiAssignmentDetail.headers!!,
                                0,
                                19,
                            ),
                        )
                        for (assignment in multiAssignmentDetail.rows!!) {
                            summaryBaseModels.add(
                                MultiAssignmentItem(
                                    this,
                                    assignment,
                                    multiAssignmentDetail.headers!!,
                                    1,
                                    19,
                                ),
                            )
                        }
                    } catch (e: Exception) {
                        Logger.logException(TAG, e)
                    }
                }

                43 -> {
                    val projectResourceRows = summary.projectResourceList
                    val resourceModel = summary.projectResourceModel
                    summaryBaseModels.add(
                        TitleItem(
                            this.getString(R.string.RESOURCE_DETAILS),
                            13,
                        ),
                    )
                    for (resourceRow in projectResourceRows!!) {
                        var deptNameVal: String? = null
                        if (resourceRow.resourceReqTypeVal != "S") {
                            deptNameVal = resourceModel!!.resDeptNameValMap!!.get(resourceRow.resourceDept)
                        }
                        val typeNameVal = resourceModel!!.resTypNameValMap!!.get(resourceRow.resourceType)
                        val dateRange = String.format("%s - %s", resourceRow.strStartDate, resourceRow.strEndDate)
                        val resQty = if (resourceRow.resourceMaxQty!! > 0) {
                            String.format("- %d", resourceRow.resourceMaxQty)
                        } else {
                            ""
                        }
                        val reqType = String.format(
                            "%s - %s",
                            resourceModel.resReqTypeNameValMap!!.get(resourceRow.resourceReqTypeVal),
                            resQty,
                        )
                        val hours = String.format("%s / %s", resourceRow.hourObj?.intValue ?: 0, resourceRow.hrsPerRes ?: 0)
                        summaryBaseModels.add(
                            SummaryDetailsItem(typeNameVal, deptNameVal, dateRange, reqType, hours, resourceRow.resUsageComments, 17),
                        )
                    }
                }

                44 -> {
                    try {
                        // An FYI project shows its recipients. Otherwise a rollout list is shown,
                        // headed by a row with no rollout and last argument 0.
                        if (summary.isFyi) {
                            summaryBaseModels.add(
                                TitleItem(
                                    this.getString(R.string.RECIPIENTS),
                                    13,
                                ),
                            )
                            summaryBaseModels.add(RollOutItem(summary.rolloutDetailFyi!!, 18))
                        } else {
                            summaryBaseModels.add(
                                TitleItem(
                                    this.getString(R.string.ROLLOUT),
                                    13,
                                ),
                            )
                            summaryBaseModels.add(SummaryModelItem(null, initId, 11, 0))
                            for (rollout in summary.rolloutDetail!!) {
                                summaryBaseModels.add(SummaryModelItem(rollout, initId, 11, 1))
                            }
                        }
                    } catch (e: Exception) {
                        Logger.logException(TAG, e)
                    }
                }

                50 -> {
                    summaryBaseModels.add(
                        TitleItem(
                            this.getString(R.string.PROJECT_EXECUTION_DETAILS),
                            13,
                        ),
                    )
                    for (executionDetail in summary.executionDetail!!) {
                        summaryBaseModels.add(ExecutionDetailItem(executionDetail, initId!!, 12))
                    }
                }
            }
        }

        // The list is built on the callback's thread, and view work is posted to the UI thread.
        // setPopUpMenu runs here so it sees the flags set by the loop.
        runOnUiThread(
            Runnable {
                this@ProjectSummaryActivity.setPopUpMenu()
                LoadingDialogManager.hideLoading(this@ProjectSummaryActivity)
                recyclerViewSummary!!.setLayoutManager(LinearLayoutManager(this@ProjectSummaryActivity))
                recyclerViewSummary!!.addItemDecoration(
                    DividerItemDecoration(
                        this@ProjectSummaryActivity,
                        R.drawable.bg_diver,
                    ),
                )
                recyclerViewSummary!!.setAdapter(SummaryAdapter(summaryBaseModels))
            },
        )
    }

    companion object {
        private val TAG: String = ProjectSummaryActivity::class.java.getSimpleName()
    }
}
