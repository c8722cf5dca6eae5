/*
 * Logs a single start-page show event on "welcome_page".
 */
package app.analytics

import app.device.logEvent

class WelcomeLogs {
    companion object WelcomeEvents {
        fun showStart() {
            logEvent("welcome_page","start_page_show")
        }

    }
}
