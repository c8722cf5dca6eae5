package app.device

import kotlin.jvm.JvmOverloads
import j3.c_2

object DurationHelper {
    @JvmOverloads
    fun createIfEnabled(durationMs: Int): c_2? {
        val config = DeviceMemoryConfig
        return if (!config.isAnimationEnabled()) null else c_2.h(durationMs)
    }
}
