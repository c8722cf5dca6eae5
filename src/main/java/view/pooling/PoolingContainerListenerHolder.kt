package view.pooling

/**
 * There is one holder per view, and its listeners stay in the order they were added.
 */
internal class PoolingContainerListenerHolder {
    val listeners = ArrayList<PoolingContainerListener>()

    /**
     * Call [PoolingContainerListener.onRelease] on all listeners, the last added first.
     */
    fun releaseAll() {
        for (i in listeners.indices.reversed()) {
            listeners[i].onRelease()
        }
    }
}
