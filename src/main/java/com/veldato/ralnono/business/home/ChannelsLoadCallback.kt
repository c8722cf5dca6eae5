package com.veldato.ralnono.business.home

import app.channels.ContentChannelsObserver
import com.veldato.ralnono.data.rsp.ContentChannelsRsp
import app.coroutinescope.d_2

/**
 * 首页内容频道加载完成后刷新界面。
 */
class ChannelsLoadCallback(
    activity: HomeActivity,
    scope: d_2
) : ContentChannelsObserver(scope) {

    private val activity = activity

    override fun refreshChannels(channels: List<ContentChannelsRsp.Channel>) {
        // Switches to the success state first, then fills it with the loaded channels.
        activity.showSuccessState()
        activity.setChannelListOf(channels)
    }
}
