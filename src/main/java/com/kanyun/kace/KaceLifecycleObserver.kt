/*
 * Gives every DefaultLifecycleObserver callback an empty body, so subclasses such as the
 * destroy-only observers above override just the events they need.
 */
package com.kanyun.kace

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.DefaultLifecycleObserver

open class KaceLifecycleObserver : DefaultLifecycleObserver {
    override fun onCreate(owner: LifecycleOwner) = Unit
    override fun onStart(owner: LifecycleOwner) = Unit
    override fun onResume(owner: LifecycleOwner) = Unit
    override fun onPause(owner: LifecycleOwner) = Unit
    override fun onDestroy(owner: LifecycleOwner) = Unit
    override fun onStop(owner: LifecycleOwner) = Unit
}
