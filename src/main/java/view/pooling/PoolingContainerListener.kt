package view.pooling

/**
 * Told when the pooling container that holds its view lets the view go for good.
 */
fun interface PoolingContainerListener {
    fun onRelease()
}
