package com.valmeza.android.components.data;

import com.valmeza.android.teldalio.responder.model.FormCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The app's Room database (DataFactory_Impl with its DAO Impls) stores rows and clearAllData empties it. */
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
}
