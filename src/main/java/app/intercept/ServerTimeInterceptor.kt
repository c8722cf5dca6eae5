/*
 * Keeps the app's server-clock offset up to date from each response. It takes the server time from
 * the HTTP Date header or, only when that header is absent, from a timestamp in the JSON body,
 * then stores the difference from the device clock. The response is returned unchanged, and
 * parsing failures are only printed.
 */
package app.intercept

import com.blankj.utilcode.util.Utils
import com.veldato.common.utils.ServerTimeUtils
import com.veldato.ralnono.http.bean.HttpRes

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

import app.device.gson

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 根据响应计算服务器时间差的拦截器
 */
class ServerTimeInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())

        // --- 策略A：优先解析 HTTP 标准头 (Date) ---
        val dateHeader = response.header("Date")
        if (dateHeader != null) {
            try {
                val serverTimeMillis = parseDateHeader(dateHeader)
                // A positive diff means the server is ahead. For example, a server time of
                // 10:00:05 against a device time of 10:00:00 gives 5000 ms.
                val diff = serverTimeMillis - System.currentTimeMillis()
                // 同时通知两个工具类同步更新
                ServerTimeUtils.setTimeDifference(diff)
                ServerTimeUtils.setTimeDifference(diff, Utils.getApp())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // --- 策略B：如果没 Date 头，尝试解析 Body 里的 JSON ---
            val peekBody = response.peekBody(Long.MAX_VALUE)
            val jsonString = peekBody.string()
            try {
                // 使用 HttpRes 解析 timestamp
                val serverRes = gson.fromJson(jsonString, HttpRes::class.java)
                // A zero timestamp is treated as missing, which leaves the previously stored
                // offset in place.
                if (serverRes.timestamp != 0L) {
                    val diff = serverRes.timestamp - System.currentTimeMillis()
                    ServerTimeUtils.setTimeDifference(diff)
                    ServerTimeUtils.setTimeDifference(diff, Utils.getApp())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return response
    }

    /**
     * 解析 HTTP Date 头 (RFC 1123)
     */
    fun parseDateHeader(dateStr: String): Long {
        // The English locale and GMT zone let weekday and month names and the time match the
        // header whatever the device's settings. A mismatch throws, and the caller catches it.
        val sdf = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH)
        sdf.timeZone = TimeZone.getTimeZone("GMT")
        return sdf.parse(dateStr)?.time ?: 0L
    }
}
