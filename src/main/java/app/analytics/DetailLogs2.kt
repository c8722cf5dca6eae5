/*
 * Records interaction events for the item detail, drama detail and item introduction pages by
 * forwarding fixed page and event keys to MddLogApi.eventDot, with the application from
 * MainApplicationLike. All methods are stateless companion functions called on the class itself.
 * Most use the five-argument eventDot form, usually ending with LogDataUtil.defaultValue(). The
 * stay and recommendation methods use the eight-argument form instead, which adds 2 before the
 * page key, and an empty string and a detail string after the extra value. Labels are a raw id,
 * the literal "-1", or a value from LogDataUtil createLabel2 or createLabel3.
 */
package app.analytics

import app.device.getRouteParam
import app.device.getRouteType

import com.veldato.ralnono.MainApplicationLike
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi

class DetailLogs2 {

    companion object {

        /**
         * The episode id is sent unchanged as the label, so an empty id is logged as an empty
         * label.
         */
        fun onDetailCollectClick(episodeNo: String) {
            MddLogApi.eventDot(
                MainApplicationLike.application(),
                "item_detail_page",
                "c_vod_collect",
                episodeNo,
                LogDataUtil.defaultValue()
            )
        }

        fun onDetailPageStay(stayTime: Long, voduuid: String) {
            // Puts the id in a one-entry map under the key voduuid so that
            // LogDataUtil.createDetail can build the detail string passed as the last eventDot
            // argument.
            val dataMap = HashMap<String, Any>()
            dataMap.put("voduuid", voduuid)
            val detail = LogDataUtil.createDetail(dataMap)
            // stayTime is sent as given, with no division by 1000 as in onIntroductionPageStay, so
            // 4500 is logged as "4500".
            MddLogApi.eventDot(
                MainApplicationLike.application(),
                2,
                "item_detail_page",
                "page_stay",
                stayTime.toString(),
                LogDataUtil.defaultValue(),
                "",
                detail
            )
        }

        /**
         * Page-show event whose label is the id exactly as passed.
         */
        fun onDetailPageShow(episodeNo: String) {
            MddLogApi.eventDot(
                MainApplicationLike.application(),
                "item_detail_page",
                "item_detail_page_show",
                episodeNo,
                LogDataUtil.defaultValue()
            )
        }

        /**
         * Uses the event key vod_collect, which is separate from the c_vod_collect key that
         * onDetailCollectClick sends for the same page.
         */
        fun onDetailVodCollect(episodeNo: String) {
            MddLogApi.eventDot(
                MainApplicationLike.application(),
                "item_detail_page",
                "vod_collect",
                episodeNo,
                LogDataUtil.defaultValue()
            )
        }

        /**
         * Same event key as onDetailCollectClick, but under the drama_detail_page page key.
         */
        fun onDramaCollectClick(episodeNo: String) {
            MddLogApi.eventDot(
                MainApplicationLike.application(),
                "drama_detail_page",
                "c_vod_collect",
                episodeNo,
                LogDataUtil.defaultValue()
            )
        }

        /**
         * There is no id to report, so the label is the literal "-1", as in onDramaHomeClick.
         */
        fun onDramaFeedbackClick() {
            MddLogApi.eventDot(
                MainApplicationLike.application(),
                "drama_detail_page",
                "go_feedback_page_click",
                "-1",
                LogDataUtil.defaultValue()
            )
        }

        fun onDramaHomeClick() {
            MddLogApi.eventDot(
                MainApplicationLike.application(),
                "drama_detail_page",
                "go_home_page_click",
                "-1",
                LogDataUtil.defaultValue()
            )
        }

        fun onDramaVodCollect(episodeNo: String) {
            MddLogApi.eventDot(
                MainApplicationLike.application(),
                "drama_detail_page",
                "vod_collect",
                episodeNo,
                LogDataUtil.defaultValue()
            )
        }

        /**
         * Same five-argument shape as onDetailPageShow, with only the event key changed.
         */
        fun onFullScreenClick(episodeNo: String) {
            MddLogApi.eventDot(
                MainApplicationLike.application(),
                "item_detail_page",
                "full_screen_click",
                episodeNo,
                LogDataUtil.defaultValue()
            )
        }

        fun onIntroductionBtnClick(episodeNo: String) {
            MddLogApi.eventDot(
                MainApplicationLike.application(),
                "item_detail_page",
                "introduction_btn_click",
                episodeNo,
                LogDataUtil.defaultValue()
            )
        }

        /**
         * Integer division truncates before conversion, so a diff of 4500 is logged as "4" and any
         * value under 1000 as "0".
         */
        fun onIntroductionPageStay(diff: Long, episodeNo: String) {
            val data = HashMap<String, Any>()
            // The id goes under the same voduuid key as in onDetailPageStay, but the page key here
            // is item_introduction_page.
            data.put("voduuid", episodeNo)
            val detail: String = LogDataUtil.createDetail(data)
            MddLogApi.eventDot(
                MainApplicationLike.application(),
                2,
                "item_introduction_page",
                "page_stay",
                (diff / 1000).toString(),
                LogDataUtil.defaultValue(),
                "",
                detail
            )
        }

        /**
         * createLabel2 takes the episode id first and the number second, so onVipBuyShow builds
         * the same label even though its parameters come in the opposite order.
         */
        fun onVipBuyClick(episodeNo: String, curEpisodeNum: Int) {
            val label3 = LogDataUtil.createLabel2(episodeNo, curEpisodeNum)
            MddLogApi.eventDot(
                MainApplicationLike.application(),
                "item_detail_page",
                "vip_buy_btn_click",
                label3,
                LogDataUtil.defaultValue()
            )
        }

        fun onVipBuyShow(curEpisodeNum: Int, episodeNo: String) {
            val label3 = LogDataUtil.createLabel2(episodeNo, curEpisodeNum)
            MddLogApi.eventDot(
                MainApplicationLike.application(),
                "item_detail_page",
                "vip_buy_btn_show",
                label3,
                LogDataUtil.defaultValue()
            )
        }

        /**
         * Places pos in the third of seven wrapValue slots and "-1" in the rest. For example, pos
         * 5 gives ("-1","-1","5","-1","-1","-1","-1"), and this wrapped value replaces
         * defaultValue() as the extra argument.
         */
        fun onVodClick(episodeNo: String, num: Int, pos: Int, detail: String = " ") {
            val label3 = LogDataUtil.createLabel2(episodeNo, num)
            val extra = LogDataUtil.wrapValue(
                "-1", "-1", pos.toString(), "-1", "-1", "-1", "-1"
            )
            MddLogApi.eventDot(
                MainApplicationLike.application(),
                "item_detail_page",
                "vod_click",
                label3,
                extra
            )
        }

        /**
         * Uses the same slots as onVodClick, except that the seventh carries rcmdId as text. The
         * eight-argument eventDot form also adds the caller's detail string.
         */
        fun onVodClickWithRecommend(episodeNo: String, num: Int, rcmdId: Int, pos: Int, detail: String) {
            val label3 = LogDataUtil.createLabel2(episodeNo, num)
            val extra = LogDataUtil.wrapValue(
                "-1", "-1", pos.toString(), "-1", "-1","-1", rcmdId.toString()
            )
            MddLogApi.eventDot(
                MainApplicationLike.application(),
                2,
                "item_detail_page",
                "vod_click",
                label3,
                extra,
                "",
                detail
            )
        }

        /**
         * rcmdId is already a String here and goes into the seventh slot unchanged. The event key
         * is vod_show rather than vod_click.
         */
        fun onVodShowWithRecommend(episodeNo: String, num: Int, rcmdId: String, pos: Int, detail: String) {
            val label3 = LogDataUtil.createLabel2(episodeNo, num)
            val extra = LogDataUtil.wrapValue(
                "-1", "-1", pos.toString(), "-1", "-1", "-1", rcmdId
            )
            MddLogApi.eventDot(
                MainApplicationLike.application(),
                2,
                "item_detail_page",
                "vod_show",
                label3,
                extra,
                "",
                detail
            )
        }

        /**
         * The link is passed to both getRouteType and getRouteParam, and both results go with adId
         * into createLabel3.
         */
        fun onBannerShow(adId: Long, linkurl: String) {
            val routeType = getRouteType(linkurl)
            val routeParam = getRouteParam(linkurl)
            val label3 = LogDataUtil.createLabel3(adId, routeType, routeParam)
            MddLogApi.eventDot(
                MainApplicationLike.application(),
                "item_detail_page",
                "banner_show",
                label3,
                LogDataUtil.defaultValue()
            )
        }

        /**
         * Builds the label exactly as onBannerShow does; only the event key banner_click differs.
         */
        fun onBannerClick(adId: Long,linkUrL: String) {
            val routeType = getRouteType(linkUrL)
            val routeParam = getRouteParam(linkUrL)
            val label3 = LogDataUtil.createLabel3(adId, routeType, routeParam)
            MddLogApi.eventDot(
                MainApplicationLike.application(),
                "item_detail_page",
                "banner_click",
                label3,
                LogDataUtil.defaultValue()
            )
        }
    }

}
