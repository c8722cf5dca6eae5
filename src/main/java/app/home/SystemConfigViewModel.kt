/*
 * Fetches three kinds of configuration through ConfigApi: corner mark badges kept in
 * CornerMarkStore, a machine config obtained by reporting device details, and the system config.
 * Machine and system responses are posted to their LiveData on success and on failure alike, so
 * observers must inspect the IHttpRes themselves. Corner marks change the shared store only on
 * success. reportDeviceInfo fills any missing argument from device utilities inside launchIO
 * before sending its request.
 */
package app.home

import app.base.BaseViewModel
import app.device.CornerMarkStore
import app.device.DeviceModelProvider
import app.device.appContext
import app.device.currentAccountId
import app.remote.ConfigApi
import com.veldato.common.utilcode.DevicesInfoUtils
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.CornerMarkInfo
import com.veldato.ralnono.data.rsp.MachineConfigRsp
import com.veldato.ralnono.data.rsp.SysConfigRsp
import com.veldato.tvlog.DeviceUtil
import androidx.lifecycle.MutableLiveData

class SystemConfigViewModel : BaseViewModel() {

    private val repository = ConfigApi(this)

    val machineConfigLiveData = MutableLiveData<IHttpRes<MachineConfigRsp>>()
    val sysConfigLiveData = MutableLiveData<IHttpRes<SysConfigRsp>>()

    /**
     * 加载角标信息并更新存储
     */
    fun loadCornerMarks() {
        repository.getCornerMarks(object : app.account.HttpCallback<List<CornerMarkInfo>>() {
            override fun onHttpSuccess(httpRes: IHttpRes<List<CornerMarkInfo>>) {
                // markType 2 fills the normal mark and markType 1 fills the VIP mark, taking the
                // first match; null data or no match writes null, replacing any earlier value.
                CornerMarkStore.normalCornerMark =
                    httpRes.data?.find { it.markType == 2 }
                CornerMarkStore.vipCornerMark =
                    httpRes.data?.find { it.markType == 1 }
            }

            // On failure the previously stored corner marks stay unchanged.
            override fun onHttpFail(httpRes: IHttpRes<List<CornerMarkInfo>>) {
            }
        })
    }

    /**
     * android上报设备信息接口
     */
    fun reportDeviceInfo(
        accountId: String? = null,
        androidID: String? = null,
        macAdr: String? = null,
        model: String? = null,
        vendor: String? = null,
        scene: String = "homePage",
    ) {
        // Only null arguments are replaced by lookups here; an explicit value, even an empty
        // string, is passed through as is.
        launchIO {
            // When there is no current account, the request is sent with an empty account id
            // rather than null.
            val resolvedAccountId = accountId ?: currentAccountId().orEmpty()
            val resolvedAndroidId = androidID ?: DeviceUtil.getAndroidId(appContext())
            val resolvedMacAddress = macAdr ?: DeviceUtil.getAddressMAC(appContext())
            val resolvedModel = model ?: DeviceModelProvider.getDeviceModel()
            val resolvedVendor = vendor ?: DevicesInfoUtils.getBrand()
            repository.getMachineConfig(
                accountId = resolvedAccountId,
                androidID = resolvedAndroidId,
                macAdr = resolvedMacAddress,
                model = resolvedModel,
                vendor = resolvedVendor,
                eventSource = scene,
                object : app.account.HttpCallback<MachineConfigRsp>() {
                    override fun onHttpFail(httpRes: IHttpRes<MachineConfigRsp>) {
                        // Failure is posted the same way as success, so observers can tell the two
                        // apart only from the response contents.
                        machineConfigLiveData.postValue(httpRes)
                    }

                    override fun onHttpSuccess(httpRes: IHttpRes<MachineConfigRsp>) {
                        machineConfigLiveData.postValue(httpRes)
                    }
                }
            )
        }
    }

    /** 加载系统配置 */
    fun loadSysConfig() {
        repository.getSysConfig(object : app.account.HttpCallback<SysConfigRsp>() {
            override fun onHttpSuccess(httpRes: IHttpRes<SysConfigRsp>) {
                sysConfigLiveData.postValue(httpRes)
            }

            override fun onHttpFail(httpRes: IHttpRes<SysConfigRsp>) {
                // As with the machine config, both outcomes reach sysConfigLiveData, and observers
                // check the response to see which one it is.
                sysConfigLiveData.postValue(httpRes)
            }
        })
    }

}
