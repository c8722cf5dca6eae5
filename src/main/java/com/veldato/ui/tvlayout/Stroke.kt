/*
 * Holds stroke settings: pixel width, a color string, and dash width and gap.
 */
package com.veldato.ui.tvlayout

data class Stroke(
    var width: Int = 0,
    var color: String = "#000000",
    var dashWidth: Float = 0f,
    var dashGap: Float = 0f
)
