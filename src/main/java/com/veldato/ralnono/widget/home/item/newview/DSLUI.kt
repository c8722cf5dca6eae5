/*
 * Builds the home poster card: a cover image with rounded top corners, a title bar anchored at the
 * bottom, a score-and-tip strip laid over the cover's bottom edge, a hidden play icon near the
 * bottom end and a mark image at the top start. root is a getter that builds a fresh tree on every
 * read and stores each child in the matching field, so the fields and showLyTipsBg act on the most
 * recently built tree. The title fixes the vertical split: the cover's bottom is tied to the
 * title's top, and the strip's bottom to the cover's bottom, so changing the title height moves
 * both.
 */
package com.veldato.ralnono.widget.home.item.newview

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID

import com.google.android.material.imageview.ShapeableImageView
import com.veldato.common.utilcode.util.ShapeTools
import com.veldato.ralnono.R
import com.veldato.ui.tvlayout.TvConstraintLayout
import com.veldato.ui.tvlayout.getDp
import com.veldato.ui.util.pxTextSize
import com.veldato.ui.widget.MarqueeTextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.peltavik.ViewHost
import app.peltavik.obtainViewFactory
import app.peltavik.wrapCtxIfNeeded
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import viewid.existingOrNewId


open class DSLUI(override val ctx: Context) : ViewHost {
    var ivCover: ShapeableImageView? = null
    var ivMark: ImageView? = null
    var tvTitle: MarqueeTextView? = null
    var lyTip: LinearLayout? = null
    var tvScore: TextView? = null
    var tvTip: TextView? = null
    var ivIconPlay: ImageView? = null
    override val root: View
        get() {
            val layout = TvConstraintLayout(ctx.wrapCtxIfNeeded(0))
            layout.id = -1
            layout.isClickable = true
            layout.isFocusable = true
            layout.isFocusableInTouchMode = true

            val ivCover = ShapeableImageView(layout.context.wrapCtxIfNeeded(0)).apply {
                id = -1
                id = 2131427917
                scaleType = ImageView.ScaleType.CENTER_CROP
                background = ContextCompat.getDrawable(
                    context,
                    com.veldato.ui.R.drawable.ic_mdd_logo_place_holder_bottom_none
                )
                // Only the top two corners are rounded, by getDp(10). The bottom edge meets the
                // title bar, so those corners stay square.
                shapeAppearanceModel =
                    ShapeAppearanceModel.builder().setTopLeftCorner(CornerFamily.ROUNDED, getDp(10).toFloat()).setTopRightCorner(CornerFamily.ROUNDED, getDp(10).toFloat()).build()
            }
            // Width and height 0 mean MATCH_CONSTRAINT. The cover stretches across the parent and
            // down from the top to the title's top edge. The title's id is assigned further below,
            // but constraints are resolved by id at layout time.
            layout.addView(ivCover, ConstraintLayout.LayoutParams(0, 0).apply {
                topToTop = PARENT_ID
                bottomToTop = com.veldato.tvlog.R.id.tvTitle
                startToStart = PARENT_ID
                endToEnd = PARENT_ID
                validate()
            })
            this.ivCover = ivCover

            // A horizontal strip, the default LinearLayout orientation, showing the score followed
            // by the tip over a bottom-to-top gradient.
            val lyTip = LinearLayout(layout.context.wrapCtxIfNeeded(0)).apply {
                id = -1
                id = R.id.lyTip
                val tvScore = (context.obtainViewFactory().createView(TextView::class.java, context.wrapCtxIfNeeded(0)) as TextView).apply {
                    id = -1
                    id = 2131428788
                    setTextColor(resources.getColor(2131099743))
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 38f)
                    // Passing the current typeface keeps its family and only adds bold.
                    setTypeface(typeface, Typeface.BOLD)
                    setPadding(getDp(16), 0, 0, 0)
                }
                // the params come from the outer ConstraintLayout and are converted by the LinearLayout
                addView(tvScore, ConstraintLayout.LayoutParams(-2, -2).apply {
                    validate()
                })
                this@DSLUI.tvScore = tvScore
                val tvTip = (context.obtainViewFactory().createView(TextView::class.java, context.wrapCtxIfNeeded(0)) as TextView).apply {
                    id = -1
                    id = 2131428803
                    setTextColor(resources.getColor(com.veldato.ui.R.color._60_99FFFFFF))
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
                    setPadding(getDp(8), 0, 0, 0)
                }
                addView(tvTip, ConstraintLayout.LayoutParams(-2, -2).apply {
                    validate()
                })
                this@DSLUI.tvTip = tvTip
                // This uses the same values as lyTipBackground below, since 0 equals
                // Color.TRANSPARENT, but it is a separate drawable built for each tree.
                background = ShapeTools.createGradually(
                    context,
                    ContextCompat.getColor(context, 2131099696),
                    0,
                    0,
                    0,
                    0,
                    0,
                    GradientDrawable.Orientation.BOTTOM_TOP
                )
            }
            // The strip is getDp(50) high and full width, and bottomToBottom on the cover lays it
            // over the cover's bottom band. The cover already has an id, so that id is the one
            // used.
            layout.addView(lyTip, ConstraintLayout.LayoutParams(0, getDp(50)).apply {
                bottomToBottom = this@DSLUI.ivCover!!.existingOrNewId()
                startToStart = PARENT_ID
                endToEnd = PARENT_ID
                validate()
            })
            this.lyTip = lyTip

            val tvTitle = MarqueeTextView(layout.context.wrapCtxIfNeeded(0)).apply {
                id = -1
                id = com.veldato.tvlog.R.id.tvTitle
                // The title takes pressed and focused state from the root, so when the focusable
                // card gains focus its state-list text colour and background switch with it.
                isDuplicateParentStateEnabled = true
                gravity = Gravity.CENTER_VERTICAL
                // Horizontal padding is 16 dp in pixels, truncated: 32 px at density 2.
                setPadding(
                    (16 * context.resources.displayMetrics.density).toInt(),
                    0,
                    (16 * context.resources.displayMetrics.density).toInt(),
                    0
                )
                pxTextSize = getDp(30)
                setTypeface(Typeface.DEFAULT_BOLD)
                setTextColor(
                    ShapeTools.createColorStateList(
                        ContextCompat.getColor(
                            context,
                            com.veldato.ui.R.color._80_CCFFFFFF
                        ),
                        ContextCompat.getColor(
                            context,
                            2131099663
                        )
                    )
                )
                // The background is a focus state list that chooses between a left-to-right
                // gradient and a flat rectangle.
                ShapeTools.setBackgroundOfVersion(this, ShapeTools.createFocusedStateListDrawable(
                    ShapeTools.createGradually(
                        context,
                        ContextCompat.getColor(context, 2131099680),
                        ContextCompat.getColor(context, 2131099683),
                        0,
                        0,
                        10,
                        10, GradientDrawable.Orientation.LEFT_RIGHT
                    ),
                    ShapeTools.createRectangle(
                        context,
                        ContextCompat.getColor(context, 2131099753),
                        0,
                        0,
                        10,
                        10
                    )
                ))
            }
            // The title is fixed at getDp(62) high and pinned to the bottom; the cover above fills
            // whatever height is left.
            layout.addView(tvTitle, ConstraintLayout.LayoutParams(0, getDp(62)).apply {
                bottomToBottom = PARENT_ID
                startToStart = PARENT_ID
                endToEnd = PARENT_ID
                validate()
            })
            this.tvTitle = tvTitle

            val ivIconPlay = (layout.context.obtainViewFactory().createView(ImageView::class.java, layout.context.wrapCtxIfNeeded(0)) as ImageView).apply {
                id = -1
                id = R.id.ivIconPlay
                // The icon starts GONE, and a GONE view takes no space, so the card lays out as if
                // the icon were absent until its visibility changes.
                visibility = View.GONE
                setImageResource(2131230997)
            }
            // The icon is a 100 dp square with a 36 dp bottom margin, in truncated pixels, aligned
            // to the root's bottom and end. At density 2 that is 200 by 200 px, sitting 72 px
            // above the bottom.
            layout.addView(ivIconPlay, ConstraintLayout.LayoutParams((100 * layout.context.resources.displayMetrics.density).toInt(),
                (100 * layout.context.resources.displayMetrics.density).toInt()
            ).apply {
                bottomMargin = (36 * layout.context.resources.displayMetrics.density).toInt()
                // constrained to the root by its id, which is generated if the root has none
                bottomToBottom = layout.existingOrNewId()
                endToEnd = layout.existingOrNewId()
                validate()
            })
            this.ivIconPlay = ivIconPlay

            val ivMark = (layout.context.obtainViewFactory().createView(ImageView::class.java, layout.context.wrapCtxIfNeeded(0)) as ImageView).apply {
                id = -1
                id = R.id.ivMark
            }
            // Width follows the image and height is getDp(32), at the card's top-start corner. It
            // is added after the cover, so it draws over it.
            layout.addView(ivMark, ConstraintLayout.LayoutParams(-2, getDp(32)).apply {
                startToStart = PARENT_ID
                topToTop = PARENT_ID
                validate()
            })
            this.ivMark = ivMark
            return layout
        }
    /**
     * Built once per DSLUI on first use from ctx, then reused by every showLyTipsBg(true) call, so
     * toggling allocates no new gradient.
     */
    private val lyTipBackground: GradientDrawable by lazy {
        ShapeTools.createGradually(
            ctx,
            ContextCompat.getColor(ctx, 2131099696),
            Color.TRANSPARENT,
            0,
            0,
            0,
            0,
            GradientDrawable.Orientation.BOTTOM_TOP,
        )
    }

    /**
     * Does nothing while root has never been read, because lyTip is still null. Otherwise it
     * switches the latest strip between the gradient and a transparent colour.
     */
    fun showLyTipsBg(show: Boolean) {
        if (show) {
            lyTip?.background = lyTipBackground
        } else lyTip?.setBackgroundColor(Color.TRANSPARENT)
    }
}
