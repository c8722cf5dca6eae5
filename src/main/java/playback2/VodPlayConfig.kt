/*
 * Carries one playback item's settings; only actionType is mutable, and pos defaults to 0.
 */
package playback2

data class VodPlayConfig

/**
 * @param num 队列编号
 */
constructor(
    val episodeNo: String,
    val num: Int,
    var actionType: PlayAction,
    /**
     * 播放网址
     */
    val url: String,
    val host: String,
    val rcmdId: String,
    val contentType: Int,
    val paymentType: Int,
    val duration: Int,
    val pos: Int = 0
)
