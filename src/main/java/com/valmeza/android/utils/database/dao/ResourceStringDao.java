/*
 * Declares a Room DAO whose single operation empties the resourceStringData table.
 */
package com.valmeza.android.utils.database.dao;

import androidx.room.Dao;
import androidx.room.Query;

@Dao
public interface ResourceStringDao {
    @Query("DELETE FROM resourceStringData")
    void deleteAll();
}
