/*
 * A focusable TV list item that shows one watch-history episode: a cover, a marquee title, a
 * "watched to episode N" progress text and a gradient progress bar. The init block inflates the
 * layout and hooks focus changes. Each focus change switches the title marquee, the main mark and
 * the bar's focused look. setData binds a HistoryResult and takes the progress from watchProgress
 * when it is nonzero, or else from hisDuration over totalDuration. The cover size and the bar's
 * end margin can be adjusted afterwards through the setters.
 */
package com.veldato.ralnono.business.record.views

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.device.applyCornerUrl
import app.device.dpToPx
import com.google.android.material.imageview.ShapeableImageView
import com.veldato.ralnono.data.rsp.HistoryResult
import com.veldato.ralnono.widget.GradientProgressBar
import com.veldato.tvlog.R
import com.veldato.ui.tvlayout.TvConstraintLayout
import com.veldato.ui.tvlayout.getDp
import com.veldato.ui.util.glideLoad
import com.veldato.ui.widget.MarqueeTextView
import java.text.DecimalFormat

class RecorderHistoryEpisodeItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TvConstraintLayout(context, attrs, defStyleAttr) {

    //进度条marginEnd
    enum class ProgressMarginType(val margin: Int) {
        /**
         * getDp computes these margins once, when the enum class is first initialized, not on
         * every use.
         */
        HISTORY_RECORD(getDp(91)),
        MY_FAVORITE(getDp(14)),
    }

    /**
     * init assigns this field, so it is set before any public call. The default only records the
     * type and does not touch the bar's layout params.
     */
    lateinit var progressMarginType: ProgressMarginType

    init {

        clipChildren = false
        clipToPadding = false

        isFocusable = true
        isFocusableInTouchMode = true
        isClickable = true

        if (id == View.NO_ID) {
            id = viewid.generateViewId()
        }

        inflate(context, R.layout.item_recorder_history_episode, this)
        setOnFocusChangeListener { v, hasFocus ->
            onItemFocusChange(v, hasFocus)
        }
        //默认为观看记录
        progressMarginType = ProgressMarginType.HISTORY_RECORD
    }

    private fun onItemFocusChange(v: View?, hasFocus: Boolean) {
        findViewById<MarqueeTextView>(R.id.tvTitle)?.setMarqueeStatus(hasFocus)
        // The main mark may be missing from the layout. When it is present, it is visible while
        // the item has focus and GONE otherwise, so it takes no space.
        if (findViewById<ImageView>(R.id.ivMainMark) != null) {
            if (hasFocus) {
                findViewById<ImageView>(R.id.ivMainMark).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.ivMainMark).visibility = View.GONE
            }
        }
        findViewById<GradientProgressBar>(R.id.progressBar).setFocused(hasFocus)
    }

    // 数据对接
    fun setData(episode: HistoryResult) {
        val ivCover = findViewById<ShapeableImageView>(R.id.ivCover)
        ivCover.glideLoad(episode.getDisplayVPic(), R.drawable.default_placeholder)

        findViewById<MarqueeTextView>(R.id.tvTitle).text = episode.episodeCn

        val progressStr = StringBuilder().apply {
            append("观看至").append(episode.episodeNum).append("集").append(" ")
        }
        // The duration path runs only when watchProgress is exactly 0. For example, hisDuration
        // 1500 of totalDuration 3000 gives p 0.5, the text "50.0%" and a bar value of 50. The text
        // keeps the raw ratio, so 4000 of 3000 shows "133.3%" while the bar clamps to 100. If
        // neither branch runs, the text has no percentage and the bar keeps whatever progress it
        // already had.
        if (episode.totalDuration > 0 && episode.watchProgress == 0f) {
            val p = episode.hisDuration.toDouble() / episode.totalDuration.toDouble()
            progressStr.append(DecimalFormat("0.0").format(p * 100))
                .append("%")

            //过滤超出1的情况
            val progress = if (p > 1) 1.0 else p
            findViewById<GradientProgressBar>(R.id.progressBar).progress =
                (progress * 100).toInt()//播放进度
        } else if (episode.watchProgress != 0f) {
            if (episode.watchProgress > 1) {
                episode.watchProgress = 1f
            }
            progressStr.append(DecimalFormat("0.0").format(episode.watchProgress * 100))
                .append("%")
            findViewById<GradientProgressBar>(R.id.progressBar).progress =
                (episode.watchProgress * 100).toInt()//播放进度
        }
        Log.d(
            "RecorderHistoryItem",
            "bind episodeNo=" + episode.episodeNo + " episodeNum=" + episode.episodeNum
                    + " hisDuration=" + episode.hisDuration + " totalDuration=" + episode.totalDuration
                    + " watchProgress=" + episode.watchProgress + " progressText=" + progressStr
        )

        findViewById<TextView>(R.id.tvProgress).text = progressStr.toString()

        //占位图为空处理
        findViewById<ImageView>(R.id.ivMark).glideLoad(episode.cornerUrl)
        findViewById<ImageView>(R.id.ivMark).applyCornerUrl(episode.cornerUrl)
    }

    /**
     * The height is given in dp and converted with dpToPx. The params are reassigned so that the
     * change is applied to the view.
     */
    fun setIvCoverHeight(height: Int) {
        val params = findViewById<ShapeableImageView>(R.id.ivCover)?.layoutParams
        params?.height = height.dpToPx
        findViewById<ShapeableImageView>(R.id.ivCover)?.layoutParams = params
    }

    fun setIvCoverWidth(width: Int) {
        val params = findViewById<ShapeableImageView>(R.id.ivCover)?.layoutParams
        params?.width = width.dpToPx
        findViewById<ShapeableImageView>(R.id.ivCover)?.layoutParams = params
    }

    /**
     * 设置进度条右边距类型
     */
    fun setProgressBarMarginEndType(type: ProgressMarginType) {
        // The type is always stored, but the margin is applied only when the bar's params are
        // LinearLayout.LayoutParams.
        progressMarginType = type
        val layoutParams = findViewById<GradientProgressBar>(R.id.progressBar).layoutParams
        (layoutParams as? LinearLayout.LayoutParams)?.let {
            it.marginEnd = progressMarginType.margin
            findViewById<GradientProgressBar>(R.id.progressBar).layoutParams =
                it
        }
    }
}
