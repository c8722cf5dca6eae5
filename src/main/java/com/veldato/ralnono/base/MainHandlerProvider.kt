/*
 * Creates a new Handler bound to the main looper on every call, so posted work runs on the UI
 * thread.
 */
package com.veldato.ralnono.base

import android.os.Handler
import android.os.Looper

/**
 * 主线程处理器提供者
 * 用于创建Handler实例的工厂函数
 */
internal object MainHandlerProvider : Function0<Handler> {
    override operator fun invoke(): Handler {
        return Handler(Looper.getMainLooper())
    }
}
