/*
 * Sealed base for the handler-backed main dispatcher, whose timeouts go through TimeoutScheduler.
 */
package app.coroutines

import app.coroutine.MainDispatcher
import app.coroutine.TimeoutHandle
import app.coroutine.TimeoutScheduler
import kotlin.coroutines.CoroutineContext

sealed class HandlerDispatcherBase : MainDispatcher(), TimeoutScheduler {
    /**
     * The qualified super call picks the TimeoutScheduler implementation explicitly.
     */
    override fun invokeOnTimeout(timeMillis: Long, block: Runnable, context: CoroutineContext): TimeoutHandle =
            super<TimeoutScheduler>.invokeOnTimeout(timeMillis, block, context)
}
