/*
 * A focusable, clickable TV layout item that inflates the rank video layout into itself and lets
 * its children draw outside its bounds.
 */
package com.veldato.ralnono.business.rank.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.veldato.tvlog.R
import com.veldato.ui.tvlayout.TvConstraintLayout

class RankListContentItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TvConstraintLayout(context, attrs, defStyleAttr) {

    init {

        clipChildren = false
        clipToPadding = false

        isFocusable = true
        isFocusableInTouchMode = true
        isClickable = true

        // An id already set, for example from XML, is kept; only a view without one gets a
        // generated id.
        if (id == View.NO_ID) {
            id = viewid.generateViewId()
        }

        inflate(context, R.layout.item_rank_video, this)
    }
}
