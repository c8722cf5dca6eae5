/*
 * Emits events for the classify page, all under "drama_classify_page". Each method only formats
 * its arguments into the label, value and detail strings passed to logEvent.
 */
package app.analytics

import app.device.logEvent

class ClassifyLogs {
    companion object ClassifyEvents {
        /**
         * The label pairs the vod UUID with a fixed "-1", and the detail is a brace string: rcmdId
         * "42" gives "{rcmd_id:42}". clickVod reuses the same layout.
         */
        fun showVod( vodUUID: String,rcmdId: String,value: String) {
            val label = "$vodUUID,-1"
            val rcmdInfo = "{rcmd_id:$rcmdId}"
            logEvent("drama_classify_page","vod_show",label,value,rcmdInfo)
        }
        fun clickVod( vodUUID: String,rcmdId: String,value: String) {
            val label = "$vodUUID,-1"
            val rcmdInfo = "{rcmd_id:$rcmdId}"
            logEvent("drama_classify_page","vod_click",label,value,rcmdInfo)
        }
        fun clickTab(tabId : Int) {
            logEvent("drama_classify_page","tab_click",tabId.toString())
        }
        fun pageStay(stayTime : Long) {
            logEvent("drama_classify_page","page_stay",stayTime.toString())
        }
        fun showPage() {
            logEvent("drama_classify_page","drama_classify_page_show")
        }

        fun slideDown(row:Int,value: String){
            logEvent("drama_classify_page","down_slide",row.toString(),value)
        }
        fun clickFilter(filters:String){
            logEvent("drama_classify_page","classify_click",filters)
        }
    }
}
