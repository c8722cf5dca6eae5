/*
 * Runs a suspending block on Dispatchers.IO and turns storage failures into a fallback result.
 * Errors that DbWriteGuard.isStorageError accepts are logged through DbWriteGuard.logWriteFailure
 * under the given tag, and all other errors are rethrown unchanged.
 */
package app.cache

import app.device.DbWriteGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 通用异步安全执行器
 * 捕获存储相关异常并记录，其余异常照常抛出
 */
object SafeRunner {

    /**
     * 安全执行异步操作
     * @return true=执行成功, false=发生存储异常
     */
    suspend fun runSafely(tag: String, block: suspend () -> Unit): Boolean {
        // Delegates directly to runOrFalse, so the two behave identically.
        return runOrFalse(tag, block)
    }

    /**
     * 安全执行并返回结果
     * @param defaultValue 异常时返回的默认值
     */
    suspend fun <T> runOrDefault(tag: String, defaultValue: T, block: suspend () -> T): T {
        return withContext(Dispatchers.IO) {
            try {
                block()
            } catch (t: Throwable) {
                if (DbWriteGuard.isStorageError(t)) {
                    DbWriteGuard.logWriteFailure(tag, t)
                    // Callers get defaultValue on a storage error, so a read can fall back to,
                    // say, an empty list instead of failing.
                    defaultValue
                } else {
                    throw t
                }
            }
        }
    }

    /**
     * 安全执行并返回成功/失败标志
     */
    suspend fun runOrFalse(tag: String, block: suspend () -> Unit): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                block()
                true
            } catch (t: Throwable) {
                if (DbWriteGuard.isStorageError(t)) {
                    DbWriteGuard.logWriteFailure(tag, t)
                    false
                } else {
                    throw t
                }
            }
        }
    }
}
