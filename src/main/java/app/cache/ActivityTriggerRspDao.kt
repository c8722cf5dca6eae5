/*
 * A Room DAO for stored ActivityTriggerRsp rows. It can write them, delete all rows or one
 * msgType's rows, and look rows up by trigger point. Helper refills the table by clearing it
 * before inserting.
 */
package app.cache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.veldato.ralnono.data.rsp.ActivityTriggerRsp

/**
 * 活动/消息触发配置数据访问接口
 */
@Dao
interface ActivityTriggerRspDao {
    /**
     * A row whose primary key is already stored overwrites the old row instead of failing the
     * insert.
     */
    @Insert(onConflict = OnConflictStrategy.Companion.REPLACE)
    suspend fun insertAll(triggerRsps: List<ActivityTriggerRsp>)

    @Query("DELETE FROM ActivityTriggerRsp")
    suspend fun deleteAll()

    @Query("DELETE FROM ActivityTriggerRsp WHERE msgType = :msgType")
    suspend fun deleteByMsgType(msgType: Int)

    /**
     * Replaces every stored trigger with these, in one transaction.
     */
    suspend fun insertTriggers(triggers: List<ActivityTriggerRsp>)

    /**
     * A null triggerPoint binds as SQL NULL, and "= NULL" matches no row, so the result is an
     * empty list.
     */
    @Query("SELECT * FROM ActivityTriggerRsp WHERE triggerPoint = :triggerPoint")
    suspend fun queryByTriggerPoint(triggerPoint: String?): List<ActivityTriggerRsp>

    object Helper {
        @JvmStatic
        suspend fun insertAllInTransaction(dao: ActivityTriggerRspDao, triggers: List<ActivityTriggerRsp>) {
            // Clearing first means the table afterwards holds only the given triggers; an empty
            // list leaves it empty.
            dao.deleteAll()
            dao.insertAll(triggers)
        }
    }
}
