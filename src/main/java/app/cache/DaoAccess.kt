package app.cache

import com.veldato.ralnono.dao.AppDatabase

/**
 * app/cache 包级别的 DAO 访问辅助函数
 * 统一获取各 Entity 对应的 DAO 实例
 */
fun getHomeChannelDao(): HomeChannelDao {
    // Each helper opens AppDatabase.getDatabase(). The accessor names do not match the DAO types,
    // so pair them by return type.
    return AppDatabase.getDatabase().getPageDao()
}

fun getAdMaterialDao(): AdMaterialDao {
    return AppDatabase.getDatabase().getRecordDao()
}

fun getSearchHistoryDao(): SearchHistoryDao {
    return AppDatabase.getDatabase().getSettingDao()
}

fun getContentDao(): ActivityTriggerRspDao {
    return AppDatabase.getDatabase().getTaskDao()
}

fun getEpisodeWatchHistoryDao(): EpisodeWatchHistoryDao {
    return AppDatabase.getDatabase().getKeyDao()
}
