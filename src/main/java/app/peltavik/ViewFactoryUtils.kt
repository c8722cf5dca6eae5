/*
 * Context helpers that look up a ViewFactory and apply an optional theme.
 */
package app.peltavik

import android.annotation.SuppressLint
import android.content.Context
import android.view.ContextThemeWrapper
import androidx.annotation.StyleRes

private const val viewFactorySystemService = "splitties:views.dsl:viewfactory"

@SuppressLint("WrongConstant")
fun Context.obtainViewFactory(): ViewFactory = try {
    getSystemService(viewFactorySystemService) as ViewFactory?
            ?: ViewFactory.defaultFactory
} catch (t: Throwable) {
    ViewFactory.defaultFactory
}

/**
 * A theme of 0 means no theme, so the context is returned unwrapped.
 */
fun Context.wrapCtxIfNeeded(@StyleRes theme: Int): Context =
        if (theme != 0) ContextThemeWrapper(this, theme) else this
