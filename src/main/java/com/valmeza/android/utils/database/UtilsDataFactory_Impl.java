package com.valmeza.android.utils.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.valmeza.android.utils.database.dao.DownloadDao;
import com.valmeza.android.utils.database.dao.DownloadDaoImpl;
import com.valmeza.android.utils.database.dao.ResourceStringDao;
import com.valmeza.android.utils.database.dao.ResourceStringDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Hand-written database class of UtilsDataFactory (the build runs no room-compiler): creates and
 * validates the downloadModel and resourceStringData tables and hands out one DAO of each kind.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UtilsDataFactory_Impl extends UtilsDataFactory {
  private volatile ResourceStringDao cacheDao;

  private volatile DownloadDao downloadDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `resourceStringData` (`resourceKey` TEXT NOT NULL, `resourceValue` TEXT, PRIMARY KEY(`resourceKey`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `downloadModel` (`entityId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `txnTime` INTEGER NOT NULL, `downloadTime` INTEGER NOT NULL, `sourceUrl` TEXT, `filepath` TEXT, `filename` TEXT, `requestType` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `status` INTEGER NOT NULL, `statusDesc` TEXT, `viewType` TEXT, `postAction` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8f1d3c5a7b9e4d2f6a0c1e3b5d7f9a2c')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `resourceStringData`");
        _db.execSQL("DROP TABLE IF EXISTS `downloadModel`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsResourceStringData = new HashMap<String, TableInfo.Column>(2);
        _columnsResourceStringData.put("resourceKey", new TableInfo.Column("resourceKey", "TEXT", true, 1, null, 1));
        _columnsResourceStringData.put("resourceValue", new TableInfo.Column("resourceValue", "TEXT", false, 0, null, 1));
        final TableInfo _infoResourceStringData = new TableInfo("resourceStringData", _columnsResourceStringData, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingResourceStringData = TableInfo.read(_db, "resourceStringData");
        if (! _infoResourceStringData.equals(_existingResourceStringData)) {
          return new RoomOpenHelper.ValidationResult(false, "resourceStringData(com.valmeza.android.utils.stringcache.data.ResourceStringEntity).\n"
                  + " Expected:\n" + _infoResourceStringData + "\n"
                  + " Found:\n" + _existingResourceStringData);
        }
        final HashMap<String, TableInfo.Column> _columnsDownloadModel = new HashMap<String, TableInfo.Column>(12);
        _columnsDownloadModel.put("entityId", new TableInfo.Column("entityId", "INTEGER", true, 1, null, 1));
        _columnsDownloadModel.put("txnTime", new TableInfo.Column("txnTime", "INTEGER", true, 0, null, 1));
        _columnsDownloadModel.put("downloadTime", new TableInfo.Column("downloadTime", "INTEGER", true, 0, null, 1));
        _columnsDownloadModel.put("sourceUrl", new TableInfo.Column("sourceUrl", "TEXT", false, 0, null, 1));
        _columnsDownloadModel.put("filepath", new TableInfo.Column("filepath", "TEXT", false, 0, null, 1));
        _columnsDownloadModel.put("filename", new TableInfo.Column("filename", "TEXT", false, 0, null, 1));
        _columnsDownloadModel.put("requestType", new TableInfo.Column("requestType", "INTEGER", true, 0, null, 1));
        _columnsDownloadModel.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, 1));
        _columnsDownloadModel.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsDownloadModel.put("statusDesc", new TableInfo.Column("statusDesc", "TEXT", false, 0, null, 1));
        _columnsDownloadModel.put("viewType", new TableInfo.Column("viewType", "TEXT", false, 0, null, 1));
        _columnsDownloadModel.put("postAction", new TableInfo.Column("postAction", "TEXT", false, 0, null, 1));
        final TableInfo _infoDownloadModel = new TableInfo("downloadModel", _columnsDownloadModel, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingDownloadModel = TableInfo.read(_db, "downloadModel");
        if (! _infoDownloadModel.equals(_existingDownloadModel)) {
          return new RoomOpenHelper.ValidationResult(false, "downloadModel(com.valmeza.android.utils.filemanager.download.DownloadModel).\n"
                  + " Expected:\n" + _infoDownloadModel + "\n"
                  + " Found:\n" + _existingDownloadModel);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8f1d3c5a7b9e4d2f6a0c1e3b5d7f9a2c", "1b7e2c4d6f8a0b3c5e7d9f1a2c4e6b8d");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "resourceStringData", "downloadModel");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `resourceStringData`");
      _db.execSQL("DELETE FROM `downloadModel`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ResourceStringDao cacheDao() {
    if (cacheDao != null) {
      return cacheDao;
    } else {
      synchronized(this) {
        if(cacheDao == null) {
          cacheDao = new ResourceStringDaoImpl(this);
        }
        return cacheDao;
      }
    }
  }

  @Override
  public DownloadDao getDownloadDao() {
    if (downloadDao != null) {
      return downloadDao;
    } else {
      synchronized(this) {
        if(downloadDao == null) {
          downloadDao = new DownloadDaoImpl(this);
        }
        return downloadDao;
      }
    }
  }
}
