@file:JvmName("DisplayUtils")

package com.veldato.ui.util

import android.content.Context
import android.util.DisplayMetrics

fun density(context: Context): Float = displaymetrics(context).density

/**
 * The application context's metrics are used, so the passed context only serves to reach them.
 */
fun displaymetrics(context: Context): DisplayMetrics = context.applicationContext.resources.displayMetrics

/**
 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
 * @param context  Context
 * @param dp  DP
 * @return  dp转成为px。
 */
fun dp2Px(context: Context, dp: Int): Int = (density(context) * dp + 0.5f).toInt()

/**
 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp。
 * @param context  Context
 * @param px  PX
 * @return  px转成为dp。
 */
fun px2Dp(context: Context, px: Int): Int = (px * 1.0f / density(context) + 0.5f).toInt()

/**
 * 根据手机的分辨率从 px(像素) 的单位 转成为 sp。
 * @param context  Context
 * @param px  PX
 * @return  px转成为sp。
 */
fun px2Sp(context: Context, px: Int): Int = (px * 1.0f / scaledDensity(context) + 0.5f).toInt()

/**
 * 获取字体大小的密度。
 * @param context Context.
 * @return 字体大小的密度。
 */
fun scaledDensity(context: Context): Float = displaymetrics(context).scaledDensity

/**
 * 根据手机的分辨率从 sp的单位 转成为 px。
 * @param context  Context
 * @param sp  SP
 * @return sp转成为px。
 */
fun sp2Px(context: Context, sp: Int): Int = (scaledDensity(context) * sp + 0.5f).toInt()

/**
 * Adding 0.5 before truncation rounds to the nearest pixel for positive values, e.g. density 1.5
 * and 3dp gives 4.5 + 0.5 = 5, and 2.5dp gives 4.25, which becomes 4.
 */
fun dp2Px(context: Context, dp: Float): Int = (density(context) * dp + 0.5f).toInt()

fun px2Dp(context: Context, px: Float): Int = (px * 1.0f / density(context) + 0.5f).toInt()

/**
 * scaledDensity includes the user's font scale, so results change with that setting.
 */
fun px2Sp(context: Context, px: Float): Int = (px * 1.0f / scaledDensity(context) + 0.5f).toInt()

fun sp2Px(context: Context, sp: Float): Int = (scaledDensity(context) * sp + 0.5f).toInt()
