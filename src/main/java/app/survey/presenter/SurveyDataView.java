/*
 * Declares a view contract with retriveViewData and a setData call that receives a list of
 * AnnotationDataResponse.
 */
package app.survey.presenter;

import com.valmeza.android.storepulse.project.surveys.models.AnnotationDataResponse;

import java.util.ArrayList;

public interface SurveyDataView {

    void retriveViewData();

    void setData(ArrayList<AnnotationDataResponse> annotationDataResponseArrayList);
}
