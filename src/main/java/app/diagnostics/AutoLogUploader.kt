/*
 * Decides whether, when and how this device uploads its recent logs, based on a remote
 * configuration string and the device's identity. updateConfig parses that string into a Config,
 * and triggerUpload filters each request by enabled flag, target lists, sampling and cooldown
 * before debouncing it on the main-thread handler. performUpload then hands the merged reasons
 * either to the topmost live TvBaseActivity or, when none exists, to a unique WorkManager job.
 * Callers report the outcome through onUploadFinished, which starts the cooldown or posts a retry.
 * The fields for pending reason, scheduled task, in-flight flag and retry count are shared under
 * one lock.
 */
package app.diagnostics

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.work.workDataOf
import app.device.ActivityStack
import app.device.VideoConfigKeys
import app.device.appContext
import app.device.currentAccountId
import com.blankj.utilcode.util.LogUtils
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.ralnono.business.home.log.AutoLogUploadWorker
import com.veldato.ralnono.util.WorkManagerBootstrap
import com.veldato.tvlog.DeviceUtil
import com.veldato.ui.util.isFinishedOrDestoryed
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.TimeUnit
import kotlin.math.abs

object AutoLogUploader {
    private const val TAG = "AutoLogUpload"
    private const val UPLOAD_WORK_NAME = "auto_log_upload"
    /**
     * Passed to every WorkManager request, so the background job waits for any connected network.
     */
    private val constraints = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()
    /**
     * Bound to the main looper, so every debounced or retried performUpload runs on the main
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Guards pendingReason, scheduledTask, uploading and retryCount; lastUploadTime is also
     * written under it.
     */
    private val lock = Any()

    /**
     * Volatile, so a config replaced by updateConfig on one thread is seen by triggerUpload and
     * performUpload on others.
     */
    @Volatile
    private var config: Config = Config.disabledConfig()
    /**
     * elapsedRealtime milliseconds of the last completed upload; 0 means none has finished yet, so
     * the cooldown check is skipped.
     */
    private var lastUploadTime: Long = 0L
    /**
     * Comma-joined reasons gathered by appendReason since the last upload started; cleared when
     * work is handed off or finishes.
     */
    private var pendingReason: String? = null
    /**
     * The single Runnable currently posted on the handler; null means no upload is waiting to run.
     */
    private var scheduledTask: Runnable? = null
    /**
     * Only onUploadFinished and deferUpload set this back to false after performUpload sets it.
     */
    private var uploading: Boolean = false
    private var retryCount: Int = 0

    /**
     * A blank string or any exception thrown while parsing, such as malformed JSON, leaves
     * uploading disabled rather than keeping the old config.
     */
    fun updateConfig(raw: String?) {
        if (raw.isNullOrBlank()) {
            config = Config.disabledConfig()
            LogUtils.dTag(TAG, "updateConfig: empty, disabled")
            return
        }
        config = runCatching { parseConfig(raw) }
            .getOrElse {
                LogUtils.eTag(TAG, "updateConfig parse failed: ${it.message}")
                Config.disabledConfig()
            }
        LogUtils.dTag(TAG, "updateConfig: $config")
    }

    /**
     * force skips the enabled, target, sampling and cooldown checks only here; the request is
     * still debounced, and performUpload still drops it when the resolved config is disabled or
     * not targeted.
     */
    fun triggerUpload(reason: String, force: Boolean = false) {
        val current = resolveConfig()
        if (!force && !current.enabled) {
            return
        }
        if (!force && !matchesTarget(current)) {
            return
        }
        if (!force && !passesSampling(current)) {
            return
        }

        val now = SystemClock.elapsedRealtime()
        // With the default 600 seconds this is 600000 ms, so a trigger 5 minutes after the last
        // finished upload is ignored.
        val cooldownMs = current.cooldownSeconds * 1000L
        if (!force && lastUploadTime != 0L && now - lastUploadTime < cooldownMs) {
            LogUtils.dTag(TAG, "triggerUpload ignored by cooldown, reason=$reason")
            return
        }
        scheduleUpload(reason, current.debounceSeconds)
    }

    /**
     * success or no files both count as a completed upload and start the cooldown; any other
     * failure is retried up to retryMax times.
     */
    fun onUploadFinished(success: Boolean, hasFiles: Boolean, reason: String?, allowRetry: Boolean = true) {
        val now = SystemClock.elapsedRealtime()
        synchronized(lock) {
            uploading = false
            if (success || !hasFiles) {
                lastUploadTime = now
                retryCount = 0
                LogUtils.dTag(TAG, "upload finished, success=$success, hasFiles=$hasFiles, reason=$reason")
                pendingReason = null
                // Cancels any debounced task queued during the upload, because its reasons were
                // just discarded with pendingReason.
                scheduledTask?.let { handler.removeCallbacks(it) }
                scheduledTask = null
                return
            }

            // The retry counter is reset but pendingReason is kept, so the next trigger carries
            // those reasons forward.
            if (!allowRetry) {
                retryCount = 0
                return
            }
            // With retryMax 2: the first failure makes retryCount 1, the second makes it 2, and
            // the third finds 2 >= 2 and gives up.
            if (retryCount >= resolveConfig().retryMax) {
                LogUtils.dTag(TAG, "upload failed, retries exhausted")
                retryCount = 0
                return
            }
            retryCount += 1
            val delayMs = resolveConfig().retryDelaySeconds * 1000L
            LogUtils.dTag(TAG, "upload failed, retry=$retryCount delay=${delayMs}ms")
            // postUpload appends this to pendingReason; when pendingReason is already the source,
            // appendReason finds it contained and leaves it unchanged.
            val nextReason = pendingReason ?: reason ?: ""
            // immediate = true replaces any debounced task, so the retry fires after
            // retryDelaySeconds regardless of pending triggers.
            postUpload(nextReason, delayMs, immediate = true)
        }
    }

    private fun resolveConfig(): Config {
        // Build flag forces uploading on for every device
        if (VideoConfigKeys.ENABLE_AUTO_UPLOAD_LOG) {
            return Config(
                enabled = true,
                accountIds = emptySet(),
                macs = emptySet(),
                androidIds = emptySet(),
                windowSeconds = 120,
                cooldownSeconds = 600,
                debounceSeconds = 10,
                sampleRate = 1.0,
                retryMax = 2,
                retryDelaySeconds = 30,
                desensitize = true
            )
        }
        // A disabled stored config is replaced by a fresh disabledConfig, so callers always see
        // the default timings when uploading is off.
        return if (config.enabled) {
            config
        } else {
            Config.disabledConfig()
        }
    }

    /**
     * Text not starting with '{' goes through parseConfigValue. An object with a non-empty
     * "configs" array picks the first matching entry, then "default", then disabled. Any other
     * object is read as one config.
     */
    private fun parseConfig(raw: String): Config {
        val value = raw.trim()
        LogUtils.dTag(TAG, "parseConfig raw=${truncate(value)}")
        if (!value.startsWith("{")) {
            return parseConfigValue(value)
        }
        val obj = JSONObject(value)
        val configs = obj.optJSONArray("configs")
        if (configs != null && configs.length() > 0) {
            LogUtils.dTag(TAG, "parseConfig configs size=${configs.length()}")
            val matched = matchConfig(configs)
            if (matched != null) {
                LogUtils.dTag(TAG, "parseConfig matched config")
                return matched
            }
            val defaultObj = obj.optJSONObject("default")
            if (defaultObj != null) {
                LogUtils.dTag(TAG, "parseConfig fallback default")
                return parseSingleConfig(defaultObj)
            }
            LogUtils.dTag(TAG, "parseConfig no match, disabled")
            return Config.disabledConfig()
        }
        LogUtils.dTag(TAG, "parseConfig single object")
        return parseSingleConfig(obj)
    }

    /**
     * Accepts a plain switch ("1"/"true", "0"/"false", any case), a JSON array of account ids, or
     * account ids separated by '#', ',' or ';', and gives them the fixed default timings.
     */
    private fun parseConfigValue(value: String): Config {
        if (value.isBlank()) {
            return Config.disabledConfig()
        }
        if (value == "0" || value.equals("false", ignoreCase = true)) {
            return Config.disabledConfig()
        }
        if (value == "1" || value.equals("true", ignoreCase = true)) {
            return Config(
                enabled = true,
                accountIds = emptySet(),
                macs = emptySet(),
                androidIds = emptySet(),
                windowSeconds = 120,
                cooldownSeconds = 600,
                debounceSeconds = 10,
                sampleRate = 1.0,
                retryMax = 2,
                retryDelaySeconds = 30,
                desensitize = true
            )
        }
        // If the array cannot be parsed or holds only blank items, the text falls through to the
        // delimiter split below with its brackets still attached.
        if (value.startsWith("[")) {
            val arr = runCatching { JSONArray(value) }.getOrNull()
            if (arr != null) {
                val ids = LinkedHashSet<String>()
                for (i in 0 until arr.length()) {
                    val item = arr.optString(i).trim()
                    if (item.isNotBlank()) {
                        ids.add(item)
                    }
                }
                if (ids.isNotEmpty()) {
                    return Config(
                        enabled = true,
                        accountIds = ids,
                        macs = emptySet(),
                        androidIds = emptySet(),
                        windowSeconds = 120,
                        cooldownSeconds = 600,
                        debounceSeconds = 10,
                        sampleRate = 1.0,
                        retryMax = 2,
                        retryDelaySeconds = 30,
                        desensitize = true
                    )
                }
            }
        }
        // For example "a1#a2, a3" becomes {a1, a2, a3}; text made only of separators gives an
        // empty set and disables uploading.
        val ids = value.split("#", ",", ";")
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .toSet()
        if (ids.isEmpty()) {
            return Config.disabledConfig()
        }
        return Config(
            enabled = true,
            accountIds = ids,
            macs = emptySet(),
            androidIds = emptySet(),
            windowSeconds = 120,
            cooldownSeconds = 600,
            debounceSeconds = 10,
            sampleRate = 1.0,
            retryMax = 2,
            retryDelaySeconds = 30,
            desensitize = true
        )
    }

    /**
     * Missing switch keys default to enabled and desensitized. Numeric fields are clamped:
     * window_sec 5 becomes 10, debounce_sec 0 becomes 1, retry_delay_sec 2 becomes 5, and
     * sample_rate 1.5 becomes 1.0.
     */
    private fun parseSingleConfig(obj: JSONObject): Config {
        val enabled = if (obj.has("enable") || obj.has("enabled") || obj.has("open")) {
            // readBoolean returns false for values it does not recognize, so "enable": "yes"
            // disables this entry.
            readBoolean(obj, "enable", "enabled", "open")
        } else {
            true
        }
        val accountIds = readStringSet(obj, "accountId", "accountIds", "accounts")
        val macs = readStringSet(obj, "addressMac", "mac", "macs")
        val androidIds = readStringSet(obj, "androidId", "androidIds")
        val windowSec = obj.optInt("window_sec", 120).coerceAtLeast(10)
        val cooldownSec = obj.optInt("cooldown_sec", 600).coerceAtLeast(10)
        val debounceSec = obj.optInt("debounce_sec", 10).coerceAtLeast(1)
        val sampleRate = obj.optDouble("sample_rate", 1.0).coerceIn(0.0, 1.0)
        val retryMax = obj.optInt("retry_max", 2).coerceAtLeast(0)
        val retryDelaySec = obj.optInt("retry_delay_sec", 30).coerceAtLeast(5)
        val desensitize = if (obj.has("desensitize") || obj.has("mask")) {
            readBoolean(obj, "desensitize", "mask")
        } else {
            true
        }
        return Config(
            enabled = enabled,
            accountIds = accountIds,
            macs = macs,
            androidIds = androidIds,
            windowSeconds = windowSec,
            cooldownSeconds = cooldownSec,
            debounceSeconds = debounceSec,
            sampleRate = sampleRate,
            retryMax = retryMax,
            retryDelaySeconds = retryDelaySec,
            desensitize = desensitize
        )
    }

    /**
     * Entries are tried in array order and disabled ones are skipped. The first enabled entry with
     * no target lists matches every device; otherwise an entry matches when the current account
     * id, MAC or Android id is in its list.
     */
    private fun matchConfig(configs: JSONArray): Config? {
        val accountId = currentAccountId().orEmpty()
        val mac = DeviceUtil.getAddressMAC(appContext()).orEmpty()
        val androidId = DeviceUtil.getAndroidId(appContext()).orEmpty()
        for (i in 0 until configs.length()) {
            val obj = configs.optJSONObject(i) ?: continue
            val parsed = parseSingleConfig(obj)
            if (!parsed.enabled) {
                continue
            }
            if (parsed.accountIds.isEmpty() && parsed.macs.isEmpty() && parsed.androidIds.isEmpty()) {
                return parsed
            }
            if (accountId.isNotBlank() && parsed.accountIds.contains(accountId)) {
                return parsed
            }
            if (mac.isNotBlank() && parsed.macs.contains(mac)) {
                return parsed
            }
            if (androidId.isNotBlank() && parsed.androidIds.contains(androidId)) {
                return parsed
            }
        }
        return null
    }

    /**
     * Empty target lists mean every device. Otherwise one match is enough among account id, MAC
     * and Android id, and a blank identity never matches.
     */
    private fun matchesTarget(config: Config): Boolean {
        if (config.accountIds.isEmpty() && config.macs.isEmpty() && config.androidIds.isEmpty()) {
            return true
        }
        val accountId = currentAccountId().orEmpty()
        val mac = DeviceUtil.getAddressMAC(appContext()).orEmpty()
        val androidId = DeviceUtil.getAndroidId(appContext()).orEmpty()
        return (accountId.isNotBlank() && config.accountIds.contains(accountId)) ||
            (mac.isNotBlank() && config.macs.contains(mac)) ||
            (androidId.isNotBlank() && config.androidIds.contains(androidId))
    }

    /**
     * The token prefers account id, then Android id, then MAC. Without any token each call is a
     * fresh random draw against the rate.
     */
    private fun passesSampling(config: Config): Boolean {
        val rate = config.sampleRate
        if (rate >= 1.0) {
            return true
        }
        if (rate <= 0.0) {
            return false
        }
        val token = currentAccountId()?.takeIf { it.isNotBlank() }
            ?: DeviceUtil.getAndroidId(appContext()).takeIf { it.isNotBlank() }
            ?: DeviceUtil.getAddressMAC(appContext()).takeIf { it.isNotBlank() }
        if (token.isNullOrBlank()) {
            return Math.random() < rate
        }
        // Stable per-device bucket so the same device is always sampled the same way
        val score = (abs(token.hashCode()) % 10000).toDouble() / 10000.0
        return score < rate
    }

    /**
     * The debounce window is counted from the first trigger, because postUpload leaves an existing
     * task in place.
     */
    private fun scheduleUpload(reason: String, debounceSec: Int) {
        postUpload(reason, debounceSec * 1000L, immediate = false)
    }

    /**
     * Reasons are always merged. A new task is posted only when none is waiting or when immediate
     * is set, in which case the old task is removed first so only one upload stays queued.
     */
    private fun postUpload(reason: String, delayMs: Long, immediate: Boolean) {
        synchronized(lock) {
            pendingReason = appendReason(pendingReason, reason)
            if (scheduledTask == null || immediate) {
                scheduledTask?.let { handler.removeCallbacks(it) }
                val task = Runnable { performUpload() }
                scheduledTask = task
                handler.postDelayed(task, delayMs)
            }
        }
    }

    /**
     * The config is resolved again at run time, so a change made during the debounce delay applies
     * here.
     */
    private fun performUpload() {
        val currentConfig = resolveConfig()
        synchronized(lock) {
            // Clearing this first lets the busy branch below post a fresh task through
            // scheduleUpload instead of only merging the reason.
            scheduledTask = null
            if (!currentConfig.enabled || !matchesTarget(currentConfig)) {
                pendingReason = null
                return
            }
            // While an upload is in flight, the request is retried one debounce interval later
            // rather than dropped.
            if (uploading) {
                scheduleUpload(pendingReason ?: "", currentConfig.debounceSeconds)
                return
            }
            val activity = findTopActivity()
            if (activity == null) {
                LogUtils.dTag(TAG, "no TvBaseActivity to upload, schedule WorkManager")
                enqueueWorkUpload(
                    pendingReason ?: "",
                    currentConfig.windowSeconds,
                    currentConfig.desensitize
                )
                pendingReason = null
                // The background job counts as in flight until onUploadFinished or deferUpload
                // clears the flag.
                uploading = true
                return
            }
            val reason = pendingReason ?: ""
            pendingReason = null
            scheduledTask = null
            uploading = true
            LogUtils.dTag(TAG, "start upload, reason=$reason")
            activity.requestAutoLogUpload(
                reason,
                currentConfig.windowSeconds,
                currentConfig.desensitize
            )
        }
    }

    /**
     * Walks ActivityStack.stack from its last element back to its first, returning the first
     * TvBaseActivity that is neither finishing nor destroyed.
     */
    private fun findTopActivity(): TvBaseActivity? {
        val stack = ActivityStack.stack
        for (index in stack.size - 1 downTo 0) {
            val activity = stack[index]
            if (activity is TvBaseActivity && !activity.isFinishedOrDestoryed()) {
                return activity
            }
        }
        return null
    }

    /**
     * runOrDefer gets two fallbacks that both call deferUpload, and a block that builds the
     * request. REPLACE means a newer enqueue under the same name supersedes a job that has not
     * finished.
     */
    private fun enqueueWorkUpload(reason: String, windowSec: Int, desensitize: Boolean) {
        val context = appContext()
        WorkManagerBootstrap.runOrDefer(
            context,
            UPLOAD_WORK_NAME,
            true,
            { deferUpload(reason, "unlock timeout") },
            { deferUpload(reason, "enqueue failed") },
            {
                // These keys are the input data names handed to AutoLogUploadWorker.
                val data = workDataOf(
                    "reason" to reason,
                    "window_sec" to windowSec,
                    "desensitize" to desensitize
                )
                val request = OneTimeWorkRequest.Builder(AutoLogUploadWorker::class.java)
                    .setInputData(data)
                    .setConstraints(constraints)
                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10, TimeUnit.SECONDS)
                    .build()
                WorkManager.getInstance(context)
                    .enqueueUniqueWork(UPLOAD_WORK_NAME, ExistingWorkPolicy.REPLACE, request)
            }
        )
    }

    /**
     * Undoes performUpload's hand-off: it clears the in-flight flag and puts the reason back, so
     * the next trigger uploads the same logs.
     */
    private fun deferUpload(reason: String, cause: String) {
        synchronized(lock) {
            uploading = false
            pendingReason = appendReason(pendingReason, reason)
            retryCount = 0
        }
        LogUtils.wTag(TAG, "WorkManager $cause, keep log files for next trigger")
    }

    /**
     * "boot" plus "crash" gives "boot,crash". The check is a substring match, so a reason
     * contained in any existing text, such as "boot" in "reboot", is not added again.
     */
    private fun appendReason(current: String?, newReason: String): String {
        if (newReason.isBlank()) {
            return current ?: ""
        }
        if (current.isNullOrBlank()) {
            return newReason
        }
        if (current.contains(newReason)) {
            return current
        }
        return "$current,$newReason"
    }

    /**
     * The first key present with a recognized value decides. A number counts as true only when its
     * int value is 1, so 2 is false, and no recognized value gives false.
     */
    private fun readBoolean(obj: JSONObject, vararg keys: String): Boolean {
        for (key in keys) {
            if (!obj.has(key)) {
                continue
            }
            val value = obj.opt(key)
            when (value) {
                is Boolean -> return value
                is Number -> return value.toInt() == 1
                is String -> {
                    if (value == "1" || value.equals("true", ignoreCase = true)) {
                        return true
                    }
                    if (value == "0" || value.equals("false", ignoreCase = true)) {
                        return false
                    }
                }
            }
        }
        return false
    }

    /**
     * Collects from every listed key present, not just the first. For example "accountId": "a#b"
     * with "accounts": ["c"] gives {a, b, c}; values other than arrays and strings are ignored.
     */
    private fun readStringSet(obj: JSONObject, vararg keys: String): Set<String> {
        val result = linkedSetOf<String>()
        for (key in keys) {
            if (!obj.has(key)) {
                continue
            }
            val value = obj.opt(key)
            when (value) {
                is JSONArray -> {
                    for (i in 0 until value.length()) {
                        val item = value.optString(i).trim()
                        if (item.isNotBlank()) {
                            result.add(item)
                        }
                    }
                }
                is String -> {
                    value.split("#", ",", ";")
                        .map { it.trim() }
                        .filter { it.isNotBlank() }
                        .forEach { result.add(it) }
                }
            }
        }
        return result
    }

    /**
     * A 600-character string becomes its first 512 characters plus "...", 515 in total.
     */
    private fun truncate(raw: String, maxLen: Int = 512): String {
        return if (raw.length <= maxLen) raw else raw.substring(0, maxLen) + "..."
    }

    /**
     * Window and desensitize are passed through to the upload, while cooldown, debounce, sample
     * rate and retry settings control scheduling here.
     */
    private data class Config(
        val enabled: Boolean,
        val accountIds: Set<String>,
        val macs: Set<String>,
        val androidIds: Set<String>,
        val windowSeconds: Int,
        val cooldownSeconds: Int,
        val debounceSeconds: Int,
        val sampleRate: Double,
        val retryMax: Int,
        val retryDelaySeconds: Int,
        val desensitize: Boolean
    ) {
        companion object {
            /**
             * Uses the same timings as the enabled presets, so switching uploading off changes
             * only the flag and clears the target lists.
             */
            fun disabledConfig(): Config {
                return Config(
                    enabled = false,
                    accountIds = emptySet(),
                    macs = emptySet(),
                    androidIds = emptySet(),
                    windowSeconds = 120,
                    cooldownSeconds = 600,
                    debounceSeconds = 10,
                    sampleRate = 1.0,
                    retryMax = 2,
                    retryDelaySeconds = 30,
                    desensitize = true
                )
            }
        }
    }
}
