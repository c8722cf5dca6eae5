/*
 * Decides whether the video player draws through TextureView or SurfaceView by feeding the stored
 * preference, block flags and memory switches into RenderTypePolicy, then setting the player's
 * global render type. resolveAndApply only applies the result. resolveAndPersist also saves it to
 * both preference stores, so later calls that rely on the default argument start from the resolved
 * value.
 */
package app.device

import android.os.Build
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.veldato.common.utilcode.DevicesInfoUtils
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utilcode.util.SPUtilsGlobal
import com.veldato.common.utils.SpUtils

object PlayerRenderTypeResolver {

    // 应用内的 1 (TextureView) 对应播放器的 0，其余对应 1
    fun applyRenderType(renderType: Int) {
        GSYVideoType.setRenderType(if (renderType == 1) 0 else 1)
    }

    /**
     * A judgeMemory level of 1 or below counts as low memory; here it is only reported in the log
     * lines.
     */
    fun isLowMemoryDevice(): Boolean {
        return DevicesInfoUtils.judgeMemory(appContext()) <= 1
    }

    fun shouldForceSurfaceViewLowMem(): Boolean {
        val isVeryLowMemoryDevice = isDeviceBelow1G()
        val sdkInt = Build.VERSION.SDK_INT
        // With these defaults, forcing stays off unless the force switch is set to true
        // explicitly, since the policy needs both switches and a sub-1 GB device.
        val lowMemOptEnabled = SpUtils.getBooleanCompat("player_lowmem_opt_enable", true)
        val lowMemSurfaceViewForceEnabled = SpUtils.getBooleanCompat("player_lowmem_surfaceview_force_enable", false)

        return RenderTypePolicy.shouldForceSurfaceView(
            isVeryLowMemoryDevice = isVeryLowMemoryDevice,
            sdkInt = sdkInt,
            lowMemOptEnabled = lowMemOptEnabled,
            lowMemSurfaceViewForceEnabled = lowMemSurfaceViewForceEnabled
        )
    }

    /**
     * A timed block: 0 means none, and a future timestamp blocks, e.g. now+60000 blocks for one
     * minute. Once that time has passed, the key is deleted from both stores so later calls return
     * false at once.
     */
    fun isTextureViewBlocked(nowMs: Long = System.currentTimeMillis()): Boolean {
        val until = SpUtils.getLong("player_textureview_block_until_ms", 0L)
        if (until <= 0L) {
            return false
        }
        if (until > nowMs) {
            return true
        }

        SpUtils.removeKey("player_textureview_block_until_ms")
        SPUtilsGlobal.getInstance().remove("player_textureview_block_until_ms")
        return false
    }

    fun isDeviceBelow1G(): Boolean {
        return DevicesInfoUtils.isMemoryBelow1G(appContext())
    }

    fun resolveAndApply(
        preferredType: Int = SpUtils.getInt(VideoConfigKeys.VIDEO_RENDER_TYPE, 0)
    ): Int {
        // A permanent flag or an unexpired timed block both count; either one only downgrades a
        // TextureView preference.
        val textureBlocked = SpUtils.getBoolean("player_textureview_block", false) || isTextureViewBlocked()
        val forceSurfaceView = shouldForceSurfaceViewLowMem()
        val finalRenderType = RenderTypePolicy.resolveRenderType(
            preferredType = preferredType,
            textureBlocked = textureBlocked,
            forceSurfaceView = forceSurfaceView
        )

        applyRenderType(finalRenderType)
        LogUtils.d(
            "PlayerRenderTypeResolver",
            "resolveAndApply preferred=$preferredType, normalized=${RenderTypePolicy.normalizeRenderType(preferredType)}, textureBlocked=$textureBlocked, forceSurfaceView=$forceSurfaceView, sdk=${Build.VERSION.SDK_INT}, lowMemoryDevice=${isLowMemoryDevice()}, final=$finalRenderType"
        )
        return finalRenderType
    }

    fun resolveAndPersist(
        preferredType: Int = SpUtils.getInt(VideoConfigKeys.VIDEO_RENDER_TYPE, 0)
    ): Int {
        val textureBlocked = SpUtils.getBoolean("player_textureview_block", false) || isTextureViewBlocked()
        val forceSurfaceView = shouldForceSurfaceViewLowMem()
        val finalRenderType = RenderTypePolicy.resolveRenderType(
            preferredType = preferredType,
            textureBlocked = textureBlocked,
            forceSurfaceView = forceSurfaceView
        )

        // Saved to both stores so readers of either one see the same value.
        SpUtils.put(VideoConfigKeys.VIDEO_RENDER_TYPE, finalRenderType)
        SPUtilsGlobal.getInstance().put(VideoConfigKeys.VIDEO_RENDER_TYPE, finalRenderType)
        applyRenderType(finalRenderType)

        LogUtils.d(
            "PlayerRenderTypeResolver",
            "resolveAndPersist preferred=$preferredType, normalized=${RenderTypePolicy.normalizeRenderType(preferredType)}, textureBlocked=$textureBlocked, forceSurfaceView=$forceSurfaceView, sdk=${Build.VERSION.SDK_INT}, lowMemoryDevice=${isLowMemoryDevice()}, final=$finalRenderType"
        )
        return finalRenderType
    }
}
