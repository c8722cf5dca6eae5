/*
 * Callback that receives the list of available bit streams and the ID of the stream currently
 * selected.
 */
package com.veldato.players.palyer.core.listener;

import com.veldato.players.palyer.core.model.BitStream;

import java.util.List;

public interface OnBitStreamInfoListener {

    void onBitStreamListUpdate(List<BitStream> bitStreamList);// 码流列表回调

    void onBitStreamSelected(int bitStreamId);// 当前选中码流回调



}
