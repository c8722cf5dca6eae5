package app.config

import app.session.SessionStore
import java.net.URI

/**
 * The server values ServerConfig reads (host, certificate, client keystore). They come from the
 * server setting (SessionStore.token), so no hidden value is read: the host is the setting's
 * host[:port] (empty while no server is set); no certificate is pinned and no client keystore is
 * used (empty values).
 */
class ServerSettingValue(private val value: () -> String) {
    fun getLazyValue(): String = value()

    fun getLazyCertificate(): String = value()
}

private fun settingHost(): String {
    val uri = URI(SessionStore.token ?: return "")
    return if (uri.port > 0) "${uri.host}:${uri.port}" else uri.host
}

object DefaultServerHostHolder { val accessor = ServerSettingValue { settingHost() } }

object BackupServerHostHolder { val accessor = ServerSettingValue { settingHost() } }

object DefaultCertificateHolder { val accessor = ServerSettingValue { "" } }

object CertificateHolder { val accessor = ServerSettingValue { "" } }

object DefaultClientPwdHolder { val accessor = ServerSettingValue { "" } }

object BackupClientPwdHolder { val accessor = ServerSettingValue { "" } }

object DefaultClientFileNameHolder { val accessor = ServerSettingValue { "" } }

object BackupClientFileNameHolder { val accessor = ServerSettingValue { "" } }
