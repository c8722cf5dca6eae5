/*
 * A full-width horizontal row that holds FilterTextView labels and carries state that those labels
 * write and read.
 */
package com.veldato.ralnono.widget.filter

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.veldato.ui.tvlayout.TvLinearLayout

class FilterHorizontalLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): TvLinearLayout(context, attrs, defStyleAttr) {

    /**
     * FilterTextView sets this when one of the row's labels gains focus and clears it when focus
     * moves to another row. Unselected labels read it to choose their text color.
     */
    var isChoosed: Boolean = false
    var lastFocusedItemView: FilterTextView? = null

    init {
        id = viewid.generateViewId()

        orientation = LinearLayout.HORIZONTAL

        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
    }
}
