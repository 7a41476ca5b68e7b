/*
 * Stores, updates, deletes and looks up download records in the downloadModel table of a Room
 * database, mapping each row's twelve columns to and from a DownloadModel. The constructor builds
 * the insert, delete, update and delete-all statements once, and each write method reuses one of
 * them inside its own transaction, which commits only if setTransactionSuccessful runs before
 * endTransaction. Each read method takes a pooled RoomSQLiteQuery, binds one argument, runs it
 * through DBUtil.query, maps at most the first row, and then closes the cursor and releases the
 * query in finally. Every public method first calls assertNotSuspendingTransaction, because these
 * calls block the calling thread.
 */
package com.valmeza.android.utils.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valmeza.android.utils.filemanager.download.DownloadModel;

@SuppressWarnings("unchecked")
public final class DownloadDaoImpl implements DownloadDao {
    /**
     * The database that every statement and query in this class runs against, and whose
     * transactions the write methods open and close.
     */
    private final RoomDatabase __db;

    /**
     * Writes a full DownloadModel row; the constructor creates it once and insert reuses it.
     */
    private final EntityInsertionAdapter<DownloadModel> __insertionAdapterOfDownloadModel;

    /**
     * Deletes a row by its entityId alone; every other field of the model passed in is ignored.
     */
    private final EntityDeletionOrUpdateAdapter<DownloadModel> __deletionAdapterOfDownloadModel;

    /**
     * Rewrites every column of the row that has the model's entityId.
     */
    private final EntityDeletionOrUpdateAdapter<DownloadModel> __updateAdapterOfDownloadModel;

    /**
     * Empties the whole table; deleteAll acquires it and then releases it on each call.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public DownloadDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDownloadModel = new EntityInsertionAdapter<DownloadModel>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE overwrites a row whose key already exists instead of failing.
                // nullif(?, 0) stores NULL as the key when entityId is 0, so a model with entityId
                // 0 is inserted with a NULL key, while a model with entityId 7 replaces row 7.
                return "INSERT OR REPLACE INTO `downloadModel` (`entityId`,`txnTime`,`downloadTime`,`sourceUrl`,`filepath`,`filename`,`requestType`,`progress`,`status`,`statusDesc`,`viewType`,`postAction`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadModel value) {
                stmt.bindLong(1, value.getEntityId());
                stmt.bindLong(2, value.getTxnTime());
                stmt.bindLong(3, value.getDownloadTime());
                if (value.getSourceUrl() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSourceUrl());
                }
                if (value.getFilepath() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getFilepath());
                }
                if (value.getFilename() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getFilename());
                }
                // The int and long fields are primitives, so they are bound directly without a
                // null check.
                stmt.bindLong(7, value.getRequestType());
                stmt.bindLong(8, value.getProgress());
                stmt.bindLong(9, value.getStatus());
                if (value.getStatusDesc() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getStatusDesc());
                }
                if (value.getViewType() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getViewType());
                }
                if (value.getPostAction() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getPostAction());
                }
            }
        };
        this.__deletionAdapterOfDownloadModel = new EntityDeletionOrUpdateAdapter<DownloadModel>(__db) {
            @Override
            public String createQuery() {
                // Only the key is matched, so a model whose entityId is in no row deletes nothing.
                return "DELETE FROM `downloadModel` WHERE `entityId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadModel value) {
                stmt.bindLong(1, value.getEntityId());
            }
        };
        this.__updateAdapterOfDownloadModel = new EntityDeletionOrUpdateAdapter<DownloadModel>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means that if the new values break a uniqueness constraint, the
                // conflicting row is removed rather than the update failing. entityId is set to
                // the same value that the WHERE clause matches, so the key itself never changes.
                return "UPDATE OR REPLACE `downloadModel` SET `entityId` = ?,`txnTime` = ?,`downloadTime` = ?,`sourceUrl` = ?,`filepath` = ?,`filename` = ?,`requestType` = ?,`progress` = ?,`status` = ?,`statusDesc` = ?,`viewType` = ?,`postAction` = ? WHERE `entityId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadModel value) {
                // Positions 1 to 12 bind in the same order as the insert adapter. Position 13
                // feeds the WHERE clause.
                stmt.bindLong(1, value.getEntityId());
                stmt.bindLong(2, value.getTxnTime());
                stmt.bindLong(3, value.getDownloadTime());
                if (value.getSourceUrl() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSourceUrl());
                }
                if (value.getFilepath() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getFilepath());
                }
                if (value.getFilename() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getFilename());
                }
                stmt.bindLong(7, value.getRequestType());
                stmt.bindLong(8, value.getProgress());
                stmt.bindLong(9, value.getStatus());
                if (value.getStatusDesc() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getStatusDesc());
                }
                if (value.getViewType() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getViewType());
                }
                if (value.getPostAction() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getPostAction());
                }
                // This uses the same getEntityId value as position 1. A model whose id matches no
                // row updates nothing, and no row is inserted.
                stmt.bindLong(13, value.getEntityId());
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM downloadModel WHERE entityId=?";
                return query;
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String query = "UPDATE downloadModel SET postAction = ?";
                return query;
            }
        };
        // This statement is shared, so it must be released after each use for later calls to be
        // able to acquire it again.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM downloadModel";
                return query;
            }
        };
    }

    @Override
    public void insert(final DownloadModel configData) {
        // Throws if the calling thread is inside one of Room's suspending transactions.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
            // insert back.
            __insertionAdapterOfDownloadModel.insert(configData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final DownloadModel configData) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle returns the number of rows affected. That count is ignored here, so deleting
            // a row that is not there reports nothing.
            __deletionAdapterOfDownloadModel.handle(configData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction starts and released in finally after
        // the transaction ends, so it returns to the shared pool even when the delete throws.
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
    public void update(final DownloadModel configData) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Matches only on entityId. If the update fails, endTransaction rolls it back.
            __updateAdapterOfDownloadModel.handle(configData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public DownloadModel findById(int id) {
        final String _sql = "SELECT * FROM downloadModel WHERE downloadModel.entityId=?";
        // Takes a pooled query with one argument slot. The release in finally returns it to the
        // pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        __db.assertNotSuspendingTransaction();
        // false and null mean the cursor is used as it is returned and no cancellation signal is
        // attached.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Each column index is looked up by name once, before the row is read.
            // getColumnIndexOrThrow throws if the table has no column with that name.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "entityId");
            final int _cursorIndexOfTxnTime = CursorUtil.getColumnIndexOrThrow(_cursor, "txnTime");
            final int _cursorIndexOfDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadTime");
            final int _cursorIndexOfSourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceUrl");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filepath");
            final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
            final int _cursorIndexOfRequestType = CursorUtil.getColumnIndexOrThrow(_cursor, "requestType");
            final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfStatusDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "statusDesc");
            final int _cursorIndexOfViewType = CursorUtil.getColumnIndexOrThrow(_cursor, "viewType");
            final int _cursorIndexOfPostAction = CursorUtil.getColumnIndexOrThrow(_cursor, "postAction");
            final DownloadModel _result;
            // moveToFirst is false on an empty result, and that is the case that yields null.
            if (_cursor.moveToFirst()) {
                _result = new DownloadModel();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.setEntityId(_tmpId);
                final long _tmpTxnTime;
                _tmpTxnTime = _cursor.getLong(_cursorIndexOfTxnTime);
                _result.setTxnTime(_tmpTxnTime);
                final long _tmpDownloadTime;
                _tmpDownloadTime = _cursor.getLong(_cursorIndexOfDownloadTime);
                _result.setDownloadTime(_tmpDownloadTime);
                final String _tmpSourceUrl;
                // getString returns null for a NULL column, which matches how null fields are
                // bound on write.
                _tmpSourceUrl = _cursor.getString(_cursorIndexOfSourceUrl);
                _result.setSourceUrl(_tmpSourceUrl);
                final String _tmpFilePath;
                _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                _result.setFilepath(_tmpFilePath);
                final String _tmpFileName;
                _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                _result.setFilename(_tmpFileName);
                final int _tmpRequestType;
                _tmpRequestType = _cursor.getInt(_cursorIndexOfRequestType);
                _result.setRequestType(_tmpRequestType);
                final int _tmpProgress;
                _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
                _result.setProgress(_tmpProgress);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _result.setStatus(_tmpStatus);
                final String _tmpStatusDesc;
                _tmpStatusDesc = _cursor.getString(_cursorIndexOfStatusDesc);
                _result.setStatusDesc(_tmpStatusDesc);
                final String _tmpViewType;
                _tmpViewType = _cursor.getString(_cursorIndexOfViewType);
                _result.setViewType(_tmpViewType);
                final String _tmpPostAction;
                _tmpPostAction = _cursor.getString(_cursorIndexOfPostAction);
                _result.setPostAction(_tmpPostAction);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released, whether the mapping returns or
            // throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public DownloadModel findBySourceUrl(String sourceUrl) {
        final String _sql = "SELECT * FROM downloadModel WHERE downloadModel.sourceUrl=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null argument is bound as NULL. In SQL, sourceUrl = NULL is never true, so
        // findBySourceUrl(null) always returns null, even for rows whose sourceUrl is NULL.
        if (sourceUrl == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, sourceUrl);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "entityId");
            final int _cursorIndexOfTxnTime = CursorUtil.getColumnIndexOrThrow(_cursor, "txnTime");
            final int _cursorIndexOfDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadTime");
            final int _cursorIndexOfSourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceUrl");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filepath");
            final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
            final int _cursorIndexOfRequestType = CursorUtil.getColumnIndexOrThrow(_cursor, "requestType");
            final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfStatusDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "statusDesc");
            final int _cursorIndexOfViewType = CursorUtil.getColumnIndexOrThrow(_cursor, "viewType");
            final int _cursorIndexOfPostAction = CursorUtil.getColumnIndexOrThrow(_cursor, "postAction");
            final DownloadModel _result;
            // Same row mapping as findById: each column goes to its setter, and there is no row
            // after the first.
            if (_cursor.moveToFirst()) {
                _result = new DownloadModel();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.setEntityId(_tmpId);
                final long _tmpTxnTime;
                _tmpTxnTime = _cursor.getLong(_cursorIndexOfTxnTime);
                _result.setTxnTime(_tmpTxnTime);
                final long _tmpDownloadTime;
                _tmpDownloadTime = _cursor.getLong(_cursorIndexOfDownloadTime);
                _result.setDownloadTime(_tmpDownloadTime);
                final String _tmpSourceUrl;
                _tmpSourceUrl = _cursor.getString(_cursorIndexOfSourceUrl);
                _result.setSourceUrl(_tmpSourceUrl);
                final String _tmpFilePath;
                _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                _result.setFilepath(_tmpFilePath);
                final String _tmpFileName;
                _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                _result.setFilename(_tmpFileName);
                final int _tmpRequestType;
                _tmpRequestType = _cursor.getInt(_cursorIndexOfRequestType);
                _result.setRequestType(_tmpRequestType);
                final int _tmpProgress;
                _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
                _result.setProgress(_tmpProgress);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _result.setStatus(_tmpStatus);
                final String _tmpStatusDesc;
                _tmpStatusDesc = _cursor.getString(_cursorIndexOfStatusDesc);
                _result.setStatusDesc(_tmpStatusDesc);
                final String _tmpViewType;
                _tmpViewType = _cursor.getString(_cursorIndexOfViewType);
                _result.setViewType(_tmpViewType);
                final String _tmpPostAction;
                _tmpPostAction = _cursor.getString(_cursorIndexOfPostAction);
                _result.setPostAction(_tmpPostAction);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public DownloadModel findFirstByStatus(int status) {
        final String _sql = "SELECT * FROM downloadModel WHERE downloadModel.status=? ORDER BY downloadModel.txnTime ASC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, status);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "entityId");
            final int _cursorIndexOfTxnTime = CursorUtil.getColumnIndexOrThrow(_cursor, "txnTime");
            final int _cursorIndexOfDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadTime");
            final int _cursorIndexOfSourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceUrl");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filepath");
            final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
            final int _cursorIndexOfRequestType = CursorUtil.getColumnIndexOrThrow(_cursor, "requestType");
            final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfStatusDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "statusDesc");
            final int _cursorIndexOfViewType = CursorUtil.getColumnIndexOrThrow(_cursor, "viewType");
            final int _cursorIndexOfPostAction = CursorUtil.getColumnIndexOrThrow(_cursor, "postAction");
            final DownloadModel _result;
            // LIMIT 1 leaves at most one row, so moveToFirst decides between mapping that row and
            // returning null.
            if (_cursor.moveToFirst()) {
                _result = new DownloadModel();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.setEntityId(_tmpId);
                final long _tmpTxnTime;
                _tmpTxnTime = _cursor.getLong(_cursorIndexOfTxnTime);
                _result.setTxnTime(_tmpTxnTime);
                final long _tmpDownloadTime;
                _tmpDownloadTime = _cursor.getLong(_cursorIndexOfDownloadTime);
                _result.setDownloadTime(_tmpDownloadTime);
                final String _tmpSourceUrl;
                _tmpSourceUrl = _cursor.getString(_cursorIndexOfSourceUrl);
                _result.setSourceUrl(_tmpSourceUrl);
                final String _tmpFilePath;
                _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                _result.setFilepath(_tmpFilePath);
                final String _tmpFileName;
                _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                _result.setFilename(_tmpFileName);
                final int _tmpRequestType;
                _tmpRequestType = _cursor.getInt(_cursorIndexOfRequestType);
                _result.setRequestType(_tmpRequestType);
                final int _tmpProgress;
                _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
                _result.setProgress(_tmpProgress);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _result.setStatus(_tmpStatus);
                final String _tmpStatusDesc;
                _tmpStatusDesc = _cursor.getString(_cursorIndexOfStatusDesc);
                _result.setStatusDesc(_tmpStatusDesc);
                final String _tmpViewType;
                _tmpViewType = _cursor.getString(_cursorIndexOfViewType);
                _result.setViewType(_tmpViewType);
                final String _tmpPostAction;
                _tmpPostAction = _cursor.getString(_cursorIndexOfPostAction);
                _result.setPostAction(_tmpPostAction);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int getStatus(int id) {
        final String _sql = "SELECT downloadModel.status FROM downloadModel WHERE downloadModel.entityId=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                // The SELECT names a single column, so that column is at index 0.
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int countByStatus(int status) {
        final String _sql = "SELECT COUNT(*) FROM downloadModel WHERE downloadModel.status = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, status);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
