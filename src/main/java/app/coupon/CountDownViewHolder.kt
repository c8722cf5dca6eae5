/*
 * Runs a one-second countdown on an item's time view. A caller sets the remaining milliseconds and
 * then calls updateText, which shows the time and posts tickTask on the main-thread handler. Each
 * tick subtracts 1000 ms and calls updateText again, so the task reposts itself until the time
 * reaches zero or stopTimer removes it.
 */
package app.coupon

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView

import com.veldato.players.palyer.controller.util.DateUtils
import com.veldato.tvlog.R
import com.veldato.ui.recyclerview.TvViewHolder

open class CountDownViewHolder(itemView: View, width: Int,height: Int) : TvViewHolder(itemView,width,height) {

    var tag = "CountDownViewHolder"
    private val timeView = itemView.findViewById<TextView>(R.id.tv_kxs)
    private val handler = Handler(Looper.getMainLooper())
    /**
     * -1 means nothing has been set yet; any value at or below zero is shown as 00:00:00.
     */
    private var remainingMillis: Long = -1

    //每秒执行一次，扣减剩余时间后刷新显示
    private val tickTask = Runnable {
        onTick()
    }

    private fun onTick() {
        remainingMillis -= 1000
        updateText()
    }

    fun stopTimer() {
        handler.removeCallbacks(tickTask)
    }

    fun setRemainingMillis(remainingMillis: Long) {
        this.remainingMillis = remainingMillis
    }

    fun startTimer() {
        handler.postDelayed(tickTask, 1000)
    }

    fun updateText() {
        // The check runs before each repost, so a countdown that started at 2500 ms shows 2500 and
        // then 1500, and stops on the third tick at -500.
        if (remainingMillis <= 0) {
            stopTimer()
            timeView?.setText("00:00:00")
        } else {
            timeView?.setText(DateUtils.formatDuring(remainingMillis) + " 后失效")
            startTimer()
        }
    }
}
