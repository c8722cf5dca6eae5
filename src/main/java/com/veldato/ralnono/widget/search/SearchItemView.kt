/*
 * Builds a focusable, clickable search item that inflates view_search_history into itself, lets
 * children draw outside its bounds, and gets a generated id when none was set.
 */
package com.veldato.ralnono.widget.search

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.veldato.ralnono.R
import com.veldato.ui.tvlayout.TvConstraintLayout

class SearchItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TvConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // 设置 View 的属性
        clipChildren = false
        clipToPadding = false
        isFocusable = true
        isFocusableInTouchMode = true
        isClickable = true

        if (id == ConstraintLayout.LayoutParams.UNSET) {
            id = viewid.generateViewId()
        }

        // 加载布局
        View.inflate(context, R.layout.view_search_history, this)

        // Set in init, after the superclass constructor has applied XML attributes, so this
        // drawable replaces any background given in the layout.
        setBackgroundResource(R.drawable.bg_search_item_background)
    }


}
