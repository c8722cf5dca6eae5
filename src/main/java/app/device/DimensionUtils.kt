package app.device

/**
 * 常用的单位转换扩展函数
 */

fun Int.dpToPx(): Int = dpToPxInt(appContext(), this)

@JvmName("dpToPxOf")
fun dpToPx(dp: Int): Int = dpToPxInt(appContext(), dp)

val Int.dpToPx: Int
    get() = dpToPxInt(appContext(), this)

/**
 * Converts pixels to dp using the display density.
 */
fun Int.pxToDp(): Int = (this / appContext().resources.displayMetrics.density + 0.5f).toInt()
