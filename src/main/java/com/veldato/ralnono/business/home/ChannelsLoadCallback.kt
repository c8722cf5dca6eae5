/*
 * Turns a channel refresh reported by the inherited observer, which is bound to the given
 * lifecycle scope, into calls on the home activity.
 */
package com.veldato.ralnono.business.home

import app.channels.ContentChannelsObserver
import com.veldato.ralnono.data.rsp.ContentChannelsRsp
import androidx.lifecycle.LifecycleCoroutineScope

/**
 * 首页内容频道加载完成后刷新界面。
 */
class ChannelsLoadCallback(
    activity: HomeActivity,
    scope: LifecycleCoroutineScope
) : ContentChannelsObserver(scope) {

    private val activity = activity

    override fun onRefreshChannels(channels: List<ContentChannelsRsp.Channel>) {
        // The success state is shown before the channel list is set.
        activity.showSuccessState()
        activity.setChannels(channels)
    }
}
