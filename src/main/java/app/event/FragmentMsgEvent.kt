/*
 * Tags a message with a string type and an optional payload of any kind.
 */
package app.event

data class FragmentMsgEvent(
    val msgType: String,
    val data: Any? = null
) {
    companion object {
    }
}
