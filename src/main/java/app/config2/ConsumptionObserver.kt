package app.config2

import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utils.SpUtils
import com.veldato.ralnono.data.rsp.SysConfigItem

/**
 * Keeps a fetched system config: every item is stored under its own cfgKey, so screens read a
 * value back with SpUtils.getString(cfgKey, default). Then onSuccess() runs; a failed or empty
 * fetch stores nothing and runs onFailure().
 */
open class ConsumptionObserver : SysConfigObserver() {

    override fun onSuccess(sysConfigItemList: List<SysConfigItem>) {
        sysConfigItemList.forEach {
            SpUtils.put(it.cfgKey, it.cfgValue)
        }
        onSuccess()
    }

    override fun onFailure(code: Int, msg: String) {
        LogUtils.w("ConsumptionObserver", "config fetch failed: $code $msg")
        onFailure()
    }

    open fun onSuccess() {}

    open fun onFailure() {}
}
