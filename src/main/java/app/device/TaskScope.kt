package app.device

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

class TaskScope(
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
) {
    fun launchTask(
        taskName: String,
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        return scope.launch(CoroutineName(taskName), block = block)
    }

    /** Cancels the running tasks; the scope stays open, as the process lives on after an exit. */
    fun cancel(reason: String) {
        scope.coroutineContext.cancelChildren(CancellationException(reason))
    }
}
