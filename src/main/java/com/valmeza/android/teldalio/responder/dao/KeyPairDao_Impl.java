/*
 * Stores KeyPair rows in the SQLite table `answer` and reads them back through the RoomDatabase
 * held in `__db`, sorting rows by their `type` column: the attachment queries select 'F' (and
 * sometimes 'U') rows, the comment queries select 'C' rows, and the response queries and the
 * question delete exclude all three. The constructor builds every write statement once; writes run
 * inside their own transaction, and reads bind their arguments, run one query, copy each row into
 * a new KeyPair through the same twelve-column mapping, and release the cursor and pooled query in
 * a finally block. The only ordering the code needs is that the constructor runs before any
 * method, since every method uses the objects it creates.
 */
package com.valmeza.android.teldalio.responder.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valmeza.android.teldalio.responder.model.KeyPair;

import java.util.ArrayList;
import java.util.List;

/**
 * The suppression covers every member of the class, so any new unchecked or deprecation warning
 * added anywhere below is hidden as well.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class KeyPairDao_Impl implements KeyPairDao {
  // The single database that all adapters, shared statements, queries and transactions below run
  // against; the adapters are created with this same instance, so their work joins the
  // transactions opened here.
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE statement and its twelve-column binding; insert and insertAll both
  // go through it, so single rows and lists are written identically.
  private final EntityInsertionAdapter<KeyPair> __insertionAdapterOfKeyPair;

  // Holds the five-column DELETE used by delete; it matches rows by content fields rather than by
  // the `key` column alone.
  private final EntityDeletionOrUpdateAdapter<KeyPair> __deletionAdapterOfKeyPair;

  // Reusable DELETE for the ordinary responses of one question in one form; its WHERE clause
  // matches the one in getQuestionResponse, so it removes exactly the rows that query returns.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAnswerForQuestion;

  // Reusable unfiltered DELETE that empties the table for every form and type.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Reusable DELETE for the 'F' rows of one form and question; it matches the same rows that
  // getQuestionFileAttachments returns.
  private final SharedSQLiteStatement __preparedStmtOfDeleteQuestionFileAttachments;

  // Reusable DELETE for the 'C' rows of one form and question, the rows that getQuestionComments
  // reads from.
  private final SharedSQLiteStatement __preparedStmtOfDeleteComments;

  // Builds all six statement holders up front against `__db`; each supplies its SQL text through
  // createQuery and binds values per call, so one instance can serve many calls over its lifetime.
  public KeyPairDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Each anonymous adapter ties one SQL string to one binding routine; the insertion adapter's
    // bind is called once per entity written.
    this.__insertionAdapterOfKeyPair = new EntityInsertionAdapter<KeyPair>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes placeholder indices 1 to 12 in bind below, so adding or
        // moving a column means changing this list, the number of ? and every bind index together.
        // With OR REPLACE, a row that collides with an existing one on a unique or primary-key
        // constraint deletes the old row and inserts the new one instead of failing.
        return "INSERT OR REPLACE INTO `answer` (`key`,`tempKey`,`qId`,`formTraceId`,`value`,`optionId`,`subQnId`,`subType`,`type`,`optionPoint`,`subQnText`,`file`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KeyPair value) {
        // Every getter is checked for null first because bindString takes a non-null value; a null
        // field is written as SQL NULL instead, and the readers below turn that NULL back into
        // null.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        // tempKey is bound at index 2, matching its place in the column list of the INSERT; the
        // same field is index 5 in the delete adapter, so the indices are per statement, not per
        // field.
        if (value.getTempKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTempKey());
        }
        if (value.getQId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getQId());
        }
        if (value.getFormTraceId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFormTraceId());
        }
        if (value.getValue() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getValue());
        }
        if (value.getOptionId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOptionId());
        }
        if (value.getSubQnId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSubQnId());
        }
        if (value.getSubType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSubType());
        }
        if (value.getType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getType());
        }
        // optionPoint is a Float widened to double by bindDouble; for example 0.1f is stored as
        // 0.10000000149011612 in the column, and the readers' getFloat narrows that back to
        // exactly 0.1f, so a write and read keep the value unchanged.
        if (value.getOptionPoint() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindDouble(10, value.getOptionPoint());
        }
        if (value.getSubQnText() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSubQnText());
        }
        if (value.getFile() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getFile());
        }
      }
    };
    // The delete adapter reads five fields from the entity and ignores the rest, including `key`,
    // `value`, `type` and `file`.
    this.__deletionAdapterOfKeyPair = new EntityDeletionOrUpdateAdapter<KeyPair>(__db) {
      @Override
      public String createQuery() {
        // Every row whose five listed values equal the entity's is removed, so several stored rows
        // that share those five values all disappear together even if their other columns differ.
        return "DELETE FROM `answer` WHERE `qId` = ? AND `formTraceId` = ? AND `subQnId` = ? AND `optionId` = ? AND `tempKey` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KeyPair value) {
        // A null field binds NULL, and because `= NULL` is never true in SQL, an entity with a
        // null qId, formTraceId, subQnId, optionId or tempKey matches and deletes no row at all.
        if (value.getQId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getQId());
        }
        if (value.getFormTraceId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFormTraceId());
        }
        if (value.getSubQnId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSubQnId());
        }
        if (value.getOptionId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOptionId());
        }
        if (value.getTempKey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTempKey());
        }
      }
    };
    // Bound at call time by deleteAnswerForQuestion with qId first and formTraceId second, in that
    // SQL order.
    this.__preparedStmtOfDeleteAnswerForQuestion = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Keeps rows typed 'F', 'U' or 'C' for the question; a row whose type is NULL is also
        // kept, because NULL NOT IN (...) is not true, so such rows survive this delete.
        final String _query = "DELETE  FROM answer WHERE answer.qId = ? AND answer.formTraceId = ? AND answer.type not in ('F' , 'U', 'C') ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Takes no parameters, so deleteAll binds nothing before executing it.
        final String _query = "DELETE FROM answer";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteQuestionFileAttachments = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only 'F' rows are removed; 'U' rows for the same question stay, although
        // getQuestionAttachments returns both kinds. The placeholders run formTraceId first, then
        // qId.
        final String _query = "DELETE  FROM answer WHERE answer.formTraceId = ? AND answer.qId = ?  AND answer.type in ('F')";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteComments = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Uses equality with 'C', the same filter that getQuestionComments reads with;
        // placeholders run formTraceId first, then qId.
        final String _query = "DELETE FROM answer WHERE answer.formTraceId = ? AND answer.qId = ?  AND answer.type = 'C'";
        return _query;
      }
    };
  }

  // The thread check runs before the transaction opens, so a call from inside a suspending
  // transaction fails before touching the database. If the insert throws, setTransactionSuccessful
  // is skipped and endTransaction in the finally rolls the write back.
  @Override
  public void insert(final KeyPair response) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfKeyPair.insert(response);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The whole list is written inside one transaction, so it is all or nothing: with three entities
  // where the second insert throws, the first is rolled back too and nothing is stored. An empty
  // list commits a transaction that writes no rows.
  @Override
  public void insertAll(final List<KeyPair> response) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfKeyPair.insert(response);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // handle binds the entity into the five-column DELETE and executes it; no error is raised when
  // no row matches, so a delete of an absent entity is a silent no-op that still commits.
  @Override
  public void delete(final KeyPair response) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfKeyPair.handle(response);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Takes qId first and formTraceId second, while deleteQuestionFileAttachments and deleteComments
  // take formTraceId first; both parameters are plain strings, so swapping them between these
  // calls compiles and simply matches no rows.
  @Override
  public void deleteAnswerForQuestion(String qId, String formTraceId) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the holder's compiled statement for this call; binding happens before the
    // transaction opens so the transaction only covers the execution.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAnswerForQuestion.acquire();
    int _argIndex = 1;
    // A null argument binds NULL, and since `= NULL` never holds, a null qId or formTraceId
    // deletes nothing.
    if (qId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, qId);
    }
    _argIndex = 2;
    if (formTraceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, formTraceId);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete runs the DELETE; its row count is discarded, so callers cannot tell
      // how many responses were removed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // release runs after endTransaction in the finally, so the statement goes back to its holder
      // for reuse whether the delete committed, rolled back or threw.
      __preparedStmtOfDeleteAnswerForQuestion.release(_stmt);
    }
  }

  // Clears every row of every form; the unfiltered statement needs no binding, so it is acquired
  // and run straight away inside its own transaction.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // formTraceId binds to the first placeholder and qId to the second, matching the SQL order; only
  // 'F' rows of that pair are removed.
  @Override
  public void deleteQuestionFileAttachments(String formTraceId, String qId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteQuestionFileAttachments.acquire();
    int _argIndex = 1;
    if (formTraceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, formTraceId);
    }
    _argIndex = 2;
    if (qId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, qId);
    }
    // As in the other deletes, the transaction wraps only the execution, and a throw skips
    // setTransactionSuccessful so nothing is committed.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteQuestionFileAttachments.release(_stmt);
    }
  }

  // Removes every 'C' row for the form and question; after this, getQuestionComments returns null
  // for the same pair.
  @Override
  public void deleteComments(String formTraceId, String qId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteComments.acquire();
    int _argIndex = 1;
    if (formTraceId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, formTraceId);
    }
    _argIndex = 2;
    if (qId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, qId);
    }
    // The delete of comments is committed on its own; a caller that also writes a new comment row
    // does that in a separate insert transaction.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteComments.release(_stmt);
    }
  }

  // Selects a form's 'F' rows whose `file` does not start with http. LIKE ignores ASCII case in
  // SQLite, so a value starting with HTTP is dropped as well, while a value such as photo.jpg is
  // kept. A row with a NULL file is also left out, because NULL NOT LIKE (...) is not true.
  @Override
  public List<KeyPair> getAllAttachmentsToUpload(String formTraceId) {
    final String _sql = "SELECT * FROM answer WHERE answer.formTraceId = ?  AND answer.type = 'F' AND answer.file NOT LIKE ('http%')";
    // The 1 is the number of placeholders; the pooled query object is sized by it and must match
    // the ? count in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null formTraceId binds NULL, and because `= NULL` never holds the query returns an empty
    // list rather than rows without a form.
    if (formTraceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, formTraceId);
    }
    // The thread check comes after binding but before the query, so a misuse still fails before
    // any cursor is opened.
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means the query cannot be
    // cancelled from outside.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop so each row is read by index;
      // getColumnIndexOrThrow throws if a column named here is missing from the result.
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfTempKey = CursorUtil.getColumnIndexOrThrow(_cursor, "tempKey");
      final int _cursorIndexOfQId = CursorUtil.getColumnIndexOrThrow(_cursor, "qId");
      final int _cursorIndexOfFormTraceId = CursorUtil.getColumnIndexOrThrow(_cursor, "formTraceId");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfOptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "optionId");
      final int _cursorIndexOfSubQnId = CursorUtil.getColumnIndexOrThrow(_cursor, "subQnId");
      final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "subType");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfOptionPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "optionPoint");
      final int _cursorIndexOfSubQnText = CursorUtil.getColumnIndexOrThrow(_cursor, "subQnText");
      final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
      // The list is presized to the row count; an empty result gives an empty list, never null.
      final List<KeyPair> _result = new ArrayList<KeyPair>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final KeyPair _item;
        _item = new KeyPair();
        final String _tmpKey;
        // getString returns null for a NULL column, so each string field keeps the nullness it was
        // stored with.
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        _item.setKey(_tmpKey);
        final String _tmpTempKey;
        _tmpTempKey = _cursor.getString(_cursorIndexOfTempKey);
        _item.setTempKey(_tmpTempKey);
        final String _tmpQId;
        _tmpQId = _cursor.getString(_cursorIndexOfQId);
        _item.setQId(_tmpQId);
        final String _tmpFormTraceId;
        _tmpFormTraceId = _cursor.getString(_cursorIndexOfFormTraceId);
        _item.setFormTraceId(_tmpFormTraceId);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        _item.setValue(_tmpValue);
        final String _tmpOptionId;
        _tmpOptionId = _cursor.getString(_cursorIndexOfOptionId);
        _item.setOptionId(_tmpOptionId);
        final String _tmpSubQnId;
        _tmpSubQnId = _cursor.getString(_cursorIndexOfSubQnId);
        _item.setSubQnId(_tmpSubQnId);
        final String _tmpSubType;
        _tmpSubType = _cursor.getString(_cursorIndexOfSubType);
        _item.setSubType(_tmpSubType);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final Float _tmpOptionPoint;
        // The NULL check comes before getFloat so a missing point stays null instead of becoming a
        // number such as 0.0, keeping the two cases apart.
        if (_cursor.isNull(_cursorIndexOfOptionPoint)) {
          _tmpOptionPoint = null;
        } else {
          _tmpOptionPoint = _cursor.getFloat(_cursorIndexOfOptionPoint);
        }
        _item.setOptionPoint(_tmpOptionPoint);
        final String _tmpSubQnText;
        _tmpSubQnText = _cursor.getString(_cursorIndexOfSubQnText);
        _item.setSubQnText(_tmpSubQnText);
        final String _tmpFile;
        _tmpFile = _cursor.getString(_cursorIndexOfFile);
        _item.setFile(_tmpFile);
        _result.add(_item);
      }
      // The list is built fully before returning, so callers get plain KeyPair objects that stay
      // usable after the cursor closes.
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally returns the pooled object even when
      // a column lookup or setter throws during mapping.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every row of the table with no filter and no ORDER BY, so the row order is whatever
  // SQLite yields and should not be relied on.
  @Override
  public List<KeyPair> getAll() {
    final String _sql = "SELECT * FROM answer";
    // 0 placeholders, so nothing is bound before the query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfTempKey = CursorUtil.getColumnIndexOrThrow(_cursor, "tempKey");
      final int _cursorIndexOfQId = CursorUtil.getColumnIndexOrThrow(_cursor, "qId");
      final int _cursorIndexOfFormTraceId = CursorUtil.getColumnIndexOrThrow(_cursor, "formTraceId");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfOptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "optionId");
      final int _cursorIndexOfSubQnId = CursorUtil.getColumnIndexOrThrow(_cursor, "subQnId");
      final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "subType");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfOptionPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "optionPoint");
      final int _cursorIndexOfSubQnText = CursorUtil.getColumnIndexOrThrow(_cursor, "subQnText");
      final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
      final List<KeyPair> _result = new ArrayList<KeyPair>(_cursor.getCount());
      // Same row mapping as the other list readers: one new KeyPair per row, twelve setters,
      // optionPoint read with its NULL check.
      while(_cursor.moveToNext()) {
        final KeyPair _item;
        _item = new KeyPair();
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        _item.setKey(_tmpKey);
        final String _tmpTempKey;
        _tmpTempKey = _cursor.getString(_cursorIndexOfTempKey);
        _item.setTempKey(_tmpTempKey);
        final String _tmpQId;
        _tmpQId = _cursor.getString(_cursorIndexOfQId);
        _item.setQId(_tmpQId);
        final String _tmpFormTraceId;
        _tmpFormTraceId = _cursor.getString(_cursorIndexOfFormTraceId);
        _item.setFormTraceId(_tmpFormTraceId);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        _item.setValue(_tmpValue);
        final String _tmpOptionId;
        _tmpOptionId = _cursor.getString(_cursorIndexOfOptionId);
        _item.setOptionId(_tmpOptionId);
        final String _tmpSubQnId;
        _tmpSubQnId = _cursor.getString(_cursorIndexOfSubQnId);
        _item.setSubQnId(_tmpSubQnId);
        final String _tmpSubType;
        _tmpSubType = _cursor.getString(_cursorIndexOfSubType);
        _item.setSubType(_tmpSubType);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final Float _tmpOptionPoint;
        if (_cursor.isNull(_cursorIndexOfOptionPoint)) {
          _tmpOptionPoint = null;
        } else {
          _tmpOptionPoint = _cursor.getFloat(_cursorIndexOfOptionPoint);
        }
        _item.setOptionPoint(_tmpOptionPoint);
        final String _tmpSubQnText;
        _tmpSubQnText = _cursor.getString(_cursorIndexOfSubQnText);
        _item.setSubQnText(_tmpSubQnText);
        final String _tmpFile;
        _tmpFile = _cursor.getString(_cursorIndexOfFile);
        _item.setFile(_tmpFile);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns one ordinary response for a question, sub-question, option and form, or null when none
  // matches. Arguments bind in the order qId, subQnId, optionId, formTraceId. When several rows
  // match, only the first is mapped, and without ORDER BY the query does not fix which one that
  // is.
  @Override
  public KeyPair getSubQuestionOptionResponse(String qId, String subQnId, String optionId,
      String formTraceId) {
    final String _sql = "SELECT * FROM answer WHERE answer.qId = ?  AND answer.subQnId = ? AND answer.optionId = ? AND answer.formTraceId = ? AND answer.type not in ('F' , 'U', 'C')";
    // 4 placeholders, matching the four conditions bound below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (qId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, qId);
    }
    _argIndex = 2;
    if (subQnId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subQnId);
    }
    _argIndex = 3;
    // A null optionId binds NULL, and `optionId = NULL` never holds, so rows with a NULL optionId
    // cannot be found through this method.
    if (optionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, optionId);
    }
    _argIndex = 4;
    if (formTraceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, formTraceId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfTempKey = CursorUtil.getColumnIndexOrThrow(_cursor, "tempKey");
      final int _cursorIndexOfQId = CursorUtil.getColumnIndexOrThrow(_cursor, "qId");
      final int _cursorIndexOfFormTraceId = CursorUtil.getColumnIndexOrThrow(_cursor, "formTraceId");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfOptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "optionId");
      final int _cursorIndexOfSubQnId = CursorUtil.getColumnIndexOrThrow(_cursor, "subQnId");
      final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "subType");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfOptionPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "optionPoint");
      final int _cursorIndexOfSubQnText = CursorUtil.getColumnIndexOrThrow(_cursor, "subQnText");
      final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
      final KeyPair _result;
      // moveToFirst is false on an empty result, which yields null rather than an empty KeyPair;
      // callers must handle that null.
      if(_cursor.moveToFirst()) {
        _result = new KeyPair();
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        _result.setKey(_tmpKey);
        final String _tmpTempKey;
        _tmpTempKey = _cursor.getString(_cursorIndexOfTempKey);
        _result.setTempKey(_tmpTempKey);
        final String _tmpQId;
        _tmpQId = _cursor.getString(_cursorIndexOfQId);
        _result.setQId(_tmpQId);
        final String _tmpFormTraceId;
        _tmpFormTraceId = _cursor.getString(_cursorIndexOfFormTraceId);
        _result.setFormTraceId(_tmpFormTraceId);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        _result.setValue(_tmpValue);
        final String _tmpOptionId;
        _tmpOptionId = _cursor.getString(_cursorIndexOfOptionId);
        _result.setOptionId(_tmpOptionId);
        final String _tmpSubQnId;
        _tmpSubQnId = _cursor.getString(_cursorIndexOfSubQnId);
        _result.setSubQnId(_tmpSubQnId);
        final String _tmpSubType;
        _tmpSubType = _cursor.getString(_cursorIndexOfSubType);
        _result.setSubType(_tmpSubType);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _result.setType(_tmpType);
        final Float _tmpOptionPoint;
        // The NULL check on optionPoint applies to the single row read here just as it does in the
        // list readers.
        if (_cursor.isNull(_cursorIndexOfOptionPoint)) {
          _tmpOptionPoint = null;
        } else {
          _tmpOptionPoint = _cursor.getFloat(_cursorIndexOfOptionPoint);
        }
        _result.setOptionPoint(_tmpOptionPoint);
        final String _tmpSubQnText;
        _tmpSubQnText = _cursor.getString(_cursorIndexOfSubQnText);
        _result.setSubQnText(_tmpSubQnText);
        final String _tmpFile;
        _tmpFile = _cursor.getString(_cursorIndexOfFile);
        _result.setFile(_tmpFile);
      } else {
        _result = null;
      }
      // Any rows after the first stay unread; the cursor is still closed in the finally.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Like getSubQuestionOptionResponse but without the sub-question condition, so it returns a list
  // of every ordinary response with the given option across all sub-questions of the question;
  // binding order is qId, optionId, formTraceId.
  @Override
  public List<KeyPair> getOptionResponse(String qId, String optionId, String formTraceId) {
    final String _sql = "SELECT * FROM answer WHERE answer.qId = ? AND answer.optionId = ? AND answer.formTraceId = ? AND answer.type not in ('F' , 'U', 'C')";
    // 3 placeholders for qId, optionId and formTraceId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (qId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, qId);
    }
    _argIndex = 2;
    if (optionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, optionId);
    }
    _argIndex = 3;
    if (formTraceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, formTraceId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfTempKey = CursorUtil.getColumnIndexOrThrow(_cursor, "tempKey");
      final int _cursorIndexOfQId = CursorUtil.getColumnIndexOrThrow(_cursor, "qId");
      final int _cursorIndexOfFormTraceId = CursorUtil.getColumnIndexOrThrow(_cursor, "formTraceId");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfOptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "optionId");
      final int _cursorIndexOfSubQnId = CursorUtil.getColumnIndexOrThrow(_cursor, "subQnId");
      final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "subType");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfOptionPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "optionPoint");
      final int _cursorIndexOfSubQnText = CursorUtil.getColumnIndexOrThrow(_cursor, "subQnText");
      final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
      final List<KeyPair> _result = new ArrayList<KeyPair>(_cursor.getCount());
      // An empty result leaves the presized list empty; each matching row becomes its own KeyPair.
      while(_cursor.moveToNext()) {
        final KeyPair _item;
        _item = new KeyPair();
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        _item.setKey(_tmpKey);
        final String _tmpTempKey;
        _tmpTempKey = _cursor.getString(_cursorIndexOfTempKey);
        _item.setTempKey(_tmpTempKey);
        final String _tmpQId;
        _tmpQId = _cursor.getString(_cursorIndexOfQId);
        _item.setQId(_tmpQId);
        final String _tmpFormTraceId;
        _tmpFormTraceId = _cursor.getString(_cursorIndexOfFormTraceId);
        _item.setFormTraceId(_tmpFormTraceId);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        _item.setValue(_tmpValue);
        final String _tmpOptionId;
        _tmpOptionId = _cursor.getString(_cursorIndexOfOptionId);
        _item.setOptionId(_tmpOptionId);
        final String _tmpSubQnId;
        _tmpSubQnId = _cursor.getString(_cursorIndexOfSubQnId);
        _item.setSubQnId(_tmpSubQnId);
        final String _tmpSubType;
        _tmpSubType = _cursor.getString(_cursorIndexOfSubType);
        _item.setSubType(_tmpSubType);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final Float _tmpOptionPoint;
        if (_cursor.isNull(_cursorIndexOfOptionPoint)) {
          _tmpOptionPoint = null;
        } else {
          _tmpOptionPoint = _cursor.getFloat(_cursorIndexOfOptionPoint);
        }
        _item.setOptionPoint(_tmpOptionPoint);
        final String _tmpSubQnText;
        _tmpSubQnText = _cursor.getString(_cursorIndexOfSubQnText);
        _item.setSubQnText(_tmpSubQnText);
        final String _tmpFile;
        _tmpFile = _cursor.getString(_cursorIndexOfFile);
        _item.setFile(_tmpFile);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Its WHERE clause matches the one in deleteAnswerForQuestion, so the rows returned here are
  // exactly those that delete would remove; rows with a NULL type are excluded by the NOT IN test.
  @Override
  public List<KeyPair> getQuestionResponse(String qId, String formTraceId) {
    final String _sql = "SELECT * FROM answer WHERE answer.qId = ? AND answer.formTraceId = ? AND answer.type not in ('F' , 'U', 'C') ";
    // 2 placeholders, bound qId first, then formTraceId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (qId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, qId);
    }
    _argIndex = 2;
    if (formTraceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, formTraceId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfTempKey = CursorUtil.getColumnIndexOrThrow(_cursor, "tempKey");
      final int _cursorIndexOfQId = CursorUtil.getColumnIndexOrThrow(_cursor, "qId");
      final int _cursorIndexOfFormTraceId = CursorUtil.getColumnIndexOrThrow(_cursor, "formTraceId");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfOptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "optionId");
      final int _cursorIndexOfSubQnId = CursorUtil.getColumnIndexOrThrow(_cursor, "subQnId");
      final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "subType");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfOptionPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "optionPoint");
      final int _cursorIndexOfSubQnText = CursorUtil.getColumnIndexOrThrow(_cursor, "subQnText");
      final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
      final List<KeyPair> _result = new ArrayList<KeyPair>(_cursor.getCount());
      // Rows are copied in cursor order, which no ORDER BY fixes here.
      while(_cursor.moveToNext()) {
        final KeyPair _item;
        _item = new KeyPair();
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        _item.setKey(_tmpKey);
        final String _tmpTempKey;
        _tmpTempKey = _cursor.getString(_cursorIndexOfTempKey);
        _item.setTempKey(_tmpTempKey);
        final String _tmpQId;
        _tmpQId = _cursor.getString(_cursorIndexOfQId);
        _item.setQId(_tmpQId);
        final String _tmpFormTraceId;
        _tmpFormTraceId = _cursor.getString(_cursorIndexOfFormTraceId);
        _item.setFormTraceId(_tmpFormTraceId);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        _item.setValue(_tmpValue);
        final String _tmpOptionId;
        _tmpOptionId = _cursor.getString(_cursorIndexOfOptionId);
        _item.setOptionId(_tmpOptionId);
        final String _tmpSubQnId;
        _tmpSubQnId = _cursor.getString(_cursorIndexOfSubQnId);
        _item.setSubQnId(_tmpSubQnId);
        final String _tmpSubType;
        _tmpSubType = _cursor.getString(_cursorIndexOfSubType);
        _item.setSubType(_tmpSubType);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final Float _tmpOptionPoint;
        if (_cursor.isNull(_cursorIndexOfOptionPoint)) {
          _tmpOptionPoint = null;
        } else {
          _tmpOptionPoint = _cursor.getFloat(_cursorIndexOfOptionPoint);
        }
        _item.setOptionPoint(_tmpOptionPoint);
        final String _tmpSubQnText;
        _tmpSubQnText = _cursor.getString(_cursorIndexOfSubQnText);
        _item.setSubQnText(_tmpSubQnText);
        final String _tmpFile;
        _tmpFile = _cursor.getString(_cursorIndexOfFile);
        _item.setFile(_tmpFile);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Narrows getQuestionResponse to one sub-question; binding order is qId, subQnId, formTraceId,
  // and excluded types are the same 'F', 'U' and 'C'.
  @Override
  public List<KeyPair> getSubQuestionResponse(String qId, String subQnId, String formTraceId) {
    final String _sql = "SELECT * FROM answer WHERE answer.qId = ?  AND answer.subQnId = ? AND answer.formTraceId = ? AND answer.type not in ('F' , 'U', 'C')";
    // 3 placeholders for qId, subQnId and formTraceId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (qId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, qId);
    }
    _argIndex = 2;
    // A null subQnId binds NULL and, since `= NULL` never holds, returns an empty list rather than
    // responses without a sub-question.
    if (subQnId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subQnId);
    }
    _argIndex = 3;
    if (formTraceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, formTraceId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfTempKey = CursorUtil.getColumnIndexOrThrow(_cursor, "tempKey");
      final int _cursorIndexOfQId = CursorUtil.getColumnIndexOrThrow(_cursor, "qId");
      final int _cursorIndexOfFormTraceId = CursorUtil.getColumnIndexOrThrow(_cursor, "formTraceId");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfOptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "optionId");
      final int _cursorIndexOfSubQnId = CursorUtil.getColumnIndexOrThrow(_cursor, "subQnId");
      final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "subType");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfOptionPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "optionPoint");
      final int _cursorIndexOfSubQnText = CursorUtil.getColumnIndexOrThrow(_cursor, "subQnText");
      final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
      final List<KeyPair> _result = new ArrayList<KeyPair>(_cursor.getCount());
      // Each row is mapped the same way as in the other list readers.
      while(_cursor.moveToNext()) {
        final KeyPair _item;
        _item = new KeyPair();
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        _item.setKey(_tmpKey);
        final String _tmpTempKey;
        _tmpTempKey = _cursor.getString(_cursorIndexOfTempKey);
        _item.setTempKey(_tmpTempKey);
        final String _tmpQId;
        _tmpQId = _cursor.getString(_cursorIndexOfQId);
        _item.setQId(_tmpQId);
        final String _tmpFormTraceId;
        _tmpFormTraceId = _cursor.getString(_cursorIndexOfFormTraceId);
        _item.setFormTraceId(_tmpFormTraceId);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        _item.setValue(_tmpValue);
        final String _tmpOptionId;
        _tmpOptionId = _cursor.getString(_cursorIndexOfOptionId);
        _item.setOptionId(_tmpOptionId);
        final String _tmpSubQnId;
        _tmpSubQnId = _cursor.getString(_cursorIndexOfSubQnId);
        _item.setSubQnId(_tmpSubQnId);
        final String _tmpSubType;
        _tmpSubType = _cursor.getString(_cursorIndexOfSubType);
        _item.setSubType(_tmpSubType);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final Float _tmpOptionPoint;
        if (_cursor.isNull(_cursorIndexOfOptionPoint)) {
          _tmpOptionPoint = null;
        } else {
          _tmpOptionPoint = _cursor.getFloat(_cursorIndexOfOptionPoint);
        }
        _item.setOptionPoint(_tmpOptionPoint);
        final String _tmpSubQnText;
        _tmpSubQnText = _cursor.getString(_cursorIndexOfSubQnText);
        _item.setSubQnText(_tmpSubQnText);
        final String _tmpFile;
        _tmpFile = _cursor.getString(_cursorIndexOfFile);
        _item.setFile(_tmpFile);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns both 'F' and 'U' rows of a form and question, a wider set than
  // getQuestionFileAttachments; deleteQuestionFileAttachments removes only the 'F' part of this
  // set. Binding order is formTraceId, then qId.
  @Override
  public List<KeyPair> getQuestionAttachments(String formTraceId, String qId) {
    final String _sql = "SELECT * FROM answer WHERE answer.formTraceId = ? AND answer.qId = ?  AND answer.type in ('F' , 'U')";
    // 2 placeholders, formTraceId first and qId second, following the SQL order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (formTraceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, formTraceId);
    }
    _argIndex = 2;
    if (qId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, qId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfTempKey = CursorUtil.getColumnIndexOrThrow(_cursor, "tempKey");
      final int _cursorIndexOfQId = CursorUtil.getColumnIndexOrThrow(_cursor, "qId");
      final int _cursorIndexOfFormTraceId = CursorUtil.getColumnIndexOrThrow(_cursor, "formTraceId");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfOptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "optionId");
      final int _cursorIndexOfSubQnId = CursorUtil.getColumnIndexOrThrow(_cursor, "subQnId");
      final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "subType");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfOptionPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "optionPoint");
      final int _cursorIndexOfSubQnText = CursorUtil.getColumnIndexOrThrow(_cursor, "subQnText");
      final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
      final List<KeyPair> _result = new ArrayList<KeyPair>(_cursor.getCount());
      // Rows of both types arrive mixed in cursor order; callers tell them apart through each
      // item's type field.
      while(_cursor.moveToNext()) {
        final KeyPair _item;
        _item = new KeyPair();
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        _item.setKey(_tmpKey);
        final String _tmpTempKey;
        _tmpTempKey = _cursor.getString(_cursorIndexOfTempKey);
        _item.setTempKey(_tmpTempKey);
        final String _tmpQId;
        _tmpQId = _cursor.getString(_cursorIndexOfQId);
        _item.setQId(_tmpQId);
        final String _tmpFormTraceId;
        _tmpFormTraceId = _cursor.getString(_cursorIndexOfFormTraceId);
        _item.setFormTraceId(_tmpFormTraceId);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        _item.setValue(_tmpValue);
        final String _tmpOptionId;
        _tmpOptionId = _cursor.getString(_cursorIndexOfOptionId);
        _item.setOptionId(_tmpOptionId);
        final String _tmpSubQnId;
        _tmpSubQnId = _cursor.getString(_cursorIndexOfSubQnId);
        _item.setSubQnId(_tmpSubQnId);
        final String _tmpSubType;
        _tmpSubType = _cursor.getString(_cursorIndexOfSubType);
        _item.setSubType(_tmpSubType);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final Float _tmpOptionPoint;
        if (_cursor.isNull(_cursorIndexOfOptionPoint)) {
          _tmpOptionPoint = null;
        } else {
          _tmpOptionPoint = _cursor.getFloat(_cursorIndexOfOptionPoint);
        }
        _item.setOptionPoint(_tmpOptionPoint);
        final String _tmpSubQnText;
        _tmpSubQnText = _cursor.getString(_cursorIndexOfSubQnText);
        _item.setSubQnText(_tmpSubQnText);
        final String _tmpFile;
        _tmpFile = _cursor.getString(_cursorIndexOfFile);
        _item.setFile(_tmpFile);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the 'F' rows of a form and question, the same rows deleteQuestionFileAttachments
  // removes; `in ('F')` with one value behaves like `= 'F'`.
  @Override
  public List<KeyPair> getQuestionFileAttachments(String formTraceId, String qId) {
    final String _sql = "SELECT * FROM answer WHERE answer.formTraceId = ? AND answer.qId = ?  AND answer.type in ('F')";
    // 2 placeholders, formTraceId first and qId second.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (formTraceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, formTraceId);
    }
    _argIndex = 2;
    if (qId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, qId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfTempKey = CursorUtil.getColumnIndexOrThrow(_cursor, "tempKey");
      final int _cursorIndexOfQId = CursorUtil.getColumnIndexOrThrow(_cursor, "qId");
      final int _cursorIndexOfFormTraceId = CursorUtil.getColumnIndexOrThrow(_cursor, "formTraceId");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfOptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "optionId");
      final int _cursorIndexOfSubQnId = CursorUtil.getColumnIndexOrThrow(_cursor, "subQnId");
      final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "subType");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfOptionPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "optionPoint");
      final int _cursorIndexOfSubQnText = CursorUtil.getColumnIndexOrThrow(_cursor, "subQnText");
      final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
      final List<KeyPair> _result = new ArrayList<KeyPair>(_cursor.getCount());
      // Each 'F' row is mapped in full, including `file`, which getAllAttachmentsToUpload uses to
      // tell local files from http ones.
      while(_cursor.moveToNext()) {
        final KeyPair _item;
        _item = new KeyPair();
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        _item.setKey(_tmpKey);
        final String _tmpTempKey;
        _tmpTempKey = _cursor.getString(_cursorIndexOfTempKey);
        _item.setTempKey(_tmpTempKey);
        final String _tmpQId;
        _tmpQId = _cursor.getString(_cursorIndexOfQId);
        _item.setQId(_tmpQId);
        final String _tmpFormTraceId;
        _tmpFormTraceId = _cursor.getString(_cursorIndexOfFormTraceId);
        _item.setFormTraceId(_tmpFormTraceId);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        _item.setValue(_tmpValue);
        final String _tmpOptionId;
        _tmpOptionId = _cursor.getString(_cursorIndexOfOptionId);
        _item.setOptionId(_tmpOptionId);
        final String _tmpSubQnId;
        _tmpSubQnId = _cursor.getString(_cursorIndexOfSubQnId);
        _item.setSubQnId(_tmpSubQnId);
        final String _tmpSubType;
        _tmpSubType = _cursor.getString(_cursorIndexOfSubType);
        _item.setSubType(_tmpSubType);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final Float _tmpOptionPoint;
        if (_cursor.isNull(_cursorIndexOfOptionPoint)) {
          _tmpOptionPoint = null;
        } else {
          _tmpOptionPoint = _cursor.getFloat(_cursorIndexOfOptionPoint);
        }
        _item.setOptionPoint(_tmpOptionPoint);
        final String _tmpSubQnText;
        _tmpSubQnText = _cursor.getString(_cursorIndexOfSubQnText);
        _item.setSubQnText(_tmpSubQnText);
        final String _tmpFile;
        _tmpFile = _cursor.getString(_cursorIndexOfFile);
        _item.setFile(_tmpFile);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns a question's 'F' rows whose `key` column does not start with http, while
  // getAllAttachmentsToUpload tests the `file` column instead, so the two can disagree for a row
  // whose key and file have different prefixes. LIKE ignores ASCII case, and a NULL key leaves the
  // row out.
  @Override
  public List<KeyPair> getQuestionLocalFileAttachments(String formTraceId, String qId) {
    final String _sql = "SELECT * FROM answer WHERE answer.formTraceId = ? AND answer.qId = ?   AND answer.type = 'F'  AND answer.'key' NOT LIKE ('http%')";
    // 2 placeholders, formTraceId first and qId second.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (formTraceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, formTraceId);
    }
    _argIndex = 2;
    if (qId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, qId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfTempKey = CursorUtil.getColumnIndexOrThrow(_cursor, "tempKey");
      final int _cursorIndexOfQId = CursorUtil.getColumnIndexOrThrow(_cursor, "qId");
      final int _cursorIndexOfFormTraceId = CursorUtil.getColumnIndexOrThrow(_cursor, "formTraceId");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfOptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "optionId");
      final int _cursorIndexOfSubQnId = CursorUtil.getColumnIndexOrThrow(_cursor, "subQnId");
      final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "subType");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfOptionPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "optionPoint");
      final int _cursorIndexOfSubQnText = CursorUtil.getColumnIndexOrThrow(_cursor, "subQnText");
      final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
      final List<KeyPair> _result = new ArrayList<KeyPair>(_cursor.getCount());
      // Matching rows are mapped in cursor order with no sort.
      while(_cursor.moveToNext()) {
        final KeyPair _item;
        _item = new KeyPair();
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        _item.setKey(_tmpKey);
        final String _tmpTempKey;
        _tmpTempKey = _cursor.getString(_cursorIndexOfTempKey);
        _item.setTempKey(_tmpTempKey);
        final String _tmpQId;
        _tmpQId = _cursor.getString(_cursorIndexOfQId);
        _item.setQId(_tmpQId);
        final String _tmpFormTraceId;
        _tmpFormTraceId = _cursor.getString(_cursorIndexOfFormTraceId);
        _item.setFormTraceId(_tmpFormTraceId);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        _item.setValue(_tmpValue);
        final String _tmpOptionId;
        _tmpOptionId = _cursor.getString(_cursorIndexOfOptionId);
        _item.setOptionId(_tmpOptionId);
        final String _tmpSubQnId;
        _tmpSubQnId = _cursor.getString(_cursorIndexOfSubQnId);
        _item.setSubQnId(_tmpSubQnId);
        final String _tmpSubType;
        _tmpSubType = _cursor.getString(_cursorIndexOfSubType);
        _item.setSubType(_tmpSubType);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final Float _tmpOptionPoint;
        if (_cursor.isNull(_cursorIndexOfOptionPoint)) {
          _tmpOptionPoint = null;
        } else {
          _tmpOptionPoint = _cursor.getFloat(_cursorIndexOfOptionPoint);
        }
        _item.setOptionPoint(_tmpOptionPoint);
        final String _tmpSubQnText;
        _tmpSubQnText = _cursor.getString(_cursorIndexOfSubQnText);
        _item.setSubQnText(_tmpSubQnText);
        final String _tmpFile;
        _tmpFile = _cursor.getString(_cursorIndexOfFile);
        _item.setFile(_tmpFile);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Selects a question's 'F' rows whose value matches 'ATTACH_%'. In LIKE, '_' matches any single
  // character and ASCII case is ignored, so a value such as attach-1 also matches. Sorting by
  // value DESC compares text, so ATTACH_9 comes before ATTACH_10 because the character 9 sorts
  // after 1.
  @Override
  public List<KeyPair> getLocalQuestionFileAttachments(String formTraceId, String qId) {
    final String _sql = "SELECT * FROM answer WHERE answer.formTraceId = ? AND answer.qId = ?  AND answer.type in ('F') AND answer.value like ('ATTACH_%') ORDER BY answer.value DESC";
    // 2 placeholders, formTraceId first and qId second.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (formTraceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, formTraceId);
    }
    _argIndex = 2;
    if (qId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, qId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfTempKey = CursorUtil.getColumnIndexOrThrow(_cursor, "tempKey");
      final int _cursorIndexOfQId = CursorUtil.getColumnIndexOrThrow(_cursor, "qId");
      final int _cursorIndexOfFormTraceId = CursorUtil.getColumnIndexOrThrow(_cursor, "formTraceId");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfOptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "optionId");
      final int _cursorIndexOfSubQnId = CursorUtil.getColumnIndexOrThrow(_cursor, "subQnId");
      final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "subType");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfOptionPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "optionPoint");
      final int _cursorIndexOfSubQnText = CursorUtil.getColumnIndexOrThrow(_cursor, "subQnText");
      final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
      final List<KeyPair> _result = new ArrayList<KeyPair>(_cursor.getCount());
      // The list keeps the descending order set by ORDER BY, unlike the other list readers, whose
      // order is not fixed.
      while(_cursor.moveToNext()) {
        final KeyPair _item;
        _item = new KeyPair();
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        _item.setKey(_tmpKey);
        final String _tmpTempKey;
        _tmpTempKey = _cursor.getString(_cursorIndexOfTempKey);
        _item.setTempKey(_tmpTempKey);
        final String _tmpQId;
        _tmpQId = _cursor.getString(_cursorIndexOfQId);
        _item.setQId(_tmpQId);
        final String _tmpFormTraceId;
        _tmpFormTraceId = _cursor.getString(_cursorIndexOfFormTraceId);
        _item.setFormTraceId(_tmpFormTraceId);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        _item.setValue(_tmpValue);
        final String _tmpOptionId;
        _tmpOptionId = _cursor.getString(_cursorIndexOfOptionId);
        _item.setOptionId(_tmpOptionId);
        final String _tmpSubQnId;
        _tmpSubQnId = _cursor.getString(_cursorIndexOfSubQnId);
        _item.setSubQnId(_tmpSubQnId);
        final String _tmpSubType;
        _tmpSubType = _cursor.getString(_cursorIndexOfSubType);
        _item.setSubType(_tmpSubType);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final Float _tmpOptionPoint;
        if (_cursor.isNull(_cursorIndexOfOptionPoint)) {
          _tmpOptionPoint = null;
        } else {
          _tmpOptionPoint = _cursor.getFloat(_cursorIndexOfOptionPoint);
        }
        _item.setOptionPoint(_tmpOptionPoint);
        final String _tmpSubQnText;
        _tmpSubQnText = _cursor.getString(_cursorIndexOfSubQnText);
        _item.setSubQnText(_tmpSubQnText);
        final String _tmpFile;
        _tmpFile = _cursor.getString(_cursorIndexOfFile);
        _item.setFile(_tmpFile);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reads only the value column of a 'C' row, so it needs no name lookup and reads column 0
  // directly. It returns null both when no comment row exists and when the stored value is NULL,
  // and callers cannot tell those two apart. With several 'C' rows only the first is read.
  @Override
  public String getQuestionComments(String formTraceId, String qId) {
    final String _sql = "SELECT value FROM answer WHERE answer.formTraceId = ? AND answer.qId = ?  AND answer.type = 'C'";
    // 2 placeholders, formTraceId first and qId second, matching the argument order of
    // deleteComments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (formTraceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, formTraceId);
    }
    _argIndex = 2;
    if (qId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, qId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // An empty result makes moveToFirst false and yields null; otherwise the single selected
      // column is at index 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released before the string is handed back, which
      // is fine because the string is already a copy.
      _cursor.close();
      _statement.release();
    }
  }
}
