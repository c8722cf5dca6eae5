/*
 * Shows coupon text and a per-second countdown to the coupon's expiry. setCountDownTime stores the
 * remaining milliseconds in delay and schedules timerRunnable on a main-looper Handler. Each run
 * subtracts 1000 and calls updateTimerState, which either shows the formatted time and
 * reschedules, or stops and shows 00:00:00 once delay is zero or less. endTimer cancels the
 * pending run and is called before each restart and on detach.
 */
package com.veldato.ralnono.widget.search

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils
import com.veldato.ralnono.R
import com.veldato.players.palyer.controller.util.DateUtils
import com.veldato.ui.tvlayout.TvConstraintLayout


/**
 * 带有优惠券倒计时的View
 */
class CouponCountDownItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TvConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * 定时器
     */
    private val timerHandler: Handler
    /**
     * 时间
     */
    var delay: Long = -1

    /**
     * 定时器回调
     */
    private val timerRunnable = Runnable {
        // Example: starting from 2500, the ticks leave 1500, then 500, then -500, and that last
        // tick ends the countdown.
        delay -= 1000
        updateTimerState()
    }

    init {
        clipChildren = false
        clipToPadding = false
        isFocusable = true
        isFocusableInTouchMode = true
        isClickable = true
        if (id == View.NO_ID) {
            id = viewid.generateViewId()
        }
        View.inflate(context, R.layout.view_coupon_countdown_item, this)
        timerHandler = Handler(Looper.getMainLooper())
    }

    /**
     * 开始定时器
     */
    private fun startTimer() {
        // Posts a single run; each later run is posted one at a time from updateTimerState.
        timerHandler.postDelayed(timerRunnable, 1000)
    }

    /**
     * 更新定时器
     */
    private fun updateTimerState() {
        if (delay <= 0) {
            endTimer()
            findViewById<TextView?>(R.id.tv_coupon_time)?.let {
                it.text = "00:00:00"
            }
        } else {
            LogUtils.d("${DateUtils.formatDuring(delay)} 后失效")
            findViewById<TextView?>(R.id.tv_coupon_time)?.let {
                it.text = "${DateUtils.formatDuring(delay)} 后失效"
            }
            startTimer()
        }
    }

    /**
     * 结束定时器
     */
    fun endTimer() {
        timerHandler.removeCallbacks(timerRunnable)
    }

    public override fun onDetachedFromWindow() {
        endTimer()
        super.onDetachedFromWindow()
    }

    public override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
    }

    //倒计时，参数为毫秒
    fun setCountDownTime(times: Long) {
        // Cancels any pending run first, so a second call does not leave two chains counting down
        // together.
        endTimer()
        if (times < 0) {
            // -1 hides the time text; any other negative value only writes 00:00:00 and leaves
            // both visibility and delay unchanged.
            when (times) {
                -1L -> {
                    findViewById<TextView?>(R.id.tv_coupon_time)?.let {
                        it.visibility = View.GONE
                    }
                }
                else -> {
                    findViewById<TextView?>(R.id.tv_coupon_time)?.let {
                        it.text = "00:00:00"
                    }
                }
            }
        } else {
            delay = times
            findViewById<TextView?>(R.id.tv_coupon_time)?.let {
                it.visibility = View.VISIBLE
                it.text = "${DateUtils.formatDuring(times)} 后失效"
            }
            startTimer()
        }
    }


    /**
     * 设置优惠券信息
     */
    fun setCouponText(text: String) {
        findViewById<TextView>(R.id.tv_coupon_text_lefttop).text = text
    }


}
