/*
 * Parses a string into tClass with Gson and returns null for null or blank input or for any thrown
 * Exception, which is passed to onError first.
 */
package com.veldato.common.utils

import com.blankj.utilcode.util.GsonUtils

fun <T> parseJsonOrNull(
    jsonString: String?,
    tClass: Class<T>,
    onError: ((Exception) -> Unit)? = null
): T? {
    if (jsonString.isNullOrBlank()) return null

    return try {
        GsonUtils.fromJson(jsonString, tClass)
    } catch (e: Exception) {
        onError?.invoke(e)
        null
    }
}
