package app.event

/**
 * 消息等数据有变化，订阅页面需要刷新
 */
data class RefreshEvent(val msg: String)
