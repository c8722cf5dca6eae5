/*
 * Checks for app or hotpatch updates and publishes the version response through liveData.
 * checkUpdate uses the checking flag to skip overlapping requests. It deletes the download
 * directory on a background coroutine when a stored version value is at or below a threshold, then
 * requests version info. Both response callbacks clear the flag and post the result.
 * checkUpdateVersion can try the HuanTv helper first and falls back to checkUpdate with UPDATE.
 */
package app.update2

import app.account.HttpCallback
import app.base.BaseViewModel
import app.download.DownloadManager
import app.remote.VersionInfoApi
import app.update.HuanTvUpdateHelper as UpdateHelper
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utils.SpUtils
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.VersionInfoRsp
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UpdateChecker : BaseViewModel() {

    /**
     * Volatile, so the false written in a callback is seen by later checkUpdate calls on other
     * threads; the flag is true from the start of a check until either response callback runs.
     */
    @Volatile
    private var checking = false

    private val repository = VersionInfoApi(this)

    val liveData = MutableLiveData<IHttpRes<VersionInfoRsp>>()

    fun checkUpdate(updateType: VersionInfoApi.UpdateType = VersionInfoApi.UpdateType.UPDATE) {
        if (checking) {
            LogUtils.d("UpdateFlow", "flow=check_skip reason=in_flight type=$updateType")
            return
        }
        checking = true
        LogUtils.d("UpdateFlow", "flow=check_start type=$updateType")
        // 启动协程：先清理旧下载目录，再切回主线程请求版本信息
        viewModelScope.launch(Dispatchers.IO) {
            // An absent value reads as 0, which is at or below the threshold, so the download
            // directory is deleted when nothing has been stored.
            val savedVersion = SpUtils.getInt("new_download_apk_version", 0)
            if (savedVersion <= 180002) {
                FileUtils.delete(DownloadManager.getDownloadDir())
            }
            // This runs after the deletion in the same coroutine, so the request never starts
            // before the cleanup has finished.
            withMain {
                repository.requestVersionInfo(updateType, object : HttpCallback<VersionInfoRsp>() {
                    override fun onHttpSuccess(httpRes: IHttpRes<VersionInfoRsp>) {
                        checking = false
                        LogUtils.d(
                            "UpdateFlow",
                            "flow=check_response type=$updateType success=${httpRes.httpIsSuccess} code=${httpRes.returnCode} msg=${httpRes.returnMsg}"
                        )
                        liveData.postValue(httpRes)
                    }

                    override fun onHttpFail(httpRes: IHttpRes<VersionInfoRsp>) {
                        checking = false
                        LogUtils.d(
                            "UpdateFlow",
                            "flow=check_response type=$updateType success=${httpRes.httpIsSuccess} code=${httpRes.returnCode} msg=${httpRes.returnMsg}"
                        )
                        liveData.postValue(httpRes)
                    }
                })
            }
        }
    }

    /**
     * Hotpatch checks share the checking flag with regular updates, so a hotpatch check is skipped
     * while any check is in flight.
     */
    fun checkHotpatch() {
        LogUtils.d("UpdateFlow", "flow=hotpatch_check_start")
        checkUpdate(VersionInfoApi.UpdateType.HOTPATCH)
    }

    /**
     * 带开关的版本更新检查。
     * 开关开启时先走 HuanTv 更新流程，未命中或未处理时回退到原有 APK version 接口；
     * 否则直接走原有 APK version 接口。
     */
    fun checkUpdateVersion(huanTvCallback: ((VersionInfoRsp) -> Unit)?) {
        LogUtils.d("UpdateFlow", "flow=update_version_start huanTvEnabled=${UpdateHelper.isUpdateEnabled}")
        if (UpdateHelper.isUpdateEnabled) {
            UpdateHelper.checkUpdate(viewModelScope) { huan ->
                val handled = if (huan != null) {
                    LogUtils.d("UpdateFlow", "flow=update_version_huanTv_hit versionCode=${huan.versionCode} apkUrl=${huan.apkUrl}")
                    huanTvCallback?.invoke(huan)
                } else {
                    null
                }
                if (handled == null) {
                    LogUtils.d("UpdateFlow", "flow=update_version_huanTv_miss fallback=apk_version")
                    checkUpdate(VersionInfoApi.UpdateType.UPDATE)
                }
            }
        } else {
            checkUpdate(VersionInfoApi.UpdateType.UPDATE)
        }
    }

    companion object
}
