/*
 * Builds home-page analytics events, mostly through logEvent with page "home_page". Position
 * travels in a seven-field comma string "-1,channel,seq,column,columnIndex,-1,-1" that each method
 * rebuilds, and route details come from getRouteType and getRouteParam of a link URL. The collect,
 * home and feedback methods instead call MddLogApi.eventDot directly, with the application from
 * MainApplicationLike, page "drama_detail_page" and LogDataUtil.defaultValue() as the value.
 */
package app.analytics

import app.device.logEvent
import app.device.getRouteParam
import app.device.getRouteType

import com.veldato.ralnono.MainApplicationLike
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi

import java.util.concurrent.TimeUnit

class HomeLogs {
    companion object HomeEvents {
        /**
         * The label is "routeType,routeParam,recommendId", and string concatenation renders a null
         * recommendId as "null". The detail is always "{rcmd_id:-1}", whatever recommendId is.
         */
        fun showRecommend(linkUrl: String?, channelId: Int, seq: Int, columnId: Long, columnIndex: Int, recommendId: String?) {
            val extra = "-1,$channelId,$seq,$columnId,$columnIndex,-1,-1"
            logEvent("home_page","rcmd_show",getRouteType(linkUrl)+","+getRouteParam(linkUrl)+","+recommendId,extra, detail = "{rcmd_id:-1}")
        }

        /**
         * Ranking entries put the fixed value 1301 in the route-type position instead of a URL
         * lookup. A null rankingId becomes -1, so recommendId "abc" gives "1301,-1,abc".
         */
        fun showRankingRecommend(rankingId: Long?, channelId: Int, seq: Int, columnId: Long, columnIndex: Int, recommendId: String?) {
            val extra = "-1,$channelId,$seq,$columnId,$columnIndex,-1,-1"
            logEvent("home_page","rcmd_show","1301,"+(rankingId?:-1)+","+recommendId,extra, detail = "{rcmd_id:-1}")
        }

        fun clickRankingRecommend(rankingId: Long?, channelId: Int, seq: Int, columnId: Long, columnIndex: Int, recommendId: String?) {
            val extra = "-1,$channelId,$seq,$columnId,$columnIndex,-1,-1"
            logEvent("home_page","rcmd_click","1301,"+(rankingId?:-1)+","+recommendId,extra, detail = "{rcmd_id:-1}")
        }

        fun clickRecommend(linkUrl: String?, channelId: Int, seq: Int, columnId: Long, columnIndex: Int, recommendId: String?) {
            val extra = "-1,$channelId,$seq,$columnId,$columnIndex,-1,-1"
            logEvent("home_page","rcmd_click",getRouteType(linkUrl)+","+getRouteParam(linkUrl)+","+recommendId,extra, detail = "{rcmd_id:-1}")
        }

        /**
         * stayTime is taken in milliseconds and truncated to whole seconds: 65400 ms logs "65".
         */
        fun pageStay(stayTime: Long,channelId: Int) {
            logEvent("home_page","page_stay",TimeUnit.MILLISECONDS.toSeconds(stayTime).toString(),"-1,$channelId,-1,-1,-1,-1,-1")
        }
        /**
         * Only value is named here, so the label and later arguments take logEvent's defaults. The
         * tab id fills the channel position of the seven-field string.
         */
        fun showHome(tabId: String) {
            logEvent("home_page","home_page_show",value="-1,$tabId,-1,-1,-1,-1,-1")
        }

        fun slideDown(row:Int, channelId: Int, seq: Int, columnId: Long, columnIndex: Int) {
            val extra = "-1,$channelId,$seq,$columnId,$columnIndex,-1,-1"
            logEvent("home_page","down_slide",row.toString(),extra)
        }
        /**
         * A null link logs nothing. The label holds the route type and parameter, with no id in
         * front.
         */
        fun clickChannel(linkurl: String?) {
            linkurl?.let {
                logEvent("home_page","channel_click", getRouteType(linkurl)+","+getRouteParam(linkurl))
            }
        }
        /**
         * Unlike the banner methods in BannerLogs, this method does not filter a null linkUrl; it
         * passes it straight to getRouteType and getRouteParam.
         */
        fun clickBanner( id: Long,linkUrl: String?,channelId: Int, seq: Int, columnId: Long, columnIndex: Int) {
            val extra = "-1,$channelId,$seq,$columnId,$columnIndex,-1,-1"
            logEvent("home_page","banner_click", id.toString()+","+getRouteType(linkUrl)+","+getRouteParam(linkUrl),extra)
        }
        fun showBanner( id: Long,linkUrl: String?,channelId: Int, seq: Int, columnId: Long, columnIndex: Int) {
            val extra = "-1,$channelId,$seq,$columnId,$columnIndex,-1,-1"
            logEvent("home_page","banner_show", id.toString()+","+getRouteType(linkUrl)+","+getRouteParam(linkUrl),extra)
        }

        fun clickHome() {
            val label =LogDataUtil.defaultValue()
            MddLogApi.eventDot(MainApplicationLike.application(),"drama_detail_page","go_home_page_click","-1",label)
        }

        fun clickFeedback() {
            val label =LogDataUtil.defaultValue()
            MddLogApi.eventDot(MainApplicationLike.application(),"drama_detail_page","go_feedback_page_click","-1",label)
        }
        fun clickHistory(channelId: Int, seq: Int, columnId: Long, columnIndex: Int) {
            val extra = "-1,$channelId,$seq,$columnId,$columnIndex,-1,-1"
            logEvent("home_page","go_history_page_click","-1",extra)
        }
        fun clickCollectEpisode( episodeNo: String) {
            val label =LogDataUtil.defaultValue()
            MddLogApi.eventDot(MainApplicationLike.application(),"drama_detail_page","c_vod_collect",episodeNo,label)
        }
        fun clickVodCollect(episodeNo: String) {
            val label =LogDataUtil.defaultValue()
            MddLogApi.eventDot(MainApplicationLike.application(),"drama_detail_page","vod_collect",episodeNo,label)
        }
        /**
         * The label becomes "uuid,episode", and the string template renders a null UUID or episode
         * number as "null": a UUID "abc" with a null episode gives "abc,null".
         */
        fun showVod( vodUUID: String?,channelId: Int, seq: Int, columnId: Long, columnIndex: Int,episodeNum: Int?,detailStr: String) {
            val label = "$vodUUID,$episodeNum"
            val extra = "-1,$channelId,$seq,$columnId,$columnIndex,-1,-1"
            logEvent("home_page","vod_show",label,extra, detail = detailStr)
        }
        fun clickVod( vodUUID: String?,channelId: Int, seq: Int, columnId: Long, columnIndex: Int,episodeNum: Int?,detailStr: String ) {
            val label = "$vodUUID,$episodeNum"
            val extra = "-1,$channelId,$seq,$columnId,$columnIndex,-1,-1"
            logEvent("home_page","vod_click",label,extra, detail = detailStr)
        }
        fun clickTab(tabId : String) {
            logEvent("home_page","tab_click",tabId)
        }
        /**
         * The value is "-1,<channelId>,-1,-1,-1,-1,-1": channel 5 gives "-1,5,-1,-1,-1,-1,-1".
         */
        fun remoteBack(channelId: Int) {

            logEvent("home_page","remote_control_reback_click",value="-1,$channelId,-1,-1,-1,-1,-1")
        }
    }
}
