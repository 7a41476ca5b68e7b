package app.core.android.modules.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.valmeza.android.storepulse.data.entities.PDAStoreDetails;

import java.util.List;

/**
 * Stores the user can search in (table storeDetails); DataFactory.messageDao(). isSelected is the
 * store picker's selection (the "status" of these methods).
 */
@Dao
public interface MessageDao {
    @Query("SELECT * FROM storeDetails WHERE unitId = :storeId")
    PDAStoreDetails findById(String storeId);

    @Query("SELECT * FROM storeDetails WHERE canExecuteSW = :canExecuteSW")
    List<PDAStoreDetails> getAll(boolean canExecuteSW);

    @Query("SELECT COUNT(*) FROM storeDetails WHERE canExecuteSW = :canExecuteSW")
    long count(boolean canExecuteSW);

    @Query("SELECT * FROM storeDetails WHERE isSelected = :status")
    List<PDAStoreDetails> getByStatus(int status);

    @Query("SELECT * FROM storeDetails WHERE (unitName LIKE :like OR storeCode LIKE :like OR unitId LIKE :like) AND isSelected = :status")
    List<PDAStoreDetails> getByUnit(String like, int status);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<PDAStoreDetails> stores);

    @Query("UPDATE storeDetails SET isSelected = :status WHERE unitId = :storeId")
    void updateById(String storeId, boolean status);

    @Query("UPDATE storeDetails SET isSelected = :selected WHERE unitId IN (:storeIds)")
    void updateByIds(List<String> storeIds, boolean selected);

    @Query("UPDATE storeDetails SET isSelected = :selected")
    void resetAll(boolean selected);

    @Query("UPDATE storeDetails SET flag = :flag WHERE unitId IN (:storeIds)")
    void updateFlags(boolean flag, List<String> storeIds);

    @Query("DELETE FROM storeDetails")
    void clear();

    @Query("DELETE FROM storeDetails")
    void deleteAll();
}
