/*
 * Each call builds a separate horizontal row that is full width and 596 dp tall, with its own
 * layout params, so callers never share one instance.
 */
package com.veldato.ralnono.widget.home.item.newview

import android.content.Context
import android.widget.LinearLayout

import app.device.dpToPx

import com.veldato.ui.tvlayout.TvLinearLayout

class RootViewProvider(private val context: Context) : () -> TvLinearLayout {
    override fun invoke(): TvLinearLayout {
        return TvLinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 596.dpToPx()
            )
            orientation = LinearLayout.HORIZONTAL
            // 自己不可获取焦点
            isFocusable = false
            isFocusableInTouchMode = false
            // Turning off both clip flags lets children draw past the row's bounds and padding.
            this.clipChildren = false
            this.clipToPadding = false
        }
    }
    
}
