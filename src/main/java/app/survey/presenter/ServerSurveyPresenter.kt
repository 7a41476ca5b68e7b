/*
 * Sends survey annotation requests to the server through a Retrofit FormService built by
 * ServiceFactory. The domain, user, language, time zone and token come from the UserSession
 * singleton. All three operations enqueue the call and return at once. Results arrive in Retrofit
 * callbacks, which hide the loading dialog and then either pass a list to the view or ask it to
 * retrieve its data again. Null arguments are sent as empty strings or 0.
 */
package app.survey.presenter

import android.content.Context
import app.log.Logger
import app.ui.LoadingDialogManager
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.components.api.FormService
import com.valmeza.android.mywork1611.R
import com.valmeza.android.storepulse.network.ServiceFactory
import com.valmeza.android.storepulse.project.surveys.models.AnnotationDataResponse
import com.valmeza.android.storepulse.project.surveys.models.AnnotationResp
import com.valmeza.android.storepulse.utils.AppConstants
import com.valmeza.android.storepulse.utils.AppUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ServerSurveyPresenter(viewPresnter: SurveyDataView) : BaseSurveyPresenter(viewPresnter) {

    private val logTag = "ServerPresenter"

    private var viewPresenter: SurveyDataView

    init {
        this.viewPresenter = viewPresnter
    }

    override fun loadAnnotations(context: Context, formPrimaryKey: Int?, questionId: String?) {
        val service = ServiceFactory.createService(context, FormService::class.java)
        // formPrimaryKey and questionId default to 0 and an empty string, so a null key still
        // produces a request.
        service.getAnnotationList(UserSession.getInstance().domainId, questionId ?: "", UserSession.getInstance().langCode, formPrimaryKey ?: 0, UserSession.getInstance().userId, UserSession.getInstance().timeZoneLong, UserSession.getInstance().authToken).enqueue(object : Callback<AnnotationResp> {
            override fun onFailure(call: Call<AnnotationResp>, t: Throwable) {
                LoadingDialogManager.hideLoading(context)
                // A network failure gives the view an empty list, so old annotations stop being
                // shown.
                viewPresenter.setData(java.util.ArrayList(0))
                Logger.logThrowable(logTag, t)
            }

            override fun onResponse(call: Call<AnnotationResp>, response: Response<AnnotationResp>) {
                try {
                    LoadingDialogManager.hideLoading(context)
                    // If the HTTP call fails or the status is not STATUS_SUCCESS, setData is not
                    // called and the view keeps what it showed before.
                    if (response.isSuccessful) {
                        val annotationResp = response?.body()
                        if (AppConstants.STATUS_SUCCESS == annotationResp?.status) {
                            val data = response?.body()?.getAnnotationData()
                            // Missing annotation data gives an empty list. A present data object
                            // passes its annotations field on unchanged.
                            if (data != null) {
                                val annotationList = data?.annotations
                                viewPresenter.setData(annotationList)
                            } else {
                                viewPresenter.setData(java.util.ArrayList(0))
                            }
                        }
                    }
                } catch (e: Exception) {
                    // An exception while reading the response also leaves the view with an empty
                    // list.
                    Logger.logException(logTag, e)
                    viewPresenter.setData(java.util.ArrayList(0))
                }

            }
        })
    }

    override fun addAnnotation(context: Context, formPrimaryKey: Int?, annotationType: String?, registrationDistribution_LocationId: String?, notesData: String?) {
        val service = ServiceFactory.createService(context, FormService::class.java)
        // annotationType, the location id and the note text default to empty strings. The unit id
        // comes from the session and not from the arguments.
        service.addAnnotation(UserSession.getInstance().domainId, annotationType ?: "", registrationDistribution_LocationId ?: "", formPrimaryKey ?: 0, UserSession.getInstance().userId, UserSession.getInstance().unitId, notesData ?: "", UserSession.getInstance().timeZoneLong, UserSession.getInstance().authToken).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                LoadingDialogManager.hideLoading(context)
                Logger.logThrowable(logTag, t)
                viewPresenter.retriveViewData()
            }

            // Both branches hide the dialog and ask the view to reload, so the list refreshes even
            // after a rejected add. Only a successful response shows the "added" toast.
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    LoadingDialogManager.hideLoading(context)
                    AppUtils.showToastMessage(context, context.getString(R.string.ANN_ADDED))
                    viewPresenter.retriveViewData()
                } else {
                    LoadingDialogManager.hideLoading(context)
                    viewPresenter.retriveViewData()
                }
            }
        })
    }

    override fun deleteAnnotation(context: Context, note: AnnotationDataResponse?) {
        val service = ServiceFactory.createService(context, FormService::class.java)
        // Unlike load and add, delete shows the loading dialog itself before enqueueing. Each
        // callback path hides it again.
        LoadingDialogManager.showLoadingMessage(context)
        // formTraceId is turned into text with toString, so a null note or trace id is sent as the
        // text "null". Missing question and annotation ids become 0.
        service.deleteAnnotation(UserSession.getInstance().domainId, (note?.formTraceId).toString(), UserSession.getInstance().langCode, note?.questionId ?: 0, UserSession.getInstance().userId, note?.annotationId ?: 0, UserSession.getInstance().authToken).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                LoadingDialogManager.hideLoading(context)
                Logger.logThrowable(logTag, t)
                viewPresenter.retriveViewData()
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                try {
                    if (response.isSuccessful) {
                        LoadingDialogManager.hideLoading(context)
                        AppUtils.showToastMessage(context, context.getString(R.string.ANN_DELETED))
                        viewPresenter.retriveViewData()
                    } else {
                        LoadingDialogManager.hideLoading(context)
                        viewPresenter.retriveViewData()
                    }
                } catch (e: Exception) {
                    // An exception here hides the dialog and logs the exception, but it does not
                    // ask the view to reload.
                    LoadingDialogManager.hideLoading(context)
                    Logger.logException(logTag, e)
                }

            }
        })
    }
}
