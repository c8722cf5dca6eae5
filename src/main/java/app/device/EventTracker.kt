package app.device

import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi

/**
 * 通用事件上报。
 * @param category 事件标识
 * @param action 事件操作
 * @param label 事件标签
 * @param value 事件标记
 * @param extendJson 自定义key-value
 * @param detail 描述
 * @param eventType 上报类型, 默认 2
 */
fun logEvent(category: String,
             action: String,
             label: String = "-1",
             value: String = LogDataUtil.defaultValue(),
             extendJson: String = "-1",
             detail: String = "",
             eventType: Int = 2) {
    // By default label and extendJson are sent as "-1" and eventType as 2. The context comes from
    // appContext(), so callers pass none.
    MddLogApi.eventDot(appContext(), eventType, category, action, label, value, extendJson, detail)
}
