package com.veldato.ralnono.widget.home.item.newview

import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID

import com.veldato.ralnono.widget.rc.SimpleRcImageView
import com.veldato.ui.R
import com.veldato.ui.tvlayout.TvConstraintLayout

import app.peltavik.a_2
import app.peltavik.b_2

/**
 * Cover-only item: a single rounded image that fills the item.
 */
open class ADDSLUI(override val ctx: Context) : a_2 {
    var ivCover: SimpleRcImageView? = null
    /**
     * Each read builds a new tree and points ivCover at its image, so read root once per view.
     */
    override val root: View
        get() {
            val layout = TvConstraintLayout(b_2.b(ctx, 0))
            layout.id = -1
            layout.isClickable = true
            layout.isFocusable = true
            layout.isFocusableInTouchMode = true
            val ivCover = SimpleRcImageView(b_2.b(layout.context, 0)).apply {
                id = -1
                id = 2131427917
                scaleType = ImageView.ScaleType.CENTER_CROP
                // The 10dp radius is converted to pixels. At density 2.0 it is 20px.
                setRadius((10 * context.resources.displayMetrics.density).toInt())
                background = h0.a_2.d(context, R.drawable.ic_mdd_logo_place_holder)
            }
            // With -1 by -1 and all four edges tied to the parent, the cover fills the whole item.
            layout.addView(ivCover, ee.a_2.a(layout, -1, -1).apply {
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
