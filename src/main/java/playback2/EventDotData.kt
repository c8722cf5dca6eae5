package playback2

import com.veldato.tvlog.LogDataUtil

/**
 * 事件打点数据
 */
data class EventDotData constructor(

    /**
     * 事件类型
     */
    val eventType: Int,
    /**事件类别*/
    val category: String,
    /**事件行为*/
    val action: String,
    val label: String,
    val value: String = LogDataUtil.defaultValue(),
    val extendJson: String = "",
    val detail: String = "",
)
