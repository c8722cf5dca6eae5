/*
 * Sends rank-list events straight to MddLogApi.eventDot, with the application from
 * MainApplicationLike and the integer 2, and builds labels and values through LogDataUtil. The
 * companion keeps shared mutable state: the last VodPlayConfig passed to reportVodPlay, read
 * through getCurrentConfig, and a map of per-episode start times. startEpisodeTimer must run for
 * an episode before reportVodPlay reports its pause, end or episode switch; only then can
 * stopEpisodeTimer turn the stored time into a played duration.
 */
package app.analytics

import com.veldato.ralnono.MainApplicationLike
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi

import java.net.MalformedURLException
import java.net.URL

import playback2.PlayAction
import playback2.VodPlayConfig

class RankLogs {
    companion object RankEvents {
        /**
         * Holds the last reported config, and stays null until reportVodPlay first runs.
         */
        private var config  :VodPlayConfig?=null
        /**
         * Keyed by episode number. An entry lives from startEpisodeTimer until stopEpisodeTimer
         * removes it, and a second start for the same episode overwrites the earlier time.
         */
        private val episodeStartTimes = mutableMapOf<String, Long>()

        fun getCurrentConfig()  = config
        fun extractHost(urlString: String): String {
            return try {
                val url = URL(urlString)
                url.host
            } catch (e: MalformedURLException) {
                ""
            }
        }
        /**
         * Only PAUSE_OR_END and SWITCH_EPISODE actions read and clear the episode timer into the
         * label. Other actions log -1 in that slot and leave any running timer untouched.
         */
        fun reportVodPlay(config: VodPlayConfig,detail: String) {
            this.config  = config
            MddLogApi.eventDot(
                MainApplicationLike.application(),
                2,
                "rank_list_page","vod_play",
                LogDataUtil.createLabel14(
                    config.episodeNo,
                    3,
                    -1,
                    if (config.actionType == PlayAction.PAUSE_OR_END||config.actionType == PlayAction.SWITCH_EPISODE) stopEpisodeTimer(config.episodeNo) else -1,
                    -1,
                    -1,
                    config.actionType.value,
                    -1,
                    config.duration,
                    config.url,
                    config.host,
                    config.num,
                    -1,
                    config.paymentType
                ),
                LogDataUtil.wrapValue(
                    "-1",
                    "-1",
                    config.pos.toString(),
                    "-1",
                    "-1",
                    "-1",
                    "-1"
                ),
                "",
                detail
            )
        }
        fun startEpisodeTimer(episodeNo: String) {
            episodeStartTimes[episodeNo] = System.currentTimeMillis()
        }

        fun stopEpisodeTimer(episodeNo: String): Long {
            // An episode with no stored start time yields 0 rather than -1.
            val startTime = episodeStartTimes[episodeNo] ?: return 0
            // Gives whole seconds, truncated: a start 2500 ms ago gives 2.
            val duration = (System.currentTimeMillis() - startTime) / 1000
            episodeStartTimes.remove(episodeNo)
            return duration
        }
        fun clickRankVod(episodeNo: String,num: Int,rcmdId: Int, pos: Int,detail: String) {
            val label = LogDataUtil.createLabel2(episodeNo, num)
            val extra = LogDataUtil.wrapValue("-1","-1",pos.toString(),"-1","-1","-1",rcmdId.toString())
            MddLogApi.eventDot(MainApplicationLike.application(),2,"rank_list_page","vod_click",label,extra,"",detail)
        }
        fun showRankVod( episodeNo: String,num: Int=-1,rcmdId: String="-1",pos: Int,detail: String = " ") {
            val label = LogDataUtil.createLabel2(episodeNo, num)
            val extra = LogDataUtil.wrapValue("-1","-1",pos.toString(),"-1","-1","-1",rcmdId)
            MddLogApi.eventDot(MainApplicationLike.application(),2,"rank_list_page","vod_show",label,extra,"",detail)
        }
        /**
         * Unlike the vod methods, the tab events pass a single space rather than an empty string
         * before detail.
         */
        fun clickRankTab(rankId: Long, pos: Int,detail: String=" ") {
            val label = rankId.toString()
            val extra = LogDataUtil.wrapValue("-1","-1",pos.toString(),"-1","-1","-1","-1")

            MddLogApi.eventDot(MainApplicationLike.application(),2,"rank_list_page","rank_list_tab_click",label,extra," ",detail)
        }
        fun showRankTab( rankId: Long,pos: Int,detail: String=" ") {
            val label = rankId.toString()
            val extra = LogDataUtil.wrapValue("-1","-1",pos.toString(),"-1","-1","-1","-1")

            MddLogApi.eventDot(MainApplicationLike.application(),2,"rank_list_page","rank_list_tab_show",label,extra," ",detail)
        }

    }

}
