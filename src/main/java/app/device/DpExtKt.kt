package app.device

/*
 * DisplayMetrics 相关扩展方法
 */

/**
 * dp转px
 */
fun Float.toPx(): Int = dpToPx(appContext(), this)
