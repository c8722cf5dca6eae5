/*
 * Builds a ranking tile in code and binds a ranking title, cover image and an optional corner mark
 * from a Recommend item. DSLUI creates a constraint layout with the cover on top, a dark shade
 * over the cover's bottom edge, a title bar at the bottom and the mark in the top-start corner.
 * The init block adds that tree as the only child, and the child becomes internalView. Focus
 * changes and recycling are shown by scaling internalView and by starting or stopping the title
 * marquee. onBindViewText puts the placeholder background back, and the image load removes it once
 * the cover is ready.
 */
package com.veldato.ralnono.widget.home.item.newview

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import com.veldato.common.utilcode.util.ShapeTools
import com.veldato.ralnono.R
import com.veldato.ralnono.data.rsp.ContentColumnsRsp
import com.veldato.ralnono.widget.home.adpater.viewholder.HomeBaseHolder
import com.veldato.ui.focus.FocusBorderType
import com.veldato.ui.focus.setFocusBorder
import com.veldato.ui.tvlayout.getDp
import com.veldato.ui.tvlayout.TvConstraintLayout
import com.veldato.ui.util.glideLoad
import com.veldato.ui.util.pxTextSize
import com.veldato.ui.widget.MarqueeTextView

import app.peltavik.ViewHost
import viewid.existingOrNewId

class NewHomeRankItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0

) : NewBaseHomeContentItem<ContentColumnsRsp.Recommend>(context, attrs, defStyleAttr) {

    /**
     * Built once here; the views inside it are reached through ui.tvTitle, ui.ivCover and
     * ui.ivMark.
     */
    val ui = DSLUI(context)

    init {
        // This reads ui.root, which builds the whole tree, so the three ui fields are set from
        // here on.
        addView(ui.root, generateDefaultLayoutParams().apply {
            gravity = Gravity.CENTER
        })
        // Index 0 is the root just added, because nothing is added before it.
        internalView = getChildAt(0)
        internalView.apply {
            // The focus border, click handling and focus handling go on the inner root, which is
            // the view that gets scaled.
            setFocusBorder(FocusBorderType.RoundRect)
            isClickable = true
            isFocusable = true
            isFocusableInTouchMode = true
        }

        // With clipping turned off, the enlarged root and its focus border can draw outside this
        // container's bounds.
        clipChildren = false
        clipToPadding = false
    }

    override fun getChildViewLayoutId(): Int? = null

    override fun onBindView(itemView: View, item: ContentColumnsRsp.Recommend, position: Int) {
        super.onBindView(itemView, item, position)
        ui.tvTitle?.let {
            it.text = item.rankingTitle
        }
        ui.ivCover?.layout(0, 0, 0, 0)
        // When the image is ready, the placeholder background is removed so it doesn't show behind
        // the loaded cover.
        ui.ivCover?.glideLoad(item.rankingImgUrl, onReady = {
            ui.ivCover?.setBackgroundDrawable(null)

        })
        // A null or empty mark URL hides the mark with GONE.
        if (item.rankingMarkUrl.isNullOrEmpty()) {
            ui.ivMark?.visibility = View.GONE
        } else {
            ui.ivMark?.visibility = View.VISIBLE
            ui.ivMark?.glideLoad(item.rankingMarkUrl)
            // Offset the mark inside its parent by the margins the item provides
            item.cornerMargin?.let {
                (ui.ivMark?.parent as? ConstraintLayout)?.let { layout ->
                    ConstraintSet().apply {
                        // Cloning copies the layout's current constraints, so only the two mark
                        // margins change when applyTo writes them back. For example, a top of 8
                        // and a left of 12 become getDp(8) and getDp(12).
                        clone(layout)
                        val marginTop =  getDp(it.top)
                        val marginLeft = getDp(it.left)
                        setMargin(R.id.ivMark, ConstraintSet.TOP, marginTop)
                        setMargin(R.id.ivMark, ConstraintSet.START, marginLeft)
                        applyTo(layout)
                    }
                }
            }

        }

        // A reused view can be bound while it already has focus, so the scale and the marquee are
        // set again to match the current focus.
        manualFocusScale(hasFocus())
    }

    /**
     * This restores the placeholder background that the onReady callback in onBindView clears.
     */
    override fun onBindViewText(itemView: View, item: ContentColumnsRsp.Recommend, position: Int) {
        super.onBindViewText(itemView, item, position)
        ui.tvTitle?.let {
            it.text = item.rankingTitle
        }
        ui.ivCover?.setBackgroundResource(com.veldato.ui.R.drawable.ic_mdd_logo_place_holder_bottom_none)

    }

    /**
     * A focused tile is drawn 10% larger around the default centre pivot, so a 200 px wide root
     * appears 220 px wide. The marquee runs only while focused.
     */
    fun manualFocusScale(hasFocus: Boolean) {
        ui.tvTitle?.setMarqueeStatus(hasFocus)
        if (hasFocus) {
            internalView.scaleX = 1.1f
            internalView.scaleY = 1.1f
        } else {
            internalView.scaleX = 1.0f
            internalView.scaleY = 1.0f
        }
    }

    /**
     * This clears the focus scale and the cover image so a reused view starts plain.
     */
    override fun onViewRecycled(holder: HomeBaseHolder<*>) {
        super.onViewRecycled(holder)

        manualFocusScale(false)

        ui.ivCover?.setImageDrawable(null)
    }

    /**
     * Creates the tile's views in code and keeps references to the title, cover and mark for
     * binding.
     */
    class DSLUI(override val ctx: Context) : ViewHost {

        var tvTitle: MarqueeTextView? = null
        var ivCover: ShapeableImageView? = null
        var ivMark: ImageView? = null

        /**
         * This is a getter, so each read builds a new tree and points the three fields at the new
         * views. Read it only once.
         */
        override val root: View
            get() = TvConstraintLayout(ctx).apply {
                isClickable = true
                isFocusable = true
                isFocusableInTouchMode = true

                // Only the top corners are rounded, at 10 dp, so the square bottom edge meets the
                // title bar.
                ivCover = ShapeableImageView(ctx).apply {
                    id = R.id.ivCover
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    background = ContextCompat.getDrawable(
                        context,
                        com.veldato.ui.R.drawable.ic_mdd_logo_place_holder_bottom_none
                    )
                    shapeAppearanceModel = ShapeAppearanceModel.Builder().apply {
                        setTopLeftCorner(CornerFamily.ROUNDED, getDp(10).toFloat())
                        setTopRightCorner(CornerFamily.ROUNDED, getDp(10).toFloat())
                    }.build()
                }.also {
                    // The cover fills the width and the height from the parent's top down to the
                    // title's top edge.
                    addView(it, ConstraintLayout.LayoutParams(MATCH_CONSTRAINT, MATCH_CONSTRAINT).apply {
                        topToTop = PARENT_ID
                        bottomToTop = com.veldato.tvlog.R.id.tvTitle
                        startToStart = PARENT_ID
                        endToEnd = PARENT_ID
                        validate()
                    })
                }

                // This 50 dp shade sits on the cover's bottom edge, with its gradient running from
                // bottom to top. It is added after the cover, so it draws over it.
                addView(View(ctx).apply {
                    id = ViewCompat.generateViewId()
                    background = ShapeTools.createGradually(
                        context,
                        ContextCompat.getColor(context, R.color._66000000),
                        0,
                        0,
                        0,
                        0,
                        0,
                        GradientDrawable.Orientation.BOTTOM_TOP
                    )
                }, ConstraintLayout.LayoutParams(MATCH_CONSTRAINT, getDp(50)).apply {
                    bottomToBottom = ivCover!!.existingOrNewId()
                    startToStart = PARENT_ID
                    endToEnd = PARENT_ID
                    validate()
                })

                tvTitle = MarqueeTextView(ctx).apply {
                    id = com.veldato.tvlog.R.id.tvTitle
                    // The title copies the root's state, so its text colour and background switch
                    // when the root gains focus.
                    isDuplicateParentStateEnabled = true
                    gravity = Gravity.CENTER_VERTICAL
                    pxTextSize = getDp(30)
                    typeface = Typeface.DEFAULT_BOLD
                    // 16 is converted through the display density here, not through getDp as the
                    // other sizes are.
                    setPadding(
                        (16 * context.resources.displayMetrics.density).toInt(),
                        0,
                        (16 * context.resources.displayMetrics.density).toInt(),
                        0
                    )
                    setTextColor(
                        ShapeTools.createColorStateList(
                            ContextCompat.getColor(context, com.veldato.ui.R.color._80_CCFFFFFF),
                            ContextCompat.getColor(context, R.color._FFFFFF)
                        )
                    )
                    // The background is a left-to-right gradient while focused and a plain
                    // rectangle otherwise.
                    ShapeTools.setBackgroundOfVersion(
                        this,
                        ShapeTools.createFocusedStateListDrawable(
                            ShapeTools.createGradually(
                                context,
                                ContextCompat.getColor(context, R.color._FFF02F85),
                                ContextCompat.getColor(context, R.color._FFC626E2),
                                0, 0, 10, 10,
                                GradientDrawable.Orientation.LEFT_RIGHT
                            ),
                            ShapeTools.createRectangle(
                                context,
                                ContextCompat.getColor(context, R.color._FFEDEDED),
                                0, 0, 10, 10
                            )
                        )
                    )
                }.also {
                    // The title is pinned to the bottom at 62 dp tall, and the cover's bottom
                    // constraint depends on it.
                    addView(it, ConstraintLayout.LayoutParams(MATCH_CONSTRAINT, getDp(62)).apply {
                        bottomToBottom = PARENT_ID
                        startToStart = PARENT_ID
                        endToEnd = PARENT_ID
                        validate()
                    })
                }

                // The mark starts at the top-start corner at 32 dp tall. onBindView adds the
                // margins from the item's cornerMargin.
                ivMark = ImageView(ctx).apply {
                    id = R.id.ivMark
                }.also {
                    addView(it, ConstraintLayout.LayoutParams(WRAP_CONTENT, getDp(32)).apply {
                        startToStart = PARENT_ID
                        topToTop = PARENT_ID
                        validate()
                    })
                }
            }

    }
}
