/*
 * Packages the tail of the newest XLog file and a JSON snapshot of playback and device details
 * into a zip, and uploads it when a playback crash context reports an emergency.
 * onEmergencyLogTriggered first claims the sid in a bounded dedup set, then reserves one of two
 * daily upload slots, and runs executeSliceAndUpload on an IO coroutine under a 30 second limit.
 * When that coroutine ends, the reservation is committed, and on failure the sid is released so a
 * later trigger can retry. Dedup state is guarded by the set's own monitor. The in-memory and
 * persisted daily counters are guarded by emergencyLock. install must run before any trigger can
 * reach this sink.
 */
package app.telreria

import android.content.Context
import android.os.Build
import app.remote.LogUploader
import com.veldato.common.crash.PlaybackCrashContext
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utilcode.util.SPUtilsGlobal
import com.veldato.common.utils.XLogUtil
import com.veldato.tvlog.DeviceUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Instances come only from install, which registers the single sink with PlaybackCrashContext.
 */
class EmergencyLogUploader private constructor(private val appContext: Context) :
    PlaybackCrashContext.EmergencyLogSink {

    companion object {
        private const val TAG = "TelreRiaUpload"

        @Volatile
        private var instance: EmergencyLogUploader? = null

        @JvmStatic
        fun install(context: Context) {
            // Unlocked fast path for repeat calls; @Volatile on instance makes the published sink
            // visible here, and the locked re-check stops two threads from both creating one.
            if (instance != null) return
            synchronized(EmergencyLogUploader::class.java) {
                if (instance == null) {
                    val newSink = EmergencyLogUploader(context.applicationContext)
                    // Registration happens before instance is set, so if it throws, instance stays
                    // null and a later install call tries again.
                    PlaybackCrashContext.registerEmergencySink(newSink)
                    instance = newSink
                    LogUtils.iTag(TAG, "TelreRiaUploadSink installed successfully")
                }
            }
        }
    }

    /**
     * SupervisorJob keeps one failed upload coroutine from cancelling the scope for later
     * triggers.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * mutableSetOf gives insertion order, so the eviction below drops the oldest sid first.
     */
    private val reportedSids = Collections.synchronizedSet(mutableSetOf<String>())

    /**
     * Records the day the slot was taken, so commitReservation can tell whether the day rolled
     * over while the upload ran.
     */
    data class UploadReservation(val date: String)

    private val emergencyLock = Any()
    /**
     * Day that reservedCount belongs to; both fields are read and written only under
     * emergencyLock.
     */
    private var today = ""
    /**
     * Uploads reserved today but not yet committed; counted with the persisted count so concurrent
     * triggers cannot exceed the daily cap.
     */
    private var reservedCount = 0

    override fun onEmergencyLogTriggered(reason: String, playSid: String?, contextSnapshot: Map<String, String>) {
        // Null and blank sids all share one dedup key, so only one unknown-sid upload can be
        // pending or recorded at a time.
        val safeSid = (playSid?.takeIf { it.isNotBlank() } ?: "unknown_sid")
        LogUtils.wTag(TAG, "Emergency log triggered: reason=$reason, sid=$safeSid")

        val dedupKey = safeSid
        // Locking the synchronized set itself makes check, evict and add one atomic step and
        // covers the iteration, which the wrapper alone does not.
        synchronized(reportedSids) {
            if (EmergencyLogUploadRules.isAlreadyReported(dedupKey, reportedSids)) {
                LogUtils.dTag(TAG, "Emergency log skipped: sid=$safeSid already reported")
                return
            }
            // Keeps the set at 30 entries or fewer: with 30 stored, the oldest is removed before
            // the new sid is added.
            if (reportedSids.size >= 30) {
                val iterator = reportedSids.iterator()
                if (iterator.hasNext()) {
                    iterator.next()
                    iterator.remove()
                }
            }
            reportedSids.add(dedupKey)
        }
        
        // The sid is claimed before the slot, so a concurrent trigger with the same sid is skipped
        // while this one reserves.
        val reservation = reserveUploadSlot()
        if (reservation == null) {
            LogUtils.wTag(TAG, "Emergency log skipped: daily limit (2) reached")
            // Frees the sid so it can be reported once a slot is available again.
            removeReportedSid(dedupKey)
            return
        }

        scope.launch {
            var success = false
            try {
                // A timeout yields null, which is treated as failure.
                success = withTimeoutOrNull(30_000L) {
                    executeSliceAndUpload(reason, safeSid, contextSnapshot)
                } ?: false
            } finally {
                // Runs even on exception or cancellation, so the in-flight count is always
                // released.
                commitReservation(reservation, success)
                if (!success) {
                    removeReportedSid(dedupKey)
                }
            }
        }
    }

    private fun reserveUploadSlot(): UploadReservation? {
        val date = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date())
        val key = "emergency_log_upload"
        val dateKey = "${key}_date"
        val countKey = "${key}_count"

        synchronized(emergencyLock) {
            // On a new day, in-flight reservations from the previous day stop counting toward the
            // new day's limit.
            if (today != date) {
                today = date
                reservedCount = 0
            }
            val savedDate = SPUtilsGlobal.getInstance().getString(dateKey, "")
            val savedCount = SPUtilsGlobal.getInstance().getInt(countKey, 0)
            // A persisted count only applies if it was stored for today; otherwise the day starts
            // at zero.
            val currentCount = if (savedDate == date) savedCount else 0

            // Example: persisted 1 and none in flight gives 1 < 2, so the slot is granted; the
            // next call sees 1 + 1 = 2 and gets null.
            if (currentCount + reservedCount < 2) {
                reservedCount++
                return UploadReservation(date)
            }
        }
        return null
    }

    private fun commitReservation(reservation: UploadReservation, success: Boolean) {
        val date = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date())
        val key = "emergency_log_upload"
        val dateKey = "${key}_date"
        val countKey = "${key}_count"

        synchronized(emergencyLock) {
            // A reservation from before a rollover is not decremented, because the counter it was
            // part of was already reset.
            if (reservation.date == today) {
                if (reservedCount > 0) {
                    reservedCount--
                }
            }

            // Only successful uploads that finish on the same day they were reserved are added to
            // the persisted count.
            if (success && reservation.date == date) {
                val savedDate = SPUtilsGlobal.getInstance().getString(dateKey, "")
                val savedCount = SPUtilsGlobal.getInstance().getInt(countKey, 0)
                val currentCount = if (savedDate == date) savedCount else 0
                // Re-checks the stored count so it never goes past 2.
                if (currentCount < 2) {
                    SPUtilsGlobal.getInstance().put(dateKey, date)
                    SPUtilsGlobal.getInstance().put(countKey, currentCount + 1)
                }
            }
        }
    }

    private fun removeReportedSid(sid: String) {
        synchronized(reportedSids) {
            reportedSids.remove(sid)
        }
    }

    private suspend fun executeSliceAndUpload(
        reason: String,
        safeSid: String,
        contextSnapshot: Map<String, String>
    ): Boolean {
        // Any throwable from the steps below becomes false instead of escaping the coroutine.
        return try {
            // 1. Flush XLog and find the newest log file
            try {
                // Flush is tried so buffered entries can reach disk first; if it fails, the
                // failure is only logged and the newest file is still used.
                XLogUtil.flush(true)
            } catch (t: Throwable) {
                LogUtils.eTag(TAG, "XLogUtil.flush failed: ${t.message}")
            }
            val latestXLog = findLatestXlog()
            // A missing or empty log produces no zip and counts as a failed attempt.
            if (latestXLog == null || !latestXLog.exists() || latestXLog.length() <= 0L) {
                LogUtils.wTag(TAG, "No valid XLog file found in ${XLogUtil.PATH}")
                return false
            }

            // 2. Prepare temp working folder
            val ts = System.currentTimeMillis()
            // The timestamp makes the folder unique per trigger; the same value goes into the JSON
            // and the zip name.
            val tempDir = File(appContext.cacheDir, "mdd/emergency_slice_$ts")
            if (!tempDir.exists() && !tempDir.mkdirs()) {
                LogUtils.eTag(TAG, "Failed to create temp dir: ${tempDir.absolutePath}")
                if (tempDir.exists()) {
                    FileUtils.delete(tempDir)
                }
                return false
            }

            var zipFile: File? = null
            // This finally removes the temp folder and the zip on every path, including early
            // returns, so nothing stays in cacheDir.
            try {
                // 3. Serialize playback_context.json
                val contextJson = File(tempDir, "playback_context.json")
                writePlaybackContext(contextJson, reason, safeSid, ts, contextSnapshot)

                // 4. Extract/Copy xlog tail slice
                val slicedFile = File(tempDir, latestXLog.name)
                // The slice keeps the source file's name inside the zip.
                extractLogSlice(latestXLog, slicedFile)

                // 5. Package as ZIP in cacheDir
                zipFile = File(appContext.cacheDir, EmergencyLogUploadRules.buildZipName(safeSid, reason, ts))
                // The zip sits beside the temp folder, not inside it, so zipping the folder cannot
                // include the zip itself.
                zipDirectory(tempDir, zipFile)
                // zipDirectory returns without writing when the folder cannot be listed, so the
                // result is checked here.
                if (!zipFile.exists() || zipFile.length() <= 0L) {
                    LogUtils.eTag(TAG, "Zip file generation failed")
                    return false
                }
                LogUtils.iTag(TAG, "Emergency zip created: ${zipFile.name}, size=${zipFile.length()} bytes")

                // 6. Upload over LogUploader once the device IP is known
                val ip = getDeviceIp() ?: run {
                    LogUtils.wTag(TAG, "Emergency log upload skipped: device IP is not ready")
                    return false
                }
                val remoteName = EmergencyLogUploadRules.buildUploadName(safeSid, reason)
                val uploader = LogUploader(null)
                val success = uploader.uploadLogSuspend(ip, zipFile, 2, remoteName)
                if (success) {
                    LogUtils.iTag(TAG, "Emergency log upload succeeded: sid=$safeSid, reason=$reason")
                } else {
                    LogUtils.wTag(TAG, "Emergency log upload failed on server: sid=$safeSid")
                }
                success
            } finally {
                // Clean up temporary dir & zip
                if (tempDir.exists()) {
                    FileUtils.delete(tempDir)
                }
                if (zipFile?.exists() == true) {
                    FileUtils.delete(zipFile)
                }
            }
        } catch (t: Throwable) {
            LogUtils.eTag(TAG, "executeSliceAndUpload threw: ${t.message}")
            false
        }
    }

    private fun findLatestXlog(): File? {
        // Returns null when the directory cannot be listed.
        val files = FileUtils.listFilesInDir(XLogUtil.PATH) ?: return null
        // Picks the most recently modified .xlog regular file; if none match, the result is null.
        return files.asSequence()
            .filter { it.isFile && it.name.endsWith(".xlog") && !it.name.endsWith(".mmap3") }
            .maxByOrNull { it.lastModified() }
    }

    private fun getDeviceIp(): String? {
        // A blank or malformed stored address is treated as not ready.
        val ip = SPUtilsGlobal.getInstance().getString("IP", "").trim()
        return if (ip.isNotEmpty() && EmergencyLogUploadRules.isValidIp(ip)) ip else null
    }

    private fun extractLogSlice(src: File, dest: File) {
        // 2 MiB is 2,097,152 bytes. For a 5 MiB file, reading starts at the 3 MiB offset and the
        // last 2 MiB are copied.
        val sliceSize = 2 * 1024 * 1024L
        val fileLen = src.length()
        if (fileLen <= sliceSize) {
            FileUtils.copy(src, dest)
        } else {
            var raf: RandomAccessFile? = null
            var fos: FileOutputStream? = null
            try {
                raf = RandomAccessFile(src, "r")
                raf.seek(fileLen - sliceSize)
                fos = FileOutputStream(dest)
                val buf = ByteArray(8192)
                var bytesRead: Int
                while (raf.read(buf).also { bytesRead = it } != -1) {
                    fos.write(buf, 0, bytesRead)
                }
            } catch (e: Exception) {
                LogUtils.eTag(TAG, "extractLogSlice tail copy failed, falling back to full copy: ${e.message}")
                // If the tail copy fails, the whole file is copied instead.
                FileUtils.copy(src, dest)
            } finally {
                // Close failures are ignored
                runCatching { fos?.close() }
                runCatching { raf?.close() }
            }
        }
    }

    @Throws(IOException::class, JSONException::class)
    private fun writePlaybackContext(
        target: File,
        reason: String,
        safeSid: String,
        timeStamp: Long,
        contextSnapshot: Map<String, String>
    ) {
        val json = JSONObject()
        // Snapshot entries are written first, so the emergency and device fields below replace any
        // snapshot keys with the same names.
        contextSnapshot.forEach { (key, value) ->
            json.put(key, value)
        }
        json.put("emergency_reason", reason)
        json.put("emergency_sid", safeSid)
        json.put("emergency_timestamp", timeStamp)
        // A null value is replaced with an empty string so the key is always present.
        json.put("mac", DeviceUtil.getAddressMAC(appContext) ?: "")
        json.put("android_id", DeviceUtil.getAndroidId(appContext) ?: "")
        json.put("device_model", Build.MODEL)
        json.put("device_brand", Build.BRAND)
        json.put("app_version", "1.8.00.02")
        // The JSON is indented by 2 spaces.
        target.writeText(json.toString(2))
    }

    @Throws(IOException::class)
    private fun zipDirectory(dir: File, zipFile: File) {
        // If the folder cannot be listed, no zip file is created.
        val dirFiles = dir.listFiles() ?: return
        var zos: ZipOutputStream? = null
        try {
            zos = ZipOutputStream(FileOutputStream(zipFile))
            val buf = ByteArray(8192)
            for (f in dirFiles) {
                // Only top-level regular files are added, each under its bare name.
                if (f.isFile) {
                    val entry = ZipEntry(f.name)
                    zos.putNextEntry(entry)
                    val fis = FileInputStream(f)
                    try {
                        var bytesRead: Int
                        while (fis.read(buf).also { bytesRead = it } != -1) {
                            zos.write(buf, 0, bytesRead)
                        }
                    } finally {
                        // Each input file is closed even if writing its entry fails.
                        fis.close()
                    }
                    zos.closeEntry()
                }
            }
        } finally {
            // Close failures are ignored
            runCatching { zos?.close() }
        }
    }
}
