/*
 * Stores activity-trigger configuration in the local content database and tracks which accounts
 * have logged in on the current day. updateConfig and clearRewardConfig write through
 * getContentDao, logging storage errors that DbWriteGuard recognises and rethrowing all others.
 * getTriggerMsgTypes reads (id, msgType) pairs back for a trigger point. isFirstLoginToday records
 * each day's accounts in SpUtils, keyed by the local start-of-day time. The four Boolean flags are
 * public mutable state with no logic here.
 */
package app.device

import app.cache.SafeRunner
import app.cache.getContentDao
import app.user.UserInfoManager
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utils.SpUtils
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.data.rsp.ActivityTriggerRsp
import com.veldato.ralnono.data.rsp.UserInfoRsp
import com.veldato.tvlog.DeviceUtil
import java.util.Calendar

object TriggerHelper {
    var rewardReady: Boolean = false

    var configReady: Boolean = false

    var isDailyFirstLogin: Boolean = false

    var isBackDailyFirstLogin: Boolean = false

    /**
     * 清空奖励配置表
     */
    suspend fun clearRewardConfig() {
        LogUtils.d("TriggerHelper", "Clear reward ActivityTrigger config")
        try {
            getContentDao().deleteAll()
        } catch (e: Throwable) {
            // Only storage errors (DbWriteGuard) are logged. Any other error propagates to
            // the caller.
            if (!DbWriteGuard.isStorageError(e)) {
                throw e
            }
            DbWriteGuard.logWriteFailure("TriggerHelper.clearRewardConfig", e)
        }
    }

    /**
     * Midnight of the current day in the device's default time zone, as epoch milliseconds from
     * Calendar.getInstance().
     */
    val startOfDayTimeMillis: Long
        get() {
            val todayStartInstance = Calendar.getInstance()
            todayStartInstance.set(Calendar.HOUR_OF_DAY, 0)
            todayStartInstance.set(Calendar.SECOND, 0)
            todayStartInstance.set(Calendar.MINUTE, 0)
            todayStartInstance.set(Calendar.MILLISECOND, 0)
            return todayStartInstance.timeInMillis
        }

    /**
     * 从 TriggerPoint 中获取 id 和对应的 msgType
     */
    suspend fun getTriggerMsgTypes(triggerPoint: String): List<Pair<Long, Int>>? {
        // A user who is neither logged in nor a visitor gets null, which is distinct from the
        // empty list passed to SafeRunner.runOrDefault as its default.
        if (!UserInfoManager.isLoggedIn() && !UserInfoManager.isVisitor()) {
            return null
        }
        return SafeRunner.runOrDefault("TriggerHelper.getTriggerMsgTypes", emptyList<Pair<Long, Int>>()) {
            getContentDao().queryByTriggerPoint(triggerPoint).map { Pair(it.id, it.msgType) }
        }
    }

    /**
     * 访客或已登录用户：当天首次调用返回 true，非首次返回 false
     * 既非访客也未登录：返回 false
     */
    fun isFirstLoginToday(): Boolean {
        // Visitors are identified by their Android ID and MAC address joined together. A logged-in
        // user with no stored info keeps the empty id.
        var accountId = ""
        if (UserInfoManager.isVisitor()) {
            accountId = DeviceUtil.getAndroidId(MainApplicationLike.context()) + DeviceUtil.getAddressMAC(
                MainApplicationLike.context()
            )
        } else if (UserInfoManager.isLoggedIn()) {
            val userInfo: UserInfoRsp? = UserInfoManager.loadUserInfo()
            if (userInfo != null) {
                accountId = userInfo.accountId ?: ""
            }
        } else {
            return false
        }
        val mStartDayTimeMillis = startOfDayTimeMillis
        // The stored value is "<account ids separated by ';'>,<startOfDay millis>".
        val split =
            SpUtils.getString("TriggerUtils_last_login_start_day_time").split(",")
        val userId = split.getOrNull(0)
        val startDate = split.getOrNull(1)?.toLong()
        val builder = StringBuilder()
        // Ids are carried over only when the stored day is today, so a new day starts an empty
        // list. Example: stored "A,900", today 1000, account "A" stores "A,1000" and returns true.
        val equals = startDate == mStartDayTimeMillis
        if (equals && !userId.isNullOrBlank()) {
            builder.append(userId)
        }
        val isAccountLogin = builder.split(";").contains(accountId)
        if (!isAccountLogin) {
            if (builder.isNotEmpty()) builder.append(";")
            builder.append(accountId)
        }
        // Example: stored "A,1000", today 1000, account "B" gives "A;B,1000" and true. Calling
        // again with "B" returns false.
        SpUtils.put("TriggerUtils_last_login_start_day_time", "$builder,${mStartDayTimeMillis}")
        // Also true when the stored value has no id or no date, as on first use when the stored
        // string is empty.
        return userId.isNullOrBlank() || startDate == null || !isAccountLogin
    }

    /**
     * Configs without a triggerPoint are dropped. An empty result logs and returns without
     * touching the database. The final log line also runs after a storage failure has been logged.
     */
    suspend fun updateConfig(configs: List<ActivityTriggerRsp>) {
        //过滤 triggerPoint 为空的配置项
        val configIds = configs.filter { it.triggerPoint != null }

        if(configIds.isEmpty()) {
            LogUtils.d("TriggerHelper", "ActivityTrigger config update fail: valid config List is empty")
            return
        }
        try {
            getContentDao().insertTriggers(configIds)
        } catch (e: Throwable) {
            if (!DbWriteGuard.isStorageError(e)) {
                throw e
            }
            DbWriteGuard.logWriteFailure("TriggerHelper.updateConfig", e)
        }
        LogUtils.d("TriggerHelper", "ActivityTrigger config update: $configIds")
    }
}
