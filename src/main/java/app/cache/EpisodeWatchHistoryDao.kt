/*
 * Room DAO over EpisodeWatchHistory rows. It offers lookups by episode, a newest-first listing,
 * paging and counting per videoType, upserts, and deletes by episode, by type or of all rows.
 */
package app.cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * 剧集观看历史数据访问接口
 */
@Dao
interface EpisodeWatchHistoryDao {
    @Query("SELECT * FROM EpisodeWatchHistory ORDER BY lastUpdateTime DESC")
    suspend fun getAll(): List<EpisodeWatchHistory>

    @Query("SELECT * FROM EpisodeWatchHistory WHERE episodeNo = :episodeNo")
    suspend fun getByEpisodeNo(episodeNo: String): EpisodeWatchHistory?

    /**
     * 刷新历史记录的总时长。
     */
    @Query("UPDATE EpisodeWatchHistory SET totalDuration = :totalDuration WHERE episodeNo = :episodeNo")
    suspend fun updateTotalDuration(totalDuration: Int, episodeNo: String)

    /**
     * Newest first; with limit 20 and offset 40 this returns the third page, and countByVideoType
     * gives the total needed to work out how many pages exist.
     */
    @Query("SELECT * FROM EpisodeWatchHistory WHERE videoType = :videoType ORDER BY lastUpdateTime DESC LIMIT :limit OFFSET :offset")
    suspend fun getByVideoType(videoType: String, limit: Int, offset: Int): List<EpisodeWatchHistory>

    @Query("SELECT COUNT(*) FROM EpisodeWatchHistory WHERE videoType = :videoType")
    suspend fun countByVideoType(videoType: String): Int

    /**
     * Saving an episodeNo that already exists replaces the whole row, including its JSON and
     * lastUpdateTime.
     */
    @Insert(onConflict = OnConflictStrategy.Companion.REPLACE)
    suspend fun insert(watchHistory: EpisodeWatchHistory)

    @Query("DELETE FROM EpisodeWatchHistory")
    suspend fun deleteAll()

    @Query("DELETE FROM EpisodeWatchHistory WHERE episodeNo = :episodeNo")
    suspend fun deleteByEpisodeNo(episodeNo: String)

    @Query("DELETE FROM EpisodeWatchHistory WHERE videoType = :videoType")
    suspend fun deleteByVideoType(videoType: String)
}
