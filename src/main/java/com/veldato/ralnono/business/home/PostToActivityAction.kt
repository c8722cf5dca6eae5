/*
 * Posts a relation-work enqueue to the home activity on its UI thread. The activity is held only
 * weakly, so an activity that has already been collected is skipped.
 */
package com.veldato.ralnono.business.home

import androidx.work.Data
import java.lang.ref.WeakReference

/**
 * 在主线程把 [inputData] 交给仍存活的 [HomeActivity]。
 */
class PostToActivityAction(
    private val activityRef: WeakReference<HomeActivity>,
    private val inputData: Data
) : () -> Unit {

    override fun invoke() {
        activityRef.get()?.let { activity ->
            activity.runOnUiThread {
                postIfAlive(activity, inputData)
            }
        }
    }

    private companion object {
        fun postIfAlive(activity: HomeActivity, data: Data) {
            // This is checked on the UI thread because the activity may finish between posting and
            // running.
            if (activity.isFinishing || activity.isDestroyed) return
            activity.enqueueRelationWorkOf(data)
        }
    }
}
