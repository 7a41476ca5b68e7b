package com.valmeza.android.utils.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.valmeza.android.utils.database.dao.DownloadDao;
import com.valmeza.android.utils.database.dao.ResourceStringDao;
import com.valmeza.android.utils.filemanager.download.DownloadModel;
import com.valmeza.android.utils.stringcache.data.ResourceStringEntity;

/**
 * The utilities' own database: file downloads and cached server strings. It outlives sign-outs
 * apart from clearAllData.
 */
@Database(entities = {ResourceStringEntity.class, DownloadModel.class}, version = 1)
public abstract class UtilsDataFactory extends RoomDatabase {
    private static final String DB_NAME = "mwutils.db";
    private static UtilsDataFactory instance;

    public static synchronized UtilsDataFactory getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), UtilsDataFactory.class, DB_NAME)
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return instance;
    }

    public abstract ResourceStringDao cacheDao();

    public abstract DownloadDao getDownloadDao();

    /** Empties both tables on the calling thread. */
    public void clearAllData() {
        cacheDao().deleteAll();
        getDownloadDao().deleteAll();
    }
}
