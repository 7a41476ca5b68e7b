/*
 * Implements the app's Room database. It declares nineteen entity tables, checks an existing
 * file's schema against that declaration when the database opens, deletes every row on request,
 * and hands out one lazily built DAO per accessor. createOpenHelper wraps an inline RoomOpenHelper
 * delegate for schema version 10 and passes it to the SQLite open-helper factory from the
 * DatabaseConfiguration. That delegate creates the tables on a new file and drops them on a
 * destructive migration. It validates the schema after migrations, and on open it stores the
 * connection and starts the invalidation tracker. createInvalidationTracker lists the same
 * nineteen tables so that observers hear of writes to them. Each DAO accessor caches its
 * implementation in a volatile field under double-checked locking on this instance and passes this
 * database to the implementation's constructor.
 */
package com.valmeza.android.components.data;

import app.core.android.modules.data.dao.CategoryDao;
import app.core.android.modules.data.dao.CategoryDaoImpl;
import app.core.android.modules.data.dao.CommentDao;
import app.core.android.modules.data.dao.CountManager;
import app.core.android.modules.data.dao.CountManagerImpl;
import app.core.android.modules.data.dao.DelegateUserDao;
import app.core.android.modules.data.dao.DelegateUserDaoImpl;
import app.core.android.modules.data.dao.FeedManager;
import app.core.android.modules.data.dao.FeedManagerImpl;
import app.core.android.modules.data.dao.LeadDao;
import app.core.android.modules.data.dao.LeadDaoImpl;
import app.core.android.modules.data.dao.MessageDao;
import app.core.android.modules.data.dao.MessageDaoImpl;
import app.core.android.modules.data.dao.ScheduleManager;
import app.core.android.modules.data.dao.ScheduleManagerImpl;
import app.core.android.modules.data.dao.StoreDetailsDao;
import app.core.android.modules.data.dao.StoreDetailsDaoImpl;
import app.core.android.modules.data.dao.UnitDao;
import app.core.android.modules.data.dao.UnitDaoImpl;
import app.core.android.modules.project.storework.dao.FormDao;
import app.core.android.modules.project.storework.dao.FormDaoImpl;
import app.data.dao.BadgeCounter;
import app.data.dao.BadgeCounterImpl;
import app.data.dao.PulseFeedDao;
import app.data.dao.PulseFeedDaoImpl;
import app.data.dao.SearchDataDaoImpl;
import app.data.dao.WalkModelDao;
import app.data.dao.WalkModelDaoImpl;
import app.survey.db.AnnotationDao;
import app.survey.db.AnnotationDaoImpl;
import app.survey.db.FormCategoryDao;
import app.survey.db.FormCategoryDaoImpl;
import app.survey.db.ScheduleWalkCountDao;
import app.survey.db.ScheduleWalkCountDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.valmeza.android.storepulse.project.filter.model.FilterDao;
import com.valmeza.android.storepulse.project.filter.model.FilterDaoImpl;
import com.valmeza.android.teldalio.responder.dao.KeyPairDao;
import com.valmeza.android.teldalio.responder.dao.KeyPairDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete database over DataFactory. The inherited members used below (getOpenHelper, the
 * transaction methods, assertNotMainThread, mCallbacks, mDatabase and
 * internalInitInvalidationTracker) carry the runtime work, and each override here supplies only
 * the schema-specific parts. Any entity table added later must be added in five places so they
 * stay consistent: clearAllTables, the tracker list, createAllTables, dropAllTables and
 * onValidateSchema.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DataFactory_Impl extends DataFactory {
  // Cached PulseFeedDao returned by searchDao(). It stays null until the first call. It is
  // volatile so that a thread on the unlocked fast path sees an instance fully constructed by the
  // thread that assigned it under the lock.
  private volatile PulseFeedDao searchDao;

  // Cache for scheduleManager(). It is filled once with a ScheduleManagerImpl and follows the same
  // volatile, double-checked rule as searchDao.
  private volatile ScheduleManager scheduleManager;

  // Cache for uploadManager(). It holds the ScheduleWalkCountDao that is built as a
  // ScheduleWalkCountDaoImpl on the first call.
  private volatile ScheduleWalkCountDao uploadManager;

  // Cache for messageDao(). It is null until that accessor first runs, and then holds a
  // MessageDaoImpl for the life of this database object.
  private volatile MessageDao messageDao;

  // Cache for feedManager(). It is filled once with a FeedManagerImpl.
  private volatile FeedManager feedManager;

  // Cache for feedDao(). It holds the BadgeCounter that is built as a BadgeCounterImpl on the
  // first call.
  private volatile BadgeCounter feedDao;

  // Cache for countManager(). It is filled once with a CountManagerImpl.
  private volatile CountManager countManager;

  // Cache for storeDetailsDao(). It is filled once with a StoreDetailsDaoImpl.
  private volatile StoreDetailsDao storeDetailsDao;

  // Cache for commentDao(). It is null until that accessor first runs.
  private volatile CommentDao commentDao;

  // Cache for formDao(). It is filled once with a FormDaoImpl.
  private volatile FormDao formDao;

  // Cache for walkDao(). It is filled once with a WalkModelDaoImpl.
  private volatile WalkModelDao walkDao;

  // Cache for leadDao(). It is filled once with a LeadDaoImpl.
  private volatile LeadDao leadDao;

  // Cache for projectSyncDao(). It holds the FormCategoryDao that is built as a
  // FormCategoryDaoImpl on the first call.
  private volatile FormCategoryDao projectSyncDao;

  // Cache for categoryDao(). It is filled once with a CategoryDaoImpl.
  private volatile CategoryDao categoryDao;

  // Cache for keyPairDao(). It is filled once with a KeyPairDao_Impl.
  private volatile KeyPairDao keyPairDao;

  // Cache for unitDao(). It is filled once with a UnitDaoImpl.
  private volatile UnitDao unitDao;

  // Cache for filterDao(). It is filled once with a FilterDaoImpl.
  private volatile FilterDao filterDao;

  // Cache for syncManager(). It holds the AnnotationDao that is built as an AnnotationDaoImpl on
  // the first call.
  private volatile AnnotationDao syncManager;

  // Cache for delegateUserDao(). It is filled once with a DelegateUserDaoImpl and is the last of
  // the nineteen cached DAO fields.
  private volatile DelegateUserDao delegateUserDao;

  // Empties all nineteen entity tables without dropping them, then compacts the file.
  // assertNotMainThread throws on the main thread unless the builder allowed main-thread queries,
  // so callers must run this off the UI thread. room_master_table is not touched, so the schema
  // identity survives the clear.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    // The writable database is fetched before the transaction opens, and every DELETE below goes
    // through this same connection.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Putting all the deletes in one transaction means they commit together. If any DELETE
      // throws, setTransactionSuccessful is skipped and endTransaction rolls everything back, so
      // no table is left cleared while the others keep their rows.
      super.beginTransaction();
      // No table in this schema declares a foreign key, so the order of these DELETE statements
      // carries no constraint. DELETE does not reset sqlite_sequence, so tables with AUTOINCREMENT
      // keys keep numbering after their previous highest id.
      _db.execSQL("DELETE FROM `pulseFeeds`");
      _db.execSQL("DELETE FROM `calendarFeedIndices`");
      _db.execSQL("DELETE FROM `questionResponse`");
      _db.execSQL("DELETE FROM `leadShipProject`");
      _db.execSQL("DELETE FROM `storeDetails`");
      _db.execSQL("DELETE FROM `searchData`");
      _db.execSQL("DELETE FROM `broadcastMessage`");
      _db.execSQL("DELETE FROM `countData`");
      _db.execSQL("DELETE FROM `rspComment`");
      _db.execSQL("DELETE FROM `formModels`");
      _db.execSQL("DELETE FROM `walkModels`");
      _db.execSQL("DELETE FROM `rspOrgLevel`");
      _db.execSQL("DELETE FROM `answer`");
      _db.execSQL("DELETE FROM `unitData`");
      _db.execSQL("DELETE FROM `badgeCount`");
      _db.execSQL("DELETE FROM `delegateUserInfoData`");
      _db.execSQL("DELETE FROM `scheduleWalkCountData`");
      _db.execSQL("DELETE FROM `annotationdataresponse`");
      _db.execSQL("DELETE FROM `formCategory`");
      // This marks the transaction for commit and must stay the last statement in the try block,
      // after every DELETE has succeeded.
      super.setTransactionSuccessful();
    } finally {
      // Running in finally, this commits the transaction or rolls it back. The checkpoint and
      // VACUUM after it still run when a DELETE has thrown, and the exception then propagates to
      // the caller.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller wrapped clearAllTables in its
      // own outer transaction, endTransaction above closed only the nested level, inTransaction
      // stays true and the compaction is skipped.
      if (!_db.inTransaction()) {
        // VACUUM rewrites the database file so that the pages freed by the nineteen deletes go
        // back to the filesystem instead of staying on the free list.
        _db.execSQL("VACUUM");
      }
    }
  }

  // Builds the tracker that records which tables were written and notifies observers registered on
  // them. Both maps are empty with capacity 0. The shadow-table map would link FTS tables to their
  // content tables, and the view map would link database views to their base tables, and this
  // schema declares neither.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These nineteen names must match the names created in createAllTables character for
    // character. Writes to a table missing from this list wake no observers, and registering an
    // observer on a name the tracker does not know fails.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "pulseFeeds","calendarFeedIndices","questionResponse","leadShipProject","storeDetails","searchData","broadcastMessage","countData","rspComment","formModels","walkModels","rspOrgLevel","answer","unitData","badgeCount","delegateUserInfoData","scheduleWalkCountData","annotationdataresponse","formCategory");
  }

  // The superclass calls this during initialization with the builder's configuration. It returns
  // the helper through which every connection is opened. RoomOpenHelper acts as the SQLite open
  // callback and routes create, upgrade, downgrade and open events to the delegate defined inline
  // below.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(10) declares schema version 10. A file at an older version is taken through the
    // configured migrations, or through dropAllTables followed by createAllTables when destructive
    // fallback applies. onValidateSchema then checks the result.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(10) {
      // Creates every entity table and the master table. It runs on a brand-new file and again
      // after dropAllTables during a destructive migration. Each statement uses IF NOT EXISTS, so
      // a table that is already present is left untouched and its rows are kept.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // pulseFeeds has a three-column primary key, so one feedKey can appear once for each
        // distinct (feedSource, feedTabSource) pair. Every column type, NOT NULL flag and key
        // position here must equal the TableInfo built for pulseFeeds in onValidateSchema, or
        // opening the database fails after any migration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `pulseFeeds` (`feedKey` TEXT NOT NULL, `feedSource` INTEGER NOT NULL, `feedTabSource` INTEGER NOT NULL, `txnTime` INTEGER NOT NULL, `clusterId` TEXT, `clusterChildId` TEXT, `parentClusterId` TEXT, `feedTitle` TEXT, `txnDtm` INTEGER NOT NULL, `titlePrefix` TEXT, `showHowUrl` INTEGER NOT NULL, `eventDate` TEXT, `eventEndDate` TEXT, `watchFlag` INTEGER NOT NULL, `allowFutureQuickLinks` INTEGER NOT NULL, `feedOwner` INTEGER NOT NULL, `priority` TEXT, `userId` TEXT, `futureFeed` INTEGER NOT NULL, `userName` TEXT, `enableAction` INTEGER NOT NULL, `follow` INTEGER NOT NULL, `showWhyUrl` INTEGER NOT NULL, `displayDate` TEXT, `status` TEXT, `acknowledgeFlag` INTEGER NOT NULL, `feedAttachments` TEXT, `parentUnitId` TEXT, `showClaim` INTEGER NOT NULL, `feedParams` TEXT, `lockStatus` INTEGER NOT NULL, `endDateTime` TEXT, `flag` INTEGER NOT NULL, `feedTypeId` TEXT, `deptId` TEXT, `profileName` TEXT, `unitId` TEXT, `showAcknowledge` INTEGER NOT NULL, `startDateTime` TEXT, `actionTakenFlag` INTEGER NOT NULL, `threadFlag` INTEGER NOT NULL, `enableComment` INTEGER NOT NULL, `feedDescription` TEXT, `transactionKey` TEXT, `displayStartDate` TEXT, `profileId` TEXT, `createDtm` TEXT, `timeToAct` REAL NOT NULL, `startDateUTC` TEXT, `messageType` TEXT, `departmentName` TEXT, `panelConfig` TEXT, `pin` INTEGER NOT NULL, `lastUpdatedTime` TEXT, `taskCount` INTEGER NOT NULL, `feedType` TEXT, `displayEndDate` TEXT, `promoteToNoteFlag` INTEGER NOT NULL, `imageUrl` TEXT, `assignedTo` TEXT, `attachmentCount` INTEGER NOT NULL, `hasTitleCss` INTEGER NOT NULL, `titleCss` TEXT, `titleColor` TEXT, `titleFontStyle` TEXT, `titleFontWeight` TEXT, `projectType` TEXT, `postActionData` TEXT, `favoriteFlag` INTEGER NOT NULL, `pulseDisplayDate` TEXT, `panelConfigs` TEXT, `projectTypeDescription` TEXT, `projectAssignedRole` TEXT, `hasNewMessage` INTEGER NOT NULL, `hasMessage` INTEGER NOT NULL, `hasSurvey` INTEGER NOT NULL, `isOverdue` TEXT, `isEdited` TEXT, `isCompleted` TEXT, `additionalAttributes` TEXT, PRIMARY KEY(`feedKey`, `feedSource`, `feedTabSource`))");
        // Every column of calendarFeedIndices is part of the key. For example, feedKey "A" with
        // feedTabSource 1 can be stored under two different dates as two separate rows, but the
        // same date, tab and key twice is a conflict.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `calendarFeedIndices` (`date` TEXT NOT NULL, `feedTabSource` INTEGER NOT NULL, `feedKey` TEXT NOT NULL, PRIMARY KEY(`date`, `feedTabSource`, `feedKey`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `questionResponse` (`qnId` INTEGER NOT NULL, `answer` TEXT NOT NULL, `hasAnnotation` TEXT NOT NULL, `questionType` TEXT NOT NULL, `questionSubType` TEXT NOT NULL, `attachments` TEXT NOT NULL, PRIMARY KEY(`qnId`))");
        // entityId is an INTEGER PRIMARY KEY with AUTOINCREMENT, so SQLite assigns it when no id
        // is supplied. AUTOINCREMENT also keeps ids from being reused after deletes, and the
        // running maximum is tracked in sqlite_sequence.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `leadShipProject` (`entityId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `projectId` TEXT NOT NULL, `projectTitle` TEXT NOT NULL, `status` TEXT NOT NULL, `priority` TEXT NOT NULL, `startDate` TEXT NOT NULL, `dueDate` TEXT NOT NULL, `projectType` TEXT NOT NULL, `projTypeDesc` TEXT NOT NULL, `legendType` TEXT NOT NULL, `legendId` TEXT NOT NULL, `startDateTime` INTEGER NOT NULL, `dueDateTime` INTEGER NOT NULL, `legendSpan` TEXT NOT NULL, `legendPriority` INTEGER NOT NULL, `projectBgColor` INTEGER NOT NULL, `projectTxtColor` INTEGER NOT NULL)");
        // storeDetails uses the same autoincrementing entityId scheme as leadShipProject.
        // storeCode is its only nullable column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `storeDetails` (`entityId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `unitName` TEXT NOT NULL, `parentUnitId` TEXT NOT NULL, `unitId` TEXT NOT NULL, `orgLevel` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL, `storeCode` TEXT, `isActive` INTEGER NOT NULL, `canExecuteSW` INTEGER NOT NULL, `flag` INTEGER NOT NULL)");
        // The primary key lists feedKey before traceId even though traceId is declared earlier.
        // Key order follows the PRIMARY KEY clause, which is why validation gives feedKey position
        // 1 and traceId position 2.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `searchData` (`modelId` TEXT NOT NULL, `formStatus` TEXT NOT NULL, `txnCategory` TEXT NOT NULL, `modelType` TEXT NOT NULL, `frmCategory` TEXT NOT NULL, `traceId` TEXT NOT NULL, `searchParam` TEXT NOT NULL, `executionLevel` TEXT NOT NULL, `entityDescription` TEXT NOT NULL, `entityName` TEXT NOT NULL, `feedTitle` TEXT NOT NULL, `clusterChildId` TEXT NOT NULL, `feedDescription` TEXT NOT NULL, `tagList` TEXT NOT NULL, `clusterId` TEXT NOT NULL, `txnKey` TEXT NOT NULL, `feedKey` INTEGER NOT NULL, `type` INTEGER NOT NULL, `childList` TEXT, `isExpanded` INTEGER NOT NULL, `insertionTime` INTEGER NOT NULL, PRIMARY KEY(`feedKey`, `traceId`))");
        // seqNo is an autoincrementing key, so two messages with the same broadcastId still get
        // distinct rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `broadcastMessage` (`seqNo` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `broadcastId` INTEGER NOT NULL, `broadcastMsgTitle` TEXT NOT NULL, `broadcastMsgDesc` TEXT NOT NULL)");
        // countData is keyed by the (feedKey, clusterId) pair. The same feedKey under two
        // different clusterId values makes two rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `countData` (`feedKey` TEXT NOT NULL, `clusterId` TEXT NOT NULL, `count` INTEGER NOT NULL, `unread` INTEGER NOT NULL, PRIMARY KEY(`feedKey`, `clusterId`))");
        // rspComment is keyed on feedKey, msgId and formTraceId in that order. A repeated msgId
        // under a different feedKey or formTraceId is stored as a separate row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `rspComment` (`msgId` INTEGER NOT NULL, `msgMainId` INTEGER NOT NULL, `msgParentId` INTEGER NOT NULL, `feedKey` INTEGER NOT NULL, `clusterId` TEXT NOT NULL, `lastUpdateTime` INTEGER NOT NULL, `link` TEXT NOT NULL, `reasonCode` TEXT NOT NULL, `assignUser` TEXT NOT NULL, `profileId` TEXT NOT NULL, `userId` TEXT NOT NULL, `domainId` INTEGER NOT NULL, `assignProfile` TEXT NOT NULL, `creationTime` INTEGER NOT NULL, `reasonText` TEXT NOT NULL, `messageStatus` TEXT NOT NULL, `internal` TEXT NOT NULL, `displayDate` TEXT NOT NULL, `messageType` TEXT NOT NULL, `assignDept` TEXT NOT NULL, `plainComment` TEXT NOT NULL, `attachmentNames` TEXT NOT NULL, `assignStore` TEXT NOT NULL, `keyDescription` TEXT NOT NULL, `comment` TEXT NOT NULL, `deptId` TEXT NOT NULL, `storeId` TEXT NOT NULL, `showUnread` INTEGER NOT NULL, `showReply` INTEGER NOT NULL, `enableComment` INTEGER NOT NULL, `creatorId` TEXT NOT NULL, `createdBy` TEXT, `formTraceId` INTEGER NOT NULL, `insertionTime` INTEGER NOT NULL, `reassign` TEXT, PRIMARY KEY(`feedKey`, `msgId`, `formTraceId`))");
        // formModels is keyed on (formTraceId, modelId, tabCode). The same form can appear once
        // per tab code.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `formModels` (`formTraceId` TEXT NOT NULL, `modelId` TEXT NOT NULL, `tabCode` TEXT NOT NULL, `txnTime` INTEGER NOT NULL, `domainId` INTEGER NOT NULL, `startTime` TEXT, `userId` TEXT, `creationTime` TEXT, `status` TEXT, `categoryId` TEXT, `lastUpdatedTime` TEXT, `commentFlag` INTEGER NOT NULL, `discardFlag` INTEGER NOT NULL, `editFlag` INTEGER NOT NULL, `viewFlag` INTEGER NOT NULL, `withdrawFlag` INTEGER NOT NULL, `recallFlag` INTEGER NOT NULL, `approveFlag` INTEGER NOT NULL, `rejectFlag` INTEGER NOT NULL, `detailsFlag` INTEGER NOT NULL, `escalateFlag` INTEGER NOT NULL, `previewFlag` INTEGER NOT NULL, `reScheduleFlag` INTEGER NOT NULL, `recordResponse` INTEGER NOT NULL, `historyFlag` INTEGER NOT NULL, `isOwner` INTEGER NOT NULL, `isProfileBasedWalk` INTEGER NOT NULL, `overdueFlag` TEXT, `showCommentBox` TEXT, `clusterChildId` INTEGER NOT NULL, `offlineFlag` TEXT, `offlineClaim` TEXT, `reassignFlag` INTEGER NOT NULL, `enableAddComment` INTEGER NOT NULL, `isAdminEdit` TEXT, `unreadComments` TEXT, `modelName` TEXT, `modelDescription` TEXT, `modelCategory` TEXT, `modelResponseString` TEXT, `showSummaryPercentage` TEXT, `showSummaryPoint` TEXT, `showModelPoint` TEXT, `showGroupPoint` TEXT, `passPercentage` TEXT, `showProgress` TEXT, `showModelPercentage` TEXT, `showGroupPercentage` TEXT, `percentage` INTEGER NOT NULL, `profileDept` TEXT, `endTime` TEXT, `executionLevel` INTEGER NOT NULL, `langCode` TEXT, `allowPartial` TEXT, `txnCategory` TEXT, `fileKey` TEXT, `eventEndTime` TEXT, `eventStartTime` TEXT, `isVaild` TEXT, `modelLogo` TEXT, `lastFetchedTime` INTEGER NOT NULL, `cycleNo` INTEGER NOT NULL, `allowManualTask` TEXT, `formSummary` TEXT, `linkFlag` INTEGER NOT NULL, `linkAddFlag` INTEGER NOT NULL, `showCategorization` TEXT, `modelType` TEXT, `isCategorization` TEXT, `categorization` TEXT, `externalWalk` TEXT, `modelUnitName` TEXT, `modelUnitId` TEXT, `printConfig` TEXT, `walkNameEditable` TEXT, `dynamicInstanceFlag` TEXT, `msgMainId` TEXT, PRIMARY KEY(`formTraceId`, `modelId`, `tabCode`))");
        // walkModels shares its leading columns with formModels but adds rowId as a fourth key
        // column. The same (formTraceId, modelId, tabCode) can therefore hold several rows that
        // differ only in rowId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `walkModels` (`formTraceId` TEXT NOT NULL, `modelId` TEXT NOT NULL, `tabCode` TEXT NOT NULL, `txnTime` INTEGER NOT NULL, `domainId` INTEGER NOT NULL, `startTime` TEXT, `userId` TEXT, `creationTime` TEXT, `status` TEXT, `categoryId` TEXT, `lastUpdatedTime` TEXT, `commentFlag` INTEGER NOT NULL, `discardFlag` INTEGER NOT NULL, `editFlag` INTEGER NOT NULL, `viewFlag` INTEGER NOT NULL, `withdrawFlag` INTEGER NOT NULL, `recallFlag` INTEGER NOT NULL, `approveFlag` INTEGER NOT NULL, `rejectFlag` INTEGER NOT NULL, `detailsFlag` INTEGER NOT NULL, `escalateFlag` INTEGER NOT NULL, `previewFlag` INTEGER NOT NULL, `reScheduleFlag` INTEGER NOT NULL, `recordResponse` INTEGER NOT NULL, `historyFlag` INTEGER NOT NULL, `isOwner` INTEGER NOT NULL, `isProfileBasedWalk` INTEGER NOT NULL, `overdueFlag` TEXT, `showCommentBox` TEXT, `clusterChildId` INTEGER NOT NULL, `offlineFlag` TEXT, `offlineClaim` TEXT, `reassignFlag` INTEGER NOT NULL, `enableAddComment` INTEGER NOT NULL, `isAdminEdit` TEXT, `unreadComments` TEXT, `startDate` TEXT, `walkImageKey` TEXT, `scheduleCategory` TEXT, `announcedVisit` TEXT, `walkStartDate` TEXT, `walkName` TEXT, `profileId` TEXT, `walkDescription` TEXT, `claimDate` TEXT, `displayDate` TEXT, `cutOffTime` INTEGER NOT NULL, `createdBy` TEXT, `claimFlag` TEXT, `walkParticipants` TEXT, `creatorUnit` TEXT, `visitProfile` TEXT, `walkSummary` TEXT, `showUnlockAll` INTEGER NOT NULL, `departmentId` TEXT, `assignUnit` TEXT, `assignUnitName` TEXT, `displayApprovalDate` TEXT, `unitId` TEXT, `continueBtnFlag` INTEGER NOT NULL, `unclaimFlag` INTEGER NOT NULL, `actionType` INTEGER NOT NULL, `clusterId` INTEGER NOT NULL, `rowId` TEXT NOT NULL, `walkNameEditable` TEXT, `dynamicInstanceFlag` TEXT, PRIMARY KEY(`formTraceId`, `modelId`, `tabCode`, `rowId`))");
        // rspOrgLevel is keyed on (projectType, distributionId). parentId may be null, and nothing
        // in the schema links it to another row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `rspOrgLevel` (`projectType` TEXT NOT NULL, `distributionId` TEXT NOT NULL, `parentId` TEXT, `distributionTitle` TEXT, `stOrgLvl` TEXT, `isSelected` INTEGER NOT NULL, `hasChild` INTEGER NOT NULL, PRIMARY KEY(`projectType`, `distributionId`))");
        // The column named key is not part of the primary key. Uniqueness comes from the five
        // columns qId, formTraceId, subQnId, optionId and tempKey, so two answers that differ only
        // in key or value collide.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `answer` (`key` TEXT NOT NULL, `tempKey` TEXT NOT NULL, `qId` TEXT NOT NULL, `formTraceId` TEXT NOT NULL, `value` TEXT NOT NULL, `optionId` TEXT NOT NULL, `subQnId` TEXT NOT NULL, `subType` TEXT, `type` TEXT, `optionPoint` REAL, `subQnText` TEXT, `file` TEXT, PRIMARY KEY(`qId`, `formTraceId`, `subQnId`, `optionId`, `tempKey`))");
        // unitData is keyed on storeId alone, although parentId is declared first.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `unitData` (`parentId` TEXT, `storeId` TEXT NOT NULL, `storeName` TEXT, `unitSkey` TEXT, `storeOrgLevel` INTEGER NOT NULL, PRIMARY KEY(`storeId`))");
        // badgeCount holds one count per moduleId, so a second insert for the same moduleId
        // conflicts with the first.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `badgeCount` (`moduleId` INTEGER NOT NULL, `count` INTEGER NOT NULL, PRIMARY KEY(`moduleId`))");
        // delegateUserInfoData is keyed on userId. Unlike most INTEGER columns in this schema,
        // isSelected has no NOT NULL constraint and may hold null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `delegateUserInfoData` (`userId` TEXT NOT NULL, `userName` TEXT, `unitID` TEXT, `email` TEXT, `phone` TEXT, `carrier` TEXT, `userLang` TEXT, `timeZoneShort` TEXT, `timeZoneLong` TEXT, `isSelected` INTEGER, PRIMARY KEY(`userId`))");
        // serialID has no NOT NULL clause, but an INTEGER PRIMARY KEY aliases the SQLite rowid, so
        // inserting null makes SQLite assign the next id instead of storing null. Validation
        // expects notNull false here to match this declaration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `scheduleWalkCountData` (`serialID` INTEGER PRIMARY KEY AUTOINCREMENT, `referenceData` TEXT, `scheduleWalkCount` INTEGER)");
        // annotationdataresponse is keyed on txnTime alone. Two annotations that share a txnTime
        // conflict whatever their questionId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `annotationdataresponse` (`questionId` INTEGER, `annotationText` TEXT, `txnTime` INTEGER NOT NULL, PRIMARY KEY(`txnTime`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `formCategory` (`categoryName` TEXT, `categoryId` TEXT NOT NULL, `domainId` INTEGER NOT NULL, `categoryDesc` TEXT, `categoryType` TEXT, `createdBy` TEXT, `creatorName` TEXT, PRIMARY KEY(`categoryId`))");
        // room_master_table holds a single row with id 42. Its identity_hash records which schema
        // created or last verified the file.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites the single row, so the file always carries the current
        // hash. This string must be identical to the identity hash passed to RoomOpenHelper at the
        // end of this delegate, or the identity check on the next open fails.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5c0a8e7d2b4f4e1f9a3d6b7c8e9f0a12')");
      }

      // Drops the nineteen entity tables when a destructive migration runs, and then notifies the
      // registered callbacks. room_master_table is not dropped here, and createAllTables later
      // overwrites its hash row.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // DROP TABLE IF EXISTS lets the drop go ahead when an older file never had some of these
        // tables.
        _db.execSQL("DROP TABLE IF EXISTS `pulseFeeds`");
        _db.execSQL("DROP TABLE IF EXISTS `calendarFeedIndices`");
        _db.execSQL("DROP TABLE IF EXISTS `questionResponse`");
        _db.execSQL("DROP TABLE IF EXISTS `leadShipProject`");
        _db.execSQL("DROP TABLE IF EXISTS `storeDetails`");
        _db.execSQL("DROP TABLE IF EXISTS `searchData`");
        _db.execSQL("DROP TABLE IF EXISTS `broadcastMessage`");
        _db.execSQL("DROP TABLE IF EXISTS `countData`");
        _db.execSQL("DROP TABLE IF EXISTS `rspComment`");
        _db.execSQL("DROP TABLE IF EXISTS `formModels`");
        _db.execSQL("DROP TABLE IF EXISTS `walkModels`");
        _db.execSQL("DROP TABLE IF EXISTS `rspOrgLevel`");
        _db.execSQL("DROP TABLE IF EXISTS `answer`");
        _db.execSQL("DROP TABLE IF EXISTS `unitData`");
        _db.execSQL("DROP TABLE IF EXISTS `badgeCount`");
        _db.execSQL("DROP TABLE IF EXISTS `delegateUserInfoData`");
        _db.execSQL("DROP TABLE IF EXISTS `scheduleWalkCountData`");
        _db.execSQL("DROP TABLE IF EXISTS `annotationdataresponse`");
        _db.execSQL("DROP TABLE IF EXISTS `formCategory`");
        // mCallbacks is null when the builder registered no callbacks. The loop reads the size
        // once and indexes the list directly instead of using an iterator.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // Each callback learns that all data was discarded, so that it can reset any state
            // that depended on the old rows.
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs once for a new database file, after createAllTables. It only forwards to the
      // registered callbacks, which can seed initial rows on this connection.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs each time a connection is opened, after any create, migration and validation has
      // finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored before the tracker and callbacks run, so any code they trigger
        // that reaches the inherited database field finds the open connection.
        mDatabase = _db;
        // Installs the tracker's bookkeeping on this connection. Without this call, writes to the
        // nineteen listed tables would not reach observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // Callbacks receive onOpen last, when the tracker is already live, so any writes they
            // make are tracked.
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before any migration step and drops the FTS sync triggers it finds, so that
      // migrations can alter tables without those triggers firing.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Empty because this schema registers no FTS shadow tables in the tracker, so there are no
      // sync triggers to restore after migrating.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Compares the expected shape of each table with the shape read from the open file, one
      // table at a time in creation order. The first mismatch returns an invalid result whose
      // message shows both shapes, and RoomOpenHelper turns that result into an exception that
      // stops the open. The method returns valid only after all nineteen tables match.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column takes the name, the declared type, the notNull flag, the primary-key
        // position, the default value and the creation source. Position 0 means the column is not
        // in the key, and 1 to n gives its place in a composite key. A null default means none is
        // expected.
        final HashMap<String, TableInfo.Column> _columnsPulseFeeds = new HashMap<String, TableInfo.Column>(80);
        // For pulseFeeds, feedKey, feedSource and feedTabSource take positions 1, 2 and 3,
        // matching PRIMARY KEY(feedKey, feedSource, feedTabSource). Every other column has
        // position 0.
        _columnsPulseFeeds.put("feedKey", new TableInfo.Column("feedKey", "TEXT", true, 1, null, 1));
        _columnsPulseFeeds.put("feedSource", new TableInfo.Column("feedSource", "INTEGER", true, 2, null, 1));
        _columnsPulseFeeds.put("feedTabSource", new TableInfo.Column("feedTabSource", "INTEGER", true, 3, null, 1));
        _columnsPulseFeeds.put("txnTime", new TableInfo.Column("txnTime", "INTEGER", true, 0, null, 1));
        _columnsPulseFeeds.put("clusterId", new TableInfo.Column("clusterId", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("clusterChildId", new TableInfo.Column("clusterChildId", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("parentClusterId", new TableInfo.Column("parentClusterId", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("feedTitle", new TableInfo.Column("feedTitle", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("txnDtm", new TableInfo.Column("txnDtm", "INTEGER", true, 0, null, 1));
        _columnsPulseFeeds.put("titlePrefix", new TableInfo.Column("titlePrefix", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("showHowUrl", new TableInfo.Column("showHowUrl", "INTEGER", true, 0, null, 1));
        _columnsPulseFeeds.put("eventDate", new TableInfo.Column("eventDate", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("eventEndDate", new TableInfo.Column("eventEndDate", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("watchFlag", new TableInfo.Column("watchFlag", "INTEGER", true, 0, null, 1));
        _columnsPulseFeeds.put("allowFutureQuickLinks", new TableInfo.Column("allowFutureQuickLinks", "INTEGER", true, 0, null, 1));
        _columnsPulseFeeds.put("feedOwner", new TableInfo.Column("feedOwner", "INTEGER", true, 0, null, 1));
        _columnsPulseFeeds.put("priority", new TableInfo.Column("priority", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("futureFeed", new TableInfo.Column("futureFeed", "INTEGER", true, 0, null, 1));
        _columnsPulseFeeds.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("enableAction", new TableInfo.Column("enableAction", "INTEGER", true, 0, null, 1));
        _columnsPulseFeeds.put("follow", new TableInfo.Column("follow", "INTEGER", true, 0, null, 1));
        _columnsPulseFeeds.put("showWhyUrl", new TableInfo.Column("showWhyUrl", "INTEGER", true, 0, null, 1));
        _columnsPulseFeeds.put("displayDate", new TableInfo.Column("displayDate", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("acknowledgeFlag", new TableInfo.Column("acknowledgeFlag", "INTEGER", true, 0, null, 1));
        _columnsPulseFeeds.put("feedAttachments", new TableInfo.Column("feedAttachments", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("parentUnitId", new TableInfo.Column("parentUnitId", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("showClaim", new TableInfo.Column("showClaim", "INTEGER", true, 0, null, 1));
        _columnsPulseFeeds.put("feedParams", new TableInfo.Column("feedParams", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("lockStatus", new TableInfo.Column("lockStatus", "INTEGER", true, 0, null, 1));
        _columnsPulseFeeds.put("endDateTime", new TableInfo.Column("endDateTime", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("flag", new TableInfo.Column("flag", "INTEGER", true, 0, null, 1));
        _columnsPulseFeeds.put("feedTypeId", new TableInfo.Column("feedTypeId", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("deptId", new TableInfo.Column("deptId", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("profileName", new TableInfo.Column("profileName", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("unitId", new TableInfo.Column("unitId", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("showAcknowledge", new TableInfo.Column("showAcknowledge", "INTEGER", true, 0, null, 1));
        _columnsPulseFeeds.put("startDateTime", new TableInfo.Column("startDateTime", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("actionTakenFlag", new TableInfo.Column("actionTakenFlag", "INTEGER", true, 0, null, 1));
        _columnsPulseFeeds.put("threadFlag", new TableInfo.Column("threadFlag", "INTEGER", true, 0, null, 1));
        _columnsPulseFeeds.put("enableComment", new TableInfo.Column("enableComment", "INTEGER", true, 0, null, 1));
        _columnsPulseFeeds.put("feedDescription", new TableInfo.Column("feedDescription", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("transactionKey", new TableInfo.Column("transactionKey", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("displayStartDate", new TableInfo.Column("displayStartDate", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("profileId", new TableInfo.Column("profileId", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("createDtm", new TableInfo.Column("createDtm", "TEXT", false, 0, null, 1));
        // timeToAct is the only REAL column in pulseFeeds. Changing its declared type in
        // createAllTables without changing it here breaks validation.
        _columnsPulseFeeds.put("timeToAct", new TableInfo.Column("timeToAct", "REAL", true, 0, null, 1));
        _columnsPulseFeeds.put("startDateUTC", new TableInfo.Column("startDateUTC", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("messageType", new TableInfo.Column("messageType", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("departmentName", new TableInfo.Column("departmentName", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("panelConfig", new TableInfo.Column("panelConfig", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("pin", new TableInfo.Column("pin", "INTEGER", true, 0, null, 1));
        _columnsPulseFeeds.put("lastUpdatedTime", new TableInfo.Column("lastUpdatedTime", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("taskCount", new TableInfo.Column("taskCount", "INTEGER", true, 0, null, 1));
        _columnsPulseFeeds.put("feedType", new TableInfo.Column("feedType", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("displayEndDate", new TableInfo.Column("displayEndDate", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("promoteToNoteFlag", new TableInfo.Column("promoteToNoteFlag", "INTEGER", true, 0, null, 1));
        _columnsPulseFeeds.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("assignedTo", new TableInfo.Column("assignedTo", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("attachmentCount", new TableInfo.Column("attachmentCount", "INTEGER", true, 0, null, 1));
        _columnsPulseFeeds.put("hasTitleCss", new TableInfo.Column("hasTitleCss", "INTEGER", true, 0, null, 1));
        _columnsPulseFeeds.put("titleCss", new TableInfo.Column("titleCss", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("titleColor", new TableInfo.Column("titleColor", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("titleFontStyle", new TableInfo.Column("titleFontStyle", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("titleFontWeight", new TableInfo.Column("titleFontWeight", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("projectType", new TableInfo.Column("projectType", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("postActionData", new TableInfo.Column("postActionData", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("favoriteFlag", new TableInfo.Column("favoriteFlag", "INTEGER", true, 0, null, 1));
        _columnsPulseFeeds.put("pulseDisplayDate", new TableInfo.Column("pulseDisplayDate", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("panelConfigs", new TableInfo.Column("panelConfigs", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("projectTypeDescription", new TableInfo.Column("projectTypeDescription", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("projectAssignedRole", new TableInfo.Column("projectAssignedRole", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("hasNewMessage", new TableInfo.Column("hasNewMessage", "INTEGER", true, 0, null, 1));
        _columnsPulseFeeds.put("hasMessage", new TableInfo.Column("hasMessage", "INTEGER", true, 0, null, 1));
        _columnsPulseFeeds.put("hasSurvey", new TableInfo.Column("hasSurvey", "INTEGER", true, 0, null, 1));
        _columnsPulseFeeds.put("isOverdue", new TableInfo.Column("isOverdue", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("isEdited", new TableInfo.Column("isEdited", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("isCompleted", new TableInfo.Column("isCompleted", "TEXT", false, 0, null, 1));
        _columnsPulseFeeds.put("additionalAttributes", new TableInfo.Column("additionalAttributes", "TEXT", false, 0, null, 1));
        // The foreign-key and index sets are empty. If a migration leaves an index or foreign key
        // on this table, equals fails even when every column matches.
        final HashSet<TableInfo.ForeignKey> _foreignKeysPulseFeeds = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPulseFeeds = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPulseFeeds = new TableInfo("pulseFeeds", _columnsPulseFeeds, _foreignKeysPulseFeeds, _indicesPulseFeeds);
        // TableInfo.read builds the same structure from the table as it exists on disk. For a
        // missing table it yields no columns, so the comparison fails and the message shows an
        // empty Found section.
        final TableInfo _existingPulseFeeds = TableInfo.read(_db, "pulseFeeds");
        // equals compares the table name, the column map, the foreign keys and the indices. Since
        // the columns sit in a map, the order of the put calls above does not matter.
        if (! _infoPulseFeeds.equals(_existingPulseFeeds)) {
          // The message names the table, followed in parentheses by the class it is expected to
          // come from, then prints both shapes. This lets a failed open show exactly which column
          // differs.
          return new RoomOpenHelper.ValidationResult(false, "pulseFeeds(com.valmeza.android.storepulse.data.entities.RSPPulseFeed).\n"
                  + " Expected:\n" + _infoPulseFeeds + "\n"
                  + " Found:\n" + _existingPulseFeeds);
        }
        // In calendarFeedIndices all three columns are NOT NULL and are key positions 1 to 3 in
        // the order date, feedTabSource, feedKey.
        final HashMap<String, TableInfo.Column> _columnsCalendarFeedIndices = new HashMap<String, TableInfo.Column>(3);
        _columnsCalendarFeedIndices.put("date", new TableInfo.Column("date", "TEXT", true, 1, null, 1));
        _columnsCalendarFeedIndices.put("feedTabSource", new TableInfo.Column("feedTabSource", "INTEGER", true, 2, null, 1));
        _columnsCalendarFeedIndices.put("feedKey", new TableInfo.Column("feedKey", "TEXT", true, 3, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCalendarFeedIndices = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCalendarFeedIndices = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCalendarFeedIndices = new TableInfo("calendarFeedIndices", _columnsCalendarFeedIndices, _foreignKeysCalendarFeedIndices, _indicesCalendarFeedIndices);
        final TableInfo _existingCalendarFeedIndices = TableInfo.read(_db, "calendarFeedIndices");
        if (! _infoCalendarFeedIndices.equals(_existingCalendarFeedIndices)) {
          return new RoomOpenHelper.ValidationResult(false, "calendarFeedIndices(com.valmeza.android.storepulse.data.entities.PulseRecord).\n"
                  + " Expected:\n" + _infoCalendarFeedIndices + "\n"
                  + " Found:\n" + _existingCalendarFeedIndices);
        }
        // questionResponse has a single-column key on qnId, and every one of its six columns is
        // expected NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsQuestionResponse = new HashMap<String, TableInfo.Column>(6);
        _columnsQuestionResponse.put("qnId", new TableInfo.Column("qnId", "INTEGER", true, 1, null, 1));
        _columnsQuestionResponse.put("answer", new TableInfo.Column("answer", "TEXT", true, 0, null, 1));
        _columnsQuestionResponse.put("hasAnnotation", new TableInfo.Column("hasAnnotation", "TEXT", true, 0, null, 1));
        _columnsQuestionResponse.put("questionType", new TableInfo.Column("questionType", "TEXT", true, 0, null, 1));
        _columnsQuestionResponse.put("questionSubType", new TableInfo.Column("questionSubType", "TEXT", true, 0, null, 1));
        _columnsQuestionResponse.put("attachments", new TableInfo.Column("attachments", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQuestionResponse = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQuestionResponse = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoQuestionResponse = new TableInfo("questionResponse", _columnsQuestionResponse, _foreignKeysQuestionResponse, _indicesQuestionResponse);
        final TableInfo _existingQuestionResponse = TableInfo.read(_db, "questionResponse");
        if (! _infoQuestionResponse.equals(_existingQuestionResponse)) {
          return new RoomOpenHelper.ValidationResult(false, "questionResponse(com.valmeza.android.storepulse.data.entities.QuestionResponse).\n"
                  + " Expected:\n" + _infoQuestionResponse + "\n"
                  + " Found:\n" + _existingQuestionResponse);
        }
        // entityId is expected with notNull true and key position 1, which matches "INTEGER
        // PRIMARY KEY AUTOINCREMENT NOT NULL" in createAllTables. AUTOINCREMENT itself is not part
        // of this comparison.
        final HashMap<String, TableInfo.Column> _columnsLeadShipProject = new HashMap<String, TableInfo.Column>(17);
        _columnsLeadShipProject.put("entityId", new TableInfo.Column("entityId", "INTEGER", true, 1, null, 1));
        _columnsLeadShipProject.put("projectId", new TableInfo.Column("projectId", "TEXT", true, 0, null, 1));
        _columnsLeadShipProject.put("projectTitle", new TableInfo.Column("projectTitle", "TEXT", true, 0, null, 1));
        _columnsLeadShipProject.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
        _columnsLeadShipProject.put("priority", new TableInfo.Column("priority", "TEXT", true, 0, null, 1));
        _columnsLeadShipProject.put("startDate", new TableInfo.Column("startDate", "TEXT", true, 0, null, 1));
        _columnsLeadShipProject.put("dueDate", new TableInfo.Column("dueDate", "TEXT", true, 0, null, 1));
        _columnsLeadShipProject.put("projectType", new TableInfo.Column("projectType", "TEXT", true, 0, null, 1));
        _columnsLeadShipProject.put("projTypeDesc", new TableInfo.Column("projTypeDesc", "TEXT", true, 0, null, 1));
        _columnsLeadShipProject.put("legendType", new TableInfo.Column("legendType", "TEXT", true, 0, null, 1));
        _columnsLeadShipProject.put("legendId", new TableInfo.Column("legendId", "TEXT", true, 0, null, 1));
        _columnsLeadShipProject.put("startDateTime", new TableInfo.Column("startDateTime", "INTEGER", true, 0, null, 1));
        _columnsLeadShipProject.put("dueDateTime", new TableInfo.Column("dueDateTime", "INTEGER", true, 0, null, 1));
        _columnsLeadShipProject.put("legendSpan", new TableInfo.Column("legendSpan", "TEXT", true, 0, null, 1));
        _columnsLeadShipProject.put("legendPriority", new TableInfo.Column("legendPriority", "INTEGER", true, 0, null, 1));
        _columnsLeadShipProject.put("projectBgColor", new TableInfo.Column("projectBgColor", "INTEGER", true, 0, null, 1));
        _columnsLeadShipProject.put("projectTxtColor", new TableInfo.Column("projectTxtColor", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLeadShipProject = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLeadShipProject = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLeadShipProject = new TableInfo("leadShipProject", _columnsLeadShipProject, _foreignKeysLeadShipProject, _indicesLeadShipProject);
        final TableInfo _existingLeadShipProject = TableInfo.read(_db, "leadShipProject");
        if (! _infoLeadShipProject.equals(_existingLeadShipProject)) {
          return new RoomOpenHelper.ValidationResult(false, "leadShipProject(com.valmeza.android.storepulse.data.entities.PDALeadShipProject).\n"
                  + " Expected:\n" + _infoLeadShipProject + "\n"
                  + " Found:\n" + _existingLeadShipProject);
        }
        // storeDetails repeats the entityId pattern. storeCode is the only column with notNull
        // false.
        final HashMap<String, TableInfo.Column> _columnsStoreDetails = new HashMap<String, TableInfo.Column>(10);
        _columnsStoreDetails.put("entityId", new TableInfo.Column("entityId", "INTEGER", true, 1, null, 1));
        _columnsStoreDetails.put("unitName", new TableInfo.Column("unitName", "TEXT", true, 0, null, 1));
        _columnsStoreDetails.put("parentUnitId", new TableInfo.Column("parentUnitId", "TEXT", true, 0, null, 1));
        _columnsStoreDetails.put("unitId", new TableInfo.Column("unitId", "TEXT", true, 0, null, 1));
        _columnsStoreDetails.put("orgLevel", new TableInfo.Column("orgLevel", "INTEGER", true, 0, null, 1));
        _columnsStoreDetails.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0, null, 1));
        _columnsStoreDetails.put("storeCode", new TableInfo.Column("storeCode", "TEXT", false, 0, null, 1));
        _columnsStoreDetails.put("isActive", new TableInfo.Column("isActive", "INTEGER", true, 0, null, 1));
        _columnsStoreDetails.put("canExecuteSW", new TableInfo.Column("canExecuteSW", "INTEGER", true, 0, null, 1));
        _columnsStoreDetails.put("flag", new TableInfo.Column("flag", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStoreDetails = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStoreDetails = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStoreDetails = new TableInfo("storeDetails", _columnsStoreDetails, _foreignKeysStoreDetails, _indicesStoreDetails);
        final TableInfo _existingStoreDetails = TableInfo.read(_db, "storeDetails");
        if (! _infoStoreDetails.equals(_existingStoreDetails)) {
          return new RoomOpenHelper.ValidationResult(false, "storeDetails(com.valmeza.android.storepulse.data.entities.PDAStoreDetails).\n"
                  + " Expected:\n" + _infoStoreDetails + "\n"
                  + " Found:\n" + _existingStoreDetails);
        }
        // searchData lists modelId first, but the key positions go to feedKey (1) and traceId (2)
        // further down. Every column except childList is NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsSearchData = new HashMap<String, TableInfo.Column>(21);
        _columnsSearchData.put("modelId", new TableInfo.Column("modelId", "TEXT", true, 0, null, 1));
        _columnsSearchData.put("formStatus", new TableInfo.Column("formStatus", "TEXT", true, 0, null, 1));
        _columnsSearchData.put("txnCategory", new TableInfo.Column("txnCategory", "TEXT", true, 0, null, 1));
        _columnsSearchData.put("modelType", new TableInfo.Column("modelType", "TEXT", true, 0, null, 1));
        _columnsSearchData.put("frmCategory", new TableInfo.Column("frmCategory", "TEXT", true, 0, null, 1));
        // traceId is position 2 of the key even though it is declared before feedKey.
        _columnsSearchData.put("traceId", new TableInfo.Column("traceId", "TEXT", true, 2, null, 1));
        _columnsSearchData.put("searchParam", new TableInfo.Column("searchParam", "TEXT", true, 0, null, 1));
        _columnsSearchData.put("executionLevel", new TableInfo.Column("executionLevel", "TEXT", true, 0, null, 1));
        _columnsSearchData.put("entityDescription", new TableInfo.Column("entityDescription", "TEXT", true, 0, null, 1));
        _columnsSearchData.put("entityName", new TableInfo.Column("entityName", "TEXT", true, 0, null, 1));
        _columnsSearchData.put("feedTitle", new TableInfo.Column("feedTitle", "TEXT", true, 0, null, 1));
        _columnsSearchData.put("clusterChildId", new TableInfo.Column("clusterChildId", "TEXT", true, 0, null, 1));
        _columnsSearchData.put("feedDescription", new TableInfo.Column("feedDescription", "TEXT", true, 0, null, 1));
        _columnsSearchData.put("tagList", new TableInfo.Column("tagList", "TEXT", true, 0, null, 1));
        _columnsSearchData.put("clusterId", new TableInfo.Column("clusterId", "TEXT", true, 0, null, 1));
        _columnsSearchData.put("txnKey", new TableInfo.Column("txnKey", "TEXT", true, 0, null, 1));
        // feedKey here is INTEGER, while pulseFeeds stores a TEXT feedKey. Each table is validated
        // only against its own declaration.
        _columnsSearchData.put("feedKey", new TableInfo.Column("feedKey", "INTEGER", true, 1, null, 1));
        _columnsSearchData.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsSearchData.put("childList", new TableInfo.Column("childList", "TEXT", false, 0, null, 1));
        _columnsSearchData.put("isExpanded", new TableInfo.Column("isExpanded", "INTEGER", true, 0, null, 1));
        _columnsSearchData.put("insertionTime", new TableInfo.Column("insertionTime", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchData = new TableInfo("searchData", _columnsSearchData, _foreignKeysSearchData, _indicesSearchData);
        final TableInfo _existingSearchData = TableInfo.read(_db, "searchData");
        if (! _infoSearchData.equals(_existingSearchData)) {
          return new RoomOpenHelper.ValidationResult(false, "searchData(com.valmeza.android.storepulse.project.smartserach.models.SearchData).\n"
                  + " Expected:\n" + _infoSearchData + "\n"
                  + " Found:\n" + _existingSearchData);
        }
        // broadcastMessage is validated with seqNo as its single key column and all four columns
        // NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsBroadcastMessage = new HashMap<String, TableInfo.Column>(4);
        _columnsBroadcastMessage.put("seqNo", new TableInfo.Column("seqNo", "INTEGER", true, 1, null, 1));
        _columnsBroadcastMessage.put("broadcastId", new TableInfo.Column("broadcastId", "INTEGER", true, 0, null, 1));
        _columnsBroadcastMessage.put("broadcastMsgTitle", new TableInfo.Column("broadcastMsgTitle", "TEXT", true, 0, null, 1));
        _columnsBroadcastMessage.put("broadcastMsgDesc", new TableInfo.Column("broadcastMsgDesc", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBroadcastMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBroadcastMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBroadcastMessage = new TableInfo("broadcastMessage", _columnsBroadcastMessage, _foreignKeysBroadcastMessage, _indicesBroadcastMessage);
        final TableInfo _existingBroadcastMessage = TableInfo.read(_db, "broadcastMessage");
        if (! _infoBroadcastMessage.equals(_existingBroadcastMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "broadcastMessage(com.valmeza.android.storepulse.data.entities.BroadcastMessage).\n"
                  + " Expected:\n" + _infoBroadcastMessage + "\n"
                  + " Found:\n" + _existingBroadcastMessage);
        }
        // countData expects the key (feedKey position 1, clusterId position 2) and two NOT NULL
        // integer counts.
        final HashMap<String, TableInfo.Column> _columnsCountData = new HashMap<String, TableInfo.Column>(4);
        _columnsCountData.put("feedKey", new TableInfo.Column("feedKey", "TEXT", true, 1, null, 1));
        _columnsCountData.put("clusterId", new TableInfo.Column("clusterId", "TEXT", true, 2, null, 1));
        _columnsCountData.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, 1));
        _columnsCountData.put("unread", new TableInfo.Column("unread", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCountData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCountData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCountData = new TableInfo("countData", _columnsCountData, _foreignKeysCountData, _indicesCountData);
        final TableInfo _existingCountData = TableInfo.read(_db, "countData");
        if (! _infoCountData.equals(_existingCountData)) {
          return new RoomOpenHelper.ValidationResult(false, "countData(com.valmeza.android.storepulse.model.pulse.messaging.CountData).\n"
                  + " Expected:\n" + _infoCountData + "\n"
                  + " Found:\n" + _existingCountData);
        }
        // For rspComment, feedKey is position 1, msgId position 2 and formTraceId position 3,
        // matching PRIMARY KEY(feedKey, msgId, formTraceId). createdBy and reassign are its only
        // nullable columns.
        final HashMap<String, TableInfo.Column> _columnsRspComment = new HashMap<String, TableInfo.Column>(35);
        _columnsRspComment.put("msgId", new TableInfo.Column("msgId", "INTEGER", true, 2, null, 1));
        _columnsRspComment.put("msgMainId", new TableInfo.Column("msgMainId", "INTEGER", true, 0, null, 1));
        _columnsRspComment.put("msgParentId", new TableInfo.Column("msgParentId", "INTEGER", true, 0, null, 1));
        _columnsRspComment.put("feedKey", new TableInfo.Column("feedKey", "INTEGER", true, 1, null, 1));
        _columnsRspComment.put("clusterId", new TableInfo.Column("clusterId", "TEXT", true, 0, null, 1));
        _columnsRspComment.put("lastUpdateTime", new TableInfo.Column("lastUpdateTime", "INTEGER", true, 0, null, 1));
        _columnsRspComment.put("link", new TableInfo.Column("link", "TEXT", true, 0, null, 1));
        _columnsRspComment.put("reasonCode", new TableInfo.Column("reasonCode", "TEXT", true, 0, null, 1));
        _columnsRspComment.put("assignUser", new TableInfo.Column("assignUser", "TEXT", true, 0, null, 1));
        _columnsRspComment.put("profileId", new TableInfo.Column("profileId", "TEXT", true, 0, null, 1));
        _columnsRspComment.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, 1));
        _columnsRspComment.put("domainId", new TableInfo.Column("domainId", "INTEGER", true, 0, null, 1));
        _columnsRspComment.put("assignProfile", new TableInfo.Column("assignProfile", "TEXT", true, 0, null, 1));
        _columnsRspComment.put("creationTime", new TableInfo.Column("creationTime", "INTEGER", true, 0, null, 1));
        _columnsRspComment.put("reasonText", new TableInfo.Column("reasonText", "TEXT", true, 0, null, 1));
        _columnsRspComment.put("messageStatus", new TableInfo.Column("messageStatus", "TEXT", true, 0, null, 1));
        _columnsRspComment.put("internal", new TableInfo.Column("internal", "TEXT", true, 0, null, 1));
        _columnsRspComment.put("displayDate", new TableInfo.Column("displayDate", "TEXT", true, 0, null, 1));
        _columnsRspComment.put("messageType", new TableInfo.Column("messageType", "TEXT", true, 0, null, 1));
        _columnsRspComment.put("assignDept", new TableInfo.Column("assignDept", "TEXT", true, 0, null, 1));
        _columnsRspComment.put("plainComment", new TableInfo.Column("plainComment", "TEXT", true, 0, null, 1));
        _columnsRspComment.put("attachmentNames", new TableInfo.Column("attachmentNames", "TEXT", true, 0, null, 1));
        _columnsRspComment.put("assignStore", new TableInfo.Column("assignStore", "TEXT", true, 0, null, 1));
        _columnsRspComment.put("keyDescription", new TableInfo.Column("keyDescription", "TEXT", true, 0, null, 1));
        _columnsRspComment.put("comment", new TableInfo.Column("comment", "TEXT", true, 0, null, 1));
        _columnsRspComment.put("deptId", new TableInfo.Column("deptId", "TEXT", true, 0, null, 1));
        _columnsRspComment.put("storeId", new TableInfo.Column("storeId", "TEXT", true, 0, null, 1));
        _columnsRspComment.put("showUnread", new TableInfo.Column("showUnread", "INTEGER", true, 0, null, 1));
        _columnsRspComment.put("showReply", new TableInfo.Column("showReply", "INTEGER", true, 0, null, 1));
        _columnsRspComment.put("enableComment", new TableInfo.Column("enableComment", "INTEGER", true, 0, null, 1));
        _columnsRspComment.put("creatorId", new TableInfo.Column("creatorId", "TEXT", true, 0, null, 1));
        _columnsRspComment.put("createdBy", new TableInfo.Column("createdBy", "TEXT", false, 0, null, 1));
        _columnsRspComment.put("formTraceId", new TableInfo.Column("formTraceId", "INTEGER", true, 3, null, 1));
        _columnsRspComment.put("insertionTime", new TableInfo.Column("insertionTime", "INTEGER", true, 0, null, 1));
        _columnsRspComment.put("reassign", new TableInfo.Column("reassign", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRspComment = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRspComment = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRspComment = new TableInfo("rspComment", _columnsRspComment, _foreignKeysRspComment, _indicesRspComment);
        final TableInfo _existingRspComment = TableInfo.read(_db, "rspComment");
        if (! _infoRspComment.equals(_existingRspComment)) {
          return new RoomOpenHelper.ValidationResult(false, "rspComment(com.valmeza.android.storepulse.model.pulse.messaging.RSPComment).\n"
                  + " Expected:\n" + _infoRspComment + "\n"
                  + " Found:\n" + _existingRspComment);
        }
        // formModels expects a three-part key, formTraceId, modelId and tabCode at positions 1 to
        // 3. Its flag columns are NOT NULL integers, and its descriptive columns are nullable
        // TEXT.
        final HashMap<String, TableInfo.Column> _columnsFormModels = new HashMap<String, TableInfo.Column>(77);
        _columnsFormModels.put("formTraceId", new TableInfo.Column("formTraceId", "TEXT", true, 1, null, 1));
        _columnsFormModels.put("modelId", new TableInfo.Column("modelId", "TEXT", true, 2, null, 1));
        _columnsFormModels.put("tabCode", new TableInfo.Column("tabCode", "TEXT", true, 3, null, 1));
        _columnsFormModels.put("txnTime", new TableInfo.Column("txnTime", "INTEGER", true, 0, null, 1));
        _columnsFormModels.put("domainId", new TableInfo.Column("domainId", "INTEGER", true, 0, null, 1));
        _columnsFormModels.put("startTime", new TableInfo.Column("startTime", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("creationTime", new TableInfo.Column("creationTime", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("categoryId", new TableInfo.Column("categoryId", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("lastUpdatedTime", new TableInfo.Column("lastUpdatedTime", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("commentFlag", new TableInfo.Column("commentFlag", "INTEGER", true, 0, null, 1));
        _columnsFormModels.put("discardFlag", new TableInfo.Column("discardFlag", "INTEGER", true, 0, null, 1));
        _columnsFormModels.put("editFlag", new TableInfo.Column("editFlag", "INTEGER", true, 0, null, 1));
        _columnsFormModels.put("viewFlag", new TableInfo.Column("viewFlag", "INTEGER", true, 0, null, 1));
        _columnsFormModels.put("withdrawFlag", new TableInfo.Column("withdrawFlag", "INTEGER", true, 0, null, 1));
        _columnsFormModels.put("recallFlag", new TableInfo.Column("recallFlag", "INTEGER", true, 0, null, 1));
        _columnsFormModels.put("approveFlag", new TableInfo.Column("approveFlag", "INTEGER", true, 0, null, 1));
        _columnsFormModels.put("rejectFlag", new TableInfo.Column("rejectFlag", "INTEGER", true, 0, null, 1));
        _columnsFormModels.put("detailsFlag", new TableInfo.Column("detailsFlag", "INTEGER", true, 0, null, 1));
        _columnsFormModels.put("escalateFlag", new TableInfo.Column("escalateFlag", "INTEGER", true, 0, null, 1));
        _columnsFormModels.put("previewFlag", new TableInfo.Column("previewFlag", "INTEGER", true, 0, null, 1));
        _columnsFormModels.put("reScheduleFlag", new TableInfo.Column("reScheduleFlag", "INTEGER", true, 0, null, 1));
        _columnsFormModels.put("recordResponse", new TableInfo.Column("recordResponse", "INTEGER", true, 0, null, 1));
        _columnsFormModels.put("historyFlag", new TableInfo.Column("historyFlag", "INTEGER", true, 0, null, 1));
        _columnsFormModels.put("isOwner", new TableInfo.Column("isOwner", "INTEGER", true, 0, null, 1));
        _columnsFormModels.put("isProfileBasedWalk", new TableInfo.Column("isProfileBasedWalk", "INTEGER", true, 0, null, 1));
        _columnsFormModels.put("overdueFlag", new TableInfo.Column("overdueFlag", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("showCommentBox", new TableInfo.Column("showCommentBox", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("clusterChildId", new TableInfo.Column("clusterChildId", "INTEGER", true, 0, null, 1));
        _columnsFormModels.put("offlineFlag", new TableInfo.Column("offlineFlag", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("offlineClaim", new TableInfo.Column("offlineClaim", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("reassignFlag", new TableInfo.Column("reassignFlag", "INTEGER", true, 0, null, 1));
        _columnsFormModels.put("enableAddComment", new TableInfo.Column("enableAddComment", "INTEGER", true, 0, null, 1));
        _columnsFormModels.put("isAdminEdit", new TableInfo.Column("isAdminEdit", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("unreadComments", new TableInfo.Column("unreadComments", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("modelName", new TableInfo.Column("modelName", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("modelDescription", new TableInfo.Column("modelDescription", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("modelCategory", new TableInfo.Column("modelCategory", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("modelResponseString", new TableInfo.Column("modelResponseString", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("showSummaryPercentage", new TableInfo.Column("showSummaryPercentage", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("showSummaryPoint", new TableInfo.Column("showSummaryPoint", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("showModelPoint", new TableInfo.Column("showModelPoint", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("showGroupPoint", new TableInfo.Column("showGroupPoint", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("passPercentage", new TableInfo.Column("passPercentage", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("showProgress", new TableInfo.Column("showProgress", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("showModelPercentage", new TableInfo.Column("showModelPercentage", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("showGroupPercentage", new TableInfo.Column("showGroupPercentage", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("percentage", new TableInfo.Column("percentage", "INTEGER", true, 0, null, 1));
        _columnsFormModels.put("profileDept", new TableInfo.Column("profileDept", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("endTime", new TableInfo.Column("endTime", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("executionLevel", new TableInfo.Column("executionLevel", "INTEGER", true, 0, null, 1));
        _columnsFormModels.put("langCode", new TableInfo.Column("langCode", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("allowPartial", new TableInfo.Column("allowPartial", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("txnCategory", new TableInfo.Column("txnCategory", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("fileKey", new TableInfo.Column("fileKey", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("eventEndTime", new TableInfo.Column("eventEndTime", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("eventStartTime", new TableInfo.Column("eventStartTime", "TEXT", false, 0, null, 1));
        // The column name isVaild is checked exactly as written, so renaming it on either side
        // breaks validation.
        _columnsFormModels.put("isVaild", new TableInfo.Column("isVaild", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("modelLogo", new TableInfo.Column("modelLogo", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("lastFetchedTime", new TableInfo.Column("lastFetchedTime", "INTEGER", true, 0, null, 1));
        _columnsFormModels.put("cycleNo", new TableInfo.Column("cycleNo", "INTEGER", true, 0, null, 1));
        _columnsFormModels.put("allowManualTask", new TableInfo.Column("allowManualTask", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("formSummary", new TableInfo.Column("formSummary", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("linkFlag", new TableInfo.Column("linkFlag", "INTEGER", true, 0, null, 1));
        _columnsFormModels.put("linkAddFlag", new TableInfo.Column("linkAddFlag", "INTEGER", true, 0, null, 1));
        _columnsFormModels.put("showCategorization", new TableInfo.Column("showCategorization", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("modelType", new TableInfo.Column("modelType", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("isCategorization", new TableInfo.Column("isCategorization", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("categorization", new TableInfo.Column("categorization", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("externalWalk", new TableInfo.Column("externalWalk", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("modelUnitName", new TableInfo.Column("modelUnitName", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("modelUnitId", new TableInfo.Column("modelUnitId", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("printConfig", new TableInfo.Column("printConfig", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("walkNameEditable", new TableInfo.Column("walkNameEditable", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("dynamicInstanceFlag", new TableInfo.Column("dynamicInstanceFlag", "TEXT", false, 0, null, 1));
        _columnsFormModels.put("msgMainId", new TableInfo.Column("msgMainId", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFormModels = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFormModels = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFormModels = new TableInfo("formModels", _columnsFormModels, _foreignKeysFormModels, _indicesFormModels);
        final TableInfo _existingFormModels = TableInfo.read(_db, "formModels");
        if (! _infoFormModels.equals(_existingFormModels)) {
          return new RoomOpenHelper.ValidationResult(false, "formModels(com.valmeza.android.storepulse.data.entities.FormModel).\n"
                  + " Expected:\n" + _infoFormModels + "\n"
                  + " Found:\n" + _existingFormModels);
        }
        // walkModels uses the same first three key positions as formModels and adds rowId as
        // position 4 further down.
        final HashMap<String, TableInfo.Column> _columnsWalkModels = new HashMap<String, TableInfo.Column>(66);
        _columnsWalkModels.put("formTraceId", new TableInfo.Column("formTraceId", "TEXT", true, 1, null, 1));
        _columnsWalkModels.put("modelId", new TableInfo.Column("modelId", "TEXT", true, 2, null, 1));
        _columnsWalkModels.put("tabCode", new TableInfo.Column("tabCode", "TEXT", true, 3, null, 1));
        _columnsWalkModels.put("txnTime", new TableInfo.Column("txnTime", "INTEGER", true, 0, null, 1));
        _columnsWalkModels.put("domainId", new TableInfo.Column("domainId", "INTEGER", true, 0, null, 1));
        _columnsWalkModels.put("startTime", new TableInfo.Column("startTime", "TEXT", false, 0, null, 1));
        _columnsWalkModels.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsWalkModels.put("creationTime", new TableInfo.Column("creationTime", "TEXT", false, 0, null, 1));
        _columnsWalkModels.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, 1));
        _columnsWalkModels.put("categoryId", new TableInfo.Column("categoryId", "TEXT", false, 0, null, 1));
        _columnsWalkModels.put("lastUpdatedTime", new TableInfo.Column("lastUpdatedTime", "TEXT", false, 0, null, 1));
        _columnsWalkModels.put("commentFlag", new TableInfo.Column("commentFlag", "INTEGER", true, 0, null, 1));
        _columnsWalkModels.put("discardFlag", new TableInfo.Column("discardFlag", "INTEGER", true, 0, null, 1));
        _columnsWalkModels.put("editFlag", new TableInfo.Column("editFlag", "INTEGER", true, 0, null, 1));
        _columnsWalkModels.put("viewFlag", new TableInfo.Column("viewFlag", "INTEGER", true, 0, null, 1));
        _columnsWalkModels.put("withdrawFlag", new TableInfo.Column("withdrawFlag", "INTEGER", true, 0, null, 1));
        _columnsWalkModels.put("recallFlag", new TableInfo.Column("recallFlag", "INTEGER", true, 0, null, 1));
        _columnsWalkModels.put("approveFlag", new TableInfo.Column("approveFlag", "INTEGER", true, 0, null, 1));
        _columnsWalkModels.put("rejectFlag", new TableInfo.Column("rejectFlag", "INTEGER", true, 0, null, 1));
        _columnsWalkModels.put("detailsFlag", new TableInfo.Column("detailsFlag", "INTEGER", true, 0, null, 1));
        _columnsWalkModels.put("escalateFlag", new TableInfo.Column("escalateFlag", "INTEGER", true, 0, null, 1));
        _columnsWalkModels.put("previewFlag", new TableInfo.Column("previewFlag", "INTEGER", true, 0, null, 1));
        _columnsWalkModels.put("reScheduleFlag", new TableInfo.Column("reScheduleFlag", "INTEGER", true, 0, null, 1));
        _columnsWalkModels.put("recordResponse", new TableInfo.Column("recordResponse", "INTEGER", true, 0, null, 1));
        _columnsWalkModels.put("historyFlag", new TableInfo.Column("historyFlag", "INTEGER", true, 0, null, 1));
        _columnsWalkModels.put("isOwner", new TableInfo.Column("isOwner", "INTEGER", true, 0, null, 1));
        _columnsWalkModels.put("isProfileBasedWalk", new TableInfo.Column("isProfileBasedWalk", "INTEGER", true, 0, null, 1));
        _columnsWalkModels.put("overdueFlag", new TableInfo.Column("overdueFlag", "TEXT", false, 0, null, 1));
        _columnsWalkModels.put("showCommentBox", new TableInfo.Column("showCommentBox", "TEXT", false, 0, null, 1));
        _columnsWalkModels.put("clusterChildId", new TableInfo.Column("clusterChildId", "INTEGER", true, 0, null, 1));
        _columnsWalkModels.put("offlineFlag", new TableInfo.Column("offlineFlag", "TEXT", false, 0, null, 1));
        _columnsWalkModels.put("offlineClaim", new TableInfo.Column("offlineClaim", "TEXT", false, 0, null, 1));
        _columnsWalkModels.put("reassignFlag", new TableInfo.Column("reassignFlag", "INTEGER", true, 0, null, 1));
        _columnsWalkModels.put("enableAddComment", new TableInfo.Column("enableAddComment", "INTEGER", true, 0, null, 1));
        _columnsWalkModels.put("isAdminEdit", new TableInfo.Column("isAdminEdit", "TEXT", false, 0, null, 1));
        _columnsWalkModels.put("unreadComments", new TableInfo.Column("unreadComments", "TEXT", false, 0, null, 1));
        _columnsWalkModels.put("startDate", new TableInfo.Column("startDate", "TEXT", false, 0, null, 1));
        _columnsWalkModels.put("walkImageKey", new TableInfo.Column("walkImageKey", "TEXT", false, 0, null, 1));
        _columnsWalkModels.put("scheduleCategory", new TableInfo.Column("scheduleCategory", "TEXT", false, 0, null, 1));
        _columnsWalkModels.put("announcedVisit", new TableInfo.Column("announcedVisit", "TEXT", false, 0, null, 1));
        _columnsWalkModels.put("walkStartDate", new TableInfo.Column("walkStartDate", "TEXT", false, 0, null, 1));
        _columnsWalkModels.put("walkName", new TableInfo.Column("walkName", "TEXT", false, 0, null, 1));
        _columnsWalkModels.put("profileId", new TableInfo.Column("profileId", "TEXT", false, 0, null, 1));
        _columnsWalkModels.put("walkDescription", new TableInfo.Column("walkDescription", "TEXT", false, 0, null, 1));
        _columnsWalkModels.put("claimDate", new TableInfo.Column("claimDate", "TEXT", false, 0, null, 1));
        _columnsWalkModels.put("displayDate", new TableInfo.Column("displayDate", "TEXT", false, 0, null, 1));
        _columnsWalkModels.put("cutOffTime", new TableInfo.Column("cutOffTime", "INTEGER", true, 0, null, 1));
        _columnsWalkModels.put("createdBy", new TableInfo.Column("createdBy", "TEXT", false, 0, null, 1));
        _columnsWalkModels.put("claimFlag", new TableInfo.Column("claimFlag", "TEXT", false, 0, null, 1));
        _columnsWalkModels.put("walkParticipants", new TableInfo.Column("walkParticipants", "TEXT", false, 0, null, 1));
        _columnsWalkModels.put("creatorUnit", new TableInfo.Column("creatorUnit", "TEXT", false, 0, null, 1));
        _columnsWalkModels.put("visitProfile", new TableInfo.Column("visitProfile", "TEXT", false, 0, null, 1));
        _columnsWalkModels.put("walkSummary", new TableInfo.Column("walkSummary", "TEXT", false, 0, null, 1));
        _columnsWalkModels.put("showUnlockAll", new TableInfo.Column("showUnlockAll", "INTEGER", true, 0, null, 1));
        _columnsWalkModels.put("departmentId", new TableInfo.Column("departmentId", "TEXT", false, 0, null, 1));
        _columnsWalkModels.put("assignUnit", new TableInfo.Column("assignUnit", "TEXT", false, 0, null, 1));
        _columnsWalkModels.put("assignUnitName", new TableInfo.Column("assignUnitName", "TEXT", false, 0, null, 1));
        _columnsWalkModels.put("displayApprovalDate", new TableInfo.Column("displayApprovalDate", "TEXT", false, 0, null, 1));
        _columnsWalkModels.put("unitId", new TableInfo.Column("unitId", "TEXT", false, 0, null, 1));
        _columnsWalkModels.put("continueBtnFlag", new TableInfo.Column("continueBtnFlag", "INTEGER", true, 0, null, 1));
        _columnsWalkModels.put("unclaimFlag", new TableInfo.Column("unclaimFlag", "INTEGER", true, 0, null, 1));
        _columnsWalkModels.put("actionType", new TableInfo.Column("actionType", "INTEGER", true, 0, null, 1));
        _columnsWalkModels.put("clusterId", new TableInfo.Column("clusterId", "INTEGER", true, 0, null, 1));
        // rowId is key position 4 and is NOT NULL, matching PRIMARY KEY(formTraceId, modelId,
        // tabCode, rowId).
        _columnsWalkModels.put("rowId", new TableInfo.Column("rowId", "TEXT", true, 4, null, 1));
        _columnsWalkModels.put("walkNameEditable", new TableInfo.Column("walkNameEditable", "TEXT", false, 0, null, 1));
        _columnsWalkModels.put("dynamicInstanceFlag", new TableInfo.Column("dynamicInstanceFlag", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWalkModels = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWalkModels = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWalkModels = new TableInfo("walkModels", _columnsWalkModels, _foreignKeysWalkModels, _indicesWalkModels);
        final TableInfo _existingWalkModels = TableInfo.read(_db, "walkModels");
        if (! _infoWalkModels.equals(_existingWalkModels)) {
          return new RoomOpenHelper.ValidationResult(false, "walkModels(com.valmeza.android.storepulse.data.entities.WalkModel).\n"
                  + " Expected:\n" + _infoWalkModels + "\n"
                  + " Found:\n" + _existingWalkModels);
        }
        // rspOrgLevel expects projectType at position 1 and distributionId at position 2.
        // parentId, distributionTitle and stOrgLvl are nullable.
        final HashMap<String, TableInfo.Column> _columnsRspOrgLevel = new HashMap<String, TableInfo.Column>(7);
        _columnsRspOrgLevel.put("projectType", new TableInfo.Column("projectType", "TEXT", true, 1, null, 1));
        _columnsRspOrgLevel.put("distributionId", new TableInfo.Column("distributionId", "TEXT", true, 2, null, 1));
        _columnsRspOrgLevel.put("parentId", new TableInfo.Column("parentId", "TEXT", false, 0, null, 1));
        _columnsRspOrgLevel.put("distributionTitle", new TableInfo.Column("distributionTitle", "TEXT", false, 0, null, 1));
        _columnsRspOrgLevel.put("stOrgLvl", new TableInfo.Column("stOrgLvl", "TEXT", false, 0, null, 1));
        _columnsRspOrgLevel.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0, null, 1));
        _columnsRspOrgLevel.put("hasChild", new TableInfo.Column("hasChild", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRspOrgLevel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRspOrgLevel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRspOrgLevel = new TableInfo("rspOrgLevel", _columnsRspOrgLevel, _foreignKeysRspOrgLevel, _indicesRspOrgLevel);
        final TableInfo _existingRspOrgLevel = TableInfo.read(_db, "rspOrgLevel");
        if (! _infoRspOrgLevel.equals(_existingRspOrgLevel)) {
          return new RoomOpenHelper.ValidationResult(false, "rspOrgLevel(com.valmeza.android.storepulse.data.entities.RSPOrgLevel).\n"
                  + " Expected:\n" + _infoRspOrgLevel + "\n"
                  + " Found:\n" + _existingRspOrgLevel);
        }
        // For answer, the positions follow the PRIMARY KEY clause, not the column order: qId 1,
        // formTraceId 2, subQnId 3, optionId 4, tempKey 5. The key column has position 0.
        final HashMap<String, TableInfo.Column> _columnsAnswer = new HashMap<String, TableInfo.Column>(12);
        _columnsAnswer.put("key", new TableInfo.Column("key", "TEXT", true, 0, null, 1));
        _columnsAnswer.put("tempKey", new TableInfo.Column("tempKey", "TEXT", true, 5, null, 1));
        _columnsAnswer.put("qId", new TableInfo.Column("qId", "TEXT", true, 1, null, 1));
        _columnsAnswer.put("formTraceId", new TableInfo.Column("formTraceId", "TEXT", true, 2, null, 1));
        _columnsAnswer.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, 1));
        _columnsAnswer.put("optionId", new TableInfo.Column("optionId", "TEXT", true, 4, null, 1));
        _columnsAnswer.put("subQnId", new TableInfo.Column("subQnId", "TEXT", true, 3, null, 1));
        _columnsAnswer.put("subType", new TableInfo.Column("subType", "TEXT", false, 0, null, 1));
        _columnsAnswer.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        // optionPoint is a nullable REAL, unlike the REAL column in pulseFeeds, which is NOT NULL.
        _columnsAnswer.put("optionPoint", new TableInfo.Column("optionPoint", "REAL", false, 0, null, 1));
        _columnsAnswer.put("subQnText", new TableInfo.Column("subQnText", "TEXT", false, 0, null, 1));
        _columnsAnswer.put("file", new TableInfo.Column("file", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAnswer = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAnswer = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAnswer = new TableInfo("answer", _columnsAnswer, _foreignKeysAnswer, _indicesAnswer);
        final TableInfo _existingAnswer = TableInfo.read(_db, "answer");
        if (! _infoAnswer.equals(_existingAnswer)) {
          return new RoomOpenHelper.ValidationResult(false, "answer(com.valmeza.android.teldalio.responder.model.KeyPair).\n"
                  + " Expected:\n" + _infoAnswer + "\n"
                  + " Found:\n" + _existingAnswer);
        }
        // unitData expects storeId as its single key column. storeOrgLevel is the other NOT NULL
        // column.
        final HashMap<String, TableInfo.Column> _columnsUnitData = new HashMap<String, TableInfo.Column>(5);
        _columnsUnitData.put("parentId", new TableInfo.Column("parentId", "TEXT", false, 0, null, 1));
        _columnsUnitData.put("storeId", new TableInfo.Column("storeId", "TEXT", true, 1, null, 1));
        _columnsUnitData.put("storeName", new TableInfo.Column("storeName", "TEXT", false, 0, null, 1));
        _columnsUnitData.put("unitSkey", new TableInfo.Column("unitSkey", "TEXT", false, 0, null, 1));
        _columnsUnitData.put("storeOrgLevel", new TableInfo.Column("storeOrgLevel", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUnitData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUnitData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUnitData = new TableInfo("unitData", _columnsUnitData, _foreignKeysUnitData, _indicesUnitData);
        final TableInfo _existingUnitData = TableInfo.read(_db, "unitData");
        if (! _infoUnitData.equals(_existingUnitData)) {
          return new RoomOpenHelper.ValidationResult(false, "unitData(com.valmeza.android.storepulse.project.filter.model.UnitData).\n"
                  + " Expected:\n" + _infoUnitData + "\n"
                  + " Found:\n" + _existingUnitData);
        }
        // badgeCount expects two NOT NULL integers, with moduleId as the key.
        final HashMap<String, TableInfo.Column> _columnsBadgeCount = new HashMap<String, TableInfo.Column>(2);
        _columnsBadgeCount.put("moduleId", new TableInfo.Column("moduleId", "INTEGER", true, 1, null, 1));
        _columnsBadgeCount.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBadgeCount = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBadgeCount = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBadgeCount = new TableInfo("badgeCount", _columnsBadgeCount, _foreignKeysBadgeCount, _indicesBadgeCount);
        final TableInfo _existingBadgeCount = TableInfo.read(_db, "badgeCount");
        if (! _infoBadgeCount.equals(_existingBadgeCount)) {
          return new RoomOpenHelper.ValidationResult(false, "badgeCount(com.valmeza.android.storepulse.data.entities.CountUpdateEvent).\n"
                  + " Expected:\n" + _infoBadgeCount + "\n"
                  + " Found:\n" + _existingBadgeCount);
        }
        // delegateUserInfoData expects userId as its NOT NULL key and every other column nullable,
        // including the INTEGER isSelected.
        final HashMap<String, TableInfo.Column> _columnsDelegateUserInfoData = new HashMap<String, TableInfo.Column>(10);
        _columnsDelegateUserInfoData.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, 1));
        _columnsDelegateUserInfoData.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, 1));
        _columnsDelegateUserInfoData.put("unitID", new TableInfo.Column("unitID", "TEXT", false, 0, null, 1));
        _columnsDelegateUserInfoData.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, 1));
        _columnsDelegateUserInfoData.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, 1));
        _columnsDelegateUserInfoData.put("carrier", new TableInfo.Column("carrier", "TEXT", false, 0, null, 1));
        _columnsDelegateUserInfoData.put("userLang", new TableInfo.Column("userLang", "TEXT", false, 0, null, 1));
        _columnsDelegateUserInfoData.put("timeZoneShort", new TableInfo.Column("timeZoneShort", "TEXT", false, 0, null, 1));
        _columnsDelegateUserInfoData.put("timeZoneLong", new TableInfo.Column("timeZoneLong", "TEXT", false, 0, null, 1));
        _columnsDelegateUserInfoData.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDelegateUserInfoData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDelegateUserInfoData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDelegateUserInfoData = new TableInfo("delegateUserInfoData", _columnsDelegateUserInfoData, _foreignKeysDelegateUserInfoData, _indicesDelegateUserInfoData);
        final TableInfo _existingDelegateUserInfoData = TableInfo.read(_db, "delegateUserInfoData");
        if (! _infoDelegateUserInfoData.equals(_existingDelegateUserInfoData)) {
          return new RoomOpenHelper.ValidationResult(false, "delegateUserInfoData(com.valmeza.android.storepulse.project.delegateuser.models.DelegateUserInfoObject).\n"
                  + " Expected:\n" + _infoDelegateUserInfoData + "\n"
                  + " Found:\n" + _existingDelegateUserInfoData);
        }
        // All three columns here are expected with notNull false, including serialID at key
        // position 1, to match a CREATE statement that omits NOT NULL on them.
        final HashMap<String, TableInfo.Column> _columnsScheduleWalkCountData = new HashMap<String, TableInfo.Column>(3);
        _columnsScheduleWalkCountData.put("serialID", new TableInfo.Column("serialID", "INTEGER", false, 1, null, 1));
        _columnsScheduleWalkCountData.put("referenceData", new TableInfo.Column("referenceData", "TEXT", false, 0, null, 1));
        _columnsScheduleWalkCountData.put("scheduleWalkCount", new TableInfo.Column("scheduleWalkCount", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScheduleWalkCountData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesScheduleWalkCountData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoScheduleWalkCountData = new TableInfo("scheduleWalkCountData", _columnsScheduleWalkCountData, _foreignKeysScheduleWalkCountData, _indicesScheduleWalkCountData);
        final TableInfo _existingScheduleWalkCountData = TableInfo.read(_db, "scheduleWalkCountData");
        if (! _infoScheduleWalkCountData.equals(_existingScheduleWalkCountData)) {
          return new RoomOpenHelper.ValidationResult(false, "scheduleWalkCountData(com.valmeza.android.storepulse.project.surveys.models.ScheduleWalkCountData).\n"
                  + " Expected:\n" + _infoScheduleWalkCountData + "\n"
                  + " Found:\n" + _existingScheduleWalkCountData);
        }
        // annotationdataresponse expects txnTime as its only NOT NULL column and as key position
        // 1. questionId and annotationText are nullable.
        final HashMap<String, TableInfo.Column> _columnsAnnotationdataresponse = new HashMap<String, TableInfo.Column>(3);
        _columnsAnnotationdataresponse.put("questionId", new TableInfo.Column("questionId", "INTEGER", false, 0, null, 1));
        _columnsAnnotationdataresponse.put("annotationText", new TableInfo.Column("annotationText", "TEXT", false, 0, null, 1));
        _columnsAnnotationdataresponse.put("txnTime", new TableInfo.Column("txnTime", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAnnotationdataresponse = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAnnotationdataresponse = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAnnotationdataresponse = new TableInfo("annotationdataresponse", _columnsAnnotationdataresponse, _foreignKeysAnnotationdataresponse, _indicesAnnotationdataresponse);
        final TableInfo _existingAnnotationdataresponse = TableInfo.read(_db, "annotationdataresponse");
        if (! _infoAnnotationdataresponse.equals(_existingAnnotationdataresponse)) {
          return new RoomOpenHelper.ValidationResult(false, "annotationdataresponse(com.valmeza.android.storepulse.project.surveys.models.AnnotationDataResponse).\n"
                  + " Expected:\n" + _infoAnnotationdataresponse + "\n"
                  + " Found:\n" + _existingAnnotationdataresponse);
        }
        // formCategory expects categoryId at key position 1 and domainId NOT NULL. The rest are
        // nullable TEXT.
        final HashMap<String, TableInfo.Column> _columnsFormCategory = new HashMap<String, TableInfo.Column>(7);
        _columnsFormCategory.put("categoryName", new TableInfo.Column("categoryName", "TEXT", false, 0, null, 1));
        _columnsFormCategory.put("categoryId", new TableInfo.Column("categoryId", "TEXT", true, 1, null, 1));
        _columnsFormCategory.put("domainId", new TableInfo.Column("domainId", "INTEGER", true, 0, null, 1));
        _columnsFormCategory.put("categoryDesc", new TableInfo.Column("categoryDesc", "TEXT", false, 0, null, 1));
        _columnsFormCategory.put("categoryType", new TableInfo.Column("categoryType", "TEXT", false, 0, null, 1));
        _columnsFormCategory.put("createdBy", new TableInfo.Column("createdBy", "TEXT", false, 0, null, 1));
        _columnsFormCategory.put("creatorName", new TableInfo.Column("creatorName", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFormCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFormCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFormCategory = new TableInfo("formCategory", _columnsFormCategory, _foreignKeysFormCategory, _indicesFormCategory);
        final TableInfo _existingFormCategory = TableInfo.read(_db, "formCategory");
        if (! _infoFormCategory.equals(_existingFormCategory)) {
          return new RoomOpenHelper.ValidationResult(false, "formCategory(com.valmeza.android.teldalio.responder.model.FormCategory).\n"
                  + " Expected:\n" + _infoFormCategory + "\n"
                  + " Found:\n" + _existingFormCategory);
        }
        // This is reached only when all nineteen tables have matched. RoomOpenHelper then lets the
        // open go ahead.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5c0a8e7d2b4f4e1f9a3d6b7c8e9f0a12", "3ef59ef9212ead00022ad34ca62867c9");
    // The SQLite configuration carries the context, the file name from the builder and the
    // RoomOpenHelper callback. A null name makes the helper open an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder's configuration, so the SQLite implementation that is
    // used is whichever factory was configured there.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Returns the single PulseFeedDao for this database and builds it on the first call. The
  // unlocked read serves every call after the first. The lock on this instance and the second null
  // check make sure that two threads arriving together construct only one PulseFeedDaoImpl.
  @Override
  public PulseFeedDao searchDao() {
    // The fast path reads the volatile field without locking. Once the field is set it never goes
    // back to null, so a non-null read is final.
    if (searchDao != null) {
      return searchDao;
    } else {
      // The monitor is this database object, which every accessor here shares. First-time
      // construction of different DAOs is therefore serialized, and so is any other code that
      // synchronizes on the database.
      synchronized(this) {
        // The second check covers a thread that saw null outside the lock but lost the race to a
        // thread that has since assigned the field.
        if(searchDao == null) {
          // The implementation receives this database, through which it reaches the connection and
          // the transaction methods.
          searchDao = new PulseFeedDaoImpl(this);
        }
        // Returning inside the synchronized block hands back the instance that is now stored,
        // whether this thread created it or another one did.
        return searchDao;
      }
    }
  }

  // Returns the cached ScheduleManager and creates a ScheduleManagerImpl on the first call, using
  // the same double-checked locking on this instance as searchDao().
  @Override
  public ScheduleManager scheduleManager() {
    if (scheduleManager != null) {
      return scheduleManager;
    } else {
      synchronized(this) {
        if(scheduleManager == null) {
          // Constructed at most once per database object. Later calls return this same instance
          // from the fast path.
          scheduleManager = new ScheduleManagerImpl(this);
        }
        return scheduleManager;
      }
    }
  }

  // Returns the ScheduleWalkCountDao, building a ScheduleWalkCountDaoImpl on the first call under
  // the shared lock.
  @Override
  public ScheduleWalkCountDao uploadManager() {
    if (uploadManager != null) {
      return uploadManager;
    } else {
      synchronized(this) {
        if(uploadManager == null) {
          // The implementation receives this database, so its queries run against the
          // scheduleWalkCountData table created above.
          uploadManager = new ScheduleWalkCountDaoImpl(this);
        }
        return uploadManager;
      }
    }
  }

  // Returns the MessageDao, building a MessageDaoImpl under the shared lock the first time and
  // reading the volatile field without locking afterward.
  @Override
  public MessageDao messageDao() {
    if (messageDao != null) {
      return messageDao;
    } else {
      synchronized(this) {
        if(messageDao == null) {
          messageDao = new MessageDaoImpl(this);
        }
        return messageDao;
      }
    }
  }

  // Returns the FeedManager, created once as a FeedManagerImpl. Concurrent first calls block on
  // this instance until one of them has assigned the field.
  @Override
  public FeedManager feedManager() {
    if (feedManager != null) {
      return feedManager;
    } else {
      synchronized(this) {
        if(feedManager == null) {
          feedManager = new FeedManagerImpl(this);
        }
        return feedManager;
      }
    }
  }

  // Returns the BadgeCounter, built once as a BadgeCounterImpl, using the same fast path and
  // locked re-check as the other accessors.
  @Override
  public BadgeCounter feedDao() {
    if (feedDao != null) {
      return feedDao;
    } else {
      synchronized(this) {
        if(feedDao == null) {
          feedDao = new BadgeCounterImpl(this);
        }
        return feedDao;
      }
    }
  }

  // Returns the CountManager, built once as a CountManagerImpl under the lock on this instance.
  @Override
  public CountManager countManager() {
    if (countManager != null) {
      return countManager;
    } else {
      synchronized(this) {
        if(countManager == null) {
          countManager = new CountManagerImpl(this);
        }
        return countManager;
      }
    }
  }

  // Returns the StoreDetailsDao, built once as a StoreDetailsDaoImpl. A non-null read of the
  // volatile field skips the lock.
  @Override
  public StoreDetailsDao storeDetailsDao() {
    if (storeDetailsDao != null) {
      return storeDetailsDao;
    } else {
      synchronized(this) {
        if(storeDetailsDao == null) {
          storeDetailsDao = new StoreDetailsDaoImpl(this);
        }
        return storeDetailsDao;
      }
    }
  }

  // Returns the cached CommentDao and assigns it under the shared lock on the first call, with the
  // same double-checked pattern as the other accessors.
  @Override
  public CommentDao commentDao() {
    if (commentDao != null) {
      return commentDao;
    } else {
      synchronized(this) {
        if(commentDao == null) {
          commentDao = new SearchDataDaoImpl(this);
        }
        return commentDao;
      }
    }
  }

  // Returns the FormDao, built once as a FormDaoImpl under the lock on this instance.
  @Override
  public FormDao formDao() {
    if (formDao != null) {
      return formDao;
    } else {
      synchronized(this) {
        if(formDao == null) {
          formDao = new FormDaoImpl(this);
        }
        return formDao;
      }
    }
  }

  // Returns the WalkModelDao, built once as a WalkModelDaoImpl. After the first call, no thread
  // takes the lock for it again.
  @Override
  public WalkModelDao walkDao() {
    if (walkDao != null) {
      return walkDao;
    } else {
      synchronized(this) {
        if(walkDao == null) {
          walkDao = new WalkModelDaoImpl(this);
        }
        return walkDao;
      }
    }
  }

  // Returns the LeadDao, built once as a LeadDaoImpl under the shared monitor.
  @Override
  public LeadDao leadDao() {
    if (leadDao != null) {
      return leadDao;
    } else {
      synchronized(this) {
        if(leadDao == null) {
          leadDao = new LeadDaoImpl(this);
        }
        return leadDao;
      }
    }
  }

  // Returns the FormCategoryDao from projectSyncDao(), built once as a FormCategoryDaoImpl with
  // the same double-checked locking.
  @Override
  public FormCategoryDao projectSyncDao() {
    if (projectSyncDao != null) {
      return projectSyncDao;
    } else {
      synchronized(this) {
        if(projectSyncDao == null) {
          projectSyncDao = new FormCategoryDaoImpl(this);
        }
        return projectSyncDao;
      }
    }
  }

  // Returns the CategoryDao, built once as a CategoryDaoImpl under the lock on this instance.
  @Override
  public CategoryDao categoryDao() {
    if (categoryDao != null) {
      return categoryDao;
    } else {
      synchronized(this) {
        if(categoryDao == null) {
          categoryDao = new CategoryDaoImpl(this);
        }
        return categoryDao;
      }
    }
  }

  // Returns the KeyPairDao, built once as a KeyPairDao_Impl. Like every other implementation here,
  // it takes this database as its constructor argument.
  @Override
  public KeyPairDao keyPairDao() {
    if (keyPairDao != null) {
      return keyPairDao;
    } else {
      synchronized(this) {
        if(keyPairDao == null) {
          keyPairDao = new KeyPairDao_Impl(this);
        }
        return keyPairDao;
      }
    }
  }

  // Returns the UnitDao, built once as a UnitDaoImpl. A second thread arriving during construction
  // waits on the monitor and then returns the same instance.
  @Override
  public UnitDao unitDao() {
    if (unitDao != null) {
      return unitDao;
    } else {
      synchronized(this) {
        if(unitDao == null) {
          unitDao = new UnitDaoImpl(this);
        }
        return unitDao;
      }
    }
  }

  // Returns the FilterDao, built once as a FilterDaoImpl under the shared lock.
  @Override
  public FilterDao filterDao() {
    if (filterDao != null) {
      return filterDao;
    } else {
      synchronized(this) {
        if(filterDao == null) {
          filterDao = new FilterDaoImpl(this);
        }
        return filterDao;
      }
    }
  }

  // Returns the AnnotationDao from syncManager(), built once as an AnnotationDaoImpl with the same
  // fast path and locked re-check.
  @Override
  public AnnotationDao syncManager() {
    if (syncManager != null) {
      return syncManager;
    } else {
      synchronized(this) {
        if(syncManager == null) {
          syncManager = new AnnotationDaoImpl(this);
        }
        return syncManager;
      }
    }
  }

  // Returns the DelegateUserDao, built once as a DelegateUserDaoImpl. It is the last of the
  // nineteen cached accessors, all of which share this locking pattern and this monitor.
  @Override
  public DelegateUserDao delegateUserDao() {
    if (delegateUserDao != null) {
      return delegateUserDao;
    } else {
      synchronized(this) {
        if(delegateUserDao == null) {
          // The instance is assigned before the lock is released, so the next reader on the fast
          // path sees the fully constructed object through the volatile field.
          delegateUserDao = new DelegateUserDaoImpl(this);
        }
        return delegateUserDao;
      }
    }
  }
}
