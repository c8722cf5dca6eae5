/*
 * Combines two independent requests, the splash ad config list and the ad display switch, into one
 * (switchOff, configs) pair posted to adConfigResultLiveData. Each callback records its part under
 * the ViewModel's monitor and then calls tryEmitAds. The dispatching flag allows at most one
 * emission until resetState clears it. loadSwitch calls resetState first, so an ad list result
 * that arrived before it is wiped. Both failure callbacks force an emission even if the other
 * request has not finished.
 */
package app.home

import adconfig.AdDisplayConfig
import app.base.BaseViewModel
import app.remote.AdConfigRequest
import com.blankj.utilcode.util.LogUtils
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.ad.manager.provider.bean.AdConfig
import com.veldato.ralnono.data.rsp.SystemConfigRsp
import androidx.lifecycle.MutableLiveData

/**
 * 启动广告相关 ViewModel，封装开屏广告配置和开关加载逻辑。
 */
class AdHomeViewModel : BaseViewModel() {
    private val adRepository = AdConfigRequest(this)
    val adConfigLiveData = MutableLiveData<IHttpRes<List<AdConfig>>>()
    val adConfigResultLiveData = MutableLiveData<Pair<Boolean, List<AdConfig>?>>()

    /**
     * The switch callbacks set adConfigsLoaded, while the ad list callbacks set sysConfigReady.
     */
    private var adConfigsLoaded = false
    private var sysConfigReady = false
    private var switchOff = false
    private var adConfigs: List<AdConfig>? = null
    /**
     * Set when the combined result is emitted; it is read and written only inside synchronized
     * blocks, which keeps two callbacks from both emitting.
     */
    private var dispatching = false

    fun loadAdConfigs(
        position: Int? = null,
        videoId: String? = null,
        episodeNo: String? = null
    ) {
        adRepository.loadAdConfigs(
            position,
            videoId,
            episodeNo,
            object : app.account.HttpCallback<List<AdConfig>>() {
                override fun onHttpSuccess(httpRes: IHttpRes<List<AdConfig>>) {
                    // The raw response is posted on every outcome, separately from the combined
                    // result.
                    adConfigLiveData.postValue(httpRes)
                    synchronized(this@AdHomeViewModel) {
                        sysConfigReady = true
                        adConfigs = httpRes.data
                    }
                    tryEmitAds()
                }

                override fun onHttpFail(httpRes: IHttpRes<List<AdConfig>>) {
                    adConfigLiveData.postValue(httpRes)
                    synchronized(this@AdHomeViewModel) {
                        sysConfigReady = true
                        adConfigs = null
                    }
                    // With forceEmit true, a failed ad list emits at once if nothing was sent yet;
                    // if the switch has not answered, switchOff is still false, so the pair is
                    // (false, null).
                    tryEmitAds(forceEmit = true)
                }
            }
        )
    }

    fun loadSwitch() {
        resetState()
        adRepository.loadAdDisplayRuleConfig(object : app.account.HttpCallback<SystemConfigRsp>() {
            override fun onHttpSuccess(httpRes: IHttpRes<SystemConfigRsp>) {
                synchronized(this@AdHomeViewModel) {
                    adConfigsLoaded = true
                    val cfgValue =
                        httpRes.data?.sysConfigItemList?.getOrNull(0)?.cfgValue
                    // Only the exact string "0" turns ads off; a missing list, item or value
                    // leaves switchOff false.
                    switchOff = (cfgValue == "0")
                    // 存入 AdDisplayConfig
                    AdDisplayConfig.saveConfig(httpRes.data)
                }
                LogUtils.d("开屏广告-开关-成功：$httpRes")
                tryEmitAds()
            }

            override fun onHttpFail(httpRes: IHttpRes<SystemConfigRsp>) {
                synchronized(this@AdHomeViewModel) {
                    adConfigsLoaded = true
                    switchOff = false
                    // 请求失败清除缓存
                    AdDisplayConfig.saveConfig(null)
                }
                LogUtils.d("开屏广告-开关-失败：${httpRes.returnCode} - ${httpRes.returnMsg}")
                tryEmitAds(forceEmit = true)
            }
        })
    }

    private fun tryEmitAds(forceEmit: Boolean = false) {
        val payload: Pair<Boolean, List<AdConfig>?>?
        synchronized(this) {
            // Example: if the switch returns "1", canEmit is true and the pair goes out at once,
            // possibly with adConfigs still null. If it returns "0", emission waits until the ad
            // list has also arrived, then sends (true, configs).
            val canEmit = adConfigsLoaded && (!switchOff)
            if (!dispatching && (forceEmit || canEmit || (adConfigsLoaded && sysConfigReady))) {
                dispatching = true
                // The payload is built while holding the lock and posted after releasing it.
                payload = switchOff to adConfigs
            } else {
                payload = null
            }
        }
        payload?.let {
            adConfigResultLiveData.postValue(it)
        }
    }

    /**
     * Clears the dispatching flag along with every collected value, so the next pair of responses
     * can emit again.
     */
    fun resetState() {
        synchronized(this) {
            adConfigsLoaded = false
            sysConfigReady = false
            switchOff = false
            adConfigs = null
            dispatching = false
        }
    }
}
