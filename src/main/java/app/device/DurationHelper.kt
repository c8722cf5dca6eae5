/*
 * Gives a Glide cross-fade of the given length when DeviceMemoryConfig allows animation, and null
 * otherwise, so callers must accept no transition.
 */
package app.device

import kotlin.jvm.JvmOverloads
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

object DurationHelper {
    @JvmOverloads
    fun createIfEnabled(durationMs: Int): DrawableTransitionOptions? {
        val config = DeviceMemoryConfig
        return if (!config.isAnimationEnabled) null else DrawableTransitionOptions.withCrossFade(durationMs)
    }
}
