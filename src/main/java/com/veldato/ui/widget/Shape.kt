/*
 * Holds drawing settings for a shape: a radius, one color or a list of colors, and optional
 * per-corner x and y radii. Changing corners swaps in a fresh internal Path, and Corners.radii
 * flattens the corners into one array.
 */
package com.veldato.ui.widget

import android.graphics.Path

class Shape {
    var radius = 0f
    var color: String? = null
    var colors: List<String>? = null
    var corners: Corners? = null
        set(value) {
            field = value
            // Runs even when corners is set to null, so after any assignment path is an empty
            // Path, never null.
            path = Path()
        }

    internal var path: Path? = null

    class Corners {
        var leftTopRx = 0f
        var leftTopRy = 0f
        var leftBottomRx = 0f
        var leftBottomRy = 0f
        var rightTopRx = 0f
        var rightTopRy = 0f
        var rightBottomRx = 0f
        var rightBottomRy = 0f

        constructor() {
            leftTopRx = 0f
            leftTopRy = 0f
            leftBottomRx = 0f
            leftBottomRy = 0f
            rightTopRx = 0f
            rightTopRy = 0f
            rightBottomRx = 0f
            rightBottomRy = 0f
        }

        constructor(
            leftTopRx: Float = 0f,
            leftTopRy: Float = 0f,
            leftBottomRx: Float = 0f,
            leftBottomRy: Float = 0f,
            rightTopRx: Float = 0f,
            rightTopRy: Float = 0f,
            rightBottomRx: Float = 0f,
            rightBottomRy: Float = 0f
        ) {
            this.leftTopRx = leftTopRx
            this.leftTopRy = leftTopRy
            this.leftBottomRx = leftBottomRx
            this.leftBottomRy = leftBottomRy
            this.rightTopRx = rightTopRx
            this.rightTopRy = rightTopRy
            this.rightBottomRx = rightBottomRx
            this.rightBottomRy = rightBottomRy
        }

        /**
         * Order is clockwise from top-left, x before y; for example, leftTopRx=4 and leftTopRy=2
         * give [4, 2, ...]. This matches the radii layout of Android's Path.addRoundRect. A new
         * array is built on each read.
         */
        val radii: FloatArray
            get() = floatArrayOf(
                leftTopRx,
                leftTopRy,
                rightTopRx,
                rightTopRy,
                rightBottomRx,
                rightBottomRy,
                leftBottomRx,
                leftBottomRy
            )
    }
}
