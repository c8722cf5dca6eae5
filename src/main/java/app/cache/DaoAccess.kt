package app.cache

import com.veldato.ralnono.dao.AppDatabase

/**
 * app/cache 包级别的 DAO 访问辅助函数
 * 统一获取各 Entity 对应的 DAO 实例
 */
fun getHomeChannelDao(): HomeChannelDao {
    // Each helper opens AppDatabase.getInstance(). The accessor names do not match the DAO types,
    // so pair them by return type.
    return AppDatabase.getInstance().pageDao()
}

fun getAdMaterialDao(): AdMaterialDao {
    return AppDatabase.getInstance().recordDao()
}

fun getSearchHistoryDao(): SearchHistoryDao {
    return AppDatabase.getInstance().settingDao()
}

fun getContentDao(): ActivityTriggerRspDao {
    return AppDatabase.getInstance().taskDao()
}

fun getEpisodeWatchHistoryDao(): EpisodeWatchHistoryDao {
    return AppDatabase.getInstance().keyDao()
}
