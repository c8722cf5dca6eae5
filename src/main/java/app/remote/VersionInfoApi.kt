/*
 * Asks the server for full-update or hot-patch version information. It packs into one
 * VersionInfoParam the account id (empty when absent), brand, Android id, MAC address, model, a
 * version code and an arm64 flag, then sends it through request(callback).
 */
package app.remote

import android.os.Build
import app.account.BaseApiService
import app.account.RalnoNoApiService
import app.device.appContext
import app.device.currentAccountId
import callback.DataCallback
import com.blankj.utilcode.util.AppUtils
import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.data.param.VersionInfoParam
import com.veldato.ralnono.data.rsp.VersionInfoRsp
import com.veldato.tvlog.DeviceUtil
import mvvm.LoadingToastView

class VersionInfoApi(uiActionEvent: LoadingToastView) :
    BaseApiService<RalnoNoApiService>(uiActionEvent, RalnoNoApiService::class.java) {

    /**
     * id is the number sent as the first parameter field: 1 for UPDATE, 2 for HOTPATCH.
     */
    enum class UpdateType(val id: Int) {
        UPDATE(1), HOTPATCH(2)
    }

    fun requestVersionInfo(type: UpdateType, callback: DataCallback<VersionInfoRsp>) {
        request(callback) {
            val services = apiService()
            val param = RequestParam<VersionInfoParam>()
            // A hot-patch query reports the installed version code, while a full-update query
            // always reports the fixed 180002 whatever is installed.
            val versionCode = when (type) {
                UpdateType.HOTPATCH -> {
                    AppUtils.getAppVersionCode()
                }
                UpdateType.UPDATE -> {
                    180002
                }
            }
            // A native library path containing "arm64" gives true, and a missing applicationInfo
            // or directory gives false.
            val is64Arm =
                appContext().applicationInfo?.nativeLibraryDir?.let { it.contains("arm64") }
                    ?: false

            param.data = VersionInfoParam(
                type.id,
                currentAccountId() ?: "",
                Build.BRAND,
                DeviceUtil.getAndroidId(MainApplicationLike.context()),
                DeviceUtil.getAddressMAC(MainApplicationLike.context()),
                DeviceUtil.getDeviceModel(),
                versionCode,
                is64Arm
            )
            services.getVersionInfo(param)
        }
    }
}
