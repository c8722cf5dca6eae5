/*
 * Loads drawables by resource id or through a theme attribute, choosing the drawable API by
 * platform level.
 */
package ui.theme.attr

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.TypedValue
import androidx.annotation.DrawableRes

@PublishedApi
internal val typedValueHolder = lazy { TypedValue() }

fun Context.getDrawableCompat(@DrawableRes resId: Int): Drawable? {
    // Before LOLLIPOP the Resources call loads without this context's theme; from LOLLIPOP on,
    // Context.getDrawable applies it.
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        @Suppress("DEPRECATION")
        resources.getDrawable(resId)
    } else {
        getDrawable(resId)
    }
}

fun Context.getThemeDrawable(
    attr: Int
): Drawable? {
    val resId = getThemeResource(attr)
    return getDrawableCompat(resId)
}
