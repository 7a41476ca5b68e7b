/*
 * Room data-access interface over the answer table, whose rows map to KeyPair. Rows are scoped by
 * formTraceId and qId, and the type column splits them: response queries exclude types F, U and C,
 * the attachment queries select F (and sometimes U), and the comment queries select C. Inserts
 * replace a row with a clashing key, so saving the same answer twice overwrites it instead of
 * failing.
 */
package com.valmeza.android.teldalio.responder.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.valmeza.android.teldalio.responder.model.KeyPair;

import java.util.List;

@Dao
public interface KeyPairDao {
    @Query("SELECT * FROM answer")
    List<KeyPair> getAll();

    /**
     * REPLACE deletes any existing row with the same primary key or unique value and inserts the
     * new one, so repeated saves leave a single row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(KeyPair keyPair);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<KeyPair> keyPairs);

    @Delete
    void delete(KeyPair keyPair);

    @Query("DELETE FROM answer")
    void deleteAll();

    /**
     * Clears only the plain responses of one question before new ones are written; F, U and C rows
     * for that question survive.
     */
    @Query("DELETE  FROM answer WHERE answer.qId = :qnId AND answer.formTraceId = :formTraceId AND answer.type not in ('F' , 'U', 'C') ")
    void deleteAnswerForQuestion(String qnId, String formTraceId);

    @Query("SELECT * FROM answer WHERE answer.formTraceId = :formTraceId AND answer.qId = :qId  AND answer.type in ('F' , 'U')")
    List<KeyPair> getQuestionAttachments(String formTraceId, String qId);

    @Query("DELETE  FROM answer WHERE answer.formTraceId = :formTraceId AND answer.qId = :qId  AND answer.type in ('F')")
    void deleteQuestionFileAttachments(String formTraceId, String qId);

    @Query("SELECT * FROM answer WHERE answer.qId = :qnId  AND answer.subQnId = :subQuestionId AND answer.formTraceId = :formTraceId AND answer.type not in ('F' , 'U', 'C')")
    List<KeyPair> getSubQuestionResponse(String qnId, String subQuestionId, String formTraceId);

    /**
     * Returns one entity: Room gives the first matching row, or null when no row matches.
     */
    @Query("SELECT * FROM answer WHERE answer.qId = :qnId  AND answer.subQnId = :subQnId AND answer.optionId = :optionId AND answer.formTraceId = :formTraceId AND answer.type not in ('F' , 'U', 'C')")
    KeyPair getSubQuestionOptionResponse(String qnId, String subQnId, String optionId, String formTraceId);

    @Query("SELECT * FROM answer WHERE answer.qId = :qnId AND answer.optionId = :optionId AND answer.formTraceId = :formTraceId AND answer.type not in ('F' , 'U', 'C')")
    List<KeyPair> getOptionResponse(String qnId, String optionId, String formTraceId);

    @Query("SELECT * FROM answer WHERE answer.qId = :qnId AND answer.formTraceId = :formTraceId AND answer.type not in ('F' , 'U', 'C') ")
    List<KeyPair> getQuestionResponse(String qnId, String formTraceId);

    /**
     * Filters on the file column; SQLite LIKE ignores ASCII case, so values starting with http or
     * HTTP are both skipped, leaving only rows not yet at a remote address.
     */
    @Query("SELECT * FROM answer WHERE answer.formTraceId = :formTraceId  AND answer.type = 'F' AND answer.file NOT LIKE ('http%')")
    List<KeyPair> getAllAttachmentsToUpload(String formTraceId);

    @Query("SELECT * FROM answer WHERE answer.formTraceId = :formTraceId AND answer.qId = :qId   AND answer.type = 'F'  AND answer.'key' NOT LIKE ('http%')")
    List<KeyPair> getQuestionLocalFileAttachments(String formTraceId, String qId);

    /**
     * Yields the value column of the first matching C row, or null when the question has none.
     */
    @Query("SELECT value FROM answer WHERE answer.formTraceId = :formTraceId AND answer.qId = :qId  AND answer.type = 'C'")
    String getQuestionComments(String formTraceId, String qId);

    @Query("DELETE FROM answer WHERE answer.formTraceId = :formTraceId AND answer.qId = :qId  AND answer.type = 'C'")
    void deleteComments(String formTraceId, String qId);

    @Query("SELECT * FROM answer WHERE answer.formTraceId = :formTraceId AND answer.qId = :qId  AND answer.type in ('F')")
    List<KeyPair> getQuestionFileAttachments(String formTraceId, String qId);

    /**
     * In LIKE the underscore matches any single character, so this keeps values of ATTACH followed
     * by at least one more character, sorted by value in descending text order.
     */
    @Query("SELECT * FROM answer WHERE answer.formTraceId = :formTraceId AND answer.qId = :qId  AND answer.type in ('F') AND answer.value like ('ATTACH_%') ORDER BY answer.value DESC")
    List<KeyPair> getLocalQuestionFileAttachments(String formTraceId, String qId);
}
