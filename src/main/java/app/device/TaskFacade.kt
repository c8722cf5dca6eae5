/*
 * Java-callable static entry points that forward task launch and cancellation to one shared
 * TaskScope, so cancelTasks acts on the same scheduler that launchTask uses.
 */
package app.device

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.jvm.JvmStatic

internal object TaskFacade {

    private val scheduler = TaskScope()

    @JvmStatic
    fun launchTask(
            taskName: String,
            block: suspend CoroutineScope.() -> Unit
    ): Job {
        return scheduler.launchTask(taskName, block)
    }

    @JvmStatic
    fun cancelTasks(reason: String) {
        scheduler.cancel(reason)
    }
}
