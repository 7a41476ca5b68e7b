/*
 * Saves form and walk records for one tab. The stored tab code carries a prefix that every
 * database call and filter lookup strips with substring(8). saveForm applies the same rules used
 * for survey uploads: reuse or derive the transaction time, then update the status or insert.
 * saveWalk handles time the same way through the walk table, then either deletes the stored walk
 * or inserts the incoming one. That choice depends on the tab, the status code and the tab's
 * survey filter.
 */
package com.valmeza.android.storepulse.jobqueue.jobs;

import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.storepulse.data.entities.FormModel;
import com.valmeza.android.storepulse.data.entities.WalkModel;
import com.valmeza.android.storepulse.model.filter.RSPSurveyFilter;
import com.valmeza.android.storepulse.project.surveys.models.SurveyModel;
import com.valmeza.android.storepulse.project.surveys.models.SurveyTab;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.util.List;

public class TabUploadJob {

    // The actual tab code starts after an 8-character prefix
    private String tabCode;

    
    /**
     * The tab code must be at least 8 characters long, or every substring(8) call throws
     * StringIndexOutOfBoundsException.
     */
    public TabUploadJob(String tabCode) {
        this.tabCode = tabCode;
    }

    /**
     * Uses the filter registered under the stripped code. Returns true only when that filter is
     * applied, has selected statuses and lacks this status; the first call for a tab creates its
     * filter.
     */
    private boolean isStatusFiltered(String status) {
        RSPSurveyFilter filter = RSPSurveyFilter.getSurveyFilter(tabCode.substring(8));
        return filter.isFilterApplied() && !AppUtils.isEmpty(filter.statusTxnCat)
                && !filter.statusTxnCat.contains(new SurveyTab(status));
    }

    /**
     * Synchronized on this job and callable from outside. A stored form keeps its transaction
     * time; a new one gets getLastTxnTime minus 100, for example 7000 becomes 6900.
     */
    public synchronized void saveForm(FormModel lFormModel) {
        String lStatus = lFormModel.getStatus();
        SurveyModel dbSurveyModel = DataFactory.getInstance().formDao().getSurvey(tabCode.substring(8), lFormModel.getModelId(), lFormModel.getFormTraceId());
        // If dbSurveyModel is not null that means we have the record in DB for the survey with the same order ID
        if (dbSurveyModel != null) {
            // Assigning the txn_time for this survey from the stored record
            lFormModel.setTxnTime(dbSurveyModel.getTxnTime());
        } else {
            lFormModel.setTxnTime(DataFactory.getInstance().formDao().getLastTxnTime(tabCode.substring(8)) - 100);
        }

        // Same decision as for survey uploads. On the submit tab, a stored non-pending, non-A
        // status, or any filtered status, leads to updateStatus. Stored pending forms and
        // everything else are inserted.
        if ("tab-form-act-submit-on".equals(tabCode.substring(8)) || "tab-form-act-submit-on".equals(tabCode.substring(8))) {
            if ((dbSurveyModel != null
                    && !("PR".equals(lStatus) || "PA".equals(lStatus) || "PP".equals(lStatus) || "A".equals(lStatus)))
                    || isStatusFiltered(lStatus)) {
                DataFactory.getInstance().formDao().updateStatus(tabCode.substring(8), lFormModel.getModelId(), lFormModel.getFormTraceId());
            } else if (dbSurveyModel != null && ("PR".equals(lStatus) || "PA".equals(lStatus) || "PP".equals(lStatus))) {
                if (isStatusFiltered(lStatus)) {
                    // Pending form whose status is filtered out of the list
                    DataFactory.getInstance().formDao().updateStatus(tabCode.substring(8), lFormModel.getModelId(), lFormModel.getFormTraceId());
                }else {
                    DataFactory.getInstance().formDao().insertForm(lFormModel);
                }

            } else {
                DataFactory.getInstance().formDao().insertForm(lFormModel);
            }
        } else {
            // On other tabs, only a stored form with status X or a filtered status is updated
            // rather than inserted.
            if (("X".equals(lStatus) || isStatusFiltered(lStatus)) && dbSurveyModel != null) {
                DataFactory.getInstance().formDao().updateStatus(tabCode.substring(8), lFormModel.getModelId(), lFormModel.getFormTraceId());
            } else {
                DataFactory.getInstance().formDao().insertForm(lFormModel);
            }
        }
    }

    public void saveWalk(WalkModel walkModel) {
        String lStatus = walkModel.getStatus();
        // The stored walk is matched by tab and row id. A new walk gets 100 less than
        // getMinTxnTime returns; for example, 3000 becomes 2900.
        SurveyModel dbSurveyModel = DataFactory.getInstance().walkDao().findByTabCodeAndRowId(tabCode.substring(8), walkModel.getRowId());
        // If dbSurveyModel is not null that means we have the record in DB for the walk with the same order ID
        if (dbSurveyModel != null) {
            // Assigning the txn_time for this walk from the stored record
            walkModel.setTxnTime(dbSurveyModel.getTxnTime());
        } else {
            walkModel.setTxnTime(DataFactory.getInstance().walkDao().getMinTxnTime(tabCode.substring(8)) - 100);
        }

        // On the two act-on tabs, a stored walk whose status is none of PR, PA, PP or A is
        // deleted. A filtered-out status triggers the delete even when no walk is stored. The
        // delete replaces the insert, so the incoming walk is not saved.
        if (("tab-sw-act-on".equals(tabCode.substring(8)) || "tab-sw-act-on-template".equals(tabCode.substring(8)))
                && ((dbSurveyModel != null
                && !("PR".equals(lStatus) || "PA".equals(lStatus) || "PP".equals(lStatus) || "A".equals(lStatus)))
                || isStatusFiltered(lStatus))) {
            DataFactory.getInstance().walkDao().deleteByTabCodeAndRowId(tabCode.substring(8), walkModel.getRowId());
        } else if (("tab-sw-act-on".equals(tabCode.substring(8)) && dbSurveyModel != null && ("PR".equals(lStatus) || "PA".equals(lStatus) || "PP".equals(lStatus))) && isStatusFiltered(lStatus)) {
            DataFactory.getInstance().walkDao().deleteByTabCodeAndRowId(tabCode.substring(8), walkModel.getRowId());
        } else if ("tab-sw-conduct".equals(tabCode.substring(8)) && dbSurveyModel != null && ("WD".equals(lStatus) || "X".equals(lStatus) || "A".equals(lStatus) || isStatusFiltered(lStatus))) {
            DataFactory.getInstance().walkDao().deleteByTabCodeAndRowId(tabCode.substring(8), walkModel.getRowId());
        } else {
            // Every other combination inserts the walk, including all statuses on tabs not named
            // above.
            DataFactory.getInstance().walkDao().insert(walkModel);
        }
    }

}
