package com.veldato.ralnono.business.player

import android.text.TextUtils
import diagnosis.DiagnosisListener
import app.analytics.DetailLogs2
import app.cache.EpisodeWatchHistory
import app.dns2.DnsLookupUtil
import app.event.LogoutEvent
import app.telnoza.TelnoZaUploader
import app.remote.TelnoZaRepository
import app.user.UserInfoManager
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utils.EventBusUtils
import com.veldato.core.http.base.BaseActivity
import com.veldato.ralnono.data.rsp.EpisodeInfoRsp
import com.veldato.tvlog.LogDataUtil
import qa.VideoDetailManager

/**
 * 视频详情页
 */
class VideoDetailActivity : BaseActivity() {

    companion object {
        private const val TAG = "VideoDetailActivity"
    }

    /**
     * Traceroute 诊断监听器实现
     */
    private class TraceListener : DiagnosisListener {
        /**
         * Per-line traceroute output is dropped; only failure and the final result are logged.
         */
        override fun onLog(log: String) {
        }

        override fun onFailed(e: Exception) {
            LogUtils.e(TAG, "Traceroute onFailed : $e")
        }

        override fun onFinish(value: String) {
            LogUtils.d(TAG, "Traceroute onFinish : $value")
        }
    }

    /**
     * Kotlin 协程：使用 DnsLookupUtil 解析域名
     */
    private suspend fun pingHostCoroutine(host: String) {
        DnsLookupUtil.resolveAndLog(host)
    }

    /**
     * Kotlin 协程中的播放记录阻塞上传逻辑，失败时交给 TelnoZaUploader 重新上传
     */
    private suspend fun telnoZaUploadCoroutine(params: TelnoZaUploader.TelnoZaParams, currentAccountId: String) {
        // runCatching catches any Throwable from the blocking upload, so every failure lands in
        // the retry branch below instead of escaping the coroutine.
        val syncResult = runCatching {
            val repository = TelnoZaRepository(null)
            repository.uploadDurationBlocking(
                episodeId = params.episodeNo,
                videoId = params.videoId,
                currentAccountId = currentAccountId,
                copyId = params.copyId,
                duration = params.durationSeconds,
                resourceType = params.recordType,
            )
        }
        syncResult.onSuccess {
            EventBusUtils.eventbusPost(LogoutEvent(""))
        }
        // A failed upload is logged and the same params are queued with TelnoZaUploader for
        // a later retry. Success posts the same LogoutEvent as RefreshEventAction.
        syncResult.exceptionOrNull()?.let { throwable ->
            LogUtils.eTag(TAG, "scheduleTelnoZaUpload sync upload failed", throwable)
            TelnoZaUploader.enqueueUpload(applicationContext, params)
        }
    }

    /**
     * Kotlin 协程中的历史缓存加载逻辑
     */
    private suspend fun loadEpisodeStateCoroutine(episodeWatchHistory: EpisodeWatchHistory?, episodeRsp: EpisodeInfoRsp) {
        val startModel = if (episodeWatchHistory == null) {
            // The first-episode history save is launched without waiting, so the start model is
            // built before that save finishes.
            launchCoroutine {
                episodeRsp.episodeInfos.firstOrNull()?.let { episodeInfo ->
                    val currentVideoId = currentVideoId ?: return@launchCoroutine
                    VideoDetailManager.saveWatchHistory(
                        videoId = currentVideoId,
                        playCopyId = adConfigCallback,
                        tryType = 0,
                        totalDuration = episodeInfo.totalDuration,
                        episodeInfoRsp = episodeRsp
                    )
                }
            }
            // This reads the activity's episodeInfoRsp field, not the episodeRsp parameter. A null
            // field gives a null startModel.
            episodeInfoRsp?.let { rsp ->
                VideoDetailManager.buildStartModelFromInfo(rsp, adConfigCallback)
            }
        } else {
            VideoDetailManager.buildStartModelFromHistory(episodeWatchHistory)
        }

        startModel?.let { model ->
            val tryType = episodeRsp.episodeInfos.find {
                it.episodeNum == model.episodeNum
            }?.tryType ?: -1
            model.tryType = tryType
            model.rcmId = this.rcmId
            if (episodeRsp.episodeInfos.isNotEmpty()) {
                // tryTime comes from the episode at index playRetryCount. A null index or an index
                // out of range gives 0. A positive tryTime makes non-VIP users start from progress
                // 0.
                val tryTime = playRetryCount?.let {
                    episodeRsp.episodeInfos.getOrNull(it)?.tryTime
                } ?: 0
                if (tryTime > 0) {
                    if (!UserInfoManager.isVip()) {
                        model.progress = 0
                    }
                }
            }
            val paras = HashMap<String, Any>()
            // vod_view is "0" only for tryType 1. is_vip is "0" only when vipStatus is 0. For
            // example, tryType 1 with vipStatus 2 gives vod_view "0" and is_vip "1".
            if (episodeRsp.tryType == 1) {
                paras["vod_view"] = "0"
            } else {
                paras["vod_view"] = "1"
            }
            if (vipStatus == 0) {
                paras["is_vip"] = "0"
            } else {
                paras["is_vip"] = "1"
            }
            if (!TextUtils.isEmpty(searchKey)) {
                paras["search_key"] = "$searchKey"
            }
            val newDetail = LogDataUtil.createDetail(paras)
            model.detail = newDetail
        }
        // Episode info is bound, and startPlayWith is called, even when startModel is null.
        bindEpisodeInfo(episodeRsp)
        startPlayWith(startModel, isAutoPlay, false)
    }

    /**
     * 播放目标剧集，上报点击埋点并保存观看历史
     */
    private class PlayTrialEpisodeAction internal constructor(
        private val targetEpisodeNo: String,
        private val targetEpisodeNum: Int,
        private val targetTotalDuration: Int,
        private val targetTryType: Int,
        private val activity: VideoDetailActivity
    ) : () -> Unit {

        override fun invoke() {
            val newModel = VideoDetailManager.buildStartModelWithDuration(
                targetEpisodeNo, targetEpisodeNum, targetTotalDuration
            ).apply {
                tryType = targetTryType
            }

            activity.startPlayWith(
                startModel = newModel,
                enableVodTryAd = true,
                enableVodVideoEndAd = true
            )

            // 上报埋点
            DetailLogs2.onVodClick(
                vodId = targetEpisodeNo,
                showPosition = targetEpisodeNum,
                dataPosition = targetEpisodeNum - 1
            )

            // Play and the click log have already run here. Only the history save is skipped when
            // the activity has no episodeInfoRsp.
            val episodeInfoRsp0 = activity.episodeInfoRsp ?: return
            activity.launchCoroutine {
                // History always records tryType 0, with the episode number passed as playCopyId.
                VideoDetailManager.saveWatchHistory(
                    videoId = targetEpisodeNo,
                    playCopyId = targetEpisodeNum,
                    tryType = 0,
                    totalDuration = targetTotalDuration,
                    episodeInfoRsp = episodeInfoRsp0
                )
            }
        }
    }

    /**
     * 通过 EventBus 发送 LogoutEvent
     */
    private object RefreshEventAction : () -> Unit {
        override fun invoke() {
            EventBusUtils.eventbusPost(LogoutEvent(""))
        }
    }

    /**
     * 播放目标剧集，上报带详情的点击埋点并保存观看历史
     */
    private class PlayEpisodeAction internal constructor(
        private val targetEpisodeNo: String,
        private val targetEpisodeNum: Int,
        private val targetTotalDuration: Int,
        private val targetTryType: Int,
        private val targetIsVipEpisode: Int,
        private val activity: VideoDetailActivity
    ) : () -> Unit {

        override fun invoke() {
            // 使用 VideoDetailManager 构建 SdkStartModel
            val newModel = VideoDetailManager.buildStartModelWithDuration(
                targetEpisodeNo, targetEpisodeNum, targetTotalDuration
            ).apply {
                tryType = targetTryType
            }
            //上报埋点
            val paras = HashMap<String, Any>()
            // The log flags here come from the target episode's own tryType and VIP flag, not from
            // the activity-wide vipStatus.
            if (targetTryType == 1) {
                paras["vod_view"] = "0"
            } else {
                paras["vod_view"] = "1"
            }
            if (targetIsVipEpisode == 0) {
                paras["is_vip"] = "0"
            } else {
                paras["is_vip"] = "1"
            }
            if (!TextUtils.isEmpty(activity.searchKey)) {
                paras["search_key"] = "${activity.searchKey}"
            }
            val detail = LogDataUtil.createDetail(paras)
            // dataPosition is zero-based: episode 3 reports showPosition 3 and dataPosition 2.
            DetailLogs2.onVodClick(
                vodId = targetEpisodeNo,
                showPosition = targetEpisodeNum,
                dataPosition = targetEpisodeNum - 1,
                detail = detail
            )
            // The same detail sent with the click is attached to the model before playback starts.
            newModel.detail = detail
            newModel.rcmId = activity.rcmId
            // 直接播放（不重新获取 episodeInfo）
            activity.startPlayWith(
                startModel = newModel,
                enableVodTryAd = true,
                enableVodVideoEndAd = true
            )

            val episodeInfoRsp2 = activity.episodeInfoRsp ?: return
            // 保存历史记录
            activity.launchCoroutine {
                VideoDetailManager.saveWatchHistory(
                    videoId = targetEpisodeNo,
                    playCopyId = targetEpisodeNum,
                    tryType = 0,
                    totalDuration = targetTotalDuration,
                    episodeInfoRsp = episodeInfoRsp2
                )
            }
        }
    }
}
