/*
 * Sends two ad-related API calls through the inherited request helper. Each hands its callback to
 * request; inside the block, it looks up the service through ServiceLocator and wraps a parameter
 * object in a RequestParam. The first call fetches a list of AdConfig entries for a position,
 * video and episode. The second fetches a SystemConfigRsp.
 */
package app.remote

import app.account.BaseApiService
import app.account.HttpCallback
import app.account.RalnoNoApiService
import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.ad.manager.provider.bean.AdConfig
import com.veldato.ralnono.data.param.AdConfigParam
import com.veldato.ralnono.data.param.SystemConfigParam
import com.veldato.ralnono.data.rsp.SystemConfigRsp
import callback.DataCallback
import di.ServiceLocator
import mvvm.LoadingToastView
import java.util.ArrayList

/**
 * 广告请求 开关配置 配置控制页请求
 */

class AdConfigRequest(uiActionEvent: LoadingToastView) : BaseApiService<RalnoNoApiService>(uiActionEvent, RalnoNoApiService::class.java) {


    /**
     * All three arguments are nullable and pass through unchanged. AdConfigParam takes them in the
     * order videoId, episodeNo, position, which is not the order of this signature.
     */
    fun loadAdConfigs(position:Int?,videoId:String?, episodeNo:String?,callback: DataCallback<List<AdConfig>>) = request(callback) {
        val apiService = ServiceLocator.get<RalnoNoApiService>(this)
        apiService.getAdConfigs(
            RequestParam<AdConfigParam>().apply {
                data = AdConfigParam(videoId, episodeNo, position)
            }
        )
    }

    /**
     * 请求开关配置文件
     */
    fun loadAdDisplayRuleConfig(callback: HttpCallback<SystemConfigRsp>) = request(callback) {
        val apiService = ServiceLocator.get<RalnoNoApiService>(this)
        apiService.getAdDisplayRuleConfig(
            RequestParam<SystemConfigParam>().apply {
                // The parameter always carries an empty list.
                data = SystemConfigParam(ArrayList<String>())
            }
        )
    }


}
