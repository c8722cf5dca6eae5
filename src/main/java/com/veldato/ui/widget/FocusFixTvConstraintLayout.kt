/*
 * TvConstraintLayout that passes clearFocus to the superclass only while it has a parent, and
 * otherwise ignores the call.
 */
package com.veldato.ui.widget

import android.content.Context
import android.util.AttributeSet
import com.veldato.ui.tvlayout.TvConstraintLayout

class FocusFixTvConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
): TvConstraintLayout(context, attrs) {
    override fun clearFocus() {
        if (parent != null) {
            super.clearFocus()
        }
    }
}
