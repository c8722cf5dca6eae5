/*
 * Default BaseModule that records the current SdkInitModel, full-screen flag, state code and
 * visibility, with each setter only storing its argument. Subclasses still have to supply
 * dispatchKeyEvent and release.
 */
package com.veldato.players.palyer.controller.view.controller.base

import com.veldato.players.palyer.controller.view.controller.MddPlayerUIController
import com.veldato.players.palyer.core.model.SdkInitModel

abstract class BaseDefaultModule(open val controller: MddPlayerUIController) :
    BaseModule {

    override var sdkInitModel: SdkInitModel? = null
    override var isFullScreen: Boolean = false
    var isShow = false
    /**
     * Starts at 7 until setState replaces it.
     */
    override var mState: Int = 7


    fun onPrepared() {}

    /**
     * Overrides should call super so isShow stays in sync.
     */
    open fun hide() {
        isShow = false
    }

    open fun show() {
        isShow = true
    }


    fun nextVideo(model: SdkInitModel) {
        this.sdkInitModel = model
    }

    override fun onNewVideoInit(sdkInitModel: SdkInitModel) {
        this.sdkInitModel = sdkInitModel
    }

    override fun setState(state: Int) {
        this.mState = state

    }

    override fun switchScreen(isFullScreen: Boolean) {
        this.isFullScreen = isFullScreen

    }


}
