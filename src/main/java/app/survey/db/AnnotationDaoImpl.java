/*
 * Implements AnnotationDao against a RoomDatabase, mapping annotationdataresponse rows to and from
 * AnnotationDataResponse objects by hand. The constructor builds the insertion adapter and two
 * shared delete statements once, and later calls reuse them. Each write runs in its own
 * transaction, which commits only if setTransactionSuccessful is reached before endTransaction, so
 * a thrown exception rolls it back. The two reads run a pooled query through DBUtil.query, build
 * one new object per cursor row, and close the cursor and release the query in finally. Every
 * method first asserts it is not inside a suspending transaction.
 */
package app.survey.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valmeza.android.storepulse.project.surveys.models.AnnotationDataResponse;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AnnotationDaoImpl implements AnnotationDao {
  // Database through which every statement, query and transaction here runs.
  private final RoomDatabase __db;

  // Writes one entity with INSERT OR REPLACE, so a key conflict with an existing row replaces that
  // row instead of failing.
  private final EntityInsertionAdapter<AnnotationDataResponse> __insertionAdapterOfAnnotationDataResponse;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByTxnTime;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AnnotationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAnnotationDataResponse = new EntityInsertionAdapter<AnnotationDataResponse>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `annotationdataresponse` (`questionId`,`annotationText`,`txnTime`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AnnotationDataResponse value) {
        // questionId is a nullable Integer, so null is bound as SQL NULL rather than unboxed,
        // which would throw a NullPointerException.
        if (value.getQuestionId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getQuestionId());
        }
        if (value.getAnnotationText() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAnnotationText());
        }
        // txnTime has no null branch, unlike the two columns above, and is bound as a number.
        stmt.bindLong(3, value.getTxnTime());
      }
    };
    this.__preparedStmtOfDeleteByTxnTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The single placeholder is bound on each call in deleteByTxnTime.
        final String _query = "DELETE FROM annotationdataresponse WHERE  txnTime =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM annotationdataresponse ";
        return _query;
      }
    };
  }

  @Override
  public void insert(final AnnotationDataResponse surveyTransactionModel) {
    // Room's guard against running this blocking call inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAnnotationDataResponse.insert(surveyTransactionModel);
      // Reached only if the insert did not throw; otherwise endTransaction in finally rolls the
      // insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByTxnTime(final Long time) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is compiled once and handed out here, so it must be released after
    // every acquire, which the finally block does.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTxnTime.acquire();
    int _argIndex = 1;
    // A null time binds NULL, and txnTime = NULL is never true in SQL, so a null argument deletes
    // nothing.
    if (time == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, time);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, including when executeUpdateDelete throws, so the
      // shared statement can be reused.
      __preparedStmtOfDeleteByTxnTime.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // A single statement with no WHERE clause clears the whole table.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<AnnotationDataResponse> getAll() {
    final String _sql = "SELECT * FROM annotationdataresponse";
    // Pooled query with zero bind arguments; released in finally so the pool gets it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks for no cursor copy and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, and an exception is thrown
      // if a column is missing.
      final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
      final int _cursorIndexOfAnnotationText = CursorUtil.getColumnIndexOrThrow(_cursor, "annotationText");
      final int _cursorIndexOfTxnTime = CursorUtil.getColumnIndexOrThrow(_cursor, "txnTime");
      // Presized to the row count; an empty table yields an empty list, not null.
      final List<AnnotationDataResponse> _result = new ArrayList<AnnotationDataResponse>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AnnotationDataResponse _item;
        _item = new AnnotationDataResponse();
        final Integer _tmpQuestionId;
        // The NULL check keeps a missing questionId as null, because getInt has no way to return
        // NULL.
        if (_cursor.isNull(_cursorIndexOfQuestionId)) {
          _tmpQuestionId = null;
        } else {
          _tmpQuestionId = _cursor.getInt(_cursorIndexOfQuestionId);
        }
        _item.setQuestionId(_tmpQuestionId);
        final String _tmpAnnotationText;
        // No null check is needed, since getString returns null for a NULL column.
        _tmpAnnotationText = _cursor.getString(_cursorIndexOfAnnotationText);
        _item.setAnnotationText(_tmpAnnotationText);
        final long _tmpTxnTime;
        _tmpTxnTime = _cursor.getLong(_cursorIndexOfTxnTime);
        _item.setTxnTime(_tmpTxnTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor, then returns the query to the pool, whether the loop finished or threw.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AnnotationDataResponse> findByQuestionId(final Integer id) {
    // ASC ordering returns the oldest entries first: rows with txnTime 300, 100 and 200 come back
    // as 100, 200, 300.
    final String _sql = "SELECT * FROM annotationdataresponse  WHERE questionId = ? ORDER BY txnTime ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and questionId = NULL matches no row, so null returns an empty list
    // even when rows with a NULL questionId exist.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
      final int _cursorIndexOfAnnotationText = CursorUtil.getColumnIndexOrThrow(_cursor, "annotationText");
      final int _cursorIndexOfTxnTime = CursorUtil.getColumnIndexOrThrow(_cursor, "txnTime");
      final List<AnnotationDataResponse> _result = new ArrayList<AnnotationDataResponse>(_cursor.getCount());
      // Each row maps exactly as in getAll, into a new AnnotationDataResponse.
      while(_cursor.moveToNext()) {
        final AnnotationDataResponse _item;
        _item = new AnnotationDataResponse();
        final Integer _tmpQuestionId;
        if (_cursor.isNull(_cursorIndexOfQuestionId)) {
          _tmpQuestionId = null;
        } else {
          _tmpQuestionId = _cursor.getInt(_cursorIndexOfQuestionId);
        }
        _item.setQuestionId(_tmpQuestionId);
        final String _tmpAnnotationText;
        _tmpAnnotationText = _cursor.getString(_cursorIndexOfAnnotationText);
        _item.setAnnotationText(_tmpAnnotationText);
        final long _tmpTxnTime;
        _tmpTxnTime = _cursor.getLong(_cursorIndexOfTxnTime);
        _item.setTxnTime(_tmpTxnTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
