/*
 * Keeps the signed-in user's profile in memory and in shared preferences, and ties every change to
 * a session revision from AccountTokenService. Writes, clears and events run inside
 * runIfRevisionCurrent, and a false result is logged as a rejection, so work for a session that
 * has since been replaced is dropped. saveUserInfo updates memory at once, then persists in a
 * background task. Change events are posted on the main thread through postUserInfoEvent. logout
 * and onSessionCleared reset the profile and notify observers, and logout also clears watch
 * history in the background.
 */
package app.user

import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.account.AccountTokenService
import app.cache.getEpisodeWatchHistoryDao
import app.device.DbWriteGuard
import app.device.TaskFacade
import app.device.startActivityFromAnyContext
import app.event.LogoutEvent
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utils.EventBusUtils
import com.veldato.common.utils.ServerTimeUtils
import com.veldato.common.utils.SpUtils
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.business.home.user.login.VisitorUserInfo
import com.veldato.ralnono.business.login.LoginActivity
import com.veldato.ralnono.data.rsp.UserInfoRsp

/**
 * 单例获取用户信息
 */
object UserInfoManager {

    /**
     * Read outside the lock by loadUserInfo's null check; writes happen under this object's
     * monitor.
     */
    @Volatile
    private var cachedUserInfo: UserInfoRsp? = null
    /**
     * Only assigned by loadVisitorUserInfo, which always reloads it from preferences.
     */
    private var visitorUserInfo:VisitorUserInfo?=null
    /**
     * Revision of the last save made with sessionVerified true; updateUserInfo resets it to null,
     * so getUserInfoForRevision returns null until a verified save happens.
     */
    private var lastRevision:Long? = null
    /**
     * Created on first use; postUserInfoEvent uses it to move publishing onto the main thread.
     */
    private val mainHandler:Handler by lazy(LazyThreadSafetyMode.SYNCHRONIZED){
        Handler(Looper.getMainLooper())
    }
    /**
     * 创建空的 UserInfoRsp 对象（用于logout等场景）
     */
    private fun createEmptyUserInfo(): UserInfoRsp {
        return UserInfoRsp(
            accountId = "",
            beginTime = null,
            vipEffectEndTime = 0L,
            updateTime = null,
            mobile = "",
            nickName = null,
            userName = "",
            headUrl = "",
            vip = 0,
            vipStatus = 3,
            h5QrCodeBase64 = null,
        )
    }

    /**
     * 加载用户信息（内部使用，带缓存）
     */
    @Synchronized
    fun loadUserInfo(): UserInfoRsp? {
        if (cachedUserInfo == null) {
            // A missing or blank stored value returns null and leaves the cache empty, so the next
            // call reads preferences again.
            SpUtils.getString("USER_INFO")
                ?.takeIf { it.isNotBlank() }
                ?.let { cachedUserInfo = GsonUtils.fromJson(it, UserInfoRsp::class.java) }
                ?: return null
        }
        return cachedUserInfo
    }

    internal fun getUserInfoForRevision(expectedRevision: Long): UserInfoRsp? {
        var userInfo: UserInfoRsp? = null
        // A null result comes from any of these: the revision is stale, it differs from
        // lastRevision, there is no access token, or the profile has no accountId. Callers get a
        // copy, never the cached instance.
        AccountTokenService.runIfRevisionCurrent(expectedRevision) {
            synchronized(this) {
                if (lastRevision != expectedRevision || AccountTokenService.currentTokens().accessToken.isBlank()) {
                    userInfo = null
                } else {
                    userInfo = cachedUserInfo?.copy()?.takeIf { it.accountId.isNotBlank() }
                }
            }
        }
        return userInfo
    }

    fun loadVisitorUserInfo(): VisitorUserInfo? {
        visitorUserInfo = SpUtils.getParcelable("visitor_user_info",VisitorUserInfo::class.java)
        return visitorUserInfo
    }

    /**
     * 检查是否已登录
     */
    fun isLoggedIn(): Boolean = AccountTokenService.currentTokens().accessToken.isNotEmpty()


    /**
     * 检查是否已登录，如果未登录则跳转到登录页
     * @return true 表示已登录，false 表示未登录并已跳转登录页
     */
    fun checkLoggedInOrLogin(): Boolean {
        return if (isLoggedIn()) {
            true
        } else {
            val intent = Intent(MainApplicationLike.context(), LoginActivity::class.java)
            MainApplicationLike.context().startActivityFromAnyContext(intent)
            false
        }
    }


    /**
     * 检查是否为 VIP
     */
    fun isVip(): Boolean {
        if (loadUserInfo()==null){
            return false
        }
        return loadUserInfo()?.isVip == true
    }

    fun isVisitor():Boolean{
        // A visitor has no account access token but does have a stored visitor token.
        return AccountTokenService.currentTokens().accessToken.isEmpty() && SpUtils.getString("visitor_access_token").isNotEmpty()
    }

    private fun launchDatabaseTask(block: suspend () -> Unit) {
        TaskFacade.launchTask("UserInfoManager.logoutCleanup") {
            block()
        }
    }

    /**
     * The launcher and both steps are passed in, so the order can be checked in isolation. The
     * event runs only after clearing returns, and if clearWatchHistory throws, onHistoryCleared is
     * skipped.
     */
    internal fun runLogoutTasks(
        launchTask: ((suspend () -> Unit) -> Unit),
        clearWatchHistory: suspend () -> Unit,
        onHistoryCleared: () -> Unit,
    ) {
        launchTask {
            clearWatchHistory()
            onHistoryCleared()
        }
    }

    /**
     * 登出操作
     * - 清除缓存（SP + 内存）
     * - 发送登出事件
     * - 清理播放历史
     */
    fun logout() {
        // The revision from this snapshot gates the cleanup and the empty-profile event below; the
        // history cleanup further down runs whether or not they were accepted.
        val snapshot = AccountTokenService.clearSession("user_logout")
        if (!AccountTokenService.runIfRevisionCurrent(snapshot.revision) {
                synchronized(this) { cachedUserInfo = null }
                SpUtils.removeKey("USER_INFO")
                SpUtils.removeKey("SP_ACCOUNT_ID")
                SpUtils.removeKey("SP_UNION_ID")
            }
        ) {
            LogUtils.d("UserInfoManager", "logout user_info cleanup rejected revision=${snapshot.revision}")
        } else {
            postUserInfoEvent(createEmptyUserInfo(), snapshot.revision)
        }

        runLogoutTasks(
            launchTask = { block -> launchDatabaseTask(block) },
            clearWatchHistory = {
                try {
                    getEpisodeWatchHistoryDao().deleteAll()
                } catch (e: Throwable) {
                    // Storage failures are logged and swallowed so that LogoutEvent is still
                    // posted; any other error propagates and skips the event.
                    if (!DbWriteGuard.isStorageError(e)) throw e
                    DbWriteGuard.logWriteFailure("UserInfoManager.loginOut", e)
                }
            },
            onHistoryCleared = { EventBusUtils.eventbusPost(LogoutEvent("")) },
        )
    }

    private fun postUserInfoEvent(event: UserInfoRsp, expectedRevision: Long) {
        fun publish() {
            // The revision is checked again when publishing, because a posted publish can run
            // after a newer session has started.
            if (!AccountTokenService.runIfRevisionCurrent(expectedRevision) {
                    EventBusUtils.eventbusPost(event)
                }
            ) {
                LogUtils.d("UserInfoManager", "user_info event rejected revision=$expectedRevision")
            }
        }
        if (Looper.myLooper() == Looper.getMainLooper()) publish() else mainHandler.post { publish() }
    }

    /**
     * Called after the token service cleared the session at this revision: drops the cached
     * profile (or keeps the one given) and tells observers, unless a newer session began since.
     */
    fun onSessionCleared(userInfoRsp: UserInfoRsp?, revision: Long) {
        if (AccountTokenService.runIfRevisionCurrent(revision) {
                synchronized(this) { cachedUserInfo = userInfoRsp }
                // A non-null profile stays cached and its stored copy is kept; only a null profile
                // also removes the stored JSON.
                if (userInfoRsp == null) SpUtils.removeKey("USER_INFO")
            }
        ) {
            postUserInfoEvent(userInfoRsp ?: createEmptyUserInfo(), revision)
        }
    }

    /**
     * 更新用户信息
     */
    fun updateUserInfo(userInfoRsp: UserInfoRsp?) {
        // Passing sessionVerified as false clears lastRevision, so getUserInfoForRevision ignores
        // this profile until a verified save happens.
        saveUserInfo(userInfoRsp, AccountTokenService.snapshotSession().revision, sessionVerified = false)
    }

    internal fun saveUserInfo(
        userInfoRsp: UserInfoRsp?,
        expectedRevision: Long,
        sessionVerified: Boolean = true,
    ): Boolean {
        if (!AccountTokenService.runIfRevisionCurrent(expectedRevision) {
                synchronized(this) {
                    cachedUserInfo = userInfoRsp
                    lastRevision = if (sessionVerified) expectedRevision else null
                }
                if (userInfoRsp == null) {
                    SpUtils.removeKey("USER_INFO")
                } else {
                    // saveLastLogin receives a null mobile as an empty string.
                    AccountTokenService.saveLastLogin(userInfoRsp.headUrl, userInfoRsp.mobile.orEmpty(), "save_user_info")
                }
            }
        ) {
            LogUtils.d("UserInfoManager", "user_info apply rejected revision=$expectedRevision")
            return false
        }
        // Persisting happens in a second phase, so the revision is checked again. A true return
        // only means the in-memory update was applied; this later phase may still be rejected.
        TaskFacade.launchTask("UserInfoManager.saveUserInfo") {
            var postEvent: UserInfoRsp? = null
            val accepted = AccountTokenService.runIfRevisionCurrent(expectedRevision) {
                if (userInfoRsp == null) {
                    postEvent = createEmptyUserInfo()
                } else {
                    val oldUserInfo = SpUtils.getString("USER_INFO")
                    val newUserInfo = GsonUtils.toJson(userInfoRsp)
                    // Saving an unchanged profile gives equal JSON, so nothing is written and no
                    // event is posted. A null profile always posts an empty-profile event.
                    if (newUserInfo != oldUserInfo) {
                        SpUtils.put("USER_INFO", newUserInfo)
                        SpUtils.put("USER_LOGIN_TIME", ServerTimeUtils.currentTimeMillis)
                        postEvent = userInfoRsp
                    }
                }
            }
            if (!accepted) {
                LogUtils.d("UserInfoManager", "user_info persist rejected revision=$expectedRevision")
                return@launchTask
            }
            postEvent?.let { postUserInfoEvent(it, expectedRevision) }
        }
        return true
    }
}
