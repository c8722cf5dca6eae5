/*
 * Logs events for one screen that shows either play history or collected items. The isPlayRecord
 * flag picks "history_page" when true and "collect_page" otherwise, and each method sends the same
 * event to whichever page is picked. Most methods fill the value slot with
 * LogDataUtil.defaultValue(), while the vod show and click events take a value from the caller.
 */
package app.analytics

import app.device.logEvent

import com.veldato.tvlog.LogDataUtil

class HistoryLogs {
    companion object HistoryEvents {

        /**
         * Unlike clickVod, this call also passes two empty strings and the integer 2 as further
         * logEvent arguments.
         */
        fun showVod(isPlayRecord:Boolean,label: String,value: String) {
            if (isPlayRecord) {
                logEvent("history_page","vod_show",label,value,"","",2)
            } else {
                logEvent("collect_page","vod_show",label,value,"","",2)
            }
        }
        fun clickVod(isPlayRecord:Boolean,label: String,value: String) {
            if (isPlayRecord) {
                logEvent("history_page","vod_click",label,value)
            } else {
                logEvent("collect_page","vod_click",label,value)
            }
        }
        /**
         * episodeNo fills the label slot, and the local named label fills the value slot.
         */
        fun clickVodDelete(isPlayRecord:Boolean,episodeNo: String) {
            if (isPlayRecord) {
                val label =LogDataUtil.defaultValue()
                logEvent("history_page","vod_delete_sure",episodeNo,label)
            } else {
                val label =LogDataUtil.defaultValue()
                logEvent("collect_page","vod_delete_sure",episodeNo,label)
            }
        }
        fun showPage(isPlayRecord:Boolean) {
            if (isPlayRecord) {
                val label =LogDataUtil.defaultValue()
                logEvent("history_page","history_page_show","-1",label)
            } else {
                val label =LogDataUtil.defaultValue()
                logEvent("collect_page","collect_page_show","-1",label)
            }
        }

        /**
         * pageStayTime is passed through as given, with no unit conversion, unlike
         * HomeLogs.pageStay.
         */
        fun pageStay(isPlayRecord:Boolean,pageStayTime:String) {
            if (isPlayRecord) {
                val label =LogDataUtil.defaultValue()
                logEvent("history_page","page_stay",pageStayTime,label)
            } else {
                val label =LogDataUtil.defaultValue()
                logEvent("collect_page","page_stay",pageStayTime,label)
            }
        }

        fun showMenuClick(isPlayRecord:Boolean) {
            if (isPlayRecord) {
                val label =LogDataUtil.defaultValue()
                logEvent("history_page","remote_control_memu_click","-1",label)
            } else {
                val label =LogDataUtil.defaultValue()
                logEvent("collect_page","remote_control_memu_click","-1",label)
            }
        }
    }
}
