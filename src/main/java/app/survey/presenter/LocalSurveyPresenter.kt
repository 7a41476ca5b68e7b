/*
 * Keeps survey annotations on the device through the DataFactory sync manager and not on a server.
 * Each operation gets the factory singleton, makes one storage call and then notifies the stored
 * view. Any exception is logged and swallowed, so on failure the view gets no callback.
 */
package app.survey.presenter

import android.content.Context
import app.log.Logger
import com.valmeza.android.components.data.DataFactory
import com.valmeza.android.storepulse.project.surveys.models.AnnotationDataResponse
import com.valmeza.android.storepulse.utils.AppUtils

class LocalSurveyPresenter(viewPresenter: SurveyDataView) : BaseSurveyPresenter(viewPresenter) {

    private val logTag = "LocalPresenter"

    private var viewPresenter: SurveyDataView

    init {
        this.viewPresenter = viewPresenter
    }

    override fun loadAnnotations(context: Context, formPrimaryKey: Int?, questionId: String?) {
        try {
            val factory = DataFactory.getInstance()
            // Work on a copy of the stored annotations
            var list = factory.syncManager().findByQuestionId(formPrimaryKey)?.let { java.util.ArrayList(it) }
            // A null or empty lookup result is replaced by a new empty list, so setData gets an
            // empty list and not null.
            if (AppUtils.isNullOrEmptyList(list)) {
                list = java.util.ArrayList(0)
            }
            viewPresenter.setData(list)
        } catch (e: Exception) {
            Logger.logException(logTag, e)
        }

    }

    override fun addAnnotation(context: Context, formPrimaryKey: Int?, annotationType: String?, registrationDistribution_LocationId: String?, notesData: String?) {
        val annotationData = AnnotationDataResponse().apply {
            annotationText = notesData
            // The note text goes in along with formPrimaryKey as questionId, which is the same key
            // loadAnnotations passes to findByQuestionId.
            questionId = formPrimaryKey
        }

        try {
            val factory = DataFactory.getInstance()
            factory.syncManager().insert(annotationData)
            viewPresenter.retriveViewData()
        } catch (e: Exception) {
            Logger.logException(logTag, e)
        }

    }

    override fun deleteAnnotation(context: Context, note: AnnotationDataResponse?) {
        try {
            val factory = DataFactory.getInstance()
            // Deletion matches on the note's txnTime, so a null note passes a null time to the
            // sync manager.
            factory.syncManager().deleteByTxnTime(note?.txnTime)
            viewPresenter.retriveViewData()
        } catch (e: Exception) {
            Logger.logException(logTag, e)
        }

    }
}
