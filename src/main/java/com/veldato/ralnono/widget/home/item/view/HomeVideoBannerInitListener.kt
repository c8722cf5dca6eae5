/*
 * Player initialization listener whose success and failure callbacks both do nothing.
 */
package com.veldato.ralnono.widget.home.item.view

import com.veldato.players.palyer.core.listener.OnInitializedListener

class HomeVideoBannerInitListener : OnInitializedListener {

    override fun onSuccess() {

    }

    override fun onFailed(message: String) {
    }
}
