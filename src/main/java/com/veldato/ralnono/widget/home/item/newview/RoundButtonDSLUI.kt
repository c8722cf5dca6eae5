/*
 * Builds a clickable, focusable constraint layout holding one rounded, center-cropped image. Each
 * read of root builds a fresh layout and points ivCover at that layout's image. So ivCover stays
 * null until root is first read, and afterwards it refers to the most recently built one.
 */
package com.veldato.ralnono.widget.home.item.newview

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.veldato.ralnono.R
import com.veldato.ralnono.widget.rc.SimpleRcImageView
import com.veldato.ui.tvlayout.TvConstraintLayout

import app.peltavik.wrapCtxIfNeeded
import androidx.constraintlayout.widget.ConstraintLayout
import app.peltavik.ViewHost


//圆角按钮
open class RoundButtonDSLUI(override val ctx: Context) : ViewHost {
    
    var ivCover: SimpleRcImageView? = null
    
    override val root: View
        get() = TvConstraintLayout(ctx.wrapCtxIfNeeded(0)).apply {
            id = -1
            
            isClickable = true
            isFocusable = true
            isFocusableInTouchMode = true
            val cover = SimpleRcImageView(context.wrapCtxIfNeeded(0)).apply {
                id = -1
                R.id.sr_refreshIv.also { id = it }
                scaleType = ImageView.ScaleType.CENTER_CROP
                // 圆角
                radius = (58 * context.resources.displayMetrics.density).toInt()
            }
            // A size of 0 by 0 means match-constraint, and every constraint set to 0 ties that
            // edge to the parent, so the image fills the whole layout.
            addView(cover, ConstraintLayout.LayoutParams(0, 0).apply {
                //约束
                //上边约束
                topToTop = 0
                //下边约束
                bottomToBottom = 0
                //左边约束
                startToStart = 0
                //右边约束
                endToEnd = 0
                validate()
            })
            ivCover = cover
        }
    
    
}
