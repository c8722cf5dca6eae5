/*
 * The store the session manager uses, holding the current token triple and a separate last-login
 * record that carries a refresh token.
 */
package app.account

internal interface AccountStorage {
    fun loadTokens(): AccountTokenSnapshot
    /** 覆盖 access + refresh + expires。*/
    fun saveTokens(tokens: AccountTokenSnapshot)
    fun clearAccessToken()
    fun clearAllTokens()

    fun loadAccount(): LastLoginAccountSnapshot?
    fun saveAccount(account: LastLoginAccountSnapshot)
    fun clearAccount()
}
