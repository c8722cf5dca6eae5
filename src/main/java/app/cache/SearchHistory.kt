package app.cache

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 搜索历史实体类
 */
@Entity(tableName = "SearchHistory")
data class SearchHistory(
    @PrimaryKey val searchKeyWord: String,
    val lastUpdateTime: Long    //最后更新时间
    )
