/*
 * Pure decisions behind the player render type, with no preference or device access, so they can
 * be called with plain values.
 */
package app.device

internal object RenderTypePolicy {

    // 1 表示 TextureView，其余按 SurfaceView (0) 处理
    fun normalizeRenderType(renderType: Int): Int {
        return if (renderType == 1) {
            1
        } else {
            0
        }
    }

    fun shouldForceSurfaceView(
        isVeryLowMemoryDevice: Boolean,
        sdkInt: Int,
        lowMemOptEnabled: Boolean,
        lowMemSurfaceViewForceEnabled: Boolean
    ): Boolean {
        return isVeryLowMemoryDevice && lowMemOptEnabled && lowMemSurfaceViewForceEnabled
    }

    /**
     * Forced SurfaceView wins over everything; a block only turns 1 into 0, e.g. preferred 2 gives
     * 0 and blocked 1 gives 0.
     */
    fun resolveRenderType(
        preferredType: Int,
        textureBlocked: Boolean,
        forceSurfaceView: Boolean
    ): Int {
        val normalizedType = normalizeRenderType(preferredType)
        if (forceSurfaceView) {
            return 0
        }
        if (textureBlocked && normalizedType == 1) {
            return 0
        }
        return normalizedType
    }
}
