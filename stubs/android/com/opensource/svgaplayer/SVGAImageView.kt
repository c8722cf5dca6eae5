// Stand-in for SVGAPlayer's SVGAImageView (SVGAPlayer is not served): an ImageView that shows the drawable
// it is given and keeps the animating state, without animating anything. Stopping tells the callback
// onFinished, as the player does.
package com.opensource.svgaplayer

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

open class SVGAImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    var callback: SVGACallback? = null

    var isAnimating = false
        private set

    fun startAnimation() {
        isAnimating = drawable is SVGADrawable
    }

    fun stopAnimation() {
        stopAnimation(false)
    }

    fun stopAnimation(clear: Boolean) {
        val wasAnimating = isAnimating
        isAnimating = false
        if (clear) {
            setImageDrawable(null)
        }
        if (wasAnimating) {
            callback?.onFinished()
        }
    }

    fun clearCache() {
        (drawable as? SVGADrawable)?.videoItem?.clearCache()
    }
}
