/*
 * Resumes a continuation only while it is active, and runs blocks that log exceptions and fall
 * back to a default.
 */
@file:JvmName("SafeExtKt")

package com.veldato.common.utils

import com.blankj.utilcode.util.LogUtils
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * 安全恢复，防止多次恢复协程
 */
fun <T> CancellableContinuation<T>.safeResume(value: T) {
    if (this.isActive) {
        resume(value)
    } else {
        LogUtils.e("already resumed!", Throwable())
    }
}

inline fun <T> safeWrap(t: (T)? = null, noinline exceptionHandler: ((e: Exception) -> Unit)? = null, block: () -> T?): T? {
    var result = t

    try {
        result = block.invoke()
    } catch (e: Exception) {
        LogUtils.e(e)
        exceptionHandler?.invoke(e)
    }

    // After an exception, result still holds t, which is null unless a default was passed.
    return result
}
