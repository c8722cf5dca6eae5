/*
 * Top-level player UI contract that is itself a BaseModule, so it takes the same calls as its
 * modules. It adds the player, a coroutine scope, the active module and show or hide calls for
 * overlays, each taking an optional finish callback.
 */
package com.veldato.players.palyer.controller.view.controller.base

import com.veldato.players.palyer.controller.player.TvVideoPlayer
import kotlinx.coroutines.CoroutineScope

interface PlayerUiController :BaseModule {
    var mPlayer:TvVideoPlayer?
    val scope: CoroutineScope
    var activeModule: BaseModule?


    fun animShowError(isShow: Boolean, finishBlock: (() -> Unit)? = null)
    fun animShowLoading(isShow: Boolean, finishBlock: (() -> Unit)? = null)
    fun animShowTryWatch(isShow: Boolean, finishBlock: (() -> Unit)? = null)
    fun setTryWatchEnable(enable: Boolean)
    fun animShowProgress(isShow: Boolean, finishBlock: (() -> Unit)? = null)
    fun animShowMenus(isShow: Boolean, isFade: Boolean = false, finishBlock: (() -> Unit)? = null)
    fun animShowUserGuide(isShow: Boolean, finishBlock: (() -> Unit)? = null)


}
