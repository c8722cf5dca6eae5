/*
 * Holds a started-activity count and screen state; it is foreground only when both the count is
 * positive and the screen is interactive.
 */
package app.account

data class AccountRefreshEnvironmentSnapshot(val startedActivityCount: Int, val screenInteractive: Boolean) {
    val isForeground: Boolean get() = startedActivityCount > 0 && screenInteractive

    fun describeState(): String = when {
        startedActivityCount <= 0 && !screenInteractive -> "background_and_screen_off"
        startedActivityCount <= 0 -> "background"
        !screenInteractive -> "screen_off"
        else -> "none"
    }
}
