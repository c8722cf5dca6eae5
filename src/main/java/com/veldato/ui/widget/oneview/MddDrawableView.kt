/*
 * Defines a lightweight drawable element that a host view drives through focus, measure, layout,
 * drawable-state, attach, detach and draw callbacks. Its geometry, margins, padding, measured
 * size, relative-position anchors and percent offsets are all mutable properties. Default methods
 * write measured size and bounds into those properties, and rect reads the bounds back. A nested
 * interface gives access to the root ViewGroup and to invalidate and layout requests.
 */
package com.veldato.ui.widget.oneview

import android.graphics.Canvas
import android.graphics.Rect
import android.view.ViewGroup

interface MddDrawableView {
    fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?)
    fun doMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int)
    fun doLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int)
    fun drawableStateChanged(state: IntArray)
    fun onAttachedToWindow()
    fun onDetachedFromWindow()
    fun doDraw(canvas: Canvas)
    var layoutHeight : Int
    var layoutWidth : Int
    var layoutId : Int
    var layoutIdString  : String
    var layoutLeft : Int
    var layoutRight : Int
    var layoutTop : Int
    var layoutBottom : Int
    var layoutLeftMargin : Int
    var layoutRightMargin : Int
    var layoutTopMargin : Int
    var layoutBottomMargin :Int
    var layoutPaddingStart : Int
    var layoutPaddingEnd : Int
    var layoutPaddingTop : Int
    var layoutPaddingBottom : Int
    var layoutMeasuredHeight : Int
    var layoutMeasuredWidth : Int
    var startToStartOf : Int
    var startToEndOf : Int
    var endToStartOf : Int
    var endToEndOf : Int
    var centerHorizontalOf : Int
    var topToTopOf :Int
    var topToBottomOf : Int
    var bottomToBottomOf : Int
    var bottomToTopOf : Int
    var centerVerticalOf : Int
    var leftPercent : Float
    var topPercent : Float
    /**
     * Sets only the measured size; layoutWidth and layoutHeight are left unchanged.
     */
    fun setDimension(width: Int, height: Int) {
        this.layoutMeasuredWidth = width
        this.layoutMeasuredHeight = height
    }
    /**
     * Parameters follow Rect order (left, top, right, bottom), so a caller can pass Rect fields
     * straight through.
     */
    fun setRect(l: Int, t: Int, r: Int, b: Int) {
        this.layoutLeft = l
        this.layoutRight = r
        this.layoutTop = t
        this.layoutBottom = b
    }
    /**
     * Builds a new Rect on each read, so editing the returned object never changes the stored
     * bounds.
     */
    val rect: Rect
        get() = Rect(layoutLeft, layoutTop, layoutRight, layoutBottom)
    interface IParent{
        fun getRootParent(): ViewGroup
        fun handleInvalidate(force: Boolean)
        fun handleRequestLayout(force: Boolean)
    }
}
