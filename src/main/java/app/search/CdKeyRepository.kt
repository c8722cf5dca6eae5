package app.search

/**
 * Key values of the CD key keyboard. Index 0 is unused so that keys 1..36 read keys[1]..keys[36]:
 * A-Z, then 0-9 (lower case letters when lowerCase is set).
 */
class CdKeyRepository(lowerCase: Boolean) {
    val keys: List<String> = listOf("") +
        ('A'..'Z').map { if (lowerCase) it.lowercase() else it.toString() } +
        ('0'..'9').map { it.toString() }
}
