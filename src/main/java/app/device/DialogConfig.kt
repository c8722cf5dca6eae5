/*
 * A queue entry ordered by priority. When enabled, its condition passes only while the current
 * account equals the one read at construction.
 */
package app.device

import app.user.UserInfoManager

open class DialogConfig {
    open var priority: Int = 1

    /**
     * 为 true 时，仅在当前账号与创建时账号一致时才可显示
     */
    var enabled: Boolean = false

    /**
     * 当前对话框是否可以显示
     */
    val condition: () -> Boolean = { if (enabled) (accountId == UserInfoManager.loadUserInfo()?.accountId) else true }

    val accountId = UserInfoManager.loadUserInfo()?.accountId
}
