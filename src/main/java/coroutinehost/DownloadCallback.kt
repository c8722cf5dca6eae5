package coroutinehost

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 协程宿主：提供宿主的 Context、LifecycleOwner 和随其生命周期取消的协程作用域
 */
interface DownloadCallback {
    /**
     * Hosts without a context (a ViewModel) keep the null default.
     */
    fun getHostContext(): Context? = null

    fun getHostLifecycleOwner(): LifecycleOwner? = null

    /**
     * Cancelled with the host: lifecycleScope for pages, viewModelScope for ViewModels.
     */
    val lifecycleSupportedScope: CoroutineScope

    fun launchIO(block: suspend CoroutineScope.() -> Unit): Job =
        lifecycleSupportedScope.launch(Dispatchers.IO, block = block)

    fun launchMain(block: suspend CoroutineScope.() -> Unit): Job =
        lifecycleSupportedScope.launch(Dispatchers.Main, block = block)

    suspend fun <T> withMain(block: suspend CoroutineScope.() -> T): T =
        withContext(Dispatchers.Main, block)
}
