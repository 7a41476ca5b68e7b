/*
 * Declares what a survey annotation presenter must do: add, delete and load annotations for a
 * form. Each call takes a Context, and the result goes back through a SurveyDataView.
 */
package app.survey.presenter

import android.content.Context
import com.valmeza.android.storepulse.project.surveys.models.AnnotationDataResponse

abstract class BaseSurveyPresenter(viewPresnter: SurveyDataView) {

    abstract fun addAnnotation(context: Context, formPrimaryKey: Int?, annotationType: String?, registrationDistribution_LocationId: String?, notesData: String?);

    abstract fun deleteAnnotation(context: Context, note: AnnotationDataResponse?)

    abstract fun loadAnnotations(context: Context, formPrimaryKey: Int?, questionId: String?)
}
