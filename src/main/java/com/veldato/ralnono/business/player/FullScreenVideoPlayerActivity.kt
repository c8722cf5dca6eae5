package com.veldato.ralnono.business.player

import ac.DiagnosisListener
import app.device.PlayerTypeApplier
import app.device.logInfoTag
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utilcode.util.SPUtilsGlobal
import com.veldato.common.utilcode.util.ToastUtils
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.EpisodeInfoRsp
import com.veldato.players.palyer.core.PurePlayerSdk
import com.veldato.players.palyer.core.listener.OnInitializedListener
import com.veldato.players.palyer.core.model.SdkStartModel
import app.cache.getEpisodeWatchHistoryDao

class FullScreenVideoPlayerActivity {
    private val playerSdk: PurePlayerSdk by lazy { PurePlayerSdk() }

    /**
     * Failures and the final log are written to the log, while progress updates are ignored.
     */
    class TracerouteLogListener : DiagnosisListener {
        override fun onFailed(e: Exception?) {
            LogUtils.e("FullScreenVideoPlayerActivity", "Traceroute onFailed : $e")
        }

        override fun onFinish(log: String?) {
            LogUtils.d("FullScreenVideoPlayerActivity", "Traceroute onFinish : $log")
        }

        override fun onUpdate(log: String?) {
            // no-op
        }
    }

    class PlayerSetup {
        class PlayerInitializedListener(activity: FullScreenVideoPlayerActivity, rsp: EpisodeInfoRsp) : OnInitializedListener {
            private val selfActivity = activity
            private val rsp = rsp

            override fun onSuccess() {
                val vm = selfActivity
                // The player is created before listeners are bound and the episode is started,
                // because both steps go through playerView.
                vm.playerView = selfActivity.playerSdk.createPlayer(selfActivity)
                selfActivity.playerView?.setDisableIjkHlsReconnectForScene(true)
                selfActivity.bindListenersStatic()
                selfActivity.startPlayEpisode(this.rsp)
            }

            override fun onFailed(message: String) {
                logInfoTag(this, "FullScreenVideoPlayerActivity", "message$message")
            }
        }

        class EpisodeInfoResponseHandler(activity: FullScreenVideoPlayerActivity) : (IHttpRes<EpisodeInfoRsp>) -> Unit {
            private val selfActivity = activity

            override fun invoke(res: IHttpRes<EpisodeInfoRsp>) {
                if (res.getHttpIsSuccess()) {
                    // A missing response body and a missing episode number both lead to the toast
                    // below.
                    val episodeInfo = res.data?.episodeInfos?.find { it.episodeNum == selfActivity.episodeNum2 }
                    if (episodeInfo == null) {
                        ToastUtils.showShort("该剧集无当前语言版本")
                    } else {
                        // If an episode matches but episodeNo is null, nothing is started and no
                        // toast is shown.
                        res.data?.episodeNo?.let {
                            val deeplink_data = selfActivity.languageSwitchProgress
                            // The pending progress is used once. It is cleared before starting, so
                            // a later response cannot reuse it.
                            selfActivity.languageSwitchProgress = null
                            VideoDetailActivity.start(
                                selfActivity,
                                it,
                                episodeNum = selfActivity.episodeNum2,
                                progress = deeplink_data
                            )
                        }
                    }
                } else {
                    // A failed request shows the same toast as a missing episode.
                    ToastUtils.showShort("该剧集无当前语言版本")
                }
            }
        }
    }

    class Playback {
        fun startPlaybackAction(activity: FullScreenVideoPlayerActivity, playModel: SdkStartModel, selectBitStream: Int, isAdOpen: Boolean, shortTitle: String) {
            // Nothing is applied or started once the activity is gone.
            if (activity.isActivityGoneStatic(activity)) {
                return
            }

            // Another episode may have been started meanwhile; only start the current model
            val startModel = activity.startModel
            if (playModel !== startModel) {
                return
            }

            // The chosen bit stream is also stored globally, so it is kept beyond this model.
            SPUtilsGlobal.getInstance().put("bitStreamId", selectBitStream)
            playModel.bitStreamId = selectBitStream
            playModel.setAdOpen(isAdOpen)
            playModel.rcmId = activity.recommendId
            playModel.searchKey = activity.searchWord
            playModel.shortTitle = shortTitle
            val applied = PlayerTypeApplier.applyCurrentType("fullscreen_player:startPost")
            LogUtils.i(
                "FullScreenVideoPlayerActivity",
                "auto_next_trace startSdk episode=${playModel.episodeNum}, playerType=$applied"
            )
            // Every model field is set above before start is called.
            activity.playerSdk.start(playModel, false, 180002)
            // These UI calls are skipped when playerView is null, but playback has already been
            // started.
            activity.playerView?.uiController?.showBuffer()
            activity.playerView?.uiController?.setIsShortEpisode(true)
            activity.playerView?.uiController?.refreshMenus()
            activity.playerView?.uiController?.switchScreen(true)
            activity.playerView?.uiController?.setOnSwitchUpDownVideo(activity)
            activity.playerView?.setOnMenuItemClickListener(activity)
        }

        object EpisodeSave {
            suspend fun episodeSaveAction(episodeNum: Int, dramaId: String?) {
                getEpisodeWatchHistoryDao().updateTotalDuration(episodeNum, dramaId)
            }
        }
    }
}
