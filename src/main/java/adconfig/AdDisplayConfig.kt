/*
 * Stores a SystemConfigRsp as JSON under one preference key through SpUtils and reads it back to
 * decide whether ad display is switched off.
 */
package adconfig

import com.veldato.common.utils.SpUtils
import com.veldato.ralnono.data.rsp.SystemConfigRsp

object AdDisplayConfig {
    private const val SP_AD_DISPLAY_CONFIG_KEY = "SP_AD_DISPALY_CONFIG"
    fun loadConfig(): SystemConfigRsp? {
        return SpUtils.getFromJsonString(SP_AD_DISPLAY_CONFIG_KEY, SystemConfigRsp::class.java)
    }

    /**
     * Returns true only when a stored config exists, its item list is non-empty and the first
     * item's cfgValue is exactly "0"; otherwise false.
     */
    fun isDisplayOff(): Boolean {
        loadConfig()?.run {
            sysConfigItemList?.let {
                    list -> if(list.isNotEmpty()) {
                list.getOrNull(0)?.let {
                    return it.cfgValue == "0"
                }
            }
            }
        }
        return false
    }



    /**
     * A null response deletes the key, so later loads return null and isDisplayOff falls back to
     * false.
     */
    fun saveConfig(rsp: SystemConfigRsp?) {
        if(rsp == null) {
            SpUtils.removeKey(SP_AD_DISPLAY_CONFIG_KEY)
        } else {
            SpUtils.putToJsonString(SP_AD_DISPLAY_CONFIG_KEY, rsp)
        }

    }
}
