/*
 * Message-less subclass of the JVM CancellationException, which coroutines treat as cancellation.
 */
package app.coroutinescope

import java.util.concurrent.CancellationException

class ScopeCancelledException : CancellationException()
