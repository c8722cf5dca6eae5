/*
 * Decides whether a named feature is switched off on this device, using a JSON list of
 * FeatureDisableConfig entries stored in SpUtils. isFeatureDisabled calls getFeatureConfig, which
 * reads and parses the stored string again on every call. It then tests the chosen entry against
 * channel, SDK level, model, MAC, Android ID and account, in that order, and stops at the first
 * hit.
 */
package app.config2

import android.os.Build
import app.device.appContext
import app.device.buildSignature
import app.user.UserInfoManager
import com.google.gson.reflect.TypeToken
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utils.SpUtils
import com.veldato.ralnono.business.home.configs.FeatureDisableConfig
import com.veldato.tvlog.DeviceUtil

object  FeatureToggleHelper {

    /** 从 SP 里读取开关配置，返回指定 feature 的配置项 */
    fun getFeatureConfig(feature: String): FeatureDisableConfig? {
        val content = SpUtils.getString("FEATURE_TOGGLE_CONFIG")
        LogUtils.dTag("FeatureToggleHelper", "get FEATURE_TOGGLE_CONFIG content:\n $content")
        // A blank stored string means there are no rules, so every feature counts as enabled.
        if (content.isBlank()) return null

        val list: List<FeatureDisableConfig> = try {
            GsonUtils.fromJson<List<FeatureDisableConfig>>(
                content,
                FeatureDisableConfigListType().type
            ).orEmpty()
        } catch (e: Exception) {
            // Malformed JSON is logged and treated the same as having no config, instead of being
            // thrown to the caller.
            LogUtils.eTag("FeatureToggleHelper", "Parse FeatureDisableConfigs fail:", e)
            return null
        }

        if (list.isEmpty()) return null
        // Matching is case-sensitive and the first matching entry wins, so a later duplicate for
        // the same feature is ignored. An entry with a blank feature never matches.
        return list.firstOrNull { cfg ->
            val f = cfg.feature
            !f.isNullOrBlank() && cfg.feature == feature
        }
    }

    /**
     * 判断某个功能是否被屏蔽
     */
    fun isFeatureDisabled(feature: String): Boolean {
        val config = getFeatureConfig(feature) ?: return false
        val channelId = buildSignature()

        config.disableForChannelIds?.let {
            if (it.contains(channelId)) {
                LogUtils.d("FeatureToggleHelper", "Disabled by channels, config: ${config.disableForChannelIds}, current: $channelId")
                return true
            }
        }

        val sdkInt = Build.VERSION.SDK_INT
        // A device at or below the configured level is disabled: with minSdkVersion 28, API 28 is
        // disabled and API 29 passes this check.
        if (sdkInt <= config.minSdkVersion) {
            LogUtils.d("FeatureToggleHelper", "Disabled by version, config: ${config.minSdkVersion}, current: $sdkInt")
            return true
        }

        val model = DeviceUtils.getModel()
        // Model entries match as substrings, so an entry "X1" disables a device whose model is "X1
        // Pro". Blank entries are skipped, since every model contains the empty string.
        config.disableForModels?.firstOrNull { it.isNotBlank() && model.contains(it) }?.let {
            LogUtils.d("FeatureToggleHelper", "Disabled by model, config: ${config.disableForModels}, current: $model")
            return true
        }

        val mac = DeviceUtil.getAddressMAC(appContext())
        // The MAC, Android ID and account checks need the whole value to be in the list, and a
        // blank current value never matches.
        if (!mac.isNullOrBlank() && config.disableForMacs?.contains(mac) == true) {
            LogUtils.d("FeatureToggleHelper", "Disabled by mac, config: ${config.disableForMacs}, current: $mac")
            return true
        }

        val androidId = DeviceUtil.getAndroidId(appContext()).orEmpty()
        if (androidId.isNotBlank() && config.disableForAndroidIds?.contains(androidId) == true) {
            LogUtils.d("FeatureToggleHelper", "Disabled by androidId, config: ${config.disableForAndroidIds}, current: $androidId")
            return true
        }

        val currentAccountId = UserInfoManager.loadUserInfo()?.accountId
        if (!currentAccountId.isNullOrBlank() && config.disableForAccountIds?.contains(currentAccountId) == true) {
            LogUtils.d("FeatureToggleHelper", "Disabled by accountId, config: ${config.disableForAccountIds}, current: $currentAccountId")
            return true
        }

        return false
    }

    /**
     * This subclass keeps the generic List type available at runtime, so Gson can build typed
     * elements.
     */
    class FeatureDisableConfigListType : TypeToken<List<FeatureDisableConfig>>()
}
