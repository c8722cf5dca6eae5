package view.pooling

import android.view.View
import android.view.ViewGroup
import androidx.core.view.allViews
import androidx.core.view.descendants
import com.veldato.ralnono.R

/**
 * The key used for a [PoolingContainerListenerHolder].
 */
private val listenerHolderTag = R.id.pooling_container_listener_holder_tag

/**
 * Whether this view is a pooling container.
 */
var View.isPoolingContainer: Boolean
    get() = getTag(isPoolingTag) == true
    set(value) {
        // The flag is stored as a Boolean tag, and the getter compares it with true, so a view
        // whose tag was never set reads as false.
        setTag(isPoolingTag, value)
    }

/**
 * The key used for the pooling container flag.
 */
private val isPoolingTag = R.id.is_pooling_container_tag

/**
 * Calls [PoolingContainerListener.onRelease] on the listeners of the views of this group.
 */
fun ViewGroup.releaseChildren() {
    descendants.forEach { it.getPoolingContainerListenerHolder().releaseAll() }
}

/**
 * Calls [PoolingContainerListener.onRelease] on the listeners of this view and of the views below it.
 */
fun View.releasePoolingContainer() {
    allViews.forEach { it.getPoolingContainerListenerHolder().releaseAll() }
}

/**
 * Returns the [PoolingContainerListenerHolder] for the view, creating it if not present.
 */
private fun View.getPoolingContainerListenerHolder(): PoolingContainerListenerHolder {
    // The holder is kept under its own tag id and created on first request, so releasing a view
    // with no listeners still attaches an empty holder.
    var poolingContainerListenerHolder = getTag(listenerHolderTag)
        as PoolingContainerListenerHolder?
    if (poolingContainerListenerHolder == null) {
        poolingContainerListenerHolder = PoolingContainerListenerHolder()
        setTag(listenerHolderTag, poolingContainerListenerHolder)
    }
    return poolingContainerListenerHolder
}
