package app.core.android.modules.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.valmeza.android.storepulse.project.delegateuser.models.DelegateUserInfoObject;

import java.util.List;

/**
 * Users offered as delegates (table delegateUserInfoData); DataFactory.delegateUserDao().
 */
@Dao
public interface DelegateUserDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<DelegateUserInfoObject> users);

    @Query("SELECT * FROM delegateUserInfoData")
    List<DelegateUserInfoObject> getAll();

    @Query("DELETE FROM delegateUserInfoData")
    void deleteAll();
}
