package app.core.android.modules.data.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.valmeza.android.storepulse.data.entities.FormModel;
import com.valmeza.android.storepulse.data.entities.WalkModel;
import com.valmeza.android.teldalio.responder.model.FormCategory;

import java.util.List;

/**
 * Template and category lists; DataFactory.categoryDao(): walks (walkModels) and forms
 * (formModels) of one tab, and form categories (formCategory) of one type ("W" walk, "F" form).
 */
@Dao
public interface CategoryDao {
    @Query("SELECT * FROM walkModels WHERE tabCode = :tabCode ORDER BY txnTime ASC")
    List<WalkModel> getByTab(String tabCode);

    @Query("DELETE FROM walkModels WHERE tabCode = :tabCode")
    void deleteByTab(String tabCode);

    @Query("SELECT * FROM formModels WHERE tabCode = :tabCode ORDER BY txnTime ASC")
    List<FormModel> getForms(String tabCode);

    @Query("DELETE FROM formModels WHERE tabCode = :tabCode")
    void deleteForms(String tabCode);

    @Query("SELECT * FROM formCategory WHERE categoryType = :categoryType")
    List<FormCategory> getCategoriesByType(String categoryType);

    @Query("DELETE FROM formCategory")
    void deleteAll();
}
