/*
 * Lays out and draws MddDrawableView children inside one ViewGroup. addDrawable keeps the
 * drawables in insertion order for measure, layout, draw and callbacks, and also indexes them by
 * layoutId for constraint lookups. onMeasure measures each drawable against the group's specs.
 * onLayout places each drawable from its percent or constraint fields, relative to the group or to
 * another drawable's current bounds. onDraw paints them in list order. Text children also receive
 * drawable-state, focus and attach/detach callbacks. The IParent overrides turn redraw and
 * relayout requests into invalidate and requestLayout.
 */
package com.veldato.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.veldato.ui.tvlayout.TvLayoutImplHelper
import com.veldato.ui.tvlayout.parent_id
import com.veldato.ui.tvlayout.toLayoutId
import com.veldato.ui.widget.oneview.MddDrawableView
import com.veldato.ui.widget.oneview.Text

/**
 * 用于父布局为ViewGroup 子布局集成IDrawable 类型的布局父类
 */
open class OneViewGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ViewGroup(context, attrs, defStyle), MddDrawableView.IParent {

    /**
     * Insertion order is the layout order, so an anchor drawable must be added before the
     * drawables that refer to it; otherwise they read its bounds from the previous pass.
     */
    private val drawables: ArrayList<MddDrawableView> = arrayListOf()

    /**
     * Keyed by layoutId; a second drawable with the same id replaces the first here, while both
     * stay in drawables.
     */
    private val drawableMap: HashMap<Int, MddDrawableView> = HashMap()

    /**
     * Receives this group's focus changes in onFocusChanged before any Text child does.
     */
    var mImplHelper: TvLayoutImplHelper = TvLayoutImplHelper(this)

    private var gestureDetector: GestureDetector? = null

    /**
     * Uses the first horizontal rule that is set, in the order percent, center, startToEnd,
     * startToStart, endToStart, endToEnd; -1 marks an unset rule, and with none set left is 0. An
     * anchor equal to the parent id means this group's 0..width span. For example, width 1000 with
     * leftPercent 0.25 gives left 250.
     */
    private fun getChildLeft(child: MddDrawableView, width: Int): Int {
        val layoutParentId = toLayoutId(parent_id)
        var left = 0
        if (child.leftPercent != -1f) {
            left = (width * child.leftPercent).toInt()
        } else if (child.centerHorizontalOf != -1) {
            if (child.centerHorizontalOf == layoutParentId) {
                // Centered in the group and returned directly. For example, width 1000 and
                // measured width 200 give (1000-200)/2 = 400.
                return (width - child.layoutMeasuredWidth) / 2
            } else {
                // Centers on the anchor's midpoint. For example, anchor 100..300 and child width
                // 50 give 200-25 = 175. With an unknown anchor, left stays 0 and becomes minus
                // half the width.
                val centerChild = drawableMap[child.centerHorizontalOf]
                if (centerChild != null) {
                    left = centerChild.layoutLeft + (centerChild.layoutRight - centerChild.layoutLeft) / 2
                }
                left -= child.layoutMeasuredWidth / 2
            }
        } else if (child.startToEndOf != -1) {
            // The start goes at the anchor's right edge, or at width for the parent, so the child
            // begins past the group's right side. The left margin is then added.
            left = if (child.startToEndOf == layoutParentId) {
                width
            } else {
                val endViewGroup = drawableMap[child.startToEndOf]
                endViewGroup?.layoutRight ?: left
            }
            left += child.layoutLeftMargin
        } else if (child.startToStartOf != -1) {
            left = if (child.startToStartOf == layoutParentId) {
                0
            } else {
                val startViewGroup = drawableMap[child.startToStartOf]
                startViewGroup?.layoutLeft ?: left
            }
            left += child.layoutLeftMargin
        } else if (child.endToStartOf != -1) {
            // The right edge meets the anchor's left, or 0 for the parent. For example, anchor
            // left 500, right margin 10 and width 100 give 390.
            left = if (child.endToStartOf == layoutParentId) {
                0
            } else {
                val startViewGroup = drawableMap[child.endToStartOf]
                startViewGroup?.layoutLeft ?: left
            }
            left -= child.layoutRightMargin
            left -= child.layoutMeasuredWidth
        } else if (child.endToEndOf != -1) {
            // Right edges align. For example, parent width 1000, right margin 20 and width 100
            // give 880.
            left = if (child.endToEndOf == layoutParentId) {
                width
            } else {
                val endViewGroup = drawableMap.get(child.endToEndOf)
                endViewGroup?.layoutRight ?: left
            }
            left -= child.layoutRightMargin
            left -= child.layoutMeasuredWidth
        }
        // layout的左边
        return left
    }

    /**
     * Vertical twin of getChildLeft, with rule order percent, center, topToBottom, topToTop,
     * bottomToTop, bottomToBottom, measured against height.
     */
    private fun getChildTop(child: MddDrawableView, height: Int): Int {
        val layoutParentId = toLayoutId(parent_id)
        var top = 0
        if (child.topPercent != -1f) {
            top = (height * child.topPercent).toInt()
        } else if (child.centerVerticalOf != -1) {
            if (child.centerVerticalOf == layoutParentId) {
                return (height - child.layoutMeasuredHeight) / 2
            } else {
                val centerChild = drawableMap[child.centerVerticalOf]
                if (centerChild != null) {
                    // For example, anchor 40..120 and child height 20 give 80-10 = 70. With an
                    // unknown anchor, top stays 0 and becomes minus half the height.
                    top = centerChild.layoutTop + (centerChild.layoutBottom - centerChild.layoutTop) / 2
                }
                top -= child.layoutMeasuredHeight / 2
            }
        } else if (child.topToBottomOf != -1) {
            top = if (child.topToBottomOf == layoutParentId) {
                height
            } else {
                val bottomViewGroup = drawableMap[child.topToBottomOf]
                bottomViewGroup?.layoutBottom ?: top
            }
            top += child.layoutTopMargin
        } else if (child.topToTopOf != -1) {
            top = if(child.topToTopOf == layoutParentId) {
                0
            } else {
                val topViewGroup = drawableMap.get(child.topToTopOf)
                topViewGroup?.layoutTop ?: top
            }
            top += child.layoutTopMargin
        } else if (child.bottomToTopOf != -1) {
            top = if(child.bottomToTopOf == layoutParentId) {
                0
            } else {
                val topViewGroup = drawableMap[child.bottomToTopOf]
                topViewGroup?.layoutTop ?: top
            }
            top -= child.layoutBottomMargin
            top -= child.layoutMeasuredHeight
        } else if (child.bottomToBottomOf != -1) {
            top = if (child.bottomToBottomOf == layoutParentId) {
                height
            } else {
                val bottomViewGroup = drawableMap[child.bottomToBottomOf]
                bottomViewGroup?.layoutBottom ?: top
            }
            top -= child.layoutBottomMargin
            top -= child.layoutMeasuredHeight
        }
        return top;
    }


    /**
     * This neither requests layout nor invalidates, so the drawable is measured, placed and
     * painted only on the next passes.
     */
    fun addDrawable(drawable: MddDrawableView) {
        drawables.add(drawable)
        drawableMap[drawable.layoutId] = drawable
    }

    /**
     * Only Text drawables receive the group's current state set; other drawable types get no
     * notice.
     */
    override fun drawableStateChanged() {
        super.drawableStateChanged()
        drawables.forEach { drawable ->
            if (drawable is Text) {
                val newState: IntArray = getDrawableState()
                drawable.drawableStateChanged(newState)
            }
        }
    }

    /**
     * The cast is unchecked. An unknown id gives null, and a wrong T fails only where the caller
     * uses the result.
     */
    fun <T> findDrawable(id: String): T? {
        return drawableMap[toLayoutId(id)] as T?
    }

    /**
     * force is ignored; both cases invalidate the whole group.
     */
    override fun handleInvalidate(force: Boolean) {
        invalidate()
    }

    override fun handleRequestLayout(force: Boolean) {
        requestLayout()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        drawables.forEach { drawable ->
            when (drawable) {
                is Text -> {
                    drawable.onAttachedToWindow()
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        drawables.forEach { drawable ->
            when (drawable) {
                is Text -> {
                    drawable.onDetachedFromWindow()
                }
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // List order is paint order, so later drawables cover earlier ones.
        drawables.forEach { drawable ->
            drawable.doDraw(canvas)
        }
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        mImplHelper.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        drawables.forEach { drawable ->
            when (drawable) {
                is Text -> {
                    drawable.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
                }
            }
        }
    }

    /**
     * Bounds are relative to this group. Each rectangle is the computed left and top plus the
     * drawable's measured size from onMeasure.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l
        val height = b - t
        drawables.forEach { drawable ->
            val left = getChildLeft(drawable, width)
            val top = getChildTop(drawable, height)
            val right = left + drawable.layoutMeasuredWidth
            val bottom = top + drawable.layoutMeasuredHeight
            drawable.doLayout(changed, left, top, right, bottom)
        }
    }

    /**
     * Real child views are measured first, then super sets the group's own size from the specs.
     * Each drawable is then measured with the group's own specs, not with derived child specs.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        drawables.forEach { drawable ->
            drawable.doMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With no gesture detector, touches fall back to the default view handling.
        return gestureDetector?.onTouchEvent(event) ?: super.onTouchEvent(event)
    }

    override fun setOnFocusChangeListener(l: View.OnFocusChangeListener?) {
        super.setOnFocusChangeListener(l)
    }

    /**
     * Drawables treat this group as their root parent.
     */
    override fun getRootParent(): ViewGroup {
        return this
    }
}
