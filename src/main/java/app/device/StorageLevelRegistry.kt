/*
 * Delivers storage level notices to each registered listener in insertion order. Each listener's
 * exception is swallowed so the remaining listeners still run.
 */
package app.device

/**
 * 存储等级变化注册表
 */
object StorageLevelRegistry {
    /**
     * Because this is a set, the same listener is held only once.
     */
    private val listeners = LinkedHashSet<LevelChangeListener>()

    /**
     * 通知等级变化
     */
    fun notifyLevelChanged(oldLevel: Int, newLevel: Int) {
        listeners.forEach {
            try {
                it.onLevelChanged(oldLevel, newLevel)
            } catch (e: Exception) {
                // Ignore
            }
        }
    }

    /**
     * 通知临界状态
     */
    fun notifyCritical() {
        listeners.forEach {
            try {
                it.onCriticalStorage()
            } catch (e: Exception) {
                // Ignore
            }
        }
    }
}
