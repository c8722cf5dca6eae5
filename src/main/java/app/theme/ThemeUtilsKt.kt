package app.theme

import android.content.Context
import androidx.appcompat.R
import app.style.ThemeAttributes

/**
 * 主题工具类
 */
object ThemeUtils {

    /**
     * A single-attribute array held in a field, so each check reuses it rather than building a new
     * one.
     */
    @JvmField
    val COLOR_PRIMARY_ATTRS = intArrayOf(R.attr.colorPrimary)

    /**
     * 检测当前主题是否包含 colorPrimary 属性
     *
     * @param context Context 上下文
     * @return true 表示包含 colorPrimary 属性
     */
    @JvmStatic
    fun isPrimaryColorTheme(context: Context): Boolean {
        return context.hasPrimaryColorAttr()
    }

    @JvmStatic
    fun Context.hasPrimaryColorAttr(): Boolean {
        return ThemeAttributes.hasAttributes(this, COLOR_PRIMARY_ATTRS)
    }
}
