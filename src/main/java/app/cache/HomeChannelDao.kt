/*
 * Room DAO for cached channel pages: fetch one by key, upsert one, or clear them all.
 */
package app.cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * 首页频道数据访问接口
 * 提供频道页缓存的查询、插入和清空操作
 */
@Dao
interface HomeChannelDao {

    /**
     * Returns null when that tab and page was never cached.
     */
    @Query("SELECT * FROM HomeChannel WHERE cId = :cid")
    suspend fun getByCId(cid: String): HomeChannel?

    @Insert(onConflict = OnConflictStrategy.Companion.REPLACE)
    suspend fun insert(cache: HomeChannel)

    @Query("DELETE FROM HomeChannel")
    suspend fun deleteAll()
}
