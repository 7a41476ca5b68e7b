/*
 * Stores SearchData rows in the searchData table through a Room database and reads them back. The
 * constructor builds one insertion adapter and one shared delete statement, which insertAll and
 * deleteAll reuse on every call. getAll reads every row back ordered by insertionTime. Writes bind
 * 21 positional parameters in column order, and getAll maps the same columns back by name;
 * childList goes to and from a string through SearchDataListConverter, and isExpanded is stored as
 * 1 or 0. Each write runs in its own transaction, and every method first asserts it is not called
 * from inside a suspending transaction.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.core.android.modules.data.dao.CommentDao;
import app.db.converters.SearchDataListConverter;

import com.valmeza.android.storepulse.project.smartserach.models.SearchData;

import java.util.ArrayList;
import java.util.List;

public final class SearchDataDaoImpl implements CommentDao {
    /**
     * Shared by all three operations; the adapter and the delete statement compile their SQL
     * against it.
     */
    private final RoomDatabase database;

    /**
     * Built once in the constructor and reused by every insertAll call, binding one SearchData per
     * inserted row.
     */
    private final EntityInsertionAdapter<SearchData> insertionAdapter;

    private final SharedSQLiteStatement deleteAllStatement;

    public SearchDataDaoImpl(final RoomDatabase database) {
        this.database = database;
        // INSERT OR REPLACE makes a row that conflicts with an existing one on a primary or unique
        // key overwrite it instead of failing, so inserting the same list twice updates rows
        // rather than raising an error.
        this.insertionAdapter = new EntityInsertionAdapter<SearchData>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `searchData` (`modelId`,`formStatus`,`txnCategory`,`modelType`,`frmCategory`,`traceId`,`searchParam`,`executionLevel`,`entityDescription`,`entityName`,`feedTitle`,`clusterChildId`,`feedDescription`,`tagList`,`clusterId`,`txnKey`,`feedKey`,`type`,`childList`,`isExpanded`,`insertionTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SearchData value) {
                if (value.modelId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.modelId);
                }
                if (value.getFormStatus() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getFormStatus());
                }
                if (value.txnCategory == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.txnCategory);
                }
                if (value.getModelType() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getModelType());
                }
                if (value.getFrmCategory() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getFrmCategory());
                }
                if (value.getTraceId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getTraceId());
                }
                if (value.getSearchParam() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getSearchParam());
                }
                if (value.getExecutionLevel() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getExecutionLevel());
                }
                if (value.getEntityDescription() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getEntityDescription());
                }
                // The entityName column is written from getFormattedEntityName() and read back in
                // getAll through setEntityName().
                if (value.getFormattedEntityName() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getFormattedEntityName());
                }
                if (value.getFeedTitle() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getFeedTitle());
                }
                if (value.getClusterChildId() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getClusterChildId());
                }
                if (value.getFeedDescription() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getFeedDescription());
                }
                if (value.getTagList() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getTagList());
                }
                if (value.getClusterId() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getClusterId());
                }
                if (value.getTxnKey() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getTxnKey());
                }
                // feedKey and type are primitives with no null case, bound as long here and read
                // back with getInt in getAll.
                stmt.bindLong(17, value.getFeedKey());
                stmt.bindLong(18, value.getType());
                // The child list is flattened into one string column; when the converter returns
                // null the column is stored as NULL.
                final String _tmp = SearchDataListConverter.serializeSearchData(value.getChildList());
                if (_tmp == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, _tmp);
                }
                // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false;
                // getAll treats any nonzero value as true.
                final int _tmp_1 = value.isExpanded() ? 1 : 0;
                stmt.bindLong(20, _tmp_1);
                stmt.bindLong(21, value.getInsertionTime());
            }
        };
        // One compiled DELETE is kept and handed out through acquire and release instead of being
        // compiled on every call.
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM searchData";
            }
        };
    }

    @Override
    public void insertAll(final List<SearchData> searchDataList) {
        // Blocking call: it checks that the caller is not inside a suspending transaction before
        // opening its own.
        this.database.assertNotSuspendingTransaction();
        // The whole list goes in one transaction: if any row throws before
        // setTransactionSuccessful, endTransaction rolls back every row of this call, so part of a
        // list is not committed on failure.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(searchDataList);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction opens and released in the finally block
        // only after endTransaction, so it returns to the shared statement whether or not the
        // delete throws.
        final SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public List<SearchData> getAll() {
        // Oldest first: rows come back in ascending insertionTime, the value bound at position 21
        // on insert.
        final String _sql = "SELECT * FROM searchData ORDER BY searchData.insertionTime ASC";
        // The query has 0 bind arguments; the pooled RoomSQLiteQuery is released in the finally
        // block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        // The cursor is not copied and no cancellation signal is passed, so the rows are read
        // straight from this cursor.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Column positions are resolved once by name before the loop; getColumnIndexOrThrow
            // throws if any of these columns is missing, so a schema mismatch fails here before
            // any row is built.
            final int _cursorIndexOfModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "modelId");
            final int _cursorIndexOfFormStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "formStatus");
            final int _cursorIndexOfTxnCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "txnCategory");
            final int _cursorIndexOfModelType = CursorUtil.getColumnIndexOrThrow(_cursor, "modelType");
            final int _cursorIndexOfFrmCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "frmCategory");
            final int _cursorIndexOfTraceId = CursorUtil.getColumnIndexOrThrow(_cursor, "traceId");
            final int _cursorIndexOfSearchParam = CursorUtil.getColumnIndexOrThrow(_cursor, "searchParam");
            final int _cursorIndexOfExecutionLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "executionLevel");
            final int _cursorIndexOfEntityDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "entityDescription");
            final int _cursorIndexOfFormattedEntityName = CursorUtil.getColumnIndexOrThrow(_cursor, "entityName");
            final int _cursorIndexOfFeedTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "feedTitle");
            final int _cursorIndexOfClusterChildId = CursorUtil.getColumnIndexOrThrow(_cursor, "clusterChildId");
            final int _cursorIndexOfFeedDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "feedDescription");
            final int _cursorIndexOfTagList = CursorUtil.getColumnIndexOrThrow(_cursor, "tagList");
            final int _cursorIndexOfClusterId = CursorUtil.getColumnIndexOrThrow(_cursor, "clusterId");
            final int _cursorIndexOfTxnKey = CursorUtil.getColumnIndexOrThrow(_cursor, "txnKey");
            final int _cursorIndexOfFeedKey = CursorUtil.getColumnIndexOrThrow(_cursor, "feedKey");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfChildList = CursorUtil.getColumnIndexOrThrow(_cursor, "childList");
            final int _cursorIndexOfIsExpanded = CursorUtil.getColumnIndexOrThrow(_cursor, "isExpanded");
            final int _cursorIndexOfInsertionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "insertionTime");
            // Presized from the row count; an empty table yields an empty list, never null.
            final List<SearchData> _result = new ArrayList<SearchData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SearchData _item;
                _item = new SearchData();
                _item.modelId = _cursor.getString(_cursorIndexOfModelId);
                _item.setFormStatus(_cursor.getString(_cursorIndexOfFormStatus));
                _item.txnCategory = _cursor.getString(_cursorIndexOfTxnCategory);
                _item.setModelType(_cursor.getString(_cursorIndexOfModelType));
                _item.setFrmCategory(_cursor.getString(_cursorIndexOfFrmCategory));
                _item.setTraceId(_cursor.getString(_cursorIndexOfTraceId));
                _item.setSearchParam(_cursor.getString(_cursorIndexOfSearchParam));
                _item.setExecutionLevel(_cursor.getString(_cursorIndexOfExecutionLevel));
                _item.setEntityDescription(_cursor.getString(_cursorIndexOfEntityDescription));
                _item.setEntityName(_cursor.getString(_cursorIndexOfFormattedEntityName));
                _item.setFeedTitle(_cursor.getString(_cursorIndexOfFeedTitle));
                _item.setClusterChildId(_cursor.getString(_cursorIndexOfClusterChildId));
                _item.setFeedDescription(_cursor.getString(_cursorIndexOfFeedDescription));
                _item.setTagList(_cursor.getString(_cursorIndexOfTagList));
                _item.setClusterId(_cursor.getString(_cursorIndexOfClusterId));
                _item.setTxnKey(_cursor.getString(_cursorIndexOfTxnKey));
                _item.setFeedKey(_cursor.getInt(_cursorIndexOfFeedKey));
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                // Reverses the serialization done in bind; a NULL column reaches the converter as
                // a null string.
                _item.setChildList(SearchDataListConverter.deserializeSearchData(_cursor.getString(_cursorIndexOfChildList)));
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsExpanded);
                _item.setExpanded(_tmp != 0);
                _item.setInsertionTime(_cursor.getLong(_cursorIndexOfInsertionTime));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released even when building a row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
