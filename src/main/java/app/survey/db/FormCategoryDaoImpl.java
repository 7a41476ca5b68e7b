/*
 * Implements FormCategoryDao against a RoomDatabase, writing FormCategory fields into the
 * formCategory table and rebuilding objects from its rows. The constructor builds one insertion
 * adapter and one shared delete statement, and later calls reuse them. insertAll and deleteAll
 * each run inside a transaction that rolls back if an exception skips setTransactionSuccessful.
 * The two lookups bind their argument into a pooled query and read columns by name. Each
 * FormCategory is built from its categoryId and the other fields are assigned directly, then the
 * cursor is closed and the query released in finally.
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

import com.valmeza.android.teldalio.responder.model.FormCategory;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FormCategoryDaoImpl implements FormCategoryDao {
  private final RoomDatabase __db;

  // Placeholders 1 to 7 in bind follow the column order in createQuery, so the two must change
  // together.
  private final EntityInsertionAdapter<FormCategory> __insertionAdapterOfFormCategory;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public FormCategoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFormCategory = new EntityInsertionAdapter<FormCategory>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `formCategory` (`categoryName`,`categoryId`,`domainId`,`categoryDesc`,`categoryType`,`createdBy`,`creatorName`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FormCategory value) {
        // Each nullable string is bound as NULL when null, because bindString refuses a null
        // value.
        if (value.categoryName == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.categoryName);
        }
        if (value.categoryId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.categoryId);
        }
        // domainId is a primitive field and is always bound as a number.
        stmt.bindLong(3, value.domainId);
        if (value.categoryDesc == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.categoryDesc);
        }
        if (value.categoryType == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.categoryType);
        }
        if (value.createdBy == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.createdBy);
        }
        if (value.creatorName == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.creatorName);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM formCategory";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<? extends FormCategory> list) {
    // The whole list goes through one transaction, so a failure on any element leaves none of the
    // rows written; an empty list writes nothing and still commits.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFormCategory.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired from the shared statement and released in finally, after the transaction ends.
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

  @Override
  public FormCategory findByCategoryId(final String categoryId) {
    // Maps at most one row, even if several rows share the categoryId.
    final String _sql = "SELECT * FROM formCategory WHERE categoryId =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null categoryId binds NULL, which categoryId = NULL never matches, so the method returns
    // null.
    if (categoryId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once, and an exception is thrown if the table lacks
      // any of them.
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfDomainId = CursorUtil.getColumnIndexOrThrow(_cursor, "domainId");
      final int _cursorIndexOfCategoryDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryDesc");
      final int _cursorIndexOfCategoryType = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryType");
      final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
      final int _cursorIndexOfCreatorName = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorName");
      final FormCategory _result;
      // moveToFirst is false when no row matched, giving a null result; when rows match, only the
      // first is read.
      if(_cursor.moveToFirst()) {
        final String _tmpCategoryId;
        // categoryId is read first because the FormCategory constructor takes it, and the other
        // fields are set afterwards.
        _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
        _result = new FormCategory(_tmpCategoryId);
        final String _tmpCategoryName;
        _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        _result.categoryName = _tmpCategoryName;
        final long _tmpDomainId;
        // Read as a primitive long, matching the unconditional bindLong used on insert.
        _tmpDomainId = _cursor.getLong(_cursorIndexOfDomainId);
        _result.domainId = _tmpDomainId;
        final String _tmpCategoryDesc;
        _tmpCategoryDesc = _cursor.getString(_cursorIndexOfCategoryDesc);
        _result.categoryDesc = _tmpCategoryDesc;
        final String _tmpCategoryType;
        _tmpCategoryType = _cursor.getString(_cursorIndexOfCategoryType);
        _result.categoryType = _tmpCategoryType;
        final String _tmpCreatedBy;
        _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
        _result.createdBy = _tmpCreatedBy;
        final String _tmpCreatorName;
        _tmpCreatorName = _cursor.getString(_cursorIndexOfCreatorName);
        _result.creatorName = _tmpCreatorName;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor and returns the query to the pool, even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FormCategory> findByCategoryType(final String categoryType) {
    // With a null categoryType the pattern '%' || NULL || '%' becomes NULL, so LIKE matches
    // nothing and the result is an empty list.
    final String _sql = "SELECT * FROM formCategory WHERE categoryType LIKE '%' || ? || '%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (categoryType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryType);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfDomainId = CursorUtil.getColumnIndexOrThrow(_cursor, "domainId");
      final int _cursorIndexOfCategoryDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryDesc");
      final int _cursorIndexOfCategoryType = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryType");
      final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
      final int _cursorIndexOfCreatorName = CursorUtil.getColumnIndexOrThrow(_cursor, "creatorName");
      // Presized to the row count; no matches yields an empty list, never null.
      final List<FormCategory> _result = new ArrayList<FormCategory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FormCategory _item;
        final String _tmpCategoryId;
        _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
        // Each matching row becomes its own FormCategory, built the same way as in
        // findByCategoryId.
        _item = new FormCategory(_tmpCategoryId);
        final String _tmpCategoryName;
        _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        _item.categoryName = _tmpCategoryName;
        final long _tmpDomainId;
        _tmpDomainId = _cursor.getLong(_cursorIndexOfDomainId);
        _item.domainId = _tmpDomainId;
        final String _tmpCategoryDesc;
        _tmpCategoryDesc = _cursor.getString(_cursorIndexOfCategoryDesc);
        _item.categoryDesc = _tmpCategoryDesc;
        final String _tmpCategoryType;
        _tmpCategoryType = _cursor.getString(_cursorIndexOfCategoryType);
        _item.categoryType = _tmpCategoryType;
        final String _tmpCreatedBy;
        _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
        _item.createdBy = _tmpCreatedBy;
        final String _tmpCreatorName;
        _tmpCreatorName = _cursor.getString(_cursorIndexOfCreatorName);
        _item.creatorName = _tmpCreatorName;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Returns the pooled query only after the cursor over it has been closed.
      _statement.release();
    }
  }
}
