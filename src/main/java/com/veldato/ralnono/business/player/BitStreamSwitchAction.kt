/*
 * Switches the player view to the given bit stream, skipping when no view exists or its player
 * state is 0.
 */
package com.veldato.ralnono.business.player

import com.veldato.players.palyer.core.model.BitStream

internal class BitStreamSwitchAction(
    private val activity: VideoDetailActivity,
    private val stream: BitStream,
) : () -> Unit {
    override fun invoke() {
        activity.getSdkView()?.apply {
            if (getCurrentPlayerState() != 0) {
                switchBitStream(stream.bitStreamId, false)
            }
        }
    }
}
