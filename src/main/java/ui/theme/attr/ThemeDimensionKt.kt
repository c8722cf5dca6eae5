/*
 * Resolves a dimension theme attribute of a Context to a pixel size, following attribute
 * references. Each call borrows a preallocated TypedValue instead of allocating one. Only the
 * off-main-thread instance needs a lock, held across resolve, validate and convert because each
 * step uses it. An unresolved attribute throws Resources.NotFoundException, and a non-dimension
 * value makes validateDimension throw IllegalArgumentException.
 */
package ui.theme.attr

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.Dimension
import androidx.annotation.Px
import app.mainthread.MainLooperHolder

/**
 * 获取dimension主题attribute对应dimension的pixel值
 * @return pixel值
 */
@Dimension
@Px
internal fun Context.getDimensionPixelSize(@AttrRes attributeId: Int): Int {
    if (MainLooperHolder.mainThread == Thread.currentThread()) {
        // the main thread reuses its own TypedValue without locking
        val typedValue = mainThreadTypedValue
        if (!theme.resolveAttribute(attributeId, typedValue, true)) {
            throw Resources.NotFoundException("Couldn't resolve attribute resource"
                    + " #0x" + Integer.toHexString(attributeId)
                    + " from the theme of this Context.")
        }
        typedValue.validateDimension()
        // Rounds to whole pixels, and a non-zero size never rounds to 0; e.g. 16dp at density 2.0
        // gives 32 px.
        return TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
    } else {
        val typedValue = backgroundTypedValue
        synchronized(typedValue) { // other threads share one TypedValue, so it is locked while in use
            if (!theme.resolveAttribute(attributeId, typedValue, true)) {
                throw Resources.NotFoundException("Couldn't resolve attribute resource"
                        + " #0x" + Integer.toHexString(attributeId)
                        + " from the theme of this Context.")
            }
            typedValue.validateDimension()
            return TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
        }
    }
}

/**
 * Delegates to requireDimension, so a color or integer attribute fails here with a message from
 * unexpectedTypeMessage.
 */
internal fun TypedValue.validateDimension() {
    requireDimension()
}

internal fun TypedValue.requireDimension() =
    require(type == TypedValue.TYPE_DIMENSION) {
        unexpectedTypeMessage("dimension")
    }
