/*
 * Wraps the default MMKV instance as a key-value store with typed getters and setters. The
 * object's init block initializes MMKV with the app context, sends MMKV logs to LogUtils and
 * discards files that fail CRC or length checks. Because of this, the first access to any member
 * triggers that setup. put dispatches on the runtime type and ignores null and unlisted types. The
 * JSON helpers store Gson output as strings and remove a key whose JSON fails to parse.
 */
package com.veldato.common.utils

import android.os.Parcelable
import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKVHandler
import com.tencent.mmkv.MMKVLogLevel
import com.tencent.mmkv.MMKVRecoverStrategic
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import java.util.Collections
import java.util.Locale

object SpUtils {
    init {
        // MMKV.initialize returns the storage root directory, which is only logged here.
        LogUtils.d("MMKV", "root => ${MMKV.initialize(Utils.getApp())}")
        MMKV.registerHandler(object : MMKVHandler {
            override fun wantLogRedirecting(): Boolean = true

            // Discarding drops the corrupted data instead of trying to recover it.
            override fun onMMKVCRCCheckFail(mmapID: String): MMKVRecoverStrategic =
                MMKVRecoverStrategic.OnErrorDiscard

            override fun onMMKVFileLengthError(mmapID: String) =
                MMKVRecoverStrategic.OnErrorDiscard

            override fun mmkvLog(
                level: MMKVLogLevel, file: String?, line: Int, function: String?, message: String?
            ) {
                // Debug maps to d and Info to i. Every other level, including errors, is logged as
                // a warning.
                when (level) {
                    MMKVLogLevel.LevelDebug -> {
                        LogUtils.d("MMKV", message ?: "")
                    }
                    MMKVLogLevel.LevelInfo -> {
                        LogUtils.i("MMKV", message ?: "")
                    }
                    else -> {
                        LogUtils.w("MMKV", message ?: "")
                    }
                }
            }
        })
        // Touch the default instance early; any failure here is ignored
        try {
            MMKV.defaultMMKV().allKeys()
        } catch (e: Throwable) {
        }

    }

    /**
     * This declaration comes after the init block, so MMKV is already initialized when the lazy
     * instance is first created.
     */
    private val mmkv: MMKV by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MMKV.defaultMMKV() }

    /**
     * Calling init only forces the object's init block and the lazy instance to run early.
     */
    fun init() {
        //即懒加载
        mmkv
    }

    fun clearAll() = mmkv.clearAll()

    fun getByteArray(key: String) = mmkv.decodeBytes(key)

    fun put(key: String, obj: Any?) {
        // Through this Any? overload, a null or an unlisted type such as a Parcelable or a Short
        // falls through every branch, so nothing is written.
        when (obj) {
            is String -> mmkv.encode(key, obj)
            is Int -> mmkv.encode(key, obj)
            is Float -> mmkv.encode(key, obj)
            is Boolean -> mmkv.encode(key, obj)
            is Long -> mmkv.encode(key, obj)
            is Double -> mmkv.encode(key, obj)
            is ByteArray -> mmkv.encode(key, obj)
            is Void -> return
        }
    }

    fun <T> getFromJsonString(key: String, tClass: Class<T>): T? {
        // Because of the empty default, a missing key gives null from parseJsonOrNull.
        val jsonString = getString(key, "")
        return parseJsonOrNull(jsonString, tClass) { e ->
            LogUtils.w("SpUtils", "Failed to parse JSON for key=$key, clearing corrupted value. error=$e")
            // Removing the bad value makes later reads return null instead of failing to parse
            // again.
            removeKey(key)
        }
    }

    fun putToJsonString(key: String, obj: Any?) {
        // A null obj produces a null string, which put ignores, so any earlier value stays stored.
        val jsonString = obj?.let { GsonUtils.toJson(it) }
        put(key, jsonString)
    }

    fun getBoolean(key: String) = mmkv.decodeBool(key, false)
    fun getBooleanCompat(key: String, default: Boolean = false): Boolean {
        // The value is read as a string first. A blank result falls back to the boolean decode.
        val stored = getString(key, "")
        if (stored.isBlank()) return getBoolean(key, default)
        // For example, " Yes " becomes "yes" and returns true, while "2" returns default.
        val raw = stored.trim().lowercase(Locale.US)
        return when (raw) {
            "1", "true", "yes", "on" -> true
            "0", "false", "no", "off" -> false
            else -> default
        }
    }

    fun getDouble(key: String) = mmkv.decodeDouble(key, 0.0)
    fun getFloat(key: String) = mmkv.decodeFloat(key, 0.0f)
    fun getInt(key: String) = mmkv.decodeInt(key, 0)

    fun getInt(key: String, default: Int) = mmkv.decodeInt(key, default)
    fun getLong(key: String, default: Long = 0L) = mmkv.decodeLong(key, default)
    fun <T : Parcelable> getParcelable(key: String, tClass: Class<T>) = mmkv.decodeParcelable(key, tClass)
    fun getString(key: String, defaultValue: String = "") = "${mmkv.decodeString(key, defaultValue)}"
    fun getStringSet(key: String) = mmkv.decodeStringSet(key, Collections.emptySet())
    fun <T : Parcelable> put(key: String, obj: T?) {
        // A null here leaves any existing value under the key in place.
        if (obj == null) return
        mmkv.encode(key, obj)
    }

    fun put(key: String, obj: Set<String>?) {
        if (obj == null) return
        mmkv.encode(key, obj)
    }

    fun getBoolean(key: String, default: Boolean) = mmkv.decodeBool(key, default)
    fun removeKey(key: String) = mmkv.removeValueForKey(key)
    fun sync() = mmkv.sync()
}
