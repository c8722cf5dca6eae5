package app.device

import app.coroutine.a1_2
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

class TaskScope(
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + a1_2.b())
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
