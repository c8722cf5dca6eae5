package com.veldato.ralnono

import android.content.Context
import b3.a_2
import b3.b_2
import b3.f_2
import b3.h_2
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utils.SpUtils
import com.veldato.ralnono.widget.GlideUnsafeOkHttpClient
import app.device.DeviceMemoryConfig
import app.device.StorageConfig
import java.io.InputStream
import s2.c_2
import s2.g_2

/**
 * Glide configuration for the main app.
 */
class MainAppGlideModule : o3.a_2() {

    override fun c(): Boolean = false

    override fun a(context: Context, builder: c_2) {
        // Initialize device memory config
        DeviceMemoryConfig.init(context)

        val runtime = Runtime.getRuntime()
        val calculator = DeviceMemoryConfig
        val memoryCacheSizeBytes = calculator.computeCacheSize(runtime.maxMemory())
        builder.c(h_2(memoryCacheSizeBytes))

        LogUtils.iTag("MainAppGlideModule", "Glide memory config: cacheSize=${memoryCacheSizeBytes / 1024 / 1024}MB")

        val maxDiskCacheSize = SpUtils.getLong(
            "GLIDE_DISK_CACHE_SIZE",
            100L * 1024 * 1024
        ).coerceIn(20L * 1024 * 1024, 300L * 1024 * 1024)

        builder.b {
            createDiskCache(context, maxDiskCacheSize)
        }
    }

    override fun b(context: Context, glide: Glide, registry: g_2) {
        val unsafeOkHttpClient = GlideUnsafeOkHttpClient.getUnsafeOkHttpClient()
        registry.r(
            e3.g_2::class.java,
            InputStream::class.java,
            OkHttpUrlLoader.Factory(unsafeOkHttpClient)
        )
    }

    companion object {
        private fun createDiskCache(context: Context, maxDiskCacheSize: Long): a_2 {
            return try {
                if (!StorageConfig.isSufficientSpace()) {
                    LogUtils.wTag(
                        "MainAppGlideModule",
                        "disable Glide disk cache: low storage level=${StorageConfig.level}"
                    )
                    return b_2()
                }

                val internalUsable = context.cacheDir?.usableSpace ?: 0L
                val externalUsable = context.externalCacheDir?.usableSpace ?: 0L
                val usableSpace = maxOf(internalUsable, externalUsable)
                val lowSpaceThreshold = 32L * 1024L * 1024L
                if (usableSpace in 1..<lowSpaceThreshold) {
                    LogUtils.wTag("MainAppGlideModule", "disable Glide disk cache: low storage, usable=$usableSpace")
                    return b_2()
                }

                val cacheBudget = StorageConfig.cacheBudgetBytes
                val availableBasedSize = if (usableSpace > 0) {
                    minOf(
                        maxDiskCacheSize,
                        cacheBudget,
                        maxOf(20L * 1024L * 1024L, usableSpace / 8)
                    )
                } else {
                    minOf(maxDiskCacheSize, cacheBudget)
                }
                LogUtils.iTag(
                    "MainAppGlideModule",
                    "Glide disk cache: size=${availableBasedSize / 1024 / 1024}MB, storageLevel=${StorageConfig.level}"
                )
                f_2(context, availableBasedSize).build() ?: b_2()
            } catch (e: Exception) {
                LogUtils.eTag("MainAppGlideModule", e, "setDiskCache fallback to no-op")
                b_2()
            }
        }
    }
}
