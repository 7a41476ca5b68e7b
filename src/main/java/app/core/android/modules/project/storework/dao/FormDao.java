package app.core.android.modules.project.storework.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.valmeza.android.storepulse.data.entities.FormModel;
import com.valmeza.android.teldalio.responder.model.FormCategory;

import java.util.List;

/**
 * Forms of each tab (table formModels); DataFactory.formDao(). A form is keyed by (formTraceId,
 * modelId, tabCode); lists come in txnTime order.
 */
@Dao
public interface FormDao {
    @Query("SELECT * FROM formModels WHERE tabCode = :tabCode ORDER BY txnTime ASC")
    List<FormModel> getByTabCode(String tabCode);

    @Query("SELECT * FROM formModels WHERE tabCode = :tabCode AND modelId = :modelId AND formTraceId = :formTraceId")
    FormModel getSurvey(String tabCode, String modelId, String formTraceId);

    @Query("SELECT * FROM formModels WHERE tabCode = :tabCode AND formTraceId = :formTraceId")
    FormModel getForm(String tabCode, String formTraceId);

    /** The lowest txnTime of the tab (0 when empty): a new form placed below it comes first. */
    @Query("SELECT MIN(txnTime) FROM formModels WHERE tabCode = :tabCode")
    long getLastTxnTime(String tabCode);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<FormModel> forms);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertForm(FormModel form);

    /**
     * Called when the server reports a stored form in a status the tab no longer lists (withdrawn,
     * or hidden by the filter): the form leaves the tab.
     */
    @Query("DELETE FROM formModels WHERE tabCode = :tabCode AND modelId = :modelId AND formTraceId = :formTraceId")
    void updateStatus(String tabCode, String modelId, String formTraceId);

    @Query("SELECT * FROM formCategory WHERE categoryId = :categoryId")
    FormCategory getCategory(String categoryId);

    @Query("DELETE FROM formModels")
    void deleteAll();
}
