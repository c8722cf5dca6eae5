/*
 * Adapts a Fragment to ViewFinder and splits teardown in two: each view lifecycle owner calls
 * onViewDestroy when it is destroyed, and the fragment's own lifecycle calls onComponentDestroy.
 */
package com.kanyun.kace

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import viewcache.ViewFinder

internal class AndroidExtensionsFragment(
    private val fragment: Fragment,
    onViewDestroy: () -> Unit,
    onComponentDestroy: () -> Unit
) : ViewFinder {
    init {
        // Each emission adds an observer to that view's owner, so a recreated view is watched
        // again; null owners are skipped.
        fragment.viewLifecycleOwnerLiveData.observe(fragment) { owner ->
            owner.observeViewDestroy(onViewDestroy)
        }

        fragment.lifecycle.addObserver(object : KaceLifecycleObserver() {
            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                onComponentDestroy()
            }
        })
    }

    /**
     * Yields null before the view exists or after it is gone.
     */
    override fun <V : View> findView(id: Int): V? = fragment.view?.findViewById(id)
}

private inline fun LifecycleOwner?.observeViewDestroy(crossinline onDestroy: () -> Unit) {
    if (this == null) return
    lifecycle.addObserver(object : KaceLifecycleObserver() {
        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
            onDestroy()
        }
    })
}
