/*
 * Clears Glide's disk or memory cache for the app, logging success and catching and logging any
 * Exception.
 */
package app.device

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils

/**
 * Glide 缓存清理工具类
 */
object GlideCacheHelper {

    /**
     * 异步清理 Glide 磁盘缓存
     */
    fun clearDiskCacheAsync() {
        // Runs the blocking disk clear on a new plain thread, and nothing reports completion back
        // to the caller.
        Thread { clearDiskCache() }.start()
    }

    /**
     * 清理 Glide 磁盘缓存
     * 此方法为阻塞质性, 请不要在主线层里运行
     */
    @JvmStatic
    fun clearDiskCache() {
        try {
            com.bumptech.glide.Glide.get(Utils.getApp()).clearDiskCache()
            LogUtils.dTag("GlideConfig", "Glide disk cache cleared")
        } catch (e: Exception) {
            LogUtils.eTag("GlideConfig", e, "Failed to clear Glide disk cache")
        }
    }

    /**
     * 清理 Glide 内存缓存
     */
    fun clearMemoryCache() {
        try {
            val glide = com.bumptech.glide.Glide.get(Utils.getApp())
            // Unlike the disk clear, this runs synchronously on the caller's thread.
            glide.clearMemory()
            LogUtils.dTag("GlideConfig", "Glide memory cache cleared")
        } catch (e: Exception) {
            LogUtils.eTag("GlideConfig", e, "Failed to clear Glide memory cache")
        }
    }
}
