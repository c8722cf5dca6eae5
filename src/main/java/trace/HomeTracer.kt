/*
 * Times count from when this object is first initialized, which sets startElapsed, not from
 * process start. Each point is kept in records and logged, for example as "home_idle +420ms".
 */
package trace

import android.os.SystemClock
import com.blankj.utilcode.util.LogUtils

/**
 * 首页启动过程的打点：记下每个节点（如 home_idle、history_refresh）距进程启动的时间，写到日志。
 */
object HomeTracer {
    private val startElapsed = SystemClock.elapsedRealtime()
    private val records = mutableListOf<Pair<String, Long>>()

    @Synchronized
    fun record(name: String) {
        val cost = SystemClock.elapsedRealtime() - startElapsed
        records.add(name to cost)
        LogUtils.dTag("HomeTracer", "$name +${cost}ms")
    }
}
