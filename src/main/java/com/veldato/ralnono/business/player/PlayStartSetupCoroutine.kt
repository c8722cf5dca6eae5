package com.veldato.ralnono.business.player

import android.text.TextUtils
import app.cache.EpisodeWatchHistory
import app.user.UserInfoManager
import com.veldato.ralnono.data.rsp.EpisodeInfoRsp
import com.veldato.players.palyer.core.model.SdkStartModel
import com.veldato.tvlog.LogDataUtil
import java.util.HashMap
import qa.VideoDetailManager

/**
 * 播放启动的异步决策：当存在观看历史时从历史生成 SdkStartModel；
 * 否则先启动 [EpisodeReportCoroutine]，再从详情生成 SdkStartModel。
 * 最后设置 tryType、rcmId、try 限制进度、detail 等字段，并启动播放。
 */
internal class PlayStartSetupCoroutine(
    private val episodeWatchHistory: EpisodeWatchHistory?,
    private val activity: VideoDetailActivity,
    private val episodeInfoRsp: EpisodeInfoRsp
) {
    /**
     * 协程执行入口
     *
     * - 若有历史：基于 EpisodeWatchHistory 构造 SdkStartModel
     * - 若无历史：先启动 [EpisodeReportCoroutine]，再基于详情 EpisodeInfoRsp 构造模型
     * - 设置 tryType、rcmId、try 限制导致的进度归零、detail 等补充字段
     * - 最后调用 startPlayWith 启动播放
     */
    suspend operator fun invoke() {
        // With no history, the report coroutine is launched and the model is then built from the
        // detail info. If epInfo2 is missing, the model stays null.
        val sdkStartModel: SdkStartModel? = if (null == episodeWatchHistory) {
            activity.launchIO { EpisodeReportCoroutine(episodeInfoRsp, activity).run() }
            val epInfo2 = activity.episodeInfoRsp
            epInfo2?.let { info ->
                VideoDetailManager.buildStartModelFromInfo(
                    info,
                    activity.currentEpisodeNum
                )
            }
        } else {
            VideoDetailManager.buildStartModelFromHistory(episodeWatchHistory)
        }

        // A null model skips every field below, but startPlayWith is still called with
        // null.
        sdkStartModel?.apply {
            // 取第一个集数相同的选集的 tryType，找不到时为 -1
            this.tryType = episodeInfoRsp.episodeInfos.firstOrNull { info ->
                info.episodeNum == episodeNum
            }?.tryType ?: -1
            rcmId = activity.rcmId

            // 当前选集有试看时长且非 VIP 时，从头播放
            if (episodeInfoRsp.episodeInfos.isNotEmpty()) {
                // The activity's current episode is looked up in this response's list by index. An
                // out-of-range index gives no video info, so it counts as tryTime 0.
                val videoInfo =
                    (activity.currentEpisodeNum - 1).let { idx ->
                        episodeInfoRsp.episodeInfos.getOrNull(idx)
                    }
                val tryTime = videoInfo?.tryTime ?: 0
                // For non-VIP users a positive trial time drops any progress resumed from history.
                if (tryTime > 0 && !UserInfoManager.isVip()) {
                    progress = 0
                }
            }
            val body = HashMap<String, Any>()
            // This checks the response-level tryType, not the per-episode tryType set above. Only
            // value 1 gives vod_view "0".
            if (episodeInfoRsp.tryType == 1) {
                body["vod_view"] = "0"
            } else {
                body["vod_view"] = "1"
            }
            // Any nonzero vipStatus is reported as VIP.
            if (activity.vipStatus == 0) {
                body["is_vip"] = "0"
            } else {
                body["is_vip"] = "1"
            }
            // search_key is left out of the body when the search word is empty.
            if (!TextUtils.isEmpty(activity.searchKey)) {
                body["search_key"] = activity.searchKey.toString()
            }
            detail = LogDataUtil.createDetail(body)
        }
        activity.startPlayWith(sdkStartModel, true, false)
    }
}
