/*
 * Shows the details of one task as a single scrolling list. onCreate reads a TaskListModel stored
 * under the TASK key of PreferenceStore, uses its task description as the title and turns it into
 * SummaryItem rows for a SummaryAdapter. The entry must already be in the store when the activity
 * is created. onDestroy removes it unless the activity is only being recreated for a configuration
 * change.
 */
package com.valmeza.android.components.activities

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.summary.adapter.SummaryAdapter
import app.summary.item.AttachmentsItem
import app.summary.item.ExternalSurveyItem
import app.summary.item.NotesItem
import app.summary.item.SummaryItem
import app.summary.item.SurveyQuestionItem
import app.summary.item.TaskItem
import app.summary.item.TaskListModel
import app.summary.item.TitleItem
import app.prefs.PreferenceStore
import app.util.AndroidUtils
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.utils.AppUtils
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration

class TaskDetailSummaryActivity() : RflxActivity() {

    private var recyclerViewSummary: RecyclerView? = null
    var taskListModel: TaskListModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_summary)

        recyclerViewSummary = findViewById(R.id.recycler_view_summary)
        initToolBar()
        taskListModel = PreferenceStore.getInstance().get("TASK", TaskListModel::class.java)
        title = taskListModel?.taskDetail?.taskDesc
        setTaskDetailAdaptor(taskListModel)
    }

    private fun initToolBar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // Drops the toolbar's start and end content insets so the custom toolbar layout spans its
        // full width.
        toolbar.setContentInsetsAbsolute(0, 0)
        setSupportActionBar(toolbar)
        val navBack = toolbar.findViewById<ImageButton>(R.id.ib_back_navigation)
        navBack.visibility = View.VISIBLE
        navBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        // On tablets the back button shows the delete drawable instead of its layout image; a
        // click still calls onBackPressed.
        if (AndroidUtils.isTablet(this)) {
            navBack.setImageResource(R.drawable.ic_action_delete)
        }
    }

    /**
     * Rows are added in a fixed order: task, notes, attachments, external survey, then survey
     * questions, with a TitleItem before each section. For example, non-empty notes and two
     * attachments with no surveys give 1 + 2 + 3 = 6 rows. With a null model, nothing is set on
     * the RecyclerView, so it stays empty.
     */
    private fun setTaskDetailAdaptor(taskItem: TaskListModel?) {
        val summaryItemList = ArrayList<SummaryItem>()

        if (taskItem != null) {
            // The last argument of each item is its view type in the summary adapter
            summaryItemList.add(TaskItem(taskItem, 1))
            val notesAndAttachment = taskItem.notesAndAttachment

            if (notesAndAttachment != null) {

                if (!TextUtils.isEmpty(notesAndAttachment.notes)) {
                    summaryItemList.add(TitleItem(getString(R.string.NOTES), 13))
                    summaryItemList.add(NotesItem(notesAndAttachment.notes!!, 3))
                }

                if (!AppUtils.isNullOrEmptyList(notesAndAttachment.attachments)) {
                    summaryItemList.add(TitleItem(getString(R.string.ATTACHMENT), 13))
                    notesAndAttachment.attachments!!.map {
                        summaryItemList.add(AttachmentsItem(it, 14))
                    }
                }
            }

            val externalSurveyTaskTrace = taskItem.externalSurvey

            if (externalSurveyTaskTrace != null) {
                summaryItemList.add(TitleItem(externalSurveyTaskTrace.surveyDesc!!, 13))
                // The external survey gets two rows built from the same data, told apart only by
                // the final 0 or 1.
                summaryItemList.add(ExternalSurveyItem(taskItem.showResponse!!, externalSurveyTaskTrace, 9, 0))
                summaryItemList.add(ExternalSurveyItem(taskItem.showResponse!!, externalSurveyTaskTrace, 9, 1))
            }

            val surveyQuestions = taskItem.surveyQuestions

            if (surveyQuestions != null && surveyQuestions.isNotEmpty()) {
                // The section title comes from the first question, so an empty list is skipped.
                summaryItemList.add(TitleItem(surveyQuestions[0].surveyDesc!!, 13))

                surveyQuestions.map {
                    summaryItemList.add(SurveyQuestionItem(it, 7))
                }
            }

            val linearLayoutManager = LinearLayoutManager(this)
            recyclerViewSummary!!.layoutManager = linearLayoutManager
            recyclerViewSummary!!.addItemDecoration(DividerItemDecoration(this, R.drawable.bg_diver))
            val summaryAdapter = SummaryAdapter(summaryItemList)
            recyclerViewSummary!!.adapter = summaryAdapter
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Keeps the stored task through a rotation, so the recreated activity can read it again in
        // onCreate.
        if (!isChangingConfigurations) {
            PreferenceStore.getInstance().remove("TASK")
        }
    }
}
