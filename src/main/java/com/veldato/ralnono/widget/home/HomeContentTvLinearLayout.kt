package com.veldato.ralnono.widget.home

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.veldato.ui.tvlayout.TvLinearLayout

/**
 * Row of home items. addViewByInLayout adds a child while the row is being bound, without asking
 * for a new layout pass for each child.
 */
open class HomeContentTvLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : TvLinearLayout(context, attrs, defStyle) {

    fun addViewByInLayout(child: View) {
        addViewInLayout(child, -1, child.layoutParams ?: generateDefaultLayoutParams())
    }
}
