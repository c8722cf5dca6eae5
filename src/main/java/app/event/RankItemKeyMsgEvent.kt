/*
 * Same shape as the home item key event, except that channelId here is mutable.
 */
package app.event

import android.view.View

data class RankItemKeyMsgEvent(
    var keyMsg: String = ""
    , var focusedView: View? = null
    , val tabPosition: Int = 0
    , var channelId: Int = 0
) {
    companion object {
    }
}
