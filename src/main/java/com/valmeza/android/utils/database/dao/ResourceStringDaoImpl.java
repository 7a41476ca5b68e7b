/*
 * Implements ResourceStringDao on a RoomDatabase by emptying the resourceStringData table. The
 * constructor prepares a shared DELETE statement once. deleteAll acquires that statement, runs it
 * inside a transaction that commits only if the delete succeeds, and releases it after the
 * transaction ends.
 */
package com.valmeza.android.utils.database.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valmeza.android.utils.stringcache.data.ResourceStringEntity;

@SuppressWarnings("unchecked")
public final class ResourceStringDaoImpl implements ResourceStringDao {
    private final RoomDatabase __db;

    /**
     * The shared delete-all statement. deleteAll must acquire it and release it again on every
     * call.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public ResourceStringDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        new EntityInsertionAdapter<ResourceStringEntity>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE overwrites the row whose resourceKey already exists instead of
                // failing.
                return "INSERT OR REPLACE INTO `resourceStringData` (`resourceKey`,`resourceValue`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ResourceStringEntity value) {
                if (value.getResourceKey() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getResourceKey());
                }
                if (value.getResourceValue() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getResourceValue());
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM resourceStringData";
                return query;
            }
        };
    }

    @Override
    public void deleteAll() {
        // Throws if the calling thread is inside one of Room's suspending transactions.
        __db.assertNotSuspendingTransaction();
        // Acquiring before the transaction starts and releasing in finally after it ends means the
        // statement is returned even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            // When executeUpdateDelete throws, this line is skipped and endTransaction rolls the
            // delete back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }
}
