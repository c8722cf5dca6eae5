/*
 * WebView that re-runs AutoSize's global density conversion on its Activity each time over-scroll
 * mode is set; non-Activity contexts are skipped.
 */
package com.veldato.ui.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import me.jessyan.autosize.AutoSize

class AutoSizeWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
): WebView(context, attrs) {
    override fun setOverScrollMode(overScrollMode: Int) {
        super.setOverScrollMode(overScrollMode)
        (context as? Activity)?.let {
            AutoSize.autoConvertDensityOfGlobal(it)
        }
    }
}
