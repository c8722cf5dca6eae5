package app.account

import com.blankj.utilcode.util.LogUtils
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Reports every call's path, HTTP status and duration to the log.
 */
class PlayStatReporter : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val start = System.currentTimeMillis()
        val response = chain.proceed(request)
        LogUtils.dTag("PlayStatReporter", "${request.url().encodedPath()} http=${response.code()} ${System.currentTimeMillis() - start}ms")
        return response
    }
}
