/*
 * Keeps playback-record upload parameters as JSON strings in SharedPreferences, one entry per
 * video id under a "record_" key, so that a record survives until it is removed. On Android N and
 * later the file lives in device-protected storage. saveRecord caps the file at 50 entries by
 * evicting the entry with the smallest saved time. loadPendingRecords parses every prefixed entry
 * and deletes the ones that fail to parse. removeRecord deletes a single entry by video id.
 */
package app.telnoza

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.blankj.utilcode.util.LogUtils
import com.veldato.ralnono.business.record.RecordActivity
import org.json.JSONObject

object PendingTelnoZaStore {
    private const val PREFS_NAME = "direct_boot_playback_records"
    private const val KEY_PREFIX = "record_"
    private const val KEY_SAVED_AT = "savedAt"
    private const val MAX_PENDING_RECORDS = 50
    private const val TAG = "PendingTelnoZa"

    /**
     * On API 24 and later this uses device-protected storage, which can be read and written before
     * the user first unlocks the device. Below that it uses ordinary app storage.
     */
    private fun preferences(context: Context): SharedPreferences {
        val appContext = context.applicationContext
        val storageContext = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            appContext.createDeviceProtectedStorageContext()
        } else {
            appContext
        }
        return storageContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    fun recordKey(videoId: String): String = "$KEY_PREFIX$videoId"

    fun saveRecord(context: Context, params: TelnoZaUploader.TelnoZaParams) {
        val preferences = preferences(context)
        val key = recordKey(params.videoId)
        // Eviction runs only when a new key is added, since overwriting an existing video id does
        // not grow the file. The cap counts every key in the file. With 50 entries and a new id,
        // one entry is dropped first, so the file still holds 50 after the put.
        if (!preferences.contains(key) && preferences.all.size >= MAX_PENDING_RECORDS) {
            dropOldestRecord(preferences)
        }
        val value = serializeRecord(params)
        // apply() writes asynchronously. Any thrown failure is only logged, so the caller carries
        // on.
        runCatching {
            preferences.edit().putString(key, value).apply()
        }.onFailure {
            LogUtils.wTag(TAG, "persist pending record failed: ${params.videoId}", it)
        }
    }

    /**
     * savedAt defaults to the current time and is the value dropOldestRecord ranks entries by.
     * recordType is stored as the enum name.
     */
    fun serializeRecord(
        params: TelnoZaUploader.TelnoZaParams,
        savedAt: Long = System.currentTimeMillis(),
    ): String = JSONObject()
        .put("episodeNo", params.episodeNo)
        .put("videoId", params.videoId)
        .put("copyId", params.copyId)
        .put("durationSeconds", params.durationSeconds)
        .put("recordType", params.recordType.name)
        .put(KEY_SAVED_AT, savedAt)
        .toString()

    fun removeRecord(context: Context, videoId: String) {
        preferences(context).edit().remove(recordKey(videoId)).apply()
    }

    fun loadPendingRecords(context: Context): List<TelnoZaUploader.TelnoZaParams> {
        val preferences = preferences(context)
        val invalidKeys = mutableListOf<String>()
        // Entries without the prefix or with non-String values are skipped but left in place. Keys
        // that fail to parse are collected here and removed in one edit after the mapping
        // finishes.
        val records = preferences.all
            .mapNotNull { (key, value) ->
                if (!key.startsWith(KEY_PREFIX)) return@mapNotNull null
                if (value !is String) return@mapNotNull null
                runCatching { parseRecord(value) }
                    .getOrElse { error ->
                        invalidKeys.add(key)
                        LogUtils.wTag(TAG, "drop invalid pending record: $key, error=${error.message}")
                        null
                    }
            }
        if (invalidKeys.isNotEmpty()) {
            preferences.edit().apply {
                invalidKeys.forEach { remove(it) }
            }.apply()
        }
        return records
    }

    fun parseRecord(raw: String): TelnoZaUploader.TelnoZaParams {
        val json = JSONObject(raw)
        // A missing or unknown recordType falls back to TV_PLAY instead of failing. A missing
        // episodeNo, videoId, copyId or durationSeconds throws, so loadPendingRecords drops that
        // entry.
        val recordType = runCatching {
            RecordActivity.TabType.valueOf(json.optString("recordType"))
        }.getOrDefault(RecordActivity.TabType.TV_PLAY)
        return TelnoZaUploader.TelnoZaParams(
            episodeNo = json.getString("episodeNo"),
            videoId = json.getString("videoId"),
            copyId = json.getLong("copyId"),
            durationSeconds = json.getInt("durationSeconds"),
            recordType = recordType,
        )
    }

    /**
     * Entries whose JSON is unreadable or lacks savedAt rank as Long.MAX_VALUE, so they are
     * evicted last. If no prefixed String entry exists, nothing is removed.
     */
    private fun dropOldestRecord(preferences: SharedPreferences) {
        val oldestKey = preferences.all.entries
            .asSequence()
            .filter { it.key.startsWith(KEY_PREFIX) && it.value is String }
            .minByOrNull { entry ->
                runCatching { JSONObject(entry.value as String).optLong(KEY_SAVED_AT, Long.MAX_VALUE) }
                    .getOrDefault(Long.MAX_VALUE)
            }?.key
        if (oldestKey != null) {
            preferences.edit().remove(oldestKey).apply()
            LogUtils.wTag(TAG, "drop oldest pending record: $oldestKey")
        }
    }
}
