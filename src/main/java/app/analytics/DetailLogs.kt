/*
 * Logs VIP purchase and collect actions on "drama_detail_page". Every method passes the caller's
 * label, fills the value slot with LogDataUtil.defaultValue(), and differs only in the event name.
 */
package app.analytics

import app.device.logEvent

import com.veldato.tvlog.LogDataUtil

class DetailLogs {
    companion object DetailEvents {
        fun clickVipBuyButton(label: String) {
            val value =LogDataUtil.defaultValue()
            logEvent("drama_detail_page","vip_buy_btn_click",label,value)
        }
        fun showVipBuyButton(label: String) {
            val value =LogDataUtil.defaultValue()
            logEvent("drama_detail_page","vip_buy_btn_show",label,value)
        }
        fun clickVodCollect(label: String) {
            val value =LogDataUtil.defaultValue()
            logEvent("drama_detail_page","vod_collect",label,value)
        }
        /**
         * Handles the label like clickVodCollect but reports the separate event "c_vod_collect".
         */
        fun clickCollectButton(label: String) {
            val value =LogDataUtil.defaultValue()
            logEvent("drama_detail_page","c_vod_collect",label,value)
        }
    }
}
