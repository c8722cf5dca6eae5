/*
 * A focusable, clickable container that inflates item_kb_item into itself, with child clipping
 * turned off so children may draw past its bounds.
 */
package com.veldato.ralnono.widget.search

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.veldato.ralnono.R
import com.veldato.ui.tvlayout.TvConstraintLayout


class KeyboardItemView @JvmOverloads constructor(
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
        // Keeps an id set from XML; only a view without one gets an id from
        // viewid.generateViewId().
        if (id == View.NO_ID) {
            id = viewid.generateViewId()
        }
        View.inflate(context, R.layout.item_kb_item, this)

    }
}
