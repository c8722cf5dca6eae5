/*
 * Supplies backup server values to ServerConfig, taking each omitted constructor argument from the
 * matching Backup*Holder accessor; Kotlin evaluates those defaults on every construction.
 */
package app.server.config

import app.config.BackupClientFileNameHolder
import app.config.BackupClientPwdHolder
import app.config.BackupServerHostHolder
import app.config.CertificateHolder

open class BackupServerConfig(
    server: String = CertificateHolder.accessor.getLazyCertificate(),
    serverHost: String = BackupServerHostHolder.accessor.getLazyValue(),
    clientPwd: String = BackupClientPwdHolder.accessor.getLazyValue(),
    clientFileName: String = BackupClientFileNameHolder.accessor.getLazyValue()
) : ServerConfig(server, serverHost, clientPwd, clientFileName)
