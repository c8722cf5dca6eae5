package app.device

/**
 * 存储等级变化监听
 */
interface LevelChangeListener {
    /**
     * 等级变化
     * @param oldLevel 旧等级
     * @param newLevel 新等级
     */
    fun onLevelChanged(oldLevel: Int, newLevel: Int)

    /**
     * 进入临界状态（可用空间<50MB）
     */
    fun onCriticalStorage()
}
