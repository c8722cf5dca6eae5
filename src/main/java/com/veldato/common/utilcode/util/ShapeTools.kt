package com.veldato.common.utilcode.util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View

/**
 * Backgrounds built in code: rounded rectangles and gradients. Radii are in dp unless the name says pixels;
 * corners are given as top-left, top-right, bottom-right, bottom-left.
 */
object ShapeTools {

    private fun dp(context: Context, value: Int): Float = value * context.resources.displayMetrics.density

    private fun radii(context: Context, topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int) =
        floatArrayOf(
            dp(context, topLeft), dp(context, topLeft),
            dp(context, topRight), dp(context, topRight),
            dp(context, bottomRight), dp(context, bottomRight),
            dp(context, bottomLeft), dp(context, bottomLeft)
        )

    @JvmStatic
    fun createRectangle(
        context: Context, color: Int, topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int
    ): GradientDrawable = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setColor(color)
        cornerRadii = radii(context, topLeft, topRight, bottomRight, bottomLeft)
    }

    @JvmStatic
    fun createRectangleWithPixelRadius(context: Context, color: Int, radiusPx: Int): GradientDrawable =
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(color)
            cornerRadius = radiusPx.toFloat()
        }

    /** Two-colour gradient from startColor to endColor along orientation. */
    @JvmStatic
    fun createGradually(
        context: Context, startColor: Int, endColor: Int,
        topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int,
        orientation: GradientDrawable.Orientation
    ): GradientDrawable = GradientDrawable(orientation, intArrayOf(startColor, endColor)).apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadii = radii(context, topLeft, topRight, bottomRight, bottomLeft)
    }

    /** Gradient through all colours along orientation, with one radius for every corner. */
    @JvmStatic
    fun createGradually(
        context: Context, colors: IntArray, radius: Int, orientation: GradientDrawable.Orientation
    ): GradientDrawable = GradientDrawable(orientation, colors).apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadius = dp(context, radius)
    }

    /** One colour, every corner rounded by radius (dp); used as a placeholder. */
    @JvmStatic
    fun createSingleColorGradually(context: Context, color: Int, radius: Int): GradientDrawable =
        GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(color, color)).apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dp(context, radius)
        }

    /** focused while the view (or its parent, for duplicated state) is focused, normal otherwise. */
    @JvmStatic
    fun createFocusedStateListDrawable(focused: Drawable, normal: Drawable): StateListDrawable =
        StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_focused), focused)
            addState(intArrayOf(), normal)
        }

    /** Text colours: focusedColor while focused, normalColor otherwise. */
    @JvmStatic
    fun createColorStateList(normalColor: Int, focusedColor: Int): ColorStateList =
        ShapeToolsEx.colorStateListOf(
            intArrayOf(android.R.attr.state_focused) to focusedColor,
            intArrayOf() to normalColor
        )

    @JvmStatic
    fun setBackgroundOfVersion(view: View, drawable: Drawable?) {
        view.background = drawable
    }
}
