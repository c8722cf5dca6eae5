package app.device

/**
 * "shafa" 是否在渠道白名单中。
 */
internal val isShafaChannel: Boolean
        get() = ChannelWhitelist.isAllowedChannel("shafa")
