/*
 * Sets up Glide's memory cache, disk cache and network loader. applyOptions sizes an LRU memory
 * cache from the heap limit and reads a stored disk-cache cap. It then gives Glide a factory that
 * calls createDiskCache. That method falls back to a no-op DiskCacheAdapter when storage is low,
 * when the factory yields null, or when anything throws. registerComponents swaps the
 * GlideUrl-to-InputStream loader for one built on the OkHttp client from GlideUnsafeOkHttpClient.
 */
package com.veldato.ralnono

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.engine.cache.DiskCache
import com.bumptech.glide.load.engine.cache.DiskCacheAdapter
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.module.GlideModule
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utils.SpUtils
import com.veldato.ralnono.widget.GlideUnsafeOkHttpClient
import app.device.DeviceMemoryConfig
import app.device.StorageConfig
import java.io.InputStream

/**
 * Glide configuration for the main app. With no annotation processor there is no generated
 * module, so Glide finds this one through its manifest meta-data (value "GlideModule").
 */
class MainAppGlideModule : AppGlideModule(), GlideModule {

    override fun isManifestParsingEnabled(): Boolean = false

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // Initialize device memory config
        DeviceMemoryConfig.init(context)

        val runtime = Runtime.getRuntime()
        val calculator = DeviceMemoryConfig
        // computeCacheSize takes the heap ceiling in bytes and returns a byte count, which
        // LruResourceCache needs as a Long.
        val memoryCacheSizeBytes = calculator.computeCacheSize(runtime.maxMemory())
        builder.setMemoryCache(LruResourceCache(memoryCacheSizeBytes.toLong()))

        // Integer division truncates the logged size, so 50,000,000 bytes shows as 47MB.
        LogUtils.iTag("MainAppGlideModule", "Glide memory config: cacheSize=${memoryCacheSizeBytes / 1024 / 1024}MB")

        // The stored cap defaults to 100 MB and is clamped to 20–300 MB, so a stored 500 MB
        // becomes 300 MB and a stored 5 MB becomes 20 MB.
        val maxDiskCacheSize = SpUtils.getLong(
            "GLIDE_DISK_CACHE_SIZE",
            100L * 1024 * 1024
        ).coerceIn(20L * 1024 * 1024, 300L * 1024 * 1024)

        // Glide calls this factory when it builds its disk cache, so the storage checks in
        // createDiskCache run at that point and not during applyOptions.
        builder.setDiskCache {
            createDiskCache(context, maxDiskCacheSize)
        }
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        val unsafeOkHttpClient = GlideUnsafeOkHttpClient.getUnsafeOkHttpClient()
        registry.replace(
            GlideUrl::class.java,
            InputStream::class.java,
            OkHttpUrlLoader.Factory(unsafeOkHttpClient)
        )
    }

    companion object {
        private fun createDiskCache(context: Context, maxDiskCacheSize: Long): DiskCache {
            return try {
                if (!StorageConfig.isSufficientSpace) {
                    LogUtils.wTag(
                        "MainAppGlideModule",
                        "disable Glide disk cache: low storage level=${StorageConfig.level}"
                    )
                    return DiskCacheAdapter()
                }

                // A missing directory counts as 0 bytes, and the larger of the two free-space
                // figures is used.
                val internalUsable = context.cacheDir?.usableSpace ?: 0L
                val externalUsable = context.externalCacheDir?.usableSpace ?: 0L
                val usableSpace = maxOf(internalUsable, externalUsable)
                val lowSpaceThreshold = 32L * 1024L * 1024L
                // A usable space of 0 means neither directory reported free space, so this check
                // is skipped and the budget-only branch below is taken.
                if (usableSpace in 1..<lowSpaceThreshold) {
                    LogUtils.wTag("MainAppGlideModule", "disable Glide disk cache: low storage, usable=$usableSpace")
                    return DiskCacheAdapter()
                }

                val cacheBudget = StorageConfig.cacheBudgetBytes
                // Takes the smallest of the stored cap, the storage budget and one eighth of free
                // space, floored at 20 MB. With a 100 MB cap, a 200 MB budget and 400 MB free, the
                // result is 50 MB; with 100 MB free it is 20 MB.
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
                // build() may return null, and then the no-op adapter is used instead.
                ExternalPreferredCacheDiskCacheFactory(context, availableBasedSize).build() ?: DiskCacheAdapter()
            } catch (e: Exception) {
                // Any exception while probing storage or building the cache leaves Glide with a
                // no-op disk cache instead of propagating.
                LogUtils.eTag("MainAppGlideModule", e, "setDiskCache fallback to no-op")
                DiskCacheAdapter()
            }
        }
    }
}
