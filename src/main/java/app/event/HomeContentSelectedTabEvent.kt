/*
 * Pairs a tab index with a channel id, both mutable, in one event.
 */
package app.event

data class HomeContentSelectedTabEvent(
    var tabIndex: Int
    , var channId: Int
) {

    override fun toString(): String {
        return "HomeContentSelectedTabEvent(tabIndex=$tabIndex, channId=$channId)"
    }
}
