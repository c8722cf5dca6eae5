/*
 * Shared Gson instance plus debug and info logging extensions; logDebug tags by receiver class,
 * e.g. "_MainActivity".
 */
package app.device

import com.google.gson.Gson
import com.blankj.utilcode.util.LogUtils

val gson by lazy {
    Gson()
}

fun Any.logDebug(msg: String) =
    LogUtils.dTag("_${this.javaClass.simpleName}", msg)

fun Any.logDebugTag(tag: String, msg: String) =
    LogUtils.dTag(tag, msg)

fun Any.logInfoTag(tag: String, msg: String) =
    LogUtils.iTag(tag, msg)
