/*
 * Enumerates three token sync outcomes: apply success, invalidate, preserve.
 */
package app.account

enum class TokenSyncOutcome {
    APPLY_SUCCESS,
    INVALIDATE,
    PRESERVE
}
