/*
 * Shows a splash ad's countdown in one of five layout groups, chosen by whether the ad can be
 * clicked and whether it can be skipped. Callers pass each tick to update. The tick whose
 * remaining time equals the full duration runs start, which fixes countDownTimeType and lets
 * switchCountDownView reveal one group with the starting numbers. Later ticks only rewrite the
 * text of that group, except that the skippable type 1 becomes the plain type 3 once the skip
 * delay has passed. The fields holding the type, times and last tick are shared by these methods.
 */
package com.veldato.ralnono.widget.countdown

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import app.device.dpToPx

import com.blankj.utilcode.util.LogUtils
import com.veldato.ralnono.R
import com.veldato.ui.tvlayout.TvFrameLayout

/**
 * 广告相应的倒计时。自带可跳过、可点击、带倒计时
 */
class MddSplashAdCountDownTime @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    TvFrameLayout(context, attrs, defStyleAttr) {

    private val TAG = "MddSplashAdCountDownTime"

    /**
     * Both flags are copied on every update call, but only start reads them, so a change after the
     * first tick does not change the layout.
     */
    private var canSkiped = false
    private var canClicked = false

    ////1;展示可跳过
    ////2;展示跳过广告
    ////3;展示广告
    ////4;展示详情+跳过
    ////5;展示详情
    private var countDownTimeType: Int = 0
    private var skipTime = 0
    private var duration = 0
    /**
     * Starts at -1 so that a first tick with any real time, including 0, gets past the same-time
     * check in update.
     */
    private var currTime: Int = -1

    init {
        View.inflate(context, R.layout.countdown_mdd_splash_ad, this)
        setPadding(0, dpToPx(60), dpToPx(120), 0)
    }

    /**
     * These lookups run after the init block has inflated the layout, because Kotlin runs
     * initializers in order; placed above init, they would find no views and fail on the non-null
     * types.
     */
    private val ll_countdown_time_can_skiped: View = findViewById(R.id.ll_countdown_time_can_skiped)
    private val ll_countdown_time_skip_ad: View = findViewById(R.id.ll_countdown_time_skip_ad)
    private val ll_countdown_time_ad: View = findViewById(R.id.ll_countdown_time_ad)
    private val ll_countdown_time_see_detail_can_skiped: View = findViewById(R.id.ll_countdown_time_see_detail_can_skiped)
    private val ll_countdown_time_see_detail: View = findViewById(R.id.ll_countdown_time_see_detail)
    private val tv_countdown_time_ad: TextView = findViewById(R.id.tv_countdown_time_ad)
    private val tv_countdown_time_see_detail: TextView = findViewById(R.id.tv_countdown_time_see_detail)
    private val tv_countdown_time_can_skiped: TextView = findViewById(R.id.tv_countdown_time_can_skiped)
    private val tv_skip_countdown_time_can_skiped: TextView = findViewById(R.id.tv_skip_countdown_time_can_skiped)
    private val tv_countdown_time_skip_ad: TextView = findViewById(R.id.tv_countdown_time_skip_ad)
    private val tv_skip_countdown_time_see_detail: TextView = findViewById(R.id.tv_skip_countdown_time_see_detail)
    private val tv_btn_skip_countdown_time_see_detail: View = findViewById(R.id.tv_btn_skip_countdown_time_see_detail)
    private val tv_btn_skip_countdown_time_see_detail_left: View = findViewById(R.id.tv_btn_skip_countdown_time_see_detail_left)
    private val tv_btn_skip_countdown_time_see_detail_right: View = findViewById(R.id.tv_btn_skip_countdown_time_see_detail_right)

    /**
     * Maps the two flags to a type: both true gives 4, clickable only gives 5, skippable only
     * gives 1, and neither gives 2. Type 3 is never picked here and is reached only from update.
     */
    private fun start(skipTime: Int, duration: Int) {
        this.skipTime = skipTime
        this.duration = duration

        ////1;展示可跳过
        ////2;展示跳过广告
        ////3;展示广告
        ////4;展示详情+跳过
        ////5;展示详情
        if (canClicked && canSkiped) {
            countDownTimeType = 4
        } else if (!canSkiped && canClicked) {
            countDownTimeType = 5
        } else if (canSkiped && !canClicked) {
            countDownTimeType = 1
        } else if (!canSkiped && !canClicked) {
            countDownTimeType = 2
        } else {
            LogUtils.w(TAG, "没有可匹配的类型", "canClicked " + canClicked, "canSkiped " + canSkiped)
        }

        LogUtils.d(
            TAG,
            "skipTime $skipTime , duration $duration, countDownTimeType $countDownTimeType"
        )

        switchCountDownView(countDownTimeType, duration, skipTime)
    }

    /**
     * All five groups are hidden before one is shown, so a switch never leaves two visible. The
     * three see-detail skip buttons are not part of this reset, so once type 4 shows them they
     * stay visible.
     */
    private fun switchCountDownView(type: Int, duration: Int, skipTime: Int) {
        ll_countdown_time_can_skiped.visibility = View.GONE
        ll_countdown_time_skip_ad.visibility = View.GONE
        ll_countdown_time_ad.visibility = View.GONE
        ll_countdown_time_see_detail_can_skiped.visibility = View.GONE
        ll_countdown_time_see_detail.visibility = View.GONE

        when (type) {
            3 -> {
                ll_countdown_time_ad.visibility = View.VISIBLE
                tv_countdown_time_ad.text = duration.toString()
            }
            5 -> {
                ll_countdown_time_see_detail.visibility = View.VISIBLE
                tv_countdown_time_see_detail.text = duration.toString()
            }
            // A skippable ad with no skip delay shows the plain ad group instead. The type stays
            // 1, so the next tick, with an elapsed time of at least 0, switches it to 3.
            1 -> if (skipTime == 0) {
                ll_countdown_time_ad.visibility = View.VISIBLE
                tv_countdown_time_ad.text = duration.toString()
            } else {
                ll_countdown_time_can_skiped.visibility = View.VISIBLE
                tv_countdown_time_can_skiped.text = duration.toString()
                tv_skip_countdown_time_can_skiped.text = skipTime.toString()
            }
            2 -> {
                ll_countdown_time_skip_ad.visibility = View.VISIBLE
                tv_countdown_time_skip_ad.text = duration.toString()
            }
            4 -> {
                ll_countdown_time_see_detail_can_skiped.visibility = View.VISIBLE
                // The skip buttons are revealed only while time remains, and only the first time.
                if (duration > 0 && tv_btn_skip_countdown_time_see_detail.visibility != View.VISIBLE) {
                    tv_btn_skip_countdown_time_see_detail.visibility = View.VISIBLE
                    tv_btn_skip_countdown_time_see_detail_left.visibility = View.VISIBLE
                    tv_btn_skip_countdown_time_see_detail_right.visibility = View.VISIBLE
                }
                tv_skip_countdown_time_see_detail.text = duration.toString()
            }
        }
    }

    /**
     * currTime is the remaining time, and duration minus currTime is the time already elapsed. The
     * elapsed time selects the first-tick case and drives the skip counter.
     */
    fun update(
        mddCanClicked: Boolean, mddCanSkiped: Boolean, currTime: Int, duration: Int, skipTime: Int
    ) {
        // 对于相同的倒计时间不做变更
        if (currTime == this.currTime) return

        this.canClicked = mddCanClicked
        this.canSkiped = mddCanSkiped

        this.currTime = currTime
        LogUtils.d(TAG, "currTime $currTime")

        val currDuration = duration - currTime

        // 倒计时刚开始时，先确定展示类型
        if (currDuration == 0) {
            start(skipTime, duration)
            return
        }

        when {
            countDownTimeType == 4 -> tv_skip_countdown_time_see_detail.text = currTime.toString()
            countDownTimeType == 5 -> tv_countdown_time_see_detail.text = currTime.toString()
            countDownTimeType == 2 -> tv_countdown_time_skip_ad.text = currTime.toString()
            countDownTimeType == 3 -> tv_countdown_time_ad.text = currTime.toString()
            // With duration 5 and skipTime 3, currTime 4 shows 4 with a skip count of 2, and
            // currTime 3 shows 3 with 1. At currTime 2, 3 seconds have elapsed, so the view moves
            // to the plain type 3 and shows 2.
            countDownTimeType == 1 -> if (currDuration < skipTime) {
                tv_countdown_time_can_skiped.text = currTime.toString()
                tv_skip_countdown_time_can_skiped.text = (skipTime - currDuration).toString()
            } else {
                countDownTimeType = 3
                switchCountDownView(countDownTimeType, currTime, skipTime)
            }
        }
    }
}
