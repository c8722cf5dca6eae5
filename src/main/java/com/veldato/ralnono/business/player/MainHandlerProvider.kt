/*
 * Returns a new Handler on the main looper at each call.
 */
package com.veldato.ralnono.business.player

import android.os.Handler
import android.os.Looper

/**
 * 创建主线程 Handler。
 */
internal object MainHandlerProvider : () -> Handler {

    override fun invoke(): Handler = Handler(Looper.getMainLooper())
}
