/*
 * Holds at most one player, set by attach. Attaching again replaces the held player without
 * releasing the old one. release frees the held player and clears it, so a repeated release does
 * nothing.
 */
package player

import com.veldato.players.palyer.core.PurePlayerView

/**
 * 首页预览播放器：视频大窗口把它的播放器登记在这里，首页销毁时一并释放。
 */
class HomeVideoManager private constructor() {
    private var player: PurePlayerView? = null

    fun attach(playerView: PurePlayerView) {
        player = playerView
    }

    fun release() {
        player?.release()
        player = null
    }

    companion object {
        private val sharedInstance by lazy { HomeVideoManager() }

        @JvmStatic
        fun getInstance(): HomeVideoManager = sharedInstance
    }
}
