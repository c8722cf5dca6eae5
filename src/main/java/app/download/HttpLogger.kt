/*
 * Sends OkHttp logging interceptor output to AppLog at info level.
 */
package app.download

import okhttp3.logging.HttpLoggingInterceptor

class HttpLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        AppLog.logInfo(message)
    }
}
