package com.veldato.ui.tvlayout

import com.blankj.utilcode.util.Utils
import kotlin.math.roundToInt

/**
 * dp to px with the application's current density (the one the Tv layouts adapt through AutoSize),
 * rounded to the nearest pixel: 3dp at density 1.5 gives 5px, -80dp at density 1 gives -80px.
 */
fun getDp(dp: Int): Int = (dp * Utils.getApp().resources.displayMetrics.density).roundToInt()

@JvmName("getDpOf")
fun Int.getDp(): Int = getDp(this)

/** [getDp] as a property: 16.dp */
val Int.dp: Int
    @JvmName("dpOf") get() = getDp(this)

/** dp to px without rounding, for offsets and animation values: (-20f).dp */
val Float.dp: Float
    get() = this * Utils.getApp().resources.displayMetrics.density
