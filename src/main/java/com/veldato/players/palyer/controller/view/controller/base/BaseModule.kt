/*
 * Contract every player UI module meets: key handling, new-video and state updates, full-screen
 * switching and release, plus the fields those calls update.
 */
package com.veldato.players.palyer.controller.view.controller.base

import android.view.KeyEvent
import com.veldato.players.palyer.core.model.SdkInitModel

interface BaseModule {
    fun dispatchKeyEvent(event: KeyEvent): Boolean
    fun onNewVideoInit(sdkInitModel: SdkInitModel)
    fun setState(state: Int)
    fun release()
    var mState: Int
    var isFullScreen: Boolean
    var sdkInitModel: SdkInitModel?
    fun switchScreen(isFullScreen: Boolean)
}
