package com.cytavel.kace

import androidx.lifecycle.LifecycleOwner
import app.coroutinescope.c_2

/**
 * Every callback is a no-op, so subclasses override only the ones they need.
 */
open class KaceLifecycleObserver : c_2 {
    override fun a(owner: LifecycleOwner) = Unit
    override fun c(owner: LifecycleOwner) = Unit
    override fun d(owner: LifecycleOwner) = Unit
    override fun e(owner: LifecycleOwner) = Unit
    override fun f(owner: LifecycleOwner) = Unit
    override fun h(owner: LifecycleOwner) = Unit
}
