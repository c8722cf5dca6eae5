package app.event

/**
 * 播放页的收藏状态有变化，记录页需要重新加载收藏列表
 */
class PlayerRefreshEvent
