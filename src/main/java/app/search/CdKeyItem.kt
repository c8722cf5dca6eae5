package app.search

/**
 * One key of an on-screen keyboard (search and CD key pages): its icons, the text it types and
 * its 1-based position.
 */
class CdKeyItem {
    var normalIcon: Int = 0
    var focusIcon: Int = 0
    var keyText: String = ""
    var index: Int = 0
}
