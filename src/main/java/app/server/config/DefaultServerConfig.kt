/*
 * Same shape as the backup variant but fed from the Default*Holder accessors; an argument passed
 * explicitly skips its accessor call entirely.
 */
package app.server.config

import app.config.DefaultCertificateHolder
import app.config.DefaultClientFileNameHolder
import app.config.DefaultClientPwdHolder
import app.config.DefaultServerHostHolder

open class DefaultServerConfig(
    server: String = DefaultCertificateHolder.accessor.getLazyCertificate(),
    serverHost: String = DefaultServerHostHolder.accessor.getLazyValue(),
    clientPwd: String = DefaultClientPwdHolder.accessor.getLazyValue(),
    clientFileName: String = DefaultClientFileNameHolder.accessor.getLazyValue()
) : ServerConfig(server, serverHost, clientPwd, clientFileName)
