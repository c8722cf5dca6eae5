/*
 * Logs the user out once a daily cutoff time has passed since their last login. After each
 * response, it compares the stored login timestamp with the most recent occurrence of the
 * configured hour and minute, using the server-adjusted clock. If the login is older than that
 * cutoff, clearing the login state is posted to the main looper, so it runs on the main thread
 * after the response has been returned.
 */
package app.intercept

import android.os.Handler
import android.os.Looper

import com.veldato.common.utils.ServerTimeUtils
import com.veldato.common.utils.SpUtils

import java.util.Calendar

import app.user.UserInfoManager

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 退出登录拦截器：登录时间早于最近一次登出时间点时清除登录状态
 */
class LogoutInterceptor : Interceptor {

    var tag: String = "ClientLogoutInterceptor"
    /**
     * Reads the cutoff as an "HH:mm" string that defaults to 14:00. Each missing or non-numeric
     * part falls back on its own, so "9:xx" gives (9, 0) and "abc" gives (14, 0).
     */
    fun getLogoutTime(): Pair<Int, Int> {
        val timeStr = SpUtils.getString("HUAZHU_LOGINOUT_TIME", "14:00")
        val parts = timeStr.split(":")
        val hour = parts.getOrNull(0)?.toIntOrNull() ?: 14
        val minute = parts.getOrNull(1)?.toIntOrNull() ?: 0
        return Pair(hour, minute)
    }

    // 60秒（毫秒）
    val refreshIntervalMillis = 60_000

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        val loginTime = SpUtils.getLong("USER_LOGIN_TIME", 0L)
        // Zero means no login time was stored, so there is no session to expire.
        if (loginTime == 0L) {
            return response
        }

        val nowTime = ServerTimeUtils.currentTimeMillis
        Calendar.getInstance().apply { timeInMillis = nowTime }
        Calendar.getInstance().apply { timeInMillis = loginTime }
        val (hour, minute) = getLogoutTime()
        // Builds today's cutoff in the device's default time zone. For example, with a 14:00
        // cutoff and the time now 09:30, today's 14:00 is still ahead, so the cutoff moves back to
        // yesterday at 14:00. A login at 13:00 yesterday is then expired, while one at 15:00
        // yesterday is kept.
        Calendar.getInstance().apply {
            timeInMillis = nowTime
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.let { todayLogoutTime ->
            if (nowTime < todayLogoutTime.timeInMillis) {
                // 如果当前时间小于今天的登出时间，则取昨天的登出时间
                todayLogoutTime.add(Calendar.DAY_OF_YEAR, -1)
            }
            if (loginTime < todayLogoutTime.timeInMillis) {
                // 登录时间早于最近一次登出时间点，退出登录
                Handler(Looper.getMainLooper()).post {
                    clearLoginState()
                }

            }
        }

        return response
    }

    companion object {
        /**
         * Removing the stored login time also makes later responses return early at the zero
         * check.
         */
        fun clearLoginState() {
            SpUtils.removeKey("USER_LOGIN_TIME")
            SpUtils.removeKey("last_login_user_info")
            UserInfoManager.logout()
        }
    }

}
