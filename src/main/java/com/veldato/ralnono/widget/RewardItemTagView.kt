/*
 * A two-part tag with a left icon and text (txt_hot) and a right icon and text (txt_price), styled
 * from XML attributes, with an optional countdown on the right text. The init block applies
 * colors, sizes, padding and texts once, and setShowLayoutType picks which halves are visible. The
 * countdown needs setOpenTimer(true) and setTime in milliseconds before startTimer. It then ticks
 * once per second on the main looper until the time runs out, calls onTimeOverCallBack and shows
 * an expired message. Detaching from the window stops it.
 */
package com.veldato.ralnono.widget

import android.content.Context
import android.content.res.ColorStateList
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.veldato.ralnono.R
import com.veldato.ui.tvlayout.TvConstraintLayout
import app.device.toPx
import java.text.SimpleDateFormat
import java.util.TimeZone

/**
 *order_item_tag_view
 */
class RewardItemTagView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : TvConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Formats the remaining duration as a clock. startTimer sets the zone to GMT, so milliseconds
     * map straight to hours, minutes and seconds; for example, 64000 gives 00:01:04.
     */
    private val simpleDateFormat = SimpleDateFormat("HH:mm:ss");

    /**
     * Values accepted by setShowLayoutType; any other value leaves visibility unchanged.
     */
    companion object {
        const val ONLY_SHOW_LEFT = 1

        const val ONLY_SHOW_RIGHT = 2
        const val SHOW_ALL = 3
    }

    init {

        inflate(context, R.layout.order_item_tag_view, this)

        // All attributes are read from this typed array before recycle at the end of init, so no
        // read may be added after that call.
        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.RewardItemTagView
        )
        // Only defaultColor of each color list is applied, so state-dependent colors have no
        // effect; textTimeColor colors the right text.
        var txtHot_textColor: ColorStateList? = a.getColorStateList(
            R.styleable.RewardItemTagView_textColor
        )

        var txtHot_textColorPressed: ColorStateList? = a.getColorStateList(
            R.styleable.RewardItemTagView_textTimeColor
        )

        // Both sizes default to 20sp converted to pixels and are applied with COMPLEX_UNIT_PX, so
        // the conversion is not repeated.
        var txtHot_textSize_left = a.getDimension(
            R.styleable.RewardItemTagView_textSize_left,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20f, resources.displayMetrics)
        )

        var txtHot_textSize_right = a.getDimension(
            R.styleable.RewardItemTagView_textSize_right,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20f, resources.displayMetrics)
        )

        // Horizontal padding defaults to 15 converted by toPx and is used for both sides, with
        // zero vertical padding.
        var txtHot_paddingHorizontal_left = a.getDimension(
            R.styleable.RewardItemTagView_paddingHorizontal_left, 15f.toPx().toFloat()
        )

        var txtHot_paddingHorizontal_right = a.getDimension(
            R.styleable.RewardItemTagView_paddingHorizontal_right, 15f.toPx().toFloat()
        )
        // A missing text attribute gives null, which the TextView shows as empty.
        var text_left =
            a.getString(R.styleable.RewardItemTagView_text_left)

        var text_right =
            a.getString(R.styleable.RewardItemTagView_text_right)

        findViewById<TextView>(R.id.txt_hot).setText(text_left)
        txtHot_textColor?.let { findViewById<TextView>(R.id.txt_hot).setTextColor(it.defaultColor) }
        findViewById<TextView>(R.id.txt_hot).setTextSize(TypedValue.COMPLEX_UNIT_PX, txtHot_textSize_left)
        findViewById<TextView>(R.id.txt_hot).setPadding(
            txtHot_paddingHorizontal_left.toInt(),
            0,
            txtHot_paddingHorizontal_left.toInt(),
            0
        )

        txtHot_textColorPressed?.let { findViewById<TextView>(R.id.txt_price).setTextColor(it.defaultColor) }
        findViewById<TextView>(R.id.txt_price).setTextSize(TypedValue.COMPLEX_UNIT_PX, txtHot_textSize_right)
        findViewById<TextView>(R.id.txt_price).setPadding(
            txtHot_paddingHorizontal_right.toInt(),
            0,
            txtHot_paddingHorizontal_right.toInt(),
            0
        )
        findViewById<TextView>(R.id.txt_price).setText(text_right)
        a.recycle()


    }

    fun setShowLayoutType(type: Int) {
        when (type) {
            ONLY_SHOW_LEFT -> {
                findViewById<ImageView>(R.id.img_left).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.txt_hot).setVisibility(View.VISIBLE)

                findViewById<ImageView>(R.id.img_right).setVisibility(View.GONE)
                findViewById<TextView>(R.id.txt_price).setVisibility(View.GONE)
            }

            ONLY_SHOW_RIGHT -> {
                findViewById<ImageView>(R.id.img_left).setVisibility(View.GONE)
                findViewById<TextView>(R.id.txt_hot).setVisibility(View.GONE)

                findViewById<ImageView>(R.id.img_right).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.txt_price).setVisibility(View.VISIBLE)
            }

            SHOW_ALL -> {
                findViewById<ImageView>(R.id.img_left).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.txt_hot).setVisibility(View.VISIBLE)

                findViewById<ImageView>(R.id.img_right).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.txt_price).setVisibility(View.VISIBLE)
            }
        }
    }
    fun setLeftText(leftStr:String){
        findViewById<TextView>(R.id.txt_hot).setText(leftStr)
    }
    fun setRightText(rightStr:String){
        findViewById<TextView>(R.id.txt_price).setText(rightStr)
    }
    /**
     * startTimer and stopTimer both return early unless this flag is true.
     */
    private var isOpenTimer = false
    fun setOpenTimer(isOpenTimer:Boolean){
        this.isOpenTimer = isOpenTimer
    }
    /**
     * Remaining time in milliseconds; timerRun counts it down in place.
     */
    private var time = 0L
    fun setTime(time: Long){
        this.time = time
    }


    /**
     * Removing before posting keeps a single tick chain when this is called repeatedly, and the
     * first tick runs at once rather than after a second.
     */
    fun startTimer() {
        if (!isOpenTimer){
            return
        }
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        timerHandler.removeCallbacks(timerRun)
        timerHandler.post(timerRun)
    }

    fun stopTimer() {
        if (!isOpenTimer){
            return
        }
        timerHandler.removeCallbacks(timerRun)
    }

    /**
     * Removes the pending tick so the handler stops updating a detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopTimer()
    }

    private val timerHandler = Handler(Looper.getMainLooper())
    private var onTimeOverCallBack:OnTimeOverCallBack?=null

    fun setOnTimeOverCallBack(onTimeOverCallBack:OnTimeOverCallBack){
        this.onTimeOverCallBack = onTimeOverCallBack
    }
    interface OnTimeOverCallBack{
        fun onTimeOver()
    }

    /**
     * Example: 3000 ticks to 2000 and shows 00:00:02, then one second later ticks to 1000 and
     * shows 00:00:01. The next tick sees 1000 or less, calls onTimeOver, shows the expired text
     * and does not repost.
     */
    private val timerRun: Runnable = object : Runnable {
        override fun run() {
            if (time <=1000){
                onTimeOverCallBack?.onTimeOver()
                findViewById<TextView>(R.id.txt_price).setText("二维码已经失效")
                timerHandler.removeCallbacks(this)
                return
            }
            time -= 1000
            findViewById<TextView>(R.id.txt_price).setText(simpleDateFormat.format(time)+"后失效")
            timerHandler.postDelayed(this, 1000)
        }
    }


}
