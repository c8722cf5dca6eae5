/*
 * Singleton function object that returns a new PurePlayerSdk on every call.
 */
package com.veldato.ralnono.widget.home.item.view

import com.veldato.players.palyer.core.PurePlayerSdk

object PlayerSdkProvider : () -> PurePlayerSdk {

    override fun invoke(): PurePlayerSdk {
        return PurePlayerSdk()
    }
}
