/*
 * Attaches one coroutine scope to a Lifecycle on first request, using a compare-and-set loop so
 * that concurrent callers share a single registered scope.
 */
package app.coroutinescope

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScopeImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * 返回保存在 Lifecycle 上的协程作用域；不存在时以原子方式创建、保存并注册一个新的。
 */
fun Lifecycle.getOrCreateLifecycleScope(): CoroutineScopeBase {
    while (true) {
        val existing = mInternalScopeRef.get() as LifecycleCoroutineScopeImpl?
        if (existing != null) {
            return existing
        }
        val newScope = LifecycleCoroutineScopeImpl(this, SupervisorJob() + Dispatchers.Main.immediate)
        // If another thread stored its scope first, this CAS fails and the loop returns that
        // thread's scope; newScope is dropped unregistered.
        if (mInternalScopeRef.compareAndSet(null, newScope)) {
            newScope.register()
            return newScope
        }
    }
}
