/*
 * Turns a token into the first 4 bytes of its SHA-256 digest as 8 lowercase hex characters, or
 * "empty" when the token is blank.
 */
package app.account

import java.security.MessageDigest

/** Token 日志只保留短摘要，足以关联事件，不能还原原始凭证。*/
internal object TokenLogRedactor {
    fun redact(token: String): String {
        if (token.isBlank()) return "empty"
        val digest = MessageDigest.getInstance("SHA-256").digest(token.toByteArray(Charsets.UTF_8))
        return digest.take(4).joinToString(separator = "") { byte -> "%02x".format(byte.toInt() and 0xff) }
    }
}
