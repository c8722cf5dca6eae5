/*
 * Reports a login only when the revision is current and the access token is not blank.
 */
package com.veldato.ralnono.business.webview.jsbridge

import app.account.AccountTokenService

object UserInfoLoggedInCheck : (Long) -> Boolean {
    override fun invoke(revision: Long): Boolean =
        AccountTokenService.isRevisionCurrent(revision) &&
            AccountTokenService.currentTokens().accessToken.isNotBlank()
}
