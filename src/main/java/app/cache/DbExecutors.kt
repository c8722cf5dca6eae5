/*
 * Holds two lazily created single-thread executors, so the tasks on each one run one at a time in
 * submission order; their named daemon threads do not keep the JVM alive.
 */
package app.cache

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Room 数据库执行器
 */
object DbExecutors {

    val queryExecutor: ExecutorService by lazy {
        createExecutor("room-query")
    }

    val transactionExecutor: ExecutorService by lazy {
        createExecutor("room-transaction")
    }

    fun createExecutor(threadName: String): ExecutorService {
        return Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable, threadName).apply { isDaemon = true }
        }
    }
}
