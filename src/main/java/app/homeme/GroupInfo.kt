package app.homeme

/**
 * One row of the home grid: the first and last list positions in it, and its report number (null
 * for title and back-to-top rows, which are not reported).
 */
data class GroupInfo(
    val firstIndex: Int,
    val lastIndex: Int,
    val reportIndex: Int?
)
