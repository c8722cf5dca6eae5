/*
 * Switches the SDK view to the given bit stream, skipped when the view is missing or its state is
 * 0.
 */
package com.veldato.ralnono.business.player

import com.veldato.players.palyer.core.model.BitStream

internal fun VideoDetailActivity.switchBitStream(stream: BitStream) {
    getSdkView()?.takeIf { it.currentPlayerState != 0 }?.switchBitStream(
        stream.bitStreamId,
        false
    )
}
