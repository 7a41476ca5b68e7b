package app.core.android.modules.data.dao;

import androidx.room.Dao;

import app.data.dao.SearchDataDao;

/**
 * DataFactory.commentDao(): the smart search result table (searchData), see SearchDataDao.
 */
@Dao
public interface CommentDao extends SearchDataDao {
}
