/*
 * A focusable, clickable container that inflates item_filter_episode into itself and lets its
 * children draw outside its bounds and padding.
 */
package com.veldato.ralnono.widget.filter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.veldato.ralnono.R
import com.veldato.ui.tvlayout.TvConstraintLayout

class FilterEpisodeItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): TvConstraintLayout(context, attrs, defStyleAttr) {

    init {
        clipChildren = false
        clipToPadding = false
        isFocusable = true
        isFocusableInTouchMode = true
        isClickable = true

        // An id set from XML is kept, and only a view without one gets a generated id.
        if (id == View.NO_ID) {
            id = viewid.generateViewId()
        }
        View.inflate(context, R.layout.item_filter_episode,this)
    }
}
