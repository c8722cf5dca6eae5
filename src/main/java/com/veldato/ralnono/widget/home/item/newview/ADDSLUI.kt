/*
 * Builds a clickable, focusable constraint layout holding one cover image that fills it, with
 * corners rounded to 10 dp in pixels. root is a getter, so every read builds a new tree and
 * repoints ivCover at the newest cover image.
 */
package com.veldato.ralnono.widget.home.item.newview

import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID

import com.veldato.ralnono.widget.rc.SimpleRcImageView
import com.veldato.ui.R
import com.veldato.ui.tvlayout.TvConstraintLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.peltavik.ViewHost
import app.peltavik.wrapCtxIfNeeded

open class ADDSLUI(override val ctx: Context) : ViewHost {
    var ivCover: SimpleRcImageView? = null
    override val root: View
        get() {
            val layout = TvConstraintLayout(ctx.wrapCtxIfNeeded(0))
            layout.id = -1
            layout.isClickable = true
            layout.isFocusable = true
            layout.isFocusableInTouchMode = true
            val ivCover = SimpleRcImageView(layout.context.wrapCtxIfNeeded(0)).apply {
                id = -1
                id = 2131427917
                scaleType = ImageView.ScaleType.CENTER_CROP
                // The radius is 10 dp converted to pixels and truncated; at density 1.5 that is 15
                // px.
                setRadius((10 * context.resources.displayMetrics.density).toInt())
                background = ContextCompat.getDrawable(context, R.drawable.ic_mdd_logo_place_holder)
            }
            // -1 is MATCH_PARENT on both axes, and the four parent constraints pin the image edge
            // to edge.
            layout.addView(ivCover, ConstraintLayout.LayoutParams(-1, -1).apply {
                startToStart = PARENT_ID
                endToEnd = PARENT_ID
                topToTop = PARENT_ID
                bottomToBottom = PARENT_ID
                validate()
            })
            this.ivCover = ivCover
            return layout
        }
}
