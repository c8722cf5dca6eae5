/*
 * Logs the interaction events of the exit-reminder dialog under a single page name, through static
 * companion functions. Each button or back-key event is followed by a page-stay event that carries
 * the dwell time. Showing the dialog logs only the show event.
 */
package app.analytics

import app.device.logEvent
import java.util.concurrent.TimeUnit

class ExitTipsReporter {

    companion object {
        // 埋点[退出提醒弹框取消按钮点击]
        private const val CODE_APP_EXIT_TIPS_CANCEL = "app_exit_tips_cancel"

        // 埋点[遥控器返回键点击]
        private const val CODE_APP_EXIT_TIPS_REBACK = "remote_control_reback_click"

        // 埋点[展示退出提醒弹框]
        private const val CODE_APP_EXIT_TIPS_SHOW = "app_exit_tips_show"

        // 埋点[退出提醒弹框确认按钮点击]
        private const val CODE_APP_EXIT_TIPS_SURE = "app_exit_tips_sure"

        // 埋点[页面停留]
        private const val CODE_APP_EXIT_TIPS_STAY = "page_stay"

        // 埋点[退出提醒弹框页面]
        private const val DETAIL_PAGE = "app_exit_tips_page"

        /**
         * The same two-step pattern is used by reportRemoteBack and reportSure: first the action
         * event, then the stay time.
         */
        fun reportCancel(stayTime: Long) {
            logEvent(DETAIL_PAGE, CODE_APP_EXIT_TIPS_CANCEL)
            reportStay(stayTime)
        }

        fun reportRemoteBack(stayTime: Long) {
            logEvent(DETAIL_PAGE, CODE_APP_EXIT_TIPS_REBACK)
            reportStay(stayTime)
        }

        fun reportShow() {
            logEvent(DETAIL_PAGE, CODE_APP_EXIT_TIPS_SHOW)
        }

        /**
         * stayTime is in milliseconds and is truncated to whole seconds before logging, so 2,999
         * is sent as "2".
         */
        fun reportStay(stayTime: Long) {
            val sTime = TimeUnit.MILLISECONDS.toSeconds(stayTime).toString()
            logEvent(DETAIL_PAGE, CODE_APP_EXIT_TIPS_STAY, sTime)
        }

        fun reportSure(stayTime: Long) {
            logEvent(DETAIL_PAGE, CODE_APP_EXIT_TIPS_SURE)
            reportStay(stayTime)
        }

    }

}
