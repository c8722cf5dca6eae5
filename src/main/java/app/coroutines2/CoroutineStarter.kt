/*
 * Starts coroutines through their interceptor with cancellable resumption. Any exception thrown
 * while starting goes to a completion through failAndRethrow and is then rethrown. The opt-in is
 * needed for the internal resumeCancellableWith.
 */
@file:OptIn(InternalCoroutinesApi::class)

package app.coroutines2

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * Resumes an already created continuation; a failure is reported to fatalCompletion, which need
 * not be this continuation.
 */
public fun Continuation<Unit>.startCoroutineCatching(fatalCompletion: Continuation<*>) {
    try {
        intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        failAndRethrow(fatalCompletion, e)
    }
}

public fun <T> (suspend () -> T).startCoroutineCancellable(completion: Continuation<T>) {
    try {
        // The coroutine is created without running; intercepted() lets its dispatcher decide where
        // the first step runs.
        createCoroutineUnintercepted(completion).intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        failAndRethrow(completion, e)
    }
}

public fun <T, R> (suspend R.() -> T).startCoroutineCancellableWithReceiver(receiver: R, completion: Continuation<T>, onCancellation: ((cause: Throwable) -> Unit)? = null) {
    try {
        // A null onCancellation means no handler is passed on.
        createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (e: Throwable) {
        failAndRethrow(completion, e)
    }
}

// Hands the failure to the completion, then rethrows it to the caller.
public fun failAndRethrow(completion: Continuation<*>, e: Throwable): Nothing {
    completion.resumeWith(Result.failure(e))
    // The caller therefore sees the exception after the completion has already been resumed with
    // it.
    throw e
}
