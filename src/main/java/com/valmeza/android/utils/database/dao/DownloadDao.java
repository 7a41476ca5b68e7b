package com.valmeza.android.utils.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.valmeza.android.utils.filemanager.download.DownloadModel;

/**
 * File downloads (table downloadModel); UtilsDataFactory.getDownloadDao().
 */
@Dao
public interface DownloadDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DownloadModel configData);

    @Delete
    void delete(DownloadModel configData);

    @Query("DELETE FROM downloadModel")
    void deleteAll();

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(DownloadModel configData);

    @Query("SELECT * FROM downloadModel WHERE downloadModel.entityId=:id")
    DownloadModel findById(int id);

    @Query("SELECT * FROM downloadModel WHERE downloadModel.sourceUrl=:sourceUrl")
    DownloadModel findBySourceUrl(String sourceUrl);

    @Query("SELECT * FROM downloadModel WHERE downloadModel.status=:status ORDER BY downloadModel.txnTime ASC LIMIT 1")
    DownloadModel findFirstByStatus(int status);

    @Query("SELECT downloadModel.status FROM downloadModel WHERE downloadModel.entityId=:id")
    int getStatus(int id);

    @Query("SELECT COUNT(*) FROM downloadModel WHERE downloadModel.status = :status")
    int countByStatus(int status);
}
