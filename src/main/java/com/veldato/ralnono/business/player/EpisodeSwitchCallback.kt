/*
 * Handles the reply to a request for another language version of an episode. On failure or a blank
 * episode number it shows a toast; otherwise it resets playback and relaunches the detail screen
 * on the returned episode.
 */
package com.veldato.ralnono.business.player

import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.veldato.common.utilcode.util.ToastUtils
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.R
import com.veldato.ralnono.data.rsp.EpisodeInfoRsp
import com.veldato.ralnono.widget.IconView

internal fun VideoDetailActivity.handleEpisodeSwitchResult(res: IHttpRes<EpisodeInfoRsp>) {
    // Read before the relaunch; this position is passed on only when newIndex is non-null.
    val currentPos = startPosition

    // Cleared before any early return, so failed replies also drop the request.
    episodeRequest = null
    if (!res.httpIsSuccess) {
        ToastUtils.showShort("该剧集无当前语言版本")
        return
    }
    val data = res.data
    // Keep the current episode number only if the switched version contains it
    val newIndex = data?.episodeInfos?.firstOrNull { it.episodeNum == currentEpisodeNum }?.let {
        currentEpisodeNum
    }
    data?.episodeNo?.takeIf { it.isNotBlank() }?.let {
        getSdkView()?.player?.prepareForPlaybackStart("language_switch")
        GSYVideoManager.resetAllVideosSilently()
        if (!isFullScreen) {
            findViewById<IconView>(R.id.loadingIcon).post { setLoadingState(false) }
        }
        VideoDetailActivity.start(
            this,
            it,
            episodeNum = newIndex,
            progress = currentPos?.takeIf { newIndex != null },
        )
    }
    if (data?.episodeNo.isNullOrBlank()) {
        ToastUtils.showShort("该剧集无当前语言版本")
    }
}
