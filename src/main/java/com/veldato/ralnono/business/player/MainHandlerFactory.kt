/*
 * Creates a Handler bound to the main looper on each call.
 */
package com.veldato.ralnono.business.player

import android.os.Handler
import android.os.Looper

internal object MainHandlerFactory : () -> Handler {
    override fun invoke(): Handler = Handler(Looper.getMainLooper())
}
