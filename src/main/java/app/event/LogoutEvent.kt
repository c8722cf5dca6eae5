package app.event

/**
 * 账号退出或切换、观看记录合并后发出，订阅者据此重新加载用户相关数据
 */
data class LogoutEvent(val msg: String)
