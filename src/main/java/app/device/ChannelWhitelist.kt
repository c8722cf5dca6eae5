/*
 * Checks a channel against a fixed set after trimming and lowercasing it, so spacing and letter
 * case never affect the match.
 */
package app.device

/**
 * 渠道白名单：判断渠道是否在名单中。
 */
internal object ChannelWhitelist {

    private val allowedChannels = setOf(
            "fujiantelecom",
            "guangxitelecom"
    )

    fun isAllowedChannel(channel: String): Boolean {
        val normalized = channel.trim().lowercase()
        return normalized in allowedChannels
    }
}
