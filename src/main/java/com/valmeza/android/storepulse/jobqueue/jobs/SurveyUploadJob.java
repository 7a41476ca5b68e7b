/*
 * Stores one batch of survey forms and comments for a single tab in the local database, then tells
 * listeners the data changed. uploadSurveys drives the work. Each survey is stamped with the job's
 * tab code and passed to saveForm. saveForm keeps or derives a transaction time, then either
 * updates the stored record's status or inserts the form. That choice depends on the tab, the
 * status code and the tab's active survey filter. Comments are then linked to their forms and
 * saved in bulk, and a FormUpdateEvent is posted only after all writes are done.
 */
package com.valmeza.android.storepulse.jobqueue.jobs;

import app.feed.model.FormUpdateEvent;

import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.storepulse.data.entities.FormModel;
import com.valmeza.android.storepulse.model.filter.RSPSurveyFilter;
import com.valmeza.android.storepulse.model.pulse.messaging.RSPComment;
import com.valmeza.android.storepulse.project.surveys.models.SurveyData;
import com.valmeza.android.storepulse.project.surveys.models.SurveyModel;
import com.valmeza.android.storepulse.project.surveys.models.SurveyTab;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * One instance carries one tab's batch: the tab code and payload given here are read by every save
 * step.
 */
public class SurveyUploadJob {

    private String tabCode;
    private SurveyData surveyData;

    public SurveyUploadJob(String tabCode, SurveyData surveyData) {
        this.tabCode = tabCode;
        this.surveyData = surveyData;
    }

    /**
     * Synchronized on the job instance, so two calls on the same job cannot interleave the record
     * lookup and the write for a form. The stored record is matched by tab, model id and trace id
     * together.
     */
    private synchronized void saveForm(FormModel lFormModel) {
        String lStatus = lFormModel.getStatus();
        SurveyModel dbSurveyModel = DataFactory.getInstance().formDao().getSurvey(tabCode, lFormModel.getModelId(), lFormModel.getFormTraceId());
        // If dbSurveyModel is not null that means we have the record in DB for the survey with the same order ID
        if (dbSurveyModel != null) {
            // Assigning the txn_time for this survey from the stored record
            lFormModel.setTxnTime(dbSurveyModel.getTxnTime());
        } else {
            // A form with no stored record is stamped 100 below the value getLastTxnTime returns
            // for the tab; for example, 5000 gives 4900.
            lFormModel.setTxnTime(DataFactory.getInstance().formDao().getLastTxnTime(tabCode) - 100);
        }

        // On the submit tab there are three outcomes. A stored form whose status is none of PR,
        // PA, PP or A only gets updateStatus. So does any form whose status the filter hides,
        // stored or not. A stored form with status PR, PA or PP that is not filtered out is
        // inserted again, as is every remaining case.
        if ("tab-form-act-submit-on".equals(tabCode) || "tab-form-act-submit-on".equals(tabCode)) {
            if ((dbSurveyModel != null
                    && !("PR".equals(lStatus) || "PA".equals(lStatus) || "PP".equals(lStatus) || "A".equals(lStatus)))
                    || isStatusFiltered(lStatus)) {
                DataFactory.getInstance().formDao().updateStatus(tabCode, lFormModel.getModelId(), lFormModel.getFormTraceId());
            } else if (dbSurveyModel != null && ("PR".equals(lStatus) || "PA".equals(lStatus) || "PP".equals(lStatus))) {
                if (isStatusFiltered(lStatus)) {
                    // Pending form whose status is filtered out of the list
                    DataFactory.getInstance().formDao().updateStatus(tabCode, lFormModel.getModelId(), lFormModel.getFormTraceId());
                } else {
                    DataFactory.getInstance().formDao().insertForm(lFormModel);
                }

            } else {
                DataFactory.getInstance().formDao().insertForm(lFormModel);
            }
        } else {
            // On other tabs, updateStatus runs only when a record is stored and the status is X or
            // filtered out. Status X with no stored record is still inserted.
            if (("X".equals(lStatus) || isStatusFiltered(lStatus)) && dbSurveyModel != null) {
                DataFactory.getInstance().formDao().updateStatus(tabCode, lFormModel.getModelId(), lFormModel.getFormTraceId());
            } else {
                DataFactory.getInstance().formDao().insertForm(lFormModel);
            }
        }


    }

    /**
     * Returns true only when the tab's filter is applied, has at least one selected status, and
     * the given status is not among them, compared through SurveyTab equality. Calling it creates
     * the tab's filter entry if none exists yet.
     */
    private boolean isStatusFiltered(String status) {
        RSPSurveyFilter filter = RSPSurveyFilter.getSurveyFilter(tabCode);
        return filter.isFilterApplied() && !AppUtils.isEmpty(filter.statusTxnCat)
                && !filter.statusTxnCat.contains(new SurveyTab(status));
    }

    /**
     * <p>
     * Saves the received surveys and comments to the database
     * </p>
     */
    public void uploadSurveys() {
        // Copying into a fresh list turns a null model list into an empty one, so the loop and the
        // final event check both handle it.
        ArrayList<SurveyModel> surveyList = new ArrayList<>(0);
        if (surveyData.getModelList() != null) {
            surveyList.addAll(surveyData.getModelList());
        }
        if (!AppUtils.isEmpty(surveyList)) {
            for (SurveyModel surveyModel : surveyList) {
                surveyModel.setTabCode(tabCode);
                // Each element must be a FormModel at runtime, or the cast throws
                // ClassCastException.
                saveForm((FormModel) surveyModel);
            }
        }
        List<RSPComment> comments = surveyData.getCommentDataList();
        if (!AppUtils.isEmpty(comments)) {
            // Saving Props MainId to Forms table
            for (int commNum = 0; commNum < comments.size(); commNum++) {
                RSPComment vComment = comments.get(commNum);
                // Only comments with message status "N" from someone other than the session user
                // touch their form. The form found by trace id gets the comment's main message id
                // and is written back through insertForm.
                if ("N".equals(comments.get(commNum).getMessageStatus()) && !UserSession.getInstance().getUserId().equals(comments.get(commNum).getUserId())) {
                    FormModel formDetails = DataFactory.getInstance().formDao().getForm(tabCode,
                            String.valueOf(vComment.getFormTraceId()));
                    if (formDetails != null) {
                        formDetails.setMsgMainId("" + comments.get(commNum).getMsgMainId());
                        DataFactory.getInstance().formDao().insertForm(formDetails);
                    }
                }
            }
            // Every received comment is stored, whether or not it matched a form.
            DataFactory.getInstance().storeDetailsDao().insertAll(comments);
        }
        // Sending form, comments Insertion Completed broadcast after updating values in database.
        if ((!AppUtils.isEmpty(surveyList) || !AppUtils.isEmpty(comments))
                && EventBus.getDefault().hasSubscriberForEvent(FormUpdateEvent.class)) {
            EventBus.getDefault().post(new FormUpdateEvent(tabCode));
        }
    }
}
