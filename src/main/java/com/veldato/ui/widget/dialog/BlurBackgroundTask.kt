/*
 * Holds its view weakly; on a non-null blur result, it sets that view's background to defaultBg if
 * the view still exists.
 */
package com.veldato.ui.widget.dialog

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View

import java.lang.ref.WeakReference

class BlurBackgroundTask(view: View, private var defaultBg: Drawable? = null) : BlurActivityTask() {

    private val viewWK = WeakReference(view)

    override fun onBlurResult(bluredBitmap: Bitmap?) {
        bluredBitmap ?: return
        viewWK.get()?.background = defaultBg
    }
}
