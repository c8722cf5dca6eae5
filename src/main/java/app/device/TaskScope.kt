package app.device

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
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

    fun cancel(reason: String) {
        scope.cancel(CancellationException(reason))
    }
}
