/*
 * Declares Room queries on the annotationdataresponse table: insert with replace on conflict, read
 * every row, read one question's rows oldest txnTime first, and delete all rows or the rows with a
 * given txnTime.
 */
package app.survey.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.valmeza.android.storepulse.project.surveys.models.AnnotationDataResponse;

import java.util.List;

@Dao
public interface AnnotationDao {
    @Query("SELECT * FROM annotationdataresponse")
    List<AnnotationDataResponse> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(AnnotationDataResponse surveyTransactionModel);

    @Query("DELETE FROM annotationdataresponse ")
    void deleteAll();

    @Query("SELECT * FROM annotationdataresponse  WHERE questionId = :id ORDER BY txnTime ASC")
    List<AnnotationDataResponse> findByQuestionId(Integer id);

    /**
     * Deletes every row whose txnTime equals time, not just one.
     */
    @Query("DELETE FROM annotationdataresponse WHERE  txnTime =:time")
    void deleteByTxnTime(Long time);
}
