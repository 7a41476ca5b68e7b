/*
 * Provides one Room database over an encrypted SQLite file, opened with a passphrase read from a
 * string resource, and hands out the DAO implementations Room generates for it. getInstance builds
 * the database the first time it is called and returns the same object afterwards, so every caller
 * shares one connection pool. Queries may run on the main thread, and a schema version with no
 * migration makes Room drop and recreate all tables. clearAllData empties most tables on a
 * background thread through the same DAO accessors declared below.
 */
package com.valmeza.android.components.data;

import app.data.dao.BadgeCounter;
import app.core.android.modules.data.dao.CategoryDao;
import app.core.android.modules.data.dao.CommentDao;
import app.core.android.modules.data.dao.CountManager;
import app.core.android.modules.data.dao.DelegateUserDao;
import app.core.android.modules.data.dao.FeedManager;
import app.core.android.modules.data.dao.LeadDao;
import app.core.android.modules.data.dao.MessageDao;
import app.data.dao.PulseFeedDao;
import app.core.android.modules.data.dao.ScheduleManager;
import app.core.android.modules.data.dao.StoreDetailsDao;
import app.core.android.modules.data.dao.UnitDao;
import app.data.dao.WalkModelDao;
import app.survey.db.AnnotationDao;
import app.survey.db.FormCategoryDao;
import app.survey.db.ScheduleWalkCountDao;
import app.core.android.modules.project.storework.dao.FormDao;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.log.Logger;

import com.commonsware.cwac.saferoom.SafeHelperFactory;
import com.valmeza.android.components.RSPApplication;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.FormModel;
import com.valmeza.android.storepulse.data.entities.PDALeadShipProject;
import com.valmeza.android.storepulse.data.entities.PDAStoreDetails;
import com.valmeza.android.storepulse.data.entities.RSPOrgLevel;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.data.entities.WalkModel;
import com.valmeza.android.storepulse.data.entities.CountUpdateEvent;
import com.valmeza.android.storepulse.data.entities.BroadcastMessage;
import com.valmeza.android.storepulse.data.entities.PulseRecord;
import com.valmeza.android.storepulse.data.entities.QuestionResponse;
import com.valmeza.android.storepulse.model.pulse.messaging.CountData;
import com.valmeza.android.storepulse.model.pulse.messaging.RSPComment;
import com.valmeza.android.storepulse.project.delegateuser.models.DelegateUserInfoObject;
import com.valmeza.android.storepulse.project.filter.model.FilterDao;
import com.valmeza.android.storepulse.project.filter.model.UnitData;
import com.valmeza.android.storepulse.project.smartserach.models.SearchData;
import com.valmeza.android.storepulse.project.surveys.models.ScheduleWalkCountData;
import com.valmeza.android.storepulse.project.surveys.models.AnnotationDataResponse;
import com.valmeza.android.teldalio.responder.dao.KeyPairDao;
import com.valmeza.android.teldalio.responder.model.FormCategory;
import com.valmeza.android.teldalio.responder.model.KeyPair;
import com.valmeza.android.utils.threading.AsyncTask;
import com.valmeza.android.utils.threading.BackgroundTask;

/**
 * Each listed class becomes one table; changing any of their schemas needs a higher version, and
 * because of fallbackToDestructiveMigration, raising it from 10 to 11 without a Migration wipes
 * every table on the next open rather than failing.
 */
@Database(entities =
        {
                RSPPulseFeed.class,
                PulseRecord.class,
                QuestionResponse.class,
                PDALeadShipProject.class,
                PDAStoreDetails.class,
                SearchData.class,
                BroadcastMessage.class,
                CountData.class,
                RSPComment.class,
                FormModel.class,
                WalkModel.class,
                RSPOrgLevel.class,
                KeyPair.class,
                UnitData.class,
                CountUpdateEvent.class,
                DelegateUserInfoObject.class,
                ScheduleWalkCountData.class,
                AnnotationDataResponse.class,
                FormCategory.class
        },
        version = 10)
public abstract class DataFactory extends RoomDatabase {
    // Created lazily and only written inside the synchronized getInstance, which keeps it to a
    // single database object per process.
    private static DataFactory instance;

    // Synchronized on the class so two threads calling this at the same moment cannot each build
    // their own database over the same file.
    public synchronized static DataFactory getInstance() {
        if (null == instance) {
            // SafeHelperFactory takes the passphrase as a char array, and the same passphrase has
            // to be given on every later open of the existing file.
            final SafeHelperFactory factory = new SafeHelperFactory(RSPApplication.getContext().getString(R.string.mwconfig_db_cipher).toCharArray());

            // The application context is used so the singleton does not hold on to whichever
            // activity first asked for it.
            instance = Room.databaseBuilder(
                    RSPApplication.getContext().getApplicationContext(), DataFactory.class, RSPApplication.getContext().getString(R.string.mwconfig_db_name))
                    .openHelperFactory(factory)
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build();

        }
        return instance;
    }

    // Returns at once; the deletes run later on the thread pool, so a caller reading data right
    // after this may still see old rows.
    public void clearAllData() {
        new BackgroundTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // All deletes share one try block: if any of them throws, the ones after it are
                // skipped and the exception is only logged, leaving some tables filled.
                try {

                    searchDao().deleteAll();
                    scheduleManager().clearAll();
                    feedManager().clearAll();
                    countManager().clearAll();
                    leadDao().deleteAll();
                    storeDetailsDao().deleteAll();
                    commentDao().deleteAll();
                    walkDao().deleteAll();
                    categoryDao().deleteAll();
                    unitDao().deleteAll();
                    feedDao().deleteAll();
                    formDao().deleteAll();
                    uploadManager().deleteAll();
                    syncManager().deleteAll();
                    projectSyncDao().deleteAll();
                } catch (Exception e) {
                    Logger.INSTANCE.logException("", e);
                }
                // BackgroundTask is typed Void, so null is the only possible result.
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // Room generates the bodies of these abstract accessors; each returns the DAO type shown,
    // whatever the method is called.
    public abstract PulseFeedDao searchDao();

    public abstract ScheduleManager scheduleManager();

    public abstract ScheduleWalkCountDao uploadManager();

    public abstract MessageDao messageDao();

    public abstract FeedManager feedManager();

    public abstract BadgeCounter feedDao();

    public abstract CountManager countManager();

    public abstract StoreDetailsDao storeDetailsDao();

    public abstract CommentDao commentDao();

    public abstract FormDao formDao();

    public abstract WalkModelDao walkDao();

    public abstract LeadDao leadDao();

    public abstract FormCategoryDao projectSyncDao();

    public abstract CategoryDao categoryDao();

    public abstract KeyPairDao keyPairDao();

    public abstract UnitDao unitDao();

    public abstract FilterDao filterDao();

    public abstract AnnotationDao syncManager();

    public abstract DelegateUserDao delegateUserDao();

}
