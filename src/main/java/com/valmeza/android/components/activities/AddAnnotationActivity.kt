/*
 * Lists the annotations on one survey question, lets the user add new ones and delete them by
 * swiping, and reports the current count back to the caller. onCreate reads the launch extras,
 * picks a local or server presenter from the form trace id, then shows a loading dialog and asks
 * the presenter to load annotations. Results come back through SurveyDataView. setData hides the
 * dialog, rebuilds the list adapter and records an OK result, and retriveViewData triggers a fresh
 * load. Add and delete both wrap their presenter call in show and hide of the loading dialog, then
 * toast success as soon as the call returns.
 */
package com.valmeza.android.components.activities

import app.survey.adapter.SwipeAnnotationAdapter
import app.survey.presenter.BaseSurveyPresenter
import app.survey.presenter.LocalSurveyPresenter
import app.survey.presenter.ServerSurveyPresenter
import app.survey.presenter.SurveyDataView
import app.ui.LoadingDialogManager
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.project.surveys.models.AnnotationDataResponse
import com.valmeza.android.storepulse.utils.AppUtils
import com.valmeza.android.utils.views.RSPButton
import com.valmeza.android.utils.views.RSPEditText
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration
import java.util.Locale

class AddAnnotationActivity : RflxActivity(), View.OnClickListener, SurveyDataView {

    private var annotationEditText: RSPEditText? = null
    private var annotationRecyclerView: RecyclerView? = null
    private var btnAdd: RSPButton? = null
    private var questionID: Int? = null
    private var formTraceID: String? = null
    private var txnCategory: String? = null
    /**
     * Defaults to -1, is replaced by the POSITION extra (also -1 when absent), and is only echoed
     * back in the result intent.
     */
    private var position: Int? = -1
    private var annotationLinearLayout: LinearLayout? = null

    /**
     * Gates both the add row's visibility and the adapter's swipe actions, and is filled from
     * ENABLE_ANNOTATION_ACTION (false when absent).
     */
    private var enableAnnotationAction: Boolean? = null
    var presnter: BaseSurveyPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_annotation)
        // A missing QUESTION_ID gives 0.
        questionID = getIntent().getIntExtra("QUESTION_ID", 0);
        formTraceID = getIntent().getStringExtra("FORM_TRACE_ID");
        // A null, empty, "-1" or "0" trace id selects LocalSurveyPresenter; any other value, such
        // as "123", selects ServerSurveyPresenter.
        presnter = if (TextUtils.isEmpty(formTraceID) || formTraceID == "-1" || formTraceID == "0") {
            LocalSurveyPresenter(this)
        } else ServerSurveyPresenter(this)
        txnCategory = getIntent().getStringExtra("TXN_CATEGORY");
        position = getIntent().getIntExtra("POSITION", -1);
        enableAnnotationAction = getIntent().getBooleanExtra("ENABLE_ANNOTATION_ACTION", false);
        initialize();
        retrieveAnnotationList()

    }

    private fun initialize() {
        annotationLinearLayout = findViewById(R.id.annotationLinearLayout)
        annotationRecyclerView = findViewById(R.id.annotationRecyclerView);
        annotationRecyclerView?.addItemDecoration(DividerItemDecoration(this,R.drawable.bg_diver))
        annotationEditText = findViewById(R.id.annotationText);
        btnAdd = findViewById(R.id.btnadd);
        btnAdd?.setOnClickListener(this)
        val toolbar: Toolbar = findViewById(R.id.toolbar);
        // Zero insets let the toolbar's content start flush at both edges.
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar)
        setTitle(getString(R.string.ADD_ANNOTATION));
        // Only an explicit true shows the input row; false hides it with GONE, so it takes no
        // space.
        annotationLinearLayout?.visibility =
            if (enableAnnotationAction == true) View.VISIBLE else View.GONE;

    }

    private fun retrieveAnnotationList() {
        LoadingDialogManager.showLoadingMessage(this);
        presnter?.loadAnnotations(this, questionID, formTraceID);
    }

    private fun addAnnotation(annotationString: String) {
        LoadingDialogManager.showLoadingMessage(this);
        presnter?.addAnnotation(this, questionID, formTraceID, txnCategory, annotationString);
        // The dialog is hidden, the input cleared and the success toast shown right after
        // addAnnotation returns, without waiting on setData.
        LoadingDialogManager.hideLoading(this)
        annotationEditText?.getText()?.clear()
        AppUtils.showToastMessage(this, getString(R.string.ANN_ADDED))
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == btnAdd?.id) {
            var answerText: String = annotationEditText?.text.toString()
            // Trimming first means whitespace-only input counts as empty and gets the
            // ENTER_SOMEDATA toast.
            answerText = answerText.trim()

            if (!TextUtils.isEmpty(answerText)) {
                // The 4000-character limit applies after trimming. At 4001 characters nothing is
                // added and the toast reads the CHAR_LIMIT_MSG text followed by " 4000".
                if (answerText.length <= 4000) {
                    addAnnotation(answerText)
                } else {
                    AppUtils.showToastMessage(
                        this,
                        java.lang.String.format(
                            Locale.getDefault(),
                            "%s %d",
                            this.getString(R.string.CHAR_LIMIT_MSG),
                            4000
                        )
                    );
                }
            } else {
                AppUtils.showToastMessage(
                    this,
                    this.getString(R.string.ENTER_SOMEDATA)
                );
            }
        }
    }

    override fun retriveViewData() {
        retrieveAnnotationList()
    }

    /**
     * Runs on each load. Every call replaces the activity result, so the caller gets the
     * questionID, size and position from the latest data; size is null when result is null.
     */
    override fun setData(result: ArrayList<AnnotationDataResponse>?) {
        LoadingDialogManager.hideLoading(this)
        setAdapter(result)
        val annotationIntent = Intent()
        annotationIntent.putExtra("questionID", questionID)
        annotationIntent.putExtra("size", result?.size)
        annotationIntent.putExtra("position", position)
        setResult(Activity.RESULT_OK, annotationIntent)
    }

    private fun setAdapter(result: ArrayList<AnnotationDataResponse>?) {
        // A new adapter is built on every setData, so the list always reflects the latest result.
        val annotationAdapter = SwipeAnnotationAdapter(this, result, enableAnnotationAction,
            object : SwipeAnnotationAdapter.OnItemSwipeListener {
                // swipeActionId and position are ignored; every swipe deletes the given
                // annotationData.
                override fun onItemSwipe(
                    swipeActionId: Int?,
                    annotationData: AnnotationDataResponse?,
                    position: Int?
                ) {
                    LoadingDialogManager.showLoadingMessage(this@AddAnnotationActivity);
                    presnter?.deleteAnnotation(this@AddAnnotationActivity, annotationData);
                    // As with adding, the dialog is hidden and the deleted toast shown as soon as
                    // deleteAnnotation returns.
                    LoadingDialogManager.hideLoading(this@AddAnnotationActivity)
                    AppUtils.showToastMessage(
                        this@AddAnnotationActivity,
                        getString(R.string.ANN_DELETED)
                    )
                }
            });
        annotationRecyclerView?.setAdapter(annotationAdapter);
    }
}
