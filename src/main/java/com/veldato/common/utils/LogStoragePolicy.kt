/*
 * Chooses which log files to upload and which to delete from a log directory, always skipping
 * files ending in .mmap3. trimLogDirectory first deletes files older than the retention window,
 * then lists the directory again so those deletions are not counted. It then deletes the oldest
 * remaining files until the total size reaches the target. It returns how many deletes succeeded.
 */
package com.veldato.common.utils

import java.io.File

object LogStoragePolicy {
    /**
     * Size deletion starts only once the total exceeds 30 MiB and then removes files until at most
     * 20 MiB remain.
     */
    const val MAX_LOG_DIR_BYTES: Long = 30L * 1024L * 1024L
    const val TARGET_LOG_DIR_BYTES: Long = 20L * 1024L * 1024L
    const val MAX_RETENTION_MILLIS: Long = 72L * 60L * 60L * 1000L
    const val MAX_UPLOAD_FILE_COUNT: Int = 2
    const val MAX_UPLOAD_FILE_SIZE_BYTES: Long = 10L * 1024L * 1024L
    const val MAX_MEMORY_PROCESS_FILE_BYTES: Long = 2L * 1024L * 1024L
    const val SIMPLE_UPLOAD_COOLDOWN_MS: Long = 60_000L

    @JvmStatic
    @JvmOverloads
    fun selectFilesForUpload(
        allFiles: Array<File>?,
        maxCount: Int = MAX_UPLOAD_FILE_COUNT,
        maxFileSizeBytes: Long = MAX_UPLOAD_FILE_SIZE_BYTES
    ): List<File> {
        // Converts the array and delegates; a null array becomes a null list, which yields an
        // empty result.
        return selectFilesForUpload(allFiles?.toList(), maxCount, maxFileSizeBytes)
    }

    @JvmStatic
    @JvmOverloads
    fun selectFilesForUpload(
        allFiles: List<File>?,
        maxCount: Int = MAX_UPLOAD_FILE_COUNT,
        maxFileSizeBytes: Long = MAX_UPLOAD_FILE_SIZE_BYTES
    ): List<File> {
        if (allFiles.isNullOrEmpty()) return emptyList()
        // Keeps non-empty regular files no larger than maxFileSizeBytes, newest first, up to
        // maxCount; with the defaults, at most the two newest files of up to 10 MiB each.
        return allFiles
            .asSequence()
            .filter { it.isFile && it.exists() && it.length() > 0L }
            .filter { !it.name.endsWith(".mmap3") }
            .filter { it.length() <= maxFileSizeBytes }
            .sortedByDescending { it.lastModified() }
            .take(maxCount)
            .toList()
    }

    @JvmStatic
    @JvmOverloads
    fun findExpiredFiles(
        files: List<File>,
        now: Long,
        retentionMillis: Long = MAX_RETENTION_MILLIS
    ): List<File> {
        // A file expires only when lastModified is strictly before now minus the window, so a file
        // modified exactly 72 hours ago is kept.
        val oldestAllowed = now - retentionMillis
        return files.filter { file ->
            file.isFile && !file.name.endsWith(".mmap3") && file.lastModified() < oldestAllowed
        }
    }

    @JvmStatic
    @JvmOverloads
    fun findOverflowFilesToDelete(
        files: List<File>,
        maxDirBytes: Long = MAX_LOG_DIR_BYTES,
        targetDirBytes: Long = TARGET_LOG_DIR_BYTES
    ): List<File> {
        val logFiles = files.filter { it.isFile && !it.name.endsWith(".mmap3") }
        var totalBytes = logFiles.sumOf { it.length() }
        if (totalBytes <= maxDirBytes) return emptyList()

        // Oldest first: with 35 MiB in files of 8, 6 and 10 MiB from oldest, the totals go 27, 21,
        // then 11, and the loop stops.
        val deleteCandidates = logFiles.sortedBy { it.lastModified() }
        val filesToDelete = mutableListOf<File>()
        for (file in deleteCandidates) {
            if (totalBytes <= targetDirBytes) break
            filesToDelete.add(file)
            totalBytes -= file.length()
        }
        return filesToDelete
    }

    @JvmStatic
    @JvmOverloads
    fun trimLogDirectory(
        logDir: File?,
        now: Long = System.currentTimeMillis(),
        maxDirBytes: Long = MAX_LOG_DIR_BYTES,
        targetDirBytes: Long = TARGET_LOG_DIR_BYTES,
        retentionMillis: Long = MAX_RETENTION_MILLIS
    ): Int {
        if (logDir == null || !logDir.exists() || !logDir.isDirectory) return 0

        val initialFiles = logDir.listFiles()?.filter { it.isFile }.orEmpty()
        if (initialFiles.isEmpty()) return 0

        var deletedCount = 0
        findExpiredFiles(initialFiles, now, retentionMillis).forEach { file ->
            if (runCatching { file.delete() }.getOrDefault(false)) {
                deletedCount++
            }
        }

        val remainingFiles = logDir.listFiles()?.filter { it.isFile }.orEmpty()
        findOverflowFilesToDelete(remainingFiles, maxDirBytes, targetDirBytes).forEach { file ->
            if (runCatching { file.delete() }.getOrDefault(false)) {
                deletedCount++
            }
        }
        return deletedCount
    }
}
