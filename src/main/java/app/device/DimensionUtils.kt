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
 * Calls spToPx, not a dp conversion.
 */
fun Int.pxToDp(): Int = spToPx(appContext(), this)
