/*
 * Adapts an Activity to ViewFinder. Lookups go straight to findViewById. If the activity is a
 * LifecycleOwner, its destroy event runs the view callback and then the component callback.
 */
package com.kanyun.kace

import android.app.Activity
import android.view.View
import androidx.lifecycle.LifecycleOwner
import viewcache.ViewFinder

internal class AndroidExtensionsActivity(
    private val activity: Activity,
    onViewDestroy: () -> Unit,
    onComponentDestroy: () -> Unit
) : ViewFinder {
    init {
        // A plain Activity gets no observer, so neither callback runs for it.
        if (activity is LifecycleOwner) {
            activity.lifecycle.addObserver(object : KaceLifecycleObserver() {
                override fun onDestroy(owner: LifecycleOwner) {
                    super.onDestroy(owner)
                    onViewDestroy()
                    onComponentDestroy()
                }
            })
        }
    }

    override fun <V : View> findView(id: Int) = activity.findViewById<V?>(id)
}
