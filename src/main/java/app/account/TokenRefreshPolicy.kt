package app.account

internal object TokenRefreshPolicy {
    fun hasRefreshToken(tokens: AccountTokenSnapshot): Boolean = tokens.refreshToken.isNotBlank()

    fun resolveRefreshOutcome(
        httpSuccessful: Boolean,
        returnCode: Int?,
        hasOauth: Boolean
    ): TokenSyncOutcome {
        // A transport failure is not proof that the refresh token is invalid; preserve the session.
        if (!httpSuccessful) return TokenSyncOutcome.PRESERVE

        return when {
            // Code 3000 invalidates even without oauth; 200 applies only when oauth is present,
            // and anything else keeps the session.
            returnCode == 3000 -> TokenSyncOutcome.INVALIDATE
            returnCode == 200 && hasOauth -> TokenSyncOutcome.APPLY_SUCCESS
            else -> TokenSyncOutcome.PRESERVE
        }
    }
}
