/*
 * Sorts the device into one of four RAM levels and turns that level into tuning values: image
 * sample rate, memory cache ratio and size, and whether animations, SVGA and the player's prepare
 * delay are on. init runs detection once, stores the level in shared preferences, and copies the
 * prepare delay into GSYVideoManager. Until init runs, level stays HIGH, so every derived getter
 * reports the high-memory values. Later launches reuse the stored level instead of measuring
 * again.
 */
package app.device

import android.content.Context
import android.os.Build
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.veldato.common.utilcode.DevicesInfoUtils
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utils.SpUtils

/**
 * 设备运行内存检测工具类
 */
object DeviceMemoryConfig {

    // 内存等级
    const val LEVEL_VERY_LOW = 0   // <=1GB
    const val LEVEL_LOW = 1        // >1GB && <=1.5GB
    const val LEVEL_MEDIUM = 2     // >1.5GB && <=2GB
    const val LEVEL_HIGH = 3       // >2GB

    /**
     * Every getter below reads this, and only init assigns it.
     */
    var level: Int = LEVEL_HIGH
        private set

    var enabled: Boolean = false
        private set

    /**
     * 初始化检测
     */
    @Synchronized
    fun init(context: Context) {
        // Repeat calls return at once, and @Synchronized makes concurrent first calls run
        // detection a single time.
        if (enabled) return

        level = detectLevel(context)
        enabled = true

        // Saved so that detectLevel on the next launch returns this value without calling
        // judgeMemory.
        SpUtils.put("device_memory_level", level)

        // This must come after level is assigned, because the delay depends on isLowMemory, which
        // reads level.
        GSYVideoManager.PrepareAsyncDelayMs = getPrepareAsyncDelayMs()

        LogUtils.i("DeviceMemoryConfig", """
            DeviceMemoryConfig initialized:
            - Memory Level: $level (${levelName()})
            - Is Low Memory: $isLowMemory
            - Sample Rate: ${sampleRate()}
            - Cache Ratio: ${cacheRatio()}
            - Animation Enabled: $isAnimationEnabled
            - SVGA Enabled: $isSvgaEnabled
            - PrepareAsync Delay: $isPrepareAsyncDelayEnabled (${getPrepareAsyncDelayMs()}ms)
        """.trimIndent())
    }

    private fun detectLevel(context: Context): Int {
        // 首先检查缓存
        val cached = SpUtils.getInt("device_memory_level", -1)
        // A value of -1 means nothing is stored, and anything outside 0..3 is ignored so memory is
        // measured again.
        if (cached in 0..3) {
            return cached
        }

        // 直接使用 DevicesInfoUtils 检测内存
        return try {
            DevicesInfoUtils.judgeMemory(context)
        } catch (e: Exception) {
            LogUtils.eTag("DeviceMemoryConfig", e, "Failed to detect memory level, using default HIGH")
            // Falling back to HIGH keeps all features on when detection fails.
            LEVEL_HIGH
        }
    }

    /**
     * 是否启用动效
     */
    val isAnimationEnabled: Boolean
        get() = level >= LEVEL_MEDIUM

    /**
     * 是否启用 SVGA
     */
    val isSvgaEnabled: Boolean
        get() = level >= LEVEL_HIGH

    /**
     * 是否启用 PrepareAsync 延迟
     * 仅在低内存设备，并且设备系统版本小于等于6.0 才启用
     */
    val isPrepareAsyncDelayEnabled: Boolean
        get() = isLowMemory && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M

    /**
     * 获取 PrepareAsync 延迟时间（毫秒）- 统一开关 + 独立开关
     * - 当统一开关 player_lowmem_opt_enable=false: 返回 0（禁用所有低内存优化）
     * - 当统一开关开启时:
     *   - 如果设备不满足条件（非低内存或系统版本高于6.0）: 返回 0
     *   - 如果独立开关 player_lowmem_prepareasync_delay_enable=false: 返回 0
     *   - 如果独立开关开启: 返回实际延迟时间（默认200ms）
     */
    fun getPrepareAsyncDelayMs(): Long {
        // 统一开关：控制所有低内存优化
        val globalEnabled = com.veldato.common.utils.SpUtils.getBooleanCompat("player_lowmem_opt_enable", true)
        // Checked first: with the shared switch off, no device condition can turn the delay on.
        if (!globalEnabled) return 0L

        // 设备不满足条件 - 直接返回0
        if (!isPrepareAsyncDelayEnabled) return 0L

        // 独立开关：控制 PrepareAsync 延迟
        val delayEnabled = com.veldato.common.utils.SpUtils.getBooleanCompat("player_lowmem_prepareasync_delay_enable", false)
        // Example: a LOW level on API 23, with this switch on and no stored duration, returns 200.
        if (!delayEnabled) return 0L

        return com.veldato.common.utils.SpUtils.getLong("player_lowmem_prepareasync_delay_ms", 200L)
    }

    /**
     * 是否低内存设备
     */
    val isLowMemory: Boolean
        get() = level <= LEVEL_LOW

    /**
     * 是否极低内存设备
     */
    val isVeryLowMemory: Boolean
        get() = level == LEVEL_VERY_LOW

    /**
     * 计算缓存大小
     */
    fun computeCacheSize(maxMemoryBytes: Long): Int {
        // Example: 256MB at MEDIUM gives 256MB*0.5/8 = 16MB, which is kept as is. 1024MB at HIGH
        // gives 128MB, which is cut to 100MB. 128MB at VERY_LOW gives 2MB, which is raised to
        // 10MB.
        val cacheSizeBytes = (maxMemoryBytes * cacheRatio() / 8).toInt()
        // 最小10M，最大100M
        return cacheSizeBytes.coerceIn(10 * 1024 * 1024, 100 * 1024 * 1024)
    }

    /**
     * 获取采样率
     */
    fun sampleRate(): Int {
        return when (level) {
            LEVEL_VERY_LOW -> 4  // 1/4 采样
            LEVEL_LOW -> 2       // 1/2 采样
            else -> 1            // 1/1 不采样
        }
    }

    /**
     * 获取缓存比例
     */
    fun cacheRatio(): Float {
        return when (level) {
            LEVEL_VERY_LOW -> 1f / 8
            LEVEL_LOW -> 1f / 4
            LEVEL_MEDIUM -> 1f / 2
            else -> 1f
        }
    }

    /**
     * 获取内存等级名称
     */
    fun levelName(): String {
        return when (level) {
            LEVEL_VERY_LOW -> "VERY_LOW (≤1GB)"
            LEVEL_LOW -> "LOW (1-1.5GB)"
            LEVEL_MEDIUM -> "MEDIUM (1.5-2GB)"
            LEVEL_HIGH -> "HIGH (>2GB)"
            else -> "UNKNOWN"
        }
    }
}
