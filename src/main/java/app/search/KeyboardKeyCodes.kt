package app.search

/**
 * Texts typed by the search page's full keyboard keys. Index 0 is unused so that keys 1..36 read
 * ALL[1]..ALL[36]: A-Z, then 0-9.
 */
object KeyboardKeyCodes {
    val ALL: List<String> = CdKeyRepository(false).keys
}
