/*
 * Starts suspend blocks straight on the calling thread, with no dispatch, and finishes
 * ScopeCoroutine bodies for scope builders. Both startCoroutineDirect overloads install the
 * completion's thread context for the first synchronous run only. They then deliver an immediate
 * value or a thrown exception to the completion; a block that suspends delivers its own result
 * later. The two run helpers return COROUTINE_SUSPENDED or the final unboxed state and throw
 * failures, and differ only in how a timeout of the scope itself is treated. The suppression lets
 * the file reach kotlinx internal members.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines2

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.resume
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

public fun<T> (suspend  () -> T).startCoroutineDirect(completion: Continuation<T>) {
    // The probed continuation, not the original completion, receives every later result.
    val actualCompletion = probeCoroutineCreated(completion)
    val result = try {
        // Runs the block in the current thread with the completion's thread context installed
        val context = completion.context
        // The old value must go back to restoreThreadContext, and the finally does that even when
        // the block throws, so the caller's thread never keeps the coroutine's context.
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // An exception thrown during the first synchronous run goes to the completion as a failure
        // and is not rethrown to the caller.
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    // A suspended block resumes the completion itself later, so only an immediate value is
    // delivered here, once.
    if (result !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resume(result as T)
    }
}

/**
 * Same flow as the overload without a receiver, with receiver passed to the block as its receiver.
 */
public fun <R, T> (suspend R.() -> T).startCoroutineDirect(receiver: R, completion: Continuation<T>) {
    val actualCompletion = probeCoroutineCreated(completion)
    val result = try {
        // Runs the block in the current thread with the completion's thread context installed
        val context = completion.context
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    if (result !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resume(result as T)
    }
}

/**
 * Runs block with this scope coroutine as its completion. A thrown exception becomes
 * CompletedExceptionally so both outcomes go through the same completion step.
 */
internal fun  <T, R>ScopeCoroutine<T>.runAndAwaitResult(receiver:R,block: suspend R.() -> T): Any? {
    val result= try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    }catch (e:Throwable){
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    // Returns the job's final state, which can differ from the block's own result.
    val result2 = makeCompletingOnce(result)
    // Still waiting for children to finish
    if (result2 === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (result2 is CompletedExceptionally) throw result2.cause
    // Strips the job's internal state wrapper so the caller gets the plain value.
    return result2.unboxState()
}

/**
 * Same as runAndAwaitResult, except when the final state is a TimeoutCancellationException raised
 * by this same coroutine.
 */
internal fun  <T, R>ScopeCoroutine<T>.runAndAwaitResultOrCancel(receiver:R,block: suspend R.() -> T): Any? {
    val result=try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    }catch (e:Throwable){
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val result2 = makeCompletingOnce(result)
    // Still waiting for children to finish
    if (result2 === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if(result2 is CompletedExceptionally) {
        val exc2=result2.cause
        // A timeout of this coroutine itself is not rethrown; the block's own result is returned instead
        if (exc2 is TimeoutCancellationException && exc2.coroutine === this) {
            // An exception the block threw itself still propagates; a normal value is returned as
            // the block produced it.
            if (result is CompletedExceptionally) throw result.cause
            return result
        } else {
            throw exc2
        }
    }
    return result2.unboxState()
}
