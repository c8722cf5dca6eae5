/*
 * Room DAO for search keywords, paged newest first.
 */
package app.cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * 搜索历史数据访问接口
 */
@Dao
interface SearchHistoryDao {
    @Query("SELECT * FROM SearchHistory ORDER BY lastUpdateTime DESC LIMIT :limit OFFSET :offset")
    suspend fun getPage(limit: Int, offset: Int): List<SearchHistory>

    /**
     * Saving an existing keyword replaces its row, so a fresh lastUpdateTime moves it back to the
     * top of getPage.
     */
    @Insert(onConflict = OnConflictStrategy.Companion.REPLACE)
    suspend fun insert(cache: SearchHistory)

    @Query("DELETE FROM SearchHistory")
    suspend fun deleteAll()
}
