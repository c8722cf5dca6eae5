/*
 * Asks an external app-store service, over a bound interface, whether a newer version of this
 * package exists, and reports the answer to a caller's callback. checkUpdate stores the caller's
 * scope and callback, then either binds to the store or, if a live binder is already held, starts
 * the check at once. On connection, the stored scope launches checkStoreUpdate, which queries on
 * IO and delivers a VersionInfoRsp or null on Main. cancel unbinds and clears all shared state.
 */
package app.update

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import androidx.annotation.UiThread
import androidx.annotation.WorkerThread
import com.lorvirel.appstore.third.ThirdUpgradeInfo
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.veldato.ralnono.data.rsp.VersionInfoRsp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

object HuanTvUpdateHelper {

    private const val TAG = "HuanTvUpdateHelper"

    /**
     * checkUpdate returns before binding unless both the flag set by setEnabled and this string
     * test hold.
     */
    val isUpdateEnabled: Boolean
        get() = enabled && "shafa".contains("huantv")
    private var enabled: Boolean = true
    /**
     * Set in onServiceConnected and cleared by cancel; while null, no query or upgrade request
     * reaches the store.
     */
    private var service: IUpgradeService? = null
    /**
     * Created once, so that unbindService receives the same connection instance that bindService
     * registered.
     */
    private val serviceConnection by lazy {
        object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                try {
                    HuanTvUpdateHelper.service = IUpgradeService.Stub.asInterface(service)
                    LogUtils.iTag(TAG, "onServiceConnected")
                    // Only one job may deliver to finishBlock; if cancel already cleared scope, no
                    // job is launched.
                    checkJob?.cancel()
                    checkJob = scope?.launch {
                        checkStoreUpdate()
                    }
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }

            override fun onServiceDisconnected(name: ComponentName) {
                LogUtils.iTag(TAG, "onServiceDisconnected ")
                cancel()
            }

            override fun onNullBinding(name: ComponentName?) {
                LogUtils.iTag(TAG, "onNullBinding ")
                cancel()
            }

            override fun onBindingDied(name: ComponentName?) {
                LogUtils.iTag(TAG, "onBindingDied ")
                cancel()
            }
        }
    }
    /**
     * Scope and callback from the latest accepted checkUpdate; cancel nulls both.
     */
    private var scope: CoroutineScope? = null
    private var finishBlock: ((VersionInfoRsp?)->Unit)? = null
    private var checkJob: Job? = null
    private var bound: Boolean = false

    /**
     * False when no proxy is held or its remote process has died; this decides whether checkUpdate
     * binds or queries directly.
     */
    val isServiceAlive: Boolean
        get() = service?.asBinder()?.isBinderAlive ?: false
    @Synchronized
    @UiThread
    fun checkUpdate(pScope: CoroutineScope, pFinishBlock: (VersionInfoRsp?) -> Unit) {
        LogUtils.iTag(
            TAG,
            "checkUpdate, enable:${HuanTvUpdateHelper.isUpdateEnabled}, Service Alive:${HuanTvUpdateHelper.isServiceAlive}, checkJobActive:${HuanTvUpdateHelper.checkJob?.isActive}"
        )
        if (!HuanTvUpdateHelper.isUpdateEnabled) return
        // While a check is running, later calls are no-ops and their callbacks are never invoked.
        if (HuanTvUpdateHelper.checkJob?.isActive == true) return
        HuanTvUpdateHelper.scope = pScope
        HuanTvUpdateHelper.finishBlock = pFinishBlock

        if (HuanTvUpdateHelper.isServiceAlive.not()) {
            val intent = Intent()
            intent.setPackage("com.ralsadex.appmarket2")
            intent.action = "com.lorvirel.appstore.third.ThirdUpgradeService"
            val ret = Utils.getApp().bindService(intent, HuanTvUpdateHelper.serviceConnection, Context.BIND_AUTO_CREATE)
            if (ret) {
                HuanTvUpdateHelper.bound = true
                // When the caller's Job completes or is cancelled, cancel unbinds; a scope without
                // a Job gets no such hook.
                pScope.coroutineContext[Job]?.invokeOnCompletion {
                    HuanTvUpdateHelper.cancel()
                }
            } else {
                // A refused bind reports no update at once; bound is still false, so cancel does
                // not unbind.
                pFinishBlock(null)
                HuanTvUpdateHelper.cancel()
            }
        } else {
            HuanTvUpdateHelper.checkJob?.cancel()
            HuanTvUpdateHelper.checkJob = pScope.launch {
                HuanTvUpdateHelper.checkStoreUpdate()
            }
        }
    }

    fun cancel() {
        LogUtils.iTag(TAG, "onCancel")
        // unbindService throws if the connection is not registered, so it is only called while a
        // binding is registered.
        if (HuanTvUpdateHelper.bound) {
            HuanTvUpdateHelper.bound = false
            Utils.getApp().unbindService(HuanTvUpdateHelper.serviceConnection)
        }
        // With the callback cleared, a result still pending on Main is dropped silently.
        HuanTvUpdateHelper.service = null
        HuanTvUpdateHelper.scope = null
        HuanTvUpdateHelper.finishBlock = null
        HuanTvUpdateHelper.checkJob?.cancel()
    }

    /**
     * Suspends until both the IO query and the Main delivery finish, so cancelling checkJob stops
     * both.
     */
    @WorkerThread
    suspend fun checkStoreUpdate() = coroutineScope {
        LogUtils.iTag(TAG, "checkStoreUpdate -> start")
        launch(Dispatchers.IO) {
            val packageName = "com.veldato.ralnono"
            var upgradeInfo: ThirdUpgradeInfo? = null
            try {
                // A null service or any exception from the remote call leaves the info null, which
                // is treated as no update.
                upgradeInfo = service?.getUpgradeInfo(packageName, "shafa")
            } catch (e: Exception) {
                LogUtils.eTag(TAG, "checkStoreUpdate fail", e)
            }
            LogUtils.eTag(TAG, "checkStoreUpdate -> end, upgradeInfo:$upgradeInfo")
            launch(Dispatchers.Main) {
                // Only a strictly higher versionCode yields a response: 180003 gives one, while
                // 180002 gives null.
                val versionInfoRsp = if (upgradeInfo != null && upgradeInfo.versionCode > 180002) { //可升级
                    VersionInfoRsp(
                        description = upgradeInfo.changeLog,
                        versionCode = upgradeInfo.versionCode,
                        versionName = upgradeInfo.versionName,
                        updateMode = 0,
                        updateType = 1
                    )
                } else {
                    null
                }
                // finishBlock is read at delivery time, so it reflects any cancel made meanwhile.
                finishBlock?.invoke(versionInfoRsp)
            }
        }
    }

    fun setEnabled(enabled: Boolean) {
        HuanTvUpdateHelper.enabled = enabled
    }

    fun startUpgrade() {
        LogUtils.iTag(TAG, "startUpgrade")
        try {
            // Does nothing without a live binder, so it depends on an earlier checkUpdate having
            // connected.
            if (HuanTvUpdateHelper.isServiceAlive) {
                HuanTvUpdateHelper.service?.startUpgrade("com.veldato.ralnono", "shafa")
            }
        } catch (e: RemoteException) {
            LogUtils.iTag(TAG, "startUpgrade fail", e)
        }
    }
}
