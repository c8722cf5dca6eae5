/*
 * Resolves a view id to a View of the requested type, or to null.
 */
package viewcache

import android.view.View

interface ViewFinder {
    fun <V : View> findView(id: Int): V?
}
