/*
 * Handles the episode lookup after a language change. On success with a non-blank episodeNo it
 * resets the players and reopens the detail screen for that id; otherwise it shows a toast.
 */
package com.veldato.ralnono.business.player

import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.veldato.common.utilcode.util.ToastUtils
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.EpisodeInfoRsp

internal class EpisodeLanguageSwitchCallback(
    private val activity: FullScreenVideoDetailActivity,
) : (IHttpRes<EpisodeInfoRsp>) -> Unit {
    override fun invoke(res: IHttpRes<EpisodeInfoRsp>) {
        val progress = activity.languageSwitchProgress
        // The progress is read and cleared first, so each switch uses it once whatever the result.
        activity.languageSwitchProgress = null
        if (res.httpIsSuccess) {
            val ep = res.data
            val hasVersion = ep?.episodeInfos?.any { it.episodeNum == activity.currentEpisodeNum } == true
            // The current episode and saved position carry over only when the new version lists
            // the same episode number; otherwise both are null.
            val episodeToPlay = activity.currentEpisodeNum.takeIf { hasVersion }
            val newNo = ep?.episodeNo?.takeIf { it.isNotBlank() }
            if (newNo != null) {
                activity.playerView?.player?.prepareForPlaybackStart("language_switch")
                GSYVideoManager.resetAllVideosSilently()
                FullScreenVideoDetailActivity.start(
                    activity,
                    newNo,
                    episodeFrom = episodeToPlay,
                    startPositionMs = progress.takeIf { hasVersion },
                )
            }
            if (ep?.episodeNo.isNullOrBlank()) ToastUtils.showShort("该剧集无当前语言版本")
        } else {
            ToastUtils.showShort("该剧集无当前语言版本")
        }
    }
}
