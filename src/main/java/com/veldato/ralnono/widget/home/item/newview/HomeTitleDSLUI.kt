/*
 * Builds a title view in code: a frame holding a white 22sp text view and an image view, both
 * placed at the frame's top-left. The image starts hidden, so a caller that wants an image title
 * must switch the visibility of both views itself. Both fields stay null until root is first read.
 */
package com.veldato.ralnono.widget.home.item.newview

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.peltavik.ViewHost
import com.veldato.ralnono.R

/**
 * 栏目标题：文字标题，或 titleType 为 1 时的图片标题。
 */
class HomeTitleDSLUI(override val ctx: Context) : ViewHost {
    var tvHeader: TextView? = null
    var ivHeader: ImageView? = null

    override val root: View by lazy {
        FrameLayout(ctx).apply {
            tvHeader = TextView(ctx).apply {
                setTextColor(ContextCompat.getColor(ctx, R.color.color_FFFFFF))
                textSize = 22f
            }.also { addView(it, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)) }
            ivHeader = ImageView(ctx).apply {
                adjustViewBounds = true
                visibility = View.GONE
            }.also {
                // The height is 40dp converted to px. For example, 40 × density 2.0 gives 80 px,
                // and adjustViewBounds lets the width follow the image's aspect ratio.
                addView(it, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, (40 * ctx.resources.displayMetrics.density).toInt()))
            }
        }
    }
}
