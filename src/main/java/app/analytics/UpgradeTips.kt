/*
 * Forwards upgrade-tips show and click events to logEvent; clicks add the button type as text, so
 * 1 becomes "1".
 */
package app.analytics

import app.device.logEvent

/**
 * 模块: 升级提示页埋点
 */
class UpgradeTips {

    companion object {

        fun onUpgradeShow()
        {
            logEvent("upgrade_tips_page", "upgrade_tips_show")
        }
        fun onUpgradeClick(btnType: Int)
        {
            logEvent("upgrade_tips_page","upgrade_tips_click",btnType.toString())
        }
    }

}
