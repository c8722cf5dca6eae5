/*
 * Forwards messages to android.util.Log at debug, info, verbose or warning level under a shared
 * tag, and drops them all while enabled is false.
 */
package app.download

import android.util.Log

object AppLog {
    var enabled = true  //日志开关
    var tag = "TvbcDownload"

    fun logDebug(msg: String) {
        if (enabled) {
            Log.d(tag, msg)
        }
    }

    fun logInfo(msg: String) {
        if (enabled) {
            Log.i(tag, msg)
        }
    }

    fun logVerbose(msg: String) {
        if (enabled) {
            Log.v(tag, msg)
        }
    }

    fun logWarning(msg: String) {
        if (enabled) {
            Log.w(tag, msg)
        }
    }
}
