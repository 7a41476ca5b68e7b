package app.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.valmeza.android.storepulse.project.smartserach.models.SearchData;

import java.util.List;

/**
 * Smart search results (table searchData), implemented by SearchDataDaoImpl and reached through
 * DataFactory.commentDao().
 */
@Dao
public interface SearchDataDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<SearchData> searchDataList);

    @Query("DELETE FROM searchData")
    void deleteAll();

    @Query("SELECT * FROM searchData")
    List<SearchData> getAll();
}
