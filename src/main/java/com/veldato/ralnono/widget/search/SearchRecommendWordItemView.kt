/*
 * Builds a focusable, clickable recommended-word row from the same view_search_history_item layout
 * as the history row; it is one of the types that NineKeyboardView.focusSearch reacts to as a
 * focus target.
 */
package com.veldato.ralnono.widget.search

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.veldato.ralnono.R
import com.veldato.ui.tvlayout.TvConstraintLayout

class SearchRecommendWordItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    TvConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // 设置 View 的属性
        clipChildren = false
        clipToPadding = false
        isFocusable = true
        isFocusableInTouchMode = true
        isClickable = true

        // An id from XML is kept; a generated one is assigned only when none was set.
        if (id == ConstraintLayout.LayoutParams.UNSET) {
            id = viewid.generateViewId()
        }

        // 加载布局
        View.inflate(context, R.layout.view_search_history_item, this)
    }
}
