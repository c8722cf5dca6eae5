/*
 * Chooses the ViewFinder for an owner. An Activity or a Fragment gets its matching
 * AndroidExtensions wrapper along with both destroy callbacks, and any other owner throws
 * UnsupportedOperationException.
 */
package viewcache

import android.app.Activity
import androidx.fragment.app.Fragment
import com.kanyun.kace.AndroidExtensionsActivity
import com.kanyun.kace.AndroidExtensionsFragment

internal object ViewFinderFactory {
    fun create(owner: ViewOwner, onViewDestroy: () -> Unit, onComponentDestroy: () -> Unit): ViewFinder {
        return when (owner) {
            is Activity -> AndroidExtensionsActivity(owner, onViewDestroy, onComponentDestroy)
            is Fragment -> AndroidExtensionsFragment(owner, onViewDestroy, onComponentDestroy)
            else -> throw UnsupportedOperationException()
        }
    }
}
