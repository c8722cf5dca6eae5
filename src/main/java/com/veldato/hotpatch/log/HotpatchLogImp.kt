/*
 * Sends Tinker log calls to Android Log, filtered by one mutable level shared through the
 * companion object. Each level method formats msg with its varargs through String.format and
 * writes at info priority when level is at or below that method's threshold. printErrStackTrace
 * ignores the level and writes at error priority with the stack trace appended. Changing level
 * logs the new value as a warning.
 */
package com.veldato.hotpatch.log

import android.util.Log
import com.tencent.tinker.loader.shareutil.ShareTinkerLog

internal class HotpatchLogImp : ShareTinkerLog.TinkerLogImp {

    override fun d(tag: String, msg: String, vararg obj: Any) {
        if (level <= LEVEL_DEBUG) {
            Log.i(tag, String.format(msg, *obj))
        }
    }

    override fun e(tag: String, msg: String, vararg obj: Any) {
        if (level <= LEVEL_ERROR) {
            Log.i(tag, String.format(msg, *obj))
        }
    }

    override fun i(tag: String, msg: String, vararg obj: Any) {
        if (level <= LEVEL_INFO) {
            Log.i(tag, String.format(msg, *obj))
        }
    }

    override fun printErrStackTrace(
        tag: String,
        tr: Throwable,
        format: String,
        vararg obj: Any,
    ) {
        // Two spaces separate the formatted message from the stack trace text.
        Log.e(tag, String.format(format, *obj) + "  " + Log.getStackTraceString(tr))
    }

    override fun v(tag: String, msg: String, vararg obj: Any) {
        if (level <= LEVEL_VERBOSE) {
            Log.i(tag, String.format(msg, *obj))
        }
    }

    override fun w(tag: String, msg: String, vararg obj: Any) {
        if (level <= LEVEL_WARNING) {
            Log.i(tag, String.format(msg, *obj))
        }
    }

    companion object {
        internal val TAG = "Tinker.HotpatchLogImp"
        const val LEVEL_VERBOSE = 0
        const val LEVEL_DEBUG = 1
        const val LEVEL_INFO = 2
        const val LEVEL_WARNING = 3
        const val LEVEL_ERROR = 4
        const val LEVEL_NONE = 5

        /**
         * At level 3 only w and e write; at LEVEL_NONE (5) every level method is skipped, leaving
         * only printErrStackTrace.
         */
        var level: Int = LEVEL_VERBOSE
            set(value)  {
                field = value

                Log.w(TAG, "new log level: $value")
            }
    }
}
