/*
 * Helpers for views: one throws when a required view is null, and the other searches a view tree
 * depth-first for a view that can take focus.
 */
package app.view

import android.view.View
import android.view.ViewGroup

object ViewFocusHelper {

    /**
     * 检查不应该为空的view是不是为空了
     */
    fun checkView(v: View?, msg: String?) {
        // Throws IllegalStateException with msg, or with the default message when msg is null.
        v ?: error(msg ?: "view不应该为空!")
    }

    /**
     * 根据递归查找是否有焦点view
     */
    fun findFocusableView(child: View?): View? {
        child ?: return null
        if (child.hasFocusable()) {
            if (child is ViewGroup) {
                val viewGroup = child as ViewGroup
                val descendantFocusability: Int = child.getDescendantFocusability()
                // 自身不可获取焦点，或子view优先获取焦点时，先在子view中查找
                if (!child.isFocusable || descendantFocusability == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
                    val childCount: Int = viewGroup.childCount
                    for (i in 0 until childCount) {
                        viewGroup.getChildAt(i)?.let {
                            val focusableView = findFocusableView(it)
                            if (focusableView != null) {
                                return focusableView
                            }
                        }
                    }
                }
           }
            // Reached when no descendant matched or none was searched; returns the view itself
            // only if it is focusable.
            return if (child.isFocusable) child else null
        } else {
            return null
        }
    }
}
