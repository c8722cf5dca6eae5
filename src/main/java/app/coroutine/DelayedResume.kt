/*
 * A coroutine owner that uses the given continuation's context. Running it as a Runnable cancels
 * it with a timeout exception built from timeMillis and itself.
 */
package app.coroutine

import kotlin.coroutines.Continuation
import coroutinecore.CoroutineOwner

internal class DelayedResume<in U, in T : U>(
    @JvmField val timeMillis: Long,
    uCont: Continuation<U>
) : CoroutineOwner<T>(uCont.context, uCont), Runnable {
    override fun run() {
        cancelWithCause(timeoutException(timeMillis, this))
    }

    override fun toDebugString(): String = "${super.toDebugString()}(timeMillis=$timeMillis)"
}
