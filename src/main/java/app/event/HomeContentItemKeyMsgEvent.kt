/*
 * Bundles a key message with the focused view, tab index and channel id, each with a default so
 * any subset can be given.
 */
package app.event

import android.view.View

data class HomeContentItemKeyMsgEvent(
    var keyMsg: String = ""
    , var focusedView: View? = null
    , val tabPosition: Int = 0
    , val channelId: Int = 0
) {
    companion object {
    }

    override fun toString(): String {
        return "HomeContentItemKeyMsgEvent(keyMsg=$keyMsg, focusedView=$focusedView, tabPosition=$tabPosition, channelId=$channelId)"
    }
}
