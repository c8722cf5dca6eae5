/*
 * A frame layout that reports its own scale pivot to focus decoration code.
 */
package com.veldato.ui.tvlayout

import android.content.Context
import android.util.AttributeSet

import com.veldato.ui.focus.DecorationRectScaleInfo

class TvDecorationRectScaleInfoFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : TvFrameLayout(context, attrs), DecorationRectScaleInfo {

    /**
     * Writes pivotX and pivotY, truncated to Int, into res[0] and res[1], so res needs at least
     * two slots.
     */
    override fun getScalePivot(res: IntArray) {
        res[0] = pivotX.toInt()
        res[1] = pivotY.toInt()
    }
}
