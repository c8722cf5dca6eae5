/*
 * Builds the home history item in code as a vertical column: two history rows, a small all-history
 * button and a full-size all-history button. hideHistory chooses which group is visible. Each row
 * holds a marquee title and a progress line, and root reads these back by child position into the
 * public fields for the binder to fill. root is built lazily on first access, so the fields stay
 * null until then.
 */
package com.veldato.ralnono.widget.home.item.newview

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.peltavik.ViewHost
import com.veldato.ralnono.R
import com.veldato.ralnono.widget.MarqueeTextView
import com.veldato.ui.tvlayout.TvLinearLayout

/**
 * 首页观看历史项：两条最近观看记录（名称与进度）和"全部历史"按钮；没有记录时只有一个占满整项的
 * "全部历史"按钮。
 */
class HistoryDSLUI(override val ctx: Context) : ViewHost {
    var llHistoryOne: LinearLayout? = null
    var llHistoryTwo: LinearLayout? = null
    var txHistoryOne: MarqueeTextView? = null
    var txHistoryTwo: MarqueeTextView? = null
    var txHistoryOneProcess: TextView? = null
    var txHistoryTwoProcess: TextView? = null
    var txAllHistory: TextView? = null
    var txAllHistoryFull: TextView? = null

    override val root: View by lazy {
        TvLinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            clipChildren = false
            clipToPadding = false
            llHistoryOne = historyRow().also { addView(it, rowParams()) }
            // getChildAt(0) and getChildAt(1) rely on historyRow adding the title first and the
            // progress line second; changing that order breaks these casts.
            txHistoryOne = llHistoryOne!!.getChildAt(0) as MarqueeTextView
            txHistoryOneProcess = llHistoryOne!!.getChildAt(1) as TextView
            llHistoryTwo = historyRow().also { addView(it, rowParams()) }
            txHistoryTwo = llHistoryTwo!!.getChildAt(0) as MarqueeTextView
            txHistoryTwoProcess = llHistoryTwo!!.getChildAt(1) as TextView
            txAllHistory = button(R.string.home_history_all).also { addView(it, rowParams()) }
            txAllHistoryFull = button(R.string.home_history_all).also {
                addView(it, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
            }
            // The item starts with no records, so only the full-size button is visible.
            hideHistory(false)
        }
    }

    /** 有记录时显示两条记录和小按钮，否则只显示整项按钮 */
    fun hideHistory(show: Boolean) {
        // true shows the two rows and the small button and hides the full-size one; false does the
        // reverse.
        val rows = if (show) View.VISIBLE else View.GONE
        llHistoryOne?.visibility = rows
        llHistoryTwo?.visibility = rows
        txAllHistory?.visibility = rows
        txAllHistoryFull?.visibility = if (show) View.GONE else View.VISIBLE
    }

    /**
     * A height of 0 with weight 1 splits the column evenly among the visible rows and the small
     * button. Each gets a 4dp gap below, truncated to whole pixels.
     */
    private fun rowParams() = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f).apply {
        bottomMargin = (4 * ctx.resources.displayMetrics.density).toInt()
    }

    private fun historyRow() = LinearLayout(ctx).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_VERTICAL
        // The row itself takes focus, so D-pad navigation stops on the row as a whole.
        isFocusable = true
        background = ContextCompat.getDrawable(ctx, R.drawable.bg_home_me_entry)
        // 12dp of side padding, truncated: for example, 18 px at density 1.5.
        val pad = (12 * ctx.resources.displayMetrics.density).toInt()
        setPadding(pad, 0, pad, 0)
        addView(MarqueeTextView(ctx).apply {
            setSingleLine()
            setTextColor(ContextCompat.getColor(ctx, R.color.color_FFFFFF))
            textSize = 16f
        })
        addView(TextView(ctx).apply {
            setTextColor(ContextCompat.getColor(ctx, R.color.color_D8D8D8))
            textSize = 12f
        })
    }

    private fun button(text: Int) = TextView(ctx).apply {
        setText(text)
        gravity = Gravity.CENTER
        isFocusable = true
        background = ContextCompat.getDrawable(ctx, R.drawable.bg_home_me_entry)
        setTextColor(ContextCompat.getColor(ctx, R.color.color_FFFFFF))
        textSize = 16f
    }
}
