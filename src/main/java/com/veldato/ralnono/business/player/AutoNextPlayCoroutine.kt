/*
 * Starts playback of a prepared episode model after two checks. It copies the chosen bit stream,
 * the ad flag and the activity's rcmId and searchKey onto the model, then calls the SDK.
 */
package com.veldato.ralnono.business.player

import app.device.PlayerTypeApplier
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utilcode.util.SPUtilsGlobal
import com.veldato.players.palyer.core.model.SdkStartModel
import com.veldato.ui.util.isFinishedOrDestoryed

private class AutoNextPlayCoroutine(
    private val activity: VideoDetailActivity,
    private val playModel: SdkStartModel,
    private val bitStream: Int,
    private val isAdOpen: Boolean,
) {
    fun run() {
        // The start is dropped when the activity is gone or a newer model has replaced this one.
        // Models are compared by identity, so a stale start never plays.
        if (activity.isFinishedOrDestoryed()) return
        if (playModel !== activity.currentPlayModel) return

        SPUtilsGlobal.getInstance().put("bitStreamId", bitStream)
        playModel.bitStreamId = bitStream
        playModel.isAdOpen = isAdOpen
        playModel.rcmId = activity.rcmId
        playModel.searchKey = activity.searchKey

        val currentType = PlayerTypeApplier.applyCurrentType("fullscreen_detail:startPost")
        LogUtils.iTag("VideoDetailActivity", "auto_next_trace startSdk episode=${playModel.episodeNum}, playerType=$currentType")
        activity.sdk.start(playModel, true, 180002)
    }
}
