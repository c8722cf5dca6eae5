/*
 * Converts dp and sp to pixels from the application context's display metrics, rounding by adding
 * 0.5 before truncating.
 */
package app.device

import android.content.Context
import android.util.DisplayMetrics

/*
 * DisplayMetrics 相关方法
 */

/**
 * 获取到 [DisplayMetrics] 对象
 */
fun getDisplayMetrics2(context : Context): DisplayMetrics = context.applicationContext.resources.displayMetrics

/**
 * 获取屏幕像素密度
 */
fun getDensity(context : Context) = getDisplayMetrics2(context).density

/**
 * dp转px
 */
fun dpToPx(context: Context, dp: Float): Int {
    val rawPx = dp * getDensity(context)
    // Example: 10dp at density 2.625 is 26.25, plus 0.5 is 26.75, which gives 26.
    return (rawPx + 0.5f).toInt()
}

/**
 * dp转px
 */
fun dpToPxInt(context: Context, dp: Int): Int {
    val rawPx = dp * getDensity(context)
    return (rawPx + 0.5f).toInt()
}

/**
 * 获取屏幕的缩放密度（字体的缩放密度）
 * 该密度会随系统字体大小的调节而变化
 */
fun getScaledDensity(context : Context) = getDisplayMetrics2(context).scaledDensity

/**
 * sp转px
 * 使用 scaledDensity 进行计算，会随系统字体大小调节而变化
 */
fun spToPx(context: Context, sp: Int): Int {
    // scaledDensity includes the user's font scale, so sp results follow that setting.
    val scaledDensity = getScaledDensity(context)
    val rawPx = sp * scaledDensity
    return (rawPx + 0.5f).toInt()
}
