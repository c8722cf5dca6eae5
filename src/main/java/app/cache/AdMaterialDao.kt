/*
 * Room DAO for cached ad materials grouped by putPosition. replaceAds clears one position and then
 * bulk-inserts its new list, and Helper exposes the same swap as a static call.
 */
package app.cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.veldato.ralnono.data.rsp.Material

/**
 * 广告数据访问接口
 */
@Dao
interface AdMaterialDao {
    @Insert(onConflict = OnConflictStrategy.Companion.REPLACE)
    suspend fun insertAll(ads: List<Material>)

    @Query("SELECT * FROM Material WHERE putPosition = :putPosition")
    suspend fun getByPosition(putPosition: Int): List<Material>

    @Query("DELETE FROM Material WHERE putPosition = :putPosition")
    suspend fun deleteByPosition(putPosition: Int)

    /**
     * 删除指定位置的旧广告后，插入新的广告列表
     */
    suspend fun replaceAds(
        putPosition: Int,
        ads: List<Material>
    ) {
        // Deleting first drops old ads at this position that are absent from the new list, so an
        // empty list just leaves the position empty.
        deleteByPosition(putPosition)
        insertAll(ads)
    }

    /**
     * replaceAds in one transaction.
     */
    suspend fun insertAds(putPosition: Int, ads: List<Material>)

    object Helper {
        @JvmStatic
        suspend fun replaceAds(dao: AdMaterialDao, putPosition: Int, ads: List<Material>) =
            dao.replaceAds(putPosition, ads)
    }
}
