/*
 * Loads chosen system configuration entries and falls back through candidate servers.
 * loadSystemConfig runs fetchSystemConfig inside the base request helper. fetchSystemConfig asks
 * buildSystemConfigUrl for its step's URL and calls itself with step + 1 after an exception or an
 * HTTP failure. A step with no URL ends the recursion with an error result.
 */
package app.remote

import app.account.BaseApiService
import app.account.RalnoNoApiService
import app.session.SessionStore
import callback.DataCallback
import com.blankj.utilcode.util.LogUtils
import com.veldato.core.http.bean.IHttpRes
import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.data.param.SystemConfigParam
import com.veldato.ralnono.data.rsp.SystemConfigRsp
import com.veldato.ralnono.http.bean.HttpRes
import mvvm.LoadingToastView

/**
 * 系统配置数据源
 * 负责获取系统配置信息
 */
class SystemConfigDataSource(
    uiActionEvent: LoadingToastView
) : BaseApiService<RalnoNoApiService>(
    uiActionEvent,
    RalnoNoApiService::class.java
) {
    companion object {
        private const val TAG = "SystemConfigDataSource"
        private const val PATH_GET_SYSTEM_CONFIG = "apk/sysconfig/get"
    }

    /**
     * 构建系统配置API 完整 URL
     * @param step 切换服务器步骤，0 表示第一个域名，1 表示第二个域名
     * @return 完整的系统配置 URL，无可用域名时为 null
     */
    suspend fun buildSystemConfigUrl(step: Int): String? {
        // With the server setting, step 0 asks that server first.
        if (step == 0) SessionStore.token?.let { return "$it$PATH_GET_SYSTEM_CONFIG" }
        // Without a session token, step 0 falls through to the first fixed host. Step 1 always
        // uses the second host, and any other step gives null.
        val host = when (step) {
            0 -> "config-primary.example"
            1 -> "config-fallback.example"
            else -> null
        }?.trim()

        return if (!host.isNullOrBlank()) {
            "https://$host/$PATH_GET_SYSTEM_CONFIG"
        } else {
            null
        }
    }

    /**
     * 加载系统配置
     * 通过 cfgKeys 指定要获取的配置项
     * @param cfgKeys 配置项Key列表
     * @param callback 数据回调
     */
    fun loadSystemConfig(cfgKeys: List<String>, callback: DataCallback<SystemConfigRsp>) {
        request(callback) {
            val res = fetchSystemConfig(cfgKeys = cfgKeys)
            // Success here means an HTTP success with non-null data; in both cases the response is
            // returned unchanged.
            if (res.httpIsSuccess && res.data != null) LogUtils.iTag(
                TAG, "获取系统配置成功"
            ) else LogUtils.iTag(TAG, "获取系统配置失败")
            res
        }
    }

    /**
     * 获取系统配置
     * 流程：
     * 1. 按当前步骤的域名发起请求
     * 2. 请求异常/http失败(非内容失败)时使用下一个域名重试
     * 3. 没有可用域名时返回网络请求错误
     *
     * @param cfgKeys 配置项Key列表
     * @param step 切换服务器步骤
     * @return 响应结果
     */
    private suspend fun fetchSystemConfig(
        cfgKeys: List<String>,
        step: Int = 0,
    ): IHttpRes<SystemConfigRsp> {
        // The URL starts empty so the catch block can log it even when building the URL threw.
        var url = ""
        val res2: IHttpRes<SystemConfigRsp> = try {
            // When no URL is left, this return exits the function at once with code -10086 and
            // skips the failure check below.
            @Suppress("UNCHECKED_CAST")
            url = buildSystemConfigUrl(step) ?: return HttpRes(-10086, "网络请求错误", null, 0L) as IHttpRes<SystemConfigRsp>
            LogUtils.iTag(TAG,"获取系统配置, Step：$step, url: $url, params:${cfgKeys}")
            val res = RequestParam<SystemConfigParam>()
            res.data = SystemConfigParam(
                cfgKeys = cfgKeys,
            )
            val service: RalnoNoApiService = getService()
            service.getSystemConfigByUrl(url, res)
        } catch (e: Exception) {
            LogUtils.eTag(TAG, "获取系统配置失败, Step：$step, url: $url, message:${e.message}")
            fetchSystemConfig(cfgKeys,  step + 1)
        }
        // Trace: step 0 throws, step 1 fails over HTTP, and step 2 has no URL and returns -10086.
        // Step 1 and then step 0 see that code here and pass the result up without retrying.
        return if (res2.httpIsFailed && res2.returnCode != -10086) {
            //失败
            LogUtils.eTag(TAG, "获取系统配置失败, Step：$step, url: $url, message:${res2.returnMsg}")

            fetchSystemConfig(cfgKeys, step + 1)
        } else {
            res2
        }
    }
}
