/*
 * Measures free space on the data partition and maps it to four levels. The level sets the cache
 * budget and decides whether caches and file logging are on. init measures once, stores the level
 * in shared preferences and logs it, but never reads the stored value back. refreshLevel measures
 * on every call; only when the level changes does it store it and notify StorageLevelRegistry,
 * with a separate critical notice on entering CRITICAL. Before init runs, level is HIGH.
 */
package app.device

import android.content.Context
import android.os.Environment
import android.os.StatFs
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utils.SpUtils

/**
 * 设备存储空间检测工具类
 * 用于低存储设备适配（可用空间<500MB 等）
 */
object StorageConfig {

    // 存储等级
    const val LEVEL_CRITICAL = 0   // <50MB
    const val LEVEL_LOW = 1        // 50MB-200MB
    const val LEVEL_MEDIUM = 2     // 200MB-500MB
    const val LEVEL_HIGH = 3       // >500MB

    var level: Int = LEVEL_HIGH
        private set

    var initialized: Boolean = false
        private set

    // 缓存预算（字节）
    val cacheBudgetBytes: Long
        get() = when (level) {
            // The budget is zero at CRITICAL, where isCacheEnabled is also false.
            LEVEL_CRITICAL -> 0L            // 禁用缓存
            LEVEL_LOW -> 20 * 1024 * 1024L      // 20MB
            LEVEL_MEDIUM -> 50 * 1024 * 1024L   // 50MB
            else -> 100 * 1024 * 1024L          // 100MB
        }

    /**
     * 是否启用持久化缓存（文件级缓存）
     */
    val isPersistentCacheEnabled: Boolean
        get() = level >= LEVEL_MEDIUM

    /**
     * 是否启用文件日志
     */
    val isFileLogEnabled: Boolean
        get() = level >= LEVEL_LOW

    /**
     * 是否低存储设备（可用空间<200MB）
     */
    val isLowStorage: Boolean
        get() = level <= LEVEL_LOW

    /**
     * 是否极低存储设备（可用空间<50MB）
     */
    val isCritical: Boolean
        get() = level == LEVEL_CRITICAL

    /**
     * 是否充足存储（可用空间>=200MB）
     */
    val isSufficientSpace: Boolean
        get() = level >= LEVEL_MEDIUM

    /**
     * 是否启用媒体缓存
     */
    val isCacheEnabled: Boolean
        get() = level >= LEVEL_LOW

    /**
     * 初始化检测
     */
    @Synchronized
    fun init(context: Context) {
        // @Synchronized together with this guard makes the first measurement run once; later
        // updates must go through refreshLevel.
        if (initialized) return

        level = computeLevel(context)
        initialized = true

        // 缓存检测结果到 SP
        SpUtils.put("device_storage_level", level)

        LogUtils.iTag("StorageConfig", """
            StorageConfig initialized:
            - Storage Level: $level (${getLevelName()})
            - Available Space: ${getAvailableMb()}MB
            - Is Low Storage: $isLowStorage
            - Cache Enabled: $isCacheEnabled
            - File Log Enabled: $isFileLogEnabled
        """.trimIndent())
    }

    /**
     * 刷新等级
     */
    fun refreshLevel(context: Context) {
        val newLevel = computeLevel(context)
        // When the levels are equal the method returns without saving or notifying, so listeners
        // hear only real transitions.
        if (newLevel != level) {
            val oldLevel = level
            level = newLevel
            SpUtils.put("device_storage_level", level)
            LogUtils.wTag("StorageConfig", "Storage level changed: $oldLevel -> $newLevel (${getLevelName()})")
            // 通知注册的监听者
            StorageLevelRegistry.notifyLevelChanged(oldLevel, newLevel)
            // 如果进入 CRITICAL 级别，额外通知临界状态
            if (newLevel == LEVEL_CRITICAL) {
                // Sent after onLevelChanged, so listeners see the transition before the critical
                // notice.
                StorageLevelRegistry.notifyCritical()
            }
        }
    }

    /**
     * 计算存储等级
     */
    private fun computeLevel(context: Context): Int {
        val availableBytes = getAvailableBytes()
        return when {
            // The bounds are exclusive: exactly 50MB is LOW and exactly 500MB is HIGH. For
            // example, 120MB gives LOW.
            availableBytes < 50 * 1024 * 1024L -> LEVEL_CRITICAL  // <50MB
            availableBytes < 200 * 1024 * 1024L -> LEVEL_LOW       // 50-200MB
            availableBytes < 500 * 1024 * 1024L -> LEVEL_MEDIUM    // 200-500MB
            else -> LEVEL_HIGH                                      // >500MB
        }
    }

    /**
     * 获取可用存储空间（字节）
     */
    fun getAvailableBytes(): Long {
        return try {
            val stat = StatFs(Environment.getDataDirectory().path)
            // Blocks available to the app multiplied by the block size, giving bytes.
            stat.availableBlocksLong * stat.blockSizeLong
        } catch (e: Exception) {
            LogUtils.eTag("StorageConfig", e, "Failed to get available space")
            // 500MB equals the HIGH threshold, so a failed measurement is classed as HIGH and
            // leaves every feature on.
            500 * 1024 * 1024L // 默认返回500MB（HIGH级别）
        }
    }

    /**
     * 获取可用存储空间（MB）
     */
    fun getAvailableMb(): Long = getAvailableBytes() / (1024 * 1024)

    /**
     * 获取等级名称
     */
    fun getLevelName(): String = when (level) {
        LEVEL_CRITICAL -> "CRITICAL (<50MB)"
        LEVEL_LOW -> "LOW (50MB-200MB)"
        LEVEL_MEDIUM -> "MEDIUM (200MB-500MB)"
        LEVEL_HIGH -> "HIGH (>500MB)"
        else -> "UNKNOWN"
    }
}
