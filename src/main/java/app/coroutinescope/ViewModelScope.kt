/*
 * Stores one Closeable coroutine scope per ViewModel under a tag key, so the ViewModel closes and
 * cancels it when cleared.
 */
package app.coroutinescope

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

private const val JOB_KEY = "androidx.lifecycle.ViewModelCoroutineScope.JOB_KEY"

val ViewModel.viewModelScope: CoroutineScope
    get() {
        val scope: CoroutineScope? = this.getTag(JOB_KEY)
        if (scope != null) {
            return scope
        }
        // If another caller stored a scope first, setTagIfAbsent returns that one instead.
        return setTagIfAbsent(
                JOB_KEY,
                ScopeCloseable(SupervisorJob() + Dispatchers.Main.immediate)
        )
    }
