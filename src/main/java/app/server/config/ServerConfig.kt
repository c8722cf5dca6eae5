/*
 * Holds four connection strings behind open getters and turns two of them into streams: the server
 * string as an in-memory UTF-8 stream, and the client file name as an app asset. The stream
 * methods and getServerUrl all go through the getters, so subclass overrides reach them too.
 */
package app.server.config

import android.content.Context
import java.io.InputStream
import okio.Buffer

open class ServerConfig(
    private var server: String,
    private var serverHost: String,
    private var clientPwd: String,
    private var clientFileName: String
) {
    open fun getServer(): String {
        return server
    }

    open fun getServerHost(): String {
        return serverHost
    }

    open fun getClientPwd(): String {
        return clientPwd
    }

    open fun getClientFileName(): String {
        return clientFileName
    }

    fun openServerStream(): InputStream {
        return Buffer().writeUtf8(getServer()).inputStream()
    }

    fun openClientFile(context: Context): InputStream {
        // AssetManager.open throws IOException when no asset has that name; the caller must close
        // the returned stream.
        return context.applicationContext.assets.open(getClientFileName())
    }

    /**
     * 服务器地址
     */
    fun getServerUrl(): String {
        return getServer()
    }
}
