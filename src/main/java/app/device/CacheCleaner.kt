/*
 * Frees cache storage: cleanAllCache runs the image-cache, app-cache and temp-file passes in that
 * order. Each pass catches and logs its own exceptions, so one failure does not stop the rest.
 * Directory removal goes through deleteRecursively, which empties a directory but keeps the
 * directory itself.
 */
package app.device

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import java.io.File

internal object CacheCleaner {

    fun cleanAllCache(context: Context) {
        LogUtils.wTag("CacheCleaner", "Cleaning all cache due to critical storage")
        try {
            cleanGlideCache(context)
            cleanAppCache(context)
            cleanTempFiles(context)
            LogUtils.iTag("CacheCleaner", "All cache cleaned")
        } catch (e: Exception) {
            LogUtils.eTag("CacheCleaner", e, "Failed to clean all cache")
        }
    }

    /**
     * Clean app cache directories
     */
    fun cleanAppCache(context: Context) {
        try {
            // externalCacheDir can be null when external storage is unavailable, and the safe
            // calls then skip it.
            context.cacheDir?.takeIf { it.exists() }?.let { deleteRecursively(it) }
            context.externalCacheDir?.takeIf { it.exists() }?.let { deleteRecursively(it) }
            LogUtils.dTag("CacheCleaner", "App cache cleaned")
        } catch (e: Exception) {
            LogUtils.eTag("CacheCleaner", e, "Failed to clean app cache")
        }
    }

    /**
     * Clean Glide image cache
     */
    fun cleanGlideCache(context: Context) {
        try {
            GlideCacheHelper.clearMemoryCache()
            GlideCacheHelper.clearDiskCacheAsync()
            LogUtils.dTag("CacheCleaner", "Glide cache cleaned")
        } catch (e: Exception) {
            LogUtils.eTag("CacheCleaner", e, "Failed to clean Glide cache")
        }
    }

    /**
     * Clean temporary files
     */
    fun cleanTempFiles(context: Context) {
        try {
            // Clean cache subdirectory if exists
            val cacheSubDir = File(context.cacheDir, "")
            if (cacheSubDir.exists()) {
                deleteRecursively(cacheSubDir)
            }

            // Clean auto log directories
            context.cacheDir.listFiles()?.filter { it.name.startsWith("mdd/auto_log") }?.forEach {
                deleteRecursively(it)
            }

            LogUtils.dTag("CacheCleaner", "Temp files cleaned")
        } catch (e: Exception) {
            LogUtils.eTag("CacheCleaner", e, "Failed to clean temp files")
        }
    }

    /**
     * Removes children depth-first, since File.delete fails on a non-empty directory. The passed
     * dir itself stays, and delete results are ignored, so entries that cannot be deleted remain
     * without notice. Anything that is not an existing directory returns at once.
     */
    private fun deleteRecursively(dir: File) {
        if (!dir.exists() || !dir.isDirectory) return
        dir.listFiles()?.forEach { file ->
            if (file.isDirectory) {
                deleteRecursively(file)
                file.delete()
            } else {
                file.delete()
            }
        }
    }
}
