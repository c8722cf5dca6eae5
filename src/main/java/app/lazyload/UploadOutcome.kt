/*
 * Names upload flags as checks; isNotFailed negates hadFailure.
 */
package app.lazyload

internal object UploadOutcome {
    fun isSucceeded(uploadSucceeded: Boolean): Boolean = uploadSucceeded

    fun isNotFailed(hadFailure: Boolean): Boolean = !hadFailure
}
