/*
 * Shows a video ad's countdown in one of two groups: a plain remaining-time group, or a group that
 * also counts down to the moment skipping is allowed. start picks the group and writes the
 * starting numbers. update then writes each new remaining time and reads back the visibility that
 * start left, so start must be called first. setFullScreen can be called at any time and switches
 * three extra views, the padding and the text size between a small form and a full-screen form.
 */
package com.veldato.ralnono.widget.countdown

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.TextView

import app.device.dpToPx

import com.veldato.ralnono.R
import com.veldato.ui.tvlayout.TvFrameLayout
import com.veldato.ui.tvlayout.TvLinearLayout

import kotlinx.android.synthetic.main.countdown_mdd_video_ad.view.*

/**
 * 视频广告相应的倒计时。
 */
class VideoAdCountDownTime @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    TvFrameLayout(context, attrs, defStyleAttr) {

    private val TAG = "VideoAdCountDownTime"
    
    private var skipTime: Int = 0
    private var duration: Int = 0
    // Starts at 0, so an update(0) that comes before any other tick is dropped by the same-time
    // check.
    private var currTime: Int = 0

    init {
        View.inflate(context, R.layout.countdown_mdd_video_ad, this)
        setPadding(0, dpToPx(15), dpToPx(30), 0)
    }

    fun setFullScreen(isFull: Boolean) {
        if (isFull) {
            tv_video_ad_open_count_down.visibility = View.VISIBLE
            tv_video_ad_private_count_down.visibility = View.VISIBLE
            tv_share_skip_video_ad.visibility = View.VISIBLE
            setPadding(0, dpToPx(30), dpToPx(60), 0)
        } else {
            tv_video_ad_open_count_down.visibility = View.INVISIBLE
            tv_video_ad_private_count_down.visibility = View.INVISIBLE
            tv_share_skip_video_ad.visibility = View.INVISIBLE
            setPadding(0, dpToPx(15), dpToPx(30), 0)
        }

        // 这里是循环做字体处理。
        for (childIndex in 0 until childCount) {
            val buttonLayout = getChildAt(childIndex)
            if (buttonLayout is TvLinearLayout) {
                for (txtChildIndex in 0 until buttonLayout.childCount) {
                    val tvChild = buttonLayout.getChildAt(txtChildIndex)
                    if (tvChild is TextView) {
                        if (isFull) {
                            tvChild.textSize = 32f
                        } else {
                            tvChild.textSize = 16f
                        }
                    }
                }
            }
        }
    }

    fun start(skipTime: Int, duration: Int) {
        this.skipTime = skipTime
        this.duration = duration
        Log.d(TAG, "skipTime $skipTime , duration $duration")

        ll_countdown_time_can_skiped.visibility = View.GONE
        ll_countdown_time_skip_ad.visibility = View.GONE

        // Equal values count as the plain group, so skipTime 5 with duration 5 shows only the
        // remaining 5.
        if (skipTime <= duration) {
            ll_countdown_time_skip_ad.visibility = View.VISIBLE
            tv_countdown_time_skip_ad.text = duration.toString()
        } else {
            ll_countdown_time_can_skiped.visibility = View.VISIBLE
            tv_countdown_time_can_skiped.text = duration.toString()
            tv_skip_countdown_time_can_skiped.text = skipTime.toString()
        }
    }

    fun update(currTime: Int) {
        // 对于相同的倒计时间不做变更
        if (currTime == this.currTime) return

        this.currTime = currTime
        Log.d(TAG, "currTime $currTime")

        // The group that start chose is read back from its visibility rather than kept in a field.
        if (ll_countdown_time_skip_ad.visibility == View.VISIBLE) {
            tv_countdown_time_skip_ad.text = currTime.toString()
        } else {
            tv_countdown_time_can_skiped.text = currTime.toString()

            // The skip counter shows skipTime minus the elapsed time: skipTime 8, duration 6 and
            // currTime 4 give 2 elapsed, so it shows 6. Once the counter is hidden, later ticks
            // update only the remaining time.
            if (tv_skip_countdown_time_can_skiped.visibility == View.VISIBLE) {
                val currDuration = duration - currTime
                tv_skip_countdown_time_can_skiped.text = (skipTime - currDuration).toString()

                if (currDuration >= skipTime) {
                    tv_skip_countdown_time_can_skiped.visibility = View.GONE
                    tv_video_ad_time_s.visibility = View.GONE
                    tv_skip_open_video_ad.visibility = View.GONE
                }
            }
        }
    }
}
