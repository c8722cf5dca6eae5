package app.event

/**
 * 首页需要刷新（更新弹窗关闭、更新检查结束时发出）
 */
class HomeRefreshEvent
