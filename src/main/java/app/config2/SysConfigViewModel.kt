/*
 * Loads system config through SystemConfigDataSource in two ways. fetchConfig posts every result,
 * success or failure, to liveData, where a SysConfigObserver can sort it. refreshConfig requests
 * the keys from ApkConfig, saves the returned items back into ApkConfig and then signals
 * updateLiveData.
 */
package app.config2

import app.account.HttpCallback
import app.base.BaseViewModel
import app.device.ApkConfig
import app.remote.SystemConfigDataSource
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.SystemConfigRsp
import androidx.lifecycle.MutableLiveData

class SysConfigViewModel : BaseViewModel() {
    private val repository = SystemConfigDataSource(this)
    val liveData = MutableLiveData<IHttpRes<SystemConfigRsp>>()
    /**
     * Carries no data; each emission only says that the stored config was replaced.
     */
    val updateLiveData = MutableLiveData<Unit>()

    fun fetchConfig(cfgKeys: MutableList<String>) {
        repository.loadSystemConfig(cfgKeys, object : HttpCallback<SystemConfigRsp>() {
            override fun onHttpFail(httpRes: IHttpRes<SystemConfigRsp>) {
                // Failures are posted as well, for observers to judge.
                liveData.postValue(httpRes)
            }

            override fun onHttpSuccess(httpRes: IHttpRes<SystemConfigRsp>) {
                liveData.postValue(httpRes)
            }
        })
    }

    fun refreshConfig() {
        repository.loadSystemConfig(
            ApkConfig.getKeys(),
            object : HttpCallback<SystemConfigRsp>() {
                override fun onHttpSuccess(httpRes: IHttpRes<SystemConfigRsp>) {
                    // A success without data is dropped silently.
                    val systemConfigRsp = httpRes.data ?: return
                    // Only a successful, non-empty response replaces the stored config.
                    if (httpRes.httpIsSuccess && !systemConfigRsp.sysConfigItemList.isNullOrEmpty()) {
                        ApkConfig.saveConfig(systemConfigRsp.sysConfigItemList)
                        updateLiveData.postValue(Unit)
                    }
                }

                // Refresh failures are ignored, so the previously saved config stays in place.
                override fun onHttpFail(httpRes: IHttpRes<SystemConfigRsp>) {}
            })
    }
}
