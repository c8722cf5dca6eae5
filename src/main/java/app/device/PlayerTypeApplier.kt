/*
 * Chooses a video player type and applies it. It records whether the system player is usable,
 * resolves the effective type through PlayerTypeResolver, may clear the temporary system fallback,
 * persists the result under VIDEO_PLAYER_TYPE, and switches VideoPlayerType to it.
 * applyCurrentType re-applies the stored type without clearing the fallback.
 */
package app.device

import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utilcode.util.SPUtilsGlobal
import com.veldato.common.utils.SpUtils
import com.veldato.players.palyer.core.model.VideoPlayerType

internal object PlayerTypeApplier {

    /**
     * Reads the persisted type on every access and defaults to 0 when nothing has been stored.
     */
    val currentType: Int
        get() = SpUtils.getInt(VideoConfigKeys.VIDEO_PLAYER_TYPE, 0)

    fun applyCurrentType(source: String): Int {
        return applyRequestedType(
            requestedType = currentType,
            source = source,
            clearTemporaryForceSystemOnHardRequest = false
        )
    }

    fun applyRequestedType(
        requestedType: Int?,
        source: String,
        clearTemporaryForceSystemOnHardRequest: Boolean
    ): Int {
        val systemPlayerSupported = SystemPlayerBlockRules.isSystemPlayerBlocked()
        // isSystemPlayerBlocked returns true when the system player is usable, so the stored block
        // flag is its negation, written to both preference stores.
        SpUtils.put("player_system_block", !systemPlayerSupported)
        SPUtilsGlobal.getInstance().put("player_system_block", !systemPlayerSupported)
        // Read once so the log shows the type stored before this call
        val storedType = currentType
        val effectiveType = PlayerTypeResolver.resolveType(
            requestedType = requestedType,
            currentType = storedType,
            systemPlayerSupported = systemPlayerSupported
        )

        if (PlayerTypeResolver.shouldClearTemporaryFallback(
                effectiveType = effectiveType,
                clearOnHardDecodeRequest = clearTemporaryForceSystemOnHardRequest
            )
        ) {
            VideoPlayerType.clearTemporarySystemFallback()
            LogUtils.d("PlayerTypeConfigApplier", "clearTemporarySystemFallback source=$source requestedType=$requestedType finalType=$effectiveType")
        }

        SpUtils.put(
            VideoConfigKeys.VIDEO_PLAYER_TYPE,
            effectiveType
        )

        // For example, a request for 1 with the system player unusable resolves to 0, which is
        // saved and applied here; with the clear flag set, the fallback was also cleared above.
        VideoPlayerType.fromValue(effectiveType).setPlayerType()

        LogUtils.d(
            "PlayerTypeConfigApplier",
            "applyRequestedType source=$source requested=$requestedType current=$storedType final=$effectiveType systemSupported=$systemPlayerSupported"
        )
        return effectiveType
    }
}
