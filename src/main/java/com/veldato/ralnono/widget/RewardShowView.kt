/*
 * Shows a reward's image and, optionally, a countdown split into hour, minute and second fields.
 * showView stores the reward, loads its remaining time and starts a one-second tick on the main
 * thread. Each tick lowers the time, redraws the three fields, and then either reposts itself or
 * stops and notifies the single registered listener. cancelView, which also runs on detach,
 * removes pending ticks, so the count freezes at its current value.
 */
package com.veldato.ralnono.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.veldato.ralnono.R
import com.veldato.ralnono.data.rsp.Reward
import com.veldato.ui.util.glideLoad

import java.text.SimpleDateFormat
import java.util.TimeZone

class RewardShowView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var currentReward: Reward? = null
        private set

    private val simpleDateFormat = SimpleDateFormat("HH:mm:ss")

    private var time: Long = 0L

    private var countdownFinishedListener: OnCountdownFinishedListener? = null

    //计时器
    private val timeHandler = Handler(Looper.getMainLooper())
    private val timerRun = object : Runnable {
        override fun run() {
            // Clamps at zero: with 800 ms left the value becomes 0 rather than negative, so the
            // display reads 00:00:00 and the finish branch runs.
            if (time <= 1000L)
                time = 0L
            else
                time -= 1000

            // The remaining milliseconds are formatted as a time of day, so 3,660,500 ms gives
            // "01:01:00", which is then split into hour, minute and second.
            val formatTime = simpleDateFormat.format(time)
            val splitTime = formatTime.split(":")
            findViewById<TextView>(R.id.tv_hour).text = splitTime.getOrNull(0) ?: "00"
            findViewById<TextView>(R.id.tv_min).text = splitTime.getOrNull(1) ?: "00"
            findViewById<TextView>(R.id.tv_secs).text = splitTime.getOrNull(2) ?: "00"

            //计时器走完了
            if (time <= 0L) {
                countdownFinishedListener?.onCountdownFinished()
                // Returning without reposting ends the tick loop.
                return
            }

            timeHandler.postDelayed(this, 1000L)
        }
    }


    init {
        View.inflate(context, R.layout.view_reward_show, this)
    }

    override fun hasOverlappingRendering(): Boolean = false

    fun cancelView() {
        timeHandler.removeCallbacksAndMessages(null)
    }

    fun getRemainingTime(): Long {
        return time
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelView()
    }

    fun setOnCountdownFinishedListener(listener: OnCountdownFinishedListener) {
        countdownFinishedListener = listener
    }

    fun showView(reward: Reward, isShowTimer: Boolean) {
        currentReward = reward
        // UTC keeps the formatted hour equal to the elapsed hours, because a local offset would
        // shift it.
        simpleDateFormat.timeZone = TimeZone.getTimeZone("GMT+00:00")
        time = reward.lastEffectTime()

        findViewById<ImageView>(R.id.iv_best_reward_view).glideLoad(reward.popStyle)
        // Only the visibility of the time row changes here; the countdown still ticks when it is
        // hidden.
        if (isShowTimer) {
            findViewById<LinearLayout>(R.id.ll_time).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_time).visibility = View.GONE
        }
        // Clears any earlier tick so that repeated calls don't run two loops that each subtract a
        // second.
        timeHandler.removeCallbacksAndMessages(null)
        timeHandler.postDelayed(timerRun, 1000L)
    }

    // 定义接口
    interface OnCountdownFinishedListener {
        fun onCountdownFinished()
    }
}
