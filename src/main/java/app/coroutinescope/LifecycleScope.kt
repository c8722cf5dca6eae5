/*
 * Gives any LifecycleOwner its lifecycle's shared scope, created on first access.
 */
package app.coroutinescope

import androidx.lifecycle.LifecycleOwner

val LifecycleOwner.lifecycleScope: CoroutineScopeBase
    get() = lifecycle.getOrCreateLifecycleScope()
