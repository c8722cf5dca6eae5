package com.veldato.ui.statelayout

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.veldato.ui.R

/**
 * Defaults the states show until a caller sets its own.
 */
data class MultiStateConfig(
    val errorIcon: Int = R.drawable.ui_state_error,
    val errorMsg: String = "加载失败，请重试",
    val emptyIcon: Int = R.drawable.ui_state_empty,
    val emptyMsg: String = "暂无内容",
    val loadingMsg: String = "加载中..."
)

object MultiStatePage {

    @JvmStatic
    var config: MultiStateConfig = MultiStateConfig()

    /**
     * Puts a [MultiStateContainer] in the place of [targetView] in its parent, with its layout params.
     */
    @JvmStatic
    fun bindMultiState(targetView: View): MultiStateContainer {
        val parent = targetView.parent as ViewGroup?
        val index = parent?.indexOfChild(targetView) ?: 0
        val params = targetView.layoutParams
        parent?.removeView(targetView)
        val container = MultiStateContainer(targetView.context, targetView)
        if (parent != null) {
            parent.addView(container, index, params)
        }
        container.initialization()
        return container
    }

    /**
     * Wraps the activity's content view (the first child of android.R.id.content).
     */
    @JvmStatic
    fun bindMultiState(activity: Activity): MultiStateContainer {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        return bindMultiState(content.getChildAt(0))
    }
}
