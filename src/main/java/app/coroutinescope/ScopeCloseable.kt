/*
 * Wraps a coroutine context as both a scope and a Closeable, so that close cancels the context's
 * Job and its children.
 */
package app.coroutinescope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import java.io.Closeable
import kotlin.coroutines.CoroutineContext

internal class ScopeCloseable(
        override val coroutineContext: CoroutineContext
) : Closeable, CoroutineScope {
    override fun close() = coroutineContext.cancel()
}
