/*
 * Hands WorkManagerBootstrap the application context rather than the caller's own, such as an
 * Activity.
 */
package startup

import android.content.Context
import com.veldato.ralnono.util.WorkManagerBootstrap

/**
 * 首页空闲时的初始化：启动时被推迟的 WorkManager（用户尚未解锁等）在此再试一次。
 */
object IdleInitializer {
    fun init(context: Context) {
        WorkManagerBootstrap.initOrDefer(context.applicationContext)
    }
}
