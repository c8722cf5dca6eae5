package app.device

/**
 * "shafa" 是否在渠道白名单中。
 */
internal fun isShafaChannel(): Boolean = ChannelWhitelist.isAllowedChannel("shafa")
