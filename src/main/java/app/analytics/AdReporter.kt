/*
 * Records ad lifecycle analytics for one event category. Each report method joins its arguments
 * with VALUES_SPLITER into one data string and passes it to logEvent together with its event code.
 * Three timestamps link the calls in order: reportSdkSend stamps sdkSendTime, which reportSdkGet
 * measures against; reportSdkGet stamps adRequestTime, which reportLoadTime and reportLoadError
 * measure against; reportShow and reportLoadTime stamp adShowTime, which the close, click and play
 * reports fall back on. The timestamps are kept per instance, so the whole sequence for one ad has
 * to go through the same AdReporter.
 */
package app.analytics

import android.os.SystemClock
import app.device.logEvent
import app.user.UserInfoManager
import java.util.concurrent.TimeUnit

class AdReporter(private val category: String) {

    /**
     * Set by reportSdkSend and read only by reportSdkGet; it starts at 0 and nothing resets it.
     */
    private var sdkSendTime: Long = 0L
    /**
     * Set by reportSdkGet; while it is still 0, the load reports send a request time of 0 rather
     * than measuring against it.
     */
    private var adRequestTime: Long = 0L
    /**
     * Set by reportShow and reportLoadTime; while it is still 0, the close, click and play reports
     * fall back to a time of 0.
     */
    private var adShowTime: Long = 0L

    /**
     * Data fields in order: materialId, adDuration, click flag, skip flag, VIP state, from, type,
     * id, videoId, episode, configId. The flags are sent as 1 or 0.
     */
    fun reportShow(
        id: String,
        from: Int = 1,
        type: Int = 2,
        videoId: String = DEFAULT_VALUE,
        episode: String = DEFAULT_VALUE,
        materialId: String = DEFAULT_VALUE,
        adDuration: Int = 0,
        adCanClick: Boolean = false,
        adCanSkip: Boolean = true,
        configId: String = DEFAULT_VALUE
    ) {
        // Stamped before logging so that later close, click and play reports can measure from this
        // exposure.
        adShowTime = SystemClock.elapsedRealtime()
        val data = "${materialId}${VALUES_SPLITER}${adDuration}" +
                "${VALUES_SPLITER}${if (adCanClick) 1 else 0}" +
                "${VALUES_SPLITER}${if (adCanSkip) 1 else 0}" +
                "${VALUES_SPLITER}${getVipState()}" +
                "${VALUES_SPLITER}${from}" +
                "${VALUES_SPLITER}${type}" +
                "${VALUES_SPLITER}${id}" +
                "${VALUES_SPLITER}${videoId}" +
                "${VALUES_SPLITER}${episode}" +
                "${VALUES_SPLITER}${configId}"
        logEvent(category, CODE_AD_SHOW, data)
    }

    fun reportCloseClick(
        id: String,
        from: Int = 1,
        type: Int = 2,
        videoId: String = DEFAULT_VALUE,
        episode: String = DEFAULT_VALUE,
        materialId: String = DEFAULT_VALUE,
        adDuration: Int = 0,
        adCanClick: Boolean = false,
        adCanSkip: Boolean = true,
        adPlayTime: Int = -1,
        configId: String = DEFAULT_VALUE
    ) {
        // A caller-supplied adPlayTime wins and gives the remaining duration, for example 15 - 5 =
        // 10. Otherwise the time is the whole seconds since adShowTime, so 4,900 ms gives 4. With
        // neither, it is 0.
        val time =  if (adPlayTime >= 0) {
            adDuration - adPlayTime
        } else if (adShowTime > 0) {
            TimeUnit.MILLISECONDS.toSeconds(SystemClock.elapsedRealtime() - adShowTime).toInt()
        } else {
            0
        }
        // Same layout as reportShow, with the computed time inserted right after the VIP state.
        val data = "${materialId}${VALUES_SPLITER}${adDuration}" +
                "${VALUES_SPLITER}${if (adCanClick) 1 else 0}" +
                "${VALUES_SPLITER}${if (adCanSkip) 1 else 0}" +
                "${VALUES_SPLITER}${getVipState()}" +
                "${VALUES_SPLITER}${time}" +
                "${VALUES_SPLITER}${from}" +
                "${VALUES_SPLITER}${type}" +
                "${VALUES_SPLITER}${id}" +
                "${VALUES_SPLITER}${videoId}" +
                "${VALUES_SPLITER}${episode}" +
                "${VALUES_SPLITER}${configId}"
        logEvent(category, CODE_AD_CLICK_CLOSE, data)
    }

    /**
     * Same time rule and field layout as reportCloseClick; only the event code differs.
     */
    fun reportClick(
        id: String,
        from: Int = 1,
        type: Int = 2,
        videoId: String = DEFAULT_VALUE,
        episode: String = DEFAULT_VALUE,
        materialId: String = DEFAULT_VALUE,
        adDuration: Int = 0,
        adCanClick: Boolean = false,
        adCanSkip: Boolean = true,
        adPlayTime: Int = -1,
        configId: String = DEFAULT_VALUE
    ) {
        val time =  if (adPlayTime >= 0) {
            adDuration - adPlayTime
        } else if (adShowTime > 0) {
            TimeUnit.MILLISECONDS.toSeconds(SystemClock.elapsedRealtime() - adShowTime).toInt()
        } else {
            0
        }
        val data = "${materialId}${VALUES_SPLITER}${adDuration}" +
                "${VALUES_SPLITER}${if (adCanClick) 1 else 0}" +
                "${VALUES_SPLITER}${if (adCanSkip) 1 else 0}" +
                "${VALUES_SPLITER}${getVipState()}" +
                "${VALUES_SPLITER}${time}" +
                "${VALUES_SPLITER}${from}" +
                "${VALUES_SPLITER}${type}" +
                "${VALUES_SPLITER}${id}" +
                "${VALUES_SPLITER}${videoId}" +
                "${VALUES_SPLITER}${episode}" +
                "${VALUES_SPLITER}${configId}"
        logEvent(category, CODE_AD_CLICK, data)
    }

    /**
     * Uses the same time rule as reportCloseClick, then adds a completion flag after the time.
     */
    fun reportPlay(
        id: String,
        from: Int = 1,
        type: Int = 2,
        videoId: String = DEFAULT_VALUE,
        episode: String = DEFAULT_VALUE,
        materialId: String = DEFAULT_VALUE,
        adDuration: Int = 0,
        adCanClick: Boolean = false,
        adCanSkip: Boolean = true,
        adPlayTime: Int = -1,
        configId: String = DEFAULT_VALUE
    ) {
        val time =  if (adPlayTime >= 0) {
            adDuration - adPlayTime
        } else if (adShowTime > 0) {
            TimeUnit.MILLISECONDS.toSeconds(SystemClock.elapsedRealtime() - adShowTime).toInt()
        } else {
            0
        }
        // full is 1 only when the time reaches adDuration. With adDuration 15 and adPlayTime 0,
        // time is 15 and full is 1. With adPlayTime 5, time is 10 and full is 0.
        val full = if (time < adDuration) {
            0
        } else {
            1
        }
        val data = "${materialId}${VALUES_SPLITER}${adDuration}" +
                "${VALUES_SPLITER}${if (adCanClick) 1 else 0}" +
                "${VALUES_SPLITER}${if (adCanSkip) 1 else 0}" +
                "${VALUES_SPLITER}${getVipState()}" +
                "${VALUES_SPLITER}${time}" +
                "${VALUES_SPLITER}${full}" +
                "${VALUES_SPLITER}${from}" +
                "${VALUES_SPLITER}${type}" +
                "${VALUES_SPLITER}${id}" +
                "${VALUES_SPLITER}${videoId}" +
                "${VALUES_SPLITER}${episode}" +
                "${VALUES_SPLITER}${configId}"
        logEvent(category, CODE_AD_PLAY, data)
    }

    /**
     * Data fields in order: materialId, id, from, type, request time, videoId, episode, configId.
     */
    fun reportLoadTime(
        id: String,
        from: Int = 1,
        type: Int = 2,
        videoId: String = DEFAULT_VALUE,
        episode: String = DEFAULT_VALUE,
        materialId: String = DEFAULT_VALUE,
        configId: String = DEFAULT_VALUE
    ) {
        // Milliseconds since reportSdkGet, with no conversion to seconds, unlike the show-based
        // times above.
        val requestTime = if (adRequestTime > 0) SystemClock.elapsedRealtime() - adRequestTime else 0L
        val data = "${materialId}${VALUES_SPLITER}${id}" +
                "${VALUES_SPLITER}${from}" +
                "${VALUES_SPLITER}${type}" +
                "${VALUES_SPLITER}${requestTime}" +
                "${VALUES_SPLITER}${videoId}" +
                "${VALUES_SPLITER}${episode}" +
                "${VALUES_SPLITER}${configId}"
        logEvent(category, CODE_AD_LOAD_TIME, data)
        // Restarts the exposure clock once loading finishes, so later click and play times count
        // from here.
        adShowTime = SystemClock.elapsedRealtime()
    }

    /**
     * Uses the same layout as reportLoadTime, plus errorCode and errorMsg joined by a hyphen
     * before configId; the default values give "-1-".
     */
    fun reportLoadError(
        id: String,
        from: Int = 1,
        type: Int = 2,
        videoId: String = DEFAULT_VALUE,
        episode: String = DEFAULT_VALUE,
        materialId: String = DEFAULT_VALUE,
        errorCode: Int = -1,
        errorMsg: String = "",
        configId: String = DEFAULT_VALUE
    ) {
        val requestTime = if (adRequestTime > 0) SystemClock.elapsedRealtime() - adRequestTime else 0L
        val data = "${materialId}${VALUES_SPLITER}${id}" +
                "${VALUES_SPLITER}${from}" +
                "${VALUES_SPLITER}${type}" +
                "${VALUES_SPLITER}${requestTime}" +
                "${VALUES_SPLITER}${videoId}" +
                "${VALUES_SPLITER}${episode}" +
                "${VALUES_SPLITER}${errorCode}-${errorMsg}" +
                "${VALUES_SPLITER}${configId}"
        logEvent(category, CODE_AD_LOAD_ERR, data)
    }

    /**
     * Logs the SDK request and only afterwards stamps sdkSendTime for the matching reportSdkGet.
     */
    fun reportSdkSend(
        id: String,
        from: Int = 1,
        type: Int = 2,
        videoId: String = DEFAULT_VALUE,
        episode: String = DEFAULT_VALUE,
        configId: String = DEFAULT_VALUE
    ) {
        val data = "${id}" +
                "${VALUES_SPLITER}${from}" +
                "${VALUES_SPLITER}${type}" +
                "${VALUES_SPLITER}${videoId}" +
                "${VALUES_SPLITER}${episode}" +
                "${VALUES_SPLITER}${configId}"
        logEvent(category, CODE_AD_SDK_SEND, data)
        sdkSendTime = SystemClock.elapsedRealtime()
    }

    fun reportSdkGet(
        id: String,
        from: Int = 1,
        type: Int = 2,
        videoId: String = DEFAULT_VALUE,
        episode: String = DEFAULT_VALUE,
        materialId: String = DEFAULT_VALUE,
        configId: String = DEFAULT_VALUE
    ) {
        // Elapsed milliseconds since sdkSendTime. Unlike the other timings, there is no check for
        // an unset stamp here.
        val time = SystemClock.elapsedRealtime() - sdkSendTime
        val data = "${materialId}${VALUES_SPLITER}${id}" +
                "${VALUES_SPLITER}${from}" +
                "${VALUES_SPLITER}${type}" +
                "${VALUES_SPLITER}${videoId}" +
                "${VALUES_SPLITER}${episode}" +
                "${VALUES_SPLITER}${time}" +
                "${VALUES_SPLITER}${configId}"
        logEvent(category, CODE_AD_SDK_GET, data)
        // Starts the load-time clock that reportLoadTime and reportLoadError read.
        adRequestTime = SystemClock.elapsedRealtime()
    }

    /**
     * Returns -1 when no user info can be loaded, 1 for a VIP user and 0 otherwise. Each report
     * calls it again, so the value reflects the state at logging time.
     */
    fun getVipState(): Int {
        var vipState = -1
        val userInfo = UserInfoManager.loadUserInfo()
        if (null != userInfo) {
            vipState = if (userInfo.isVip) {
                1
            } else {
                0
            }
        }
        return vipState
    }

    companion object {
        /**
         * Sent in place of any string argument the caller leaves out; it matches the -1 that
         * getVipState uses for an unknown state.
         */
        private const val DEFAULT_VALUE = "-1"

        /**
         * Internal, so other code in the module can split the logged data strings on the same
         * separator.
         */
        internal const val VALUES_SPLITER = ","

        // 埋点[广告点击]
        private const val CODE_AD_CLICK = "ad_click"

        // 埋点[关闭广告点击]
        private const val CODE_AD_CLICK_CLOSE = "ad_close_click"

        // 埋点[广告加载错误]
        private const val CODE_AD_LOAD_ERR = "ad_load_err"

        // 埋点[广告加载时长]
        private const val CODE_AD_LOAD_TIME = "ad_load_time"

        // 埋点[广告播放时长]
        private const val CODE_AD_PLAY = "ad_play"

        // 埋点[广告SDK响应]
        private const val CODE_AD_SDK_GET = "ad_sdk_get"

        // 埋点[广告SDK请求]
        private const val CODE_AD_SDK_SEND = "ad_sdk_send"

        // 埋点[广告曝光]
        private const val CODE_AD_SHOW = "ad_show"
    }

}
