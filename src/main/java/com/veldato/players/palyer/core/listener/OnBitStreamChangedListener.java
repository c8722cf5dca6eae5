/*
 * Callback pair that reports a bit stream switch. The first fires while the switch is under way,
 * with the old stream, the new stream and whether the switch was manual. The second fires when the
 * switch has completed.
 */
package com.veldato.players.palyer.core.listener;

import com.veldato.players.palyer.core.model.BitStream;

public interface OnBitStreamChangedListener {
    void OnBitStreamChanged(BitStream bitStreamInfo);

    void OnBitStreamChanging(BitStream oldBitStream, BitStream newBitStream, boolean isManual);
}
