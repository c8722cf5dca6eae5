/*
 * Starts SDK playback for a model that may have been scheduled earlier. Both guards report
 * startPost_abort with the target episode and return before anything is written. An aborted call
 * therefore leaves the model and the globally stored bit stream untouched.
 */
package com.veldato.ralnono.business.player

import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utilcode.util.SPUtilsGlobal
import com.veldato.players.palyer.core.model.SdkStartModel
import com.veldato.ui.util.isFinishedOrDestoryed
import app.device.PlayerTypeApplier

/**
 * 启动 SDK 播放：确认 Activity 仍存活且 [playModel] 仍是当前模型后，
 * 把码流、广告开关、推荐 ID 与搜索词写进 [SdkStartModel]，再交给播放 SDK。
 */
internal class StartPlayerAction(
    private val activity: VideoDetailActivity,
    private val playModel: SdkStartModel,
    private val bitStream: Int,
    private val isAdOpen: Boolean,
) {

    operator fun invoke() {
        // Activity 已销毁时放弃启动
        if (activity.isFinishedOrDestoryed()) {
            activity.reportEvent(
                "startPost_abort",
                "reason=activity_destroyed, target=" + playModel.episodeNum
            )
            return
        }

        // 当前模型已被替换时放弃启动，避免播错剧集
        if (playModel !== activity.currentPlayModel) {
            activity.reportEvent(
                "startPost_abort",
                "reason=stale_model, target=" + playModel.episodeNum
                        + ", active=" + activity.currentPlayModel?.episodeNum
            )
            return
        }

        // The bit stream goes both into SPUtilsGlobal under bitStreamId and onto the model.
        SPUtilsGlobal.getInstance().put("bitStreamId", bitStream)
        playModel.bitStreamId = bitStream
        playModel.isAdOpen = isAdOpen
        playModel.rcmId = activity.rcmId
        playModel.searchKey = activity.searchKey

        // 按当前配置应用播放器类型，返回值用于日志
        val previousType = PlayerTypeApplier.applyCurrentType("video_detail:startPost")

        // Logged under the VideoDetailActivity tag with the auto_next_trace prefix, alongside the
        // window and pending state.
        LogUtils.iTag(
            "VideoDetailActivity",
            "auto_next_trace startSdk episode=" + playModel.episodeNum
                    + ", playerType=" + previousType
                    + ", smallWindow=" + activity.isSmallWindow
                    + ", fullScreen=" + activity.isFullScreen
                    + ", pending=" + activity.isPending
        )

        // Runs last, after every field write, since the sdk receives this same model object.
        activity.sdk
            .start(playModel, activity.isSmallWindow, 180002)
    }
}
