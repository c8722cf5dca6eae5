/*
 * A child job node that attaches to its parent on construction, then caches whether any ancestor
 * in the ChildNode chain handles exceptions.
 */
package app.coroutine

@PublishedApi
internal open class ChildHandle(parent: Job) : JobNode(true), ExceptionHandler {
    private val ancestorHandles: Boolean

    init {
        attachToParent(parent)
        // This runs after attachToParent because the walk starts from this node's own
        // parentHandle().
        this.ancestorHandles = computeAncestorHandles()
    }

    /**
     * 计算祖先节点中是否存在可以处理异常的节点
     */
    private fun computeAncestorHandles(): Boolean {
        var node: JobNode? = (this.parentHandle() as? ChildNode)?.parentJob()
        while (node != null) {
            if (node.handlesException()) {
                return true
            }
            node = (node.parentHandle() as? ChildNode)?.parentJob() ?: break
        }
        return false
    }

    override fun handlesException(): Boolean {
        return ancestorHandles
    }

    override fun completesOnCancel(): Boolean {
        return true
    }

}
