/*
 * Declares Room access to the formCategory table: lookup by categoryId, substring search on
 * categoryType, clearing, and bulk insert with replace.
 */
package app.survey.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.valmeza.android.teldalio.responder.model.FormCategory;

import java.util.List;

@Dao
public interface FormCategoryDao {

    @Query("SELECT * FROM formCategory WHERE categoryId =:categoryId")
    public FormCategory findByCategoryId(String categoryId);

    /**
     * Wildcards on both sides give a substring match, so "shop" matches "workshop"; any % or _ in
     * the argument also acts as a wildcard.
     */
    @Query("SELECT * FROM formCategory WHERE categoryType LIKE '%' || :categoryType || '%'")
    public List<FormCategory> findByCategoryType(String categoryType);

    @Query("DELETE FROM formCategory")
    void deleteAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertAll(List<? extends FormCategory> list);


}
