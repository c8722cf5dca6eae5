/*
 * Upload checks; the index test accepts 0 through fileCount - 1, so a fileCount of 0 rejects every
 * index.
 */
package app.lazyload

internal object UploadRules {
    fun isIndexInRange(currentIndex: Int, fileCount: Int): Boolean = currentIndex in 0 until fileCount

    fun isSucceeded(uploadSucceeded: Boolean): Boolean = uploadSucceeded

    fun hasFailure(hadFailure: Boolean): Boolean = hadFailure
}
