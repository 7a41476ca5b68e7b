package com.valmeza.android.components.data;

import com.valmeza.android.teldalio.responder.model.FormCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import com.valmeza.android.utils.database.UtilsDataFactory;
import com.valmeza.android.utils.filemanager.download.DownloadModel;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The app's Room databases: DataFactory (DataFactory_Impl with its DAO Impls, behind the SafeHelperFactory
 * stand-in) stores rows and clearAllData empties it; UtilsDataFactory queues downloads oldest first.
 */
@RunWith(RobolectricTestRunner.class)
public class DataFactoryTest {
    @Test
    public void daoStoresRowsAndClearAllDataEmptiesThem() throws Exception {
        DataFactory db = DataFactory.getInstance();
        FormCategory daily = new FormCategory("c1");
        daily.categoryName = "Daily";
        daily.categoryType = "WALK,FORM";
        FormCategory audit = new FormCategory("c2");
        audit.categoryType = "AUDIT";
        db.projectSyncDao().insertAll(Arrays.asList(daily, audit));

        assertEquals("Daily", db.projectSyncDao().findByCategoryId("c1").getCategoryName());
        assertEquals(Arrays.asList(daily), db.projectSyncDao().findByCategoryType("FORM"));

        db.clearAllData();
        for (int i = 0; i < 100 && db.projectSyncDao().findByCategoryId("c1") != null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertNull(db.projectSyncDao().findByCategoryId("c1"));
        assertEquals(0, db.projectSyncDao().findByCategoryType("").size());
    }

    @Test
    public void oldestDownloadOfAStatusComesFirstAndClearAllDataDropsThem() {
        UtilsDataFactory utils = UtilsDataFactory.getInstance(RuntimeEnvironment.getApplication());
        DownloadModel newer = new DownloadModel();
        newer.setSourceUrl("http://files/b.pdf");
        newer.setStatus(2);
        newer.setTxnTime(20);
        utils.getDownloadDao().insert(newer);
        DownloadModel older = new DownloadModel();
        older.setSourceUrl("http://files/a.pdf");
        older.setStatus(2);
        older.setTxnTime(10);
        utils.getDownloadDao().insert(older);

        assertEquals("http://files/a.pdf", utils.getDownloadDao().findFirstByStatus(2).getSourceUrl());
        assertEquals(2, utils.getDownloadDao().countByStatus(2));

        utils.clearAllData();
        assertEquals(0, utils.getDownloadDao().countByStatus(2));
    }
}
