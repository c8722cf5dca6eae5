/*
 * Renders a home-screen card that shows up to two recent watch-history entries, plus a third row
 * and an "all" text that both open the record screen. Data arrives through the EventBus subscriber
 * setBindDataToView, which stores historyResult0/1. onClick later reads those two fields to choose
 * which links to open. One shared focus listener tracks the focused child, runs the marquee and
 * the focus animation, and reports focus gains to the host callback. dispatchKeyEvent moves focus
 * between rows by hand, and attach/detach pair EventBus unregistration with re-registration.
 */
package com.veldato.ralnono.widget.home.item.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.LogUtils
import com.veldato.ralnono.R
import com.veldato.ralnono.business.record.RecordActivity
import com.veldato.ralnono.data.rsp.ContentColumnsRsp
import com.veldato.ralnono.data.rsp.HistoryResult
import com.veldato.ralnono.widget.MarqueeTextView
import com.veldato.ui.tvlayout.TvConstraintLayout
import com.veldato.ui.tvlayout.TvLinearLayout
import util.DimenUtils
import util.EventBusRegistry
import util.LinkOpener
import util.ViewFocusAnimator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeHistoryItemView @JvmOverloads constructor(
    itemData: ContentColumnsRsp.Recommend,
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : TvLinearLayout(context, attrs, defStyleAttr), View.OnClickListener {


    /**
     * Every call through this is null-safe, so if no setter is called, clicks still navigate but
     * the host is never told.
     */
    private var onClickHistoryItemCallBack: OnClickHistoryItemCallBack? = null

    fun setOnClickHistoryItemCallBack(onClickHistoryItemCallBack: OnClickHistoryItemCallBack) {
        this.onClickHistoryItemCallBack = onClickHistoryItemCallBack
    }

    /**
     * The host implements this to learn about clicks with a row index, about requests to move
     * focus after a data rebind, and about focus gains, where this card is passed as the parent
     * view.
     */
    interface OnClickHistoryItemCallBack {
        /**
         * position is 0 or 1 for the history rows. For the third row or the all text it is 2, with
         * a null result and isSkipRecord true.
         */
        fun onClickItemBack(historyResult: HistoryResult?, position: Int, isSkipRecord: Boolean)

        fun onChangeHistoryItemBack(view: View?)

        //焦点改变
        fun onHistoryItemOnFocusChangeListener(focusView: View?, parentView: View?)

    }

    var recordList: List<HistoryResult>? = null
    /**
     * These hold the first two items of recordList and are assigned only when a list has at least
     * two entries. After a shorter list arrives, they keep their earlier values.
     */
    private var historyResult0: HistoryResult? = null
    private var historyResult1: HistoryResult? = null
    /**
     * This is the last view passed to the focus listener, whether that view was gaining or losing
     * focus.
     */
    var currentFocusView: View? = null
    /**
     * This flag changes only while the window has focus, so when focus is lost to another window
     * it stays true for the rebind checks.
     */
    private var isFocusInChildView = false

    //历史记录焦点变化
    private val historyItemOnFocusChangeListener: OnFocusChangeListener =
        HistoryItemOnFocusChangeListener()

    /**
     * The root is unfocusable, so D-pad focus lands on the three rows and the all text. Those
     * children share one focus listener and use this view as their click listener. This is also
     * where the first EventBus registration happens.
     */
    init {
        inflate(context, R.layout.layout_home_item_history, this)
        layoutParams =
            ConstraintLayout.LayoutParams(DimenUtils.scale(393), DimenUtils.scale(262))
        isFocusable = false
        isFocusableInTouchMode = false
        // With clipping off, children can draw past the bounds of this layout.
        clipChildren = false
        clipToPadding = false
        findViewById<TvConstraintLayout>(R.id.layout_history_one).onFocusChangeListener = historyItemOnFocusChangeListener
        findViewById<TvConstraintLayout>(R.id.layout_history_two).onFocusChangeListener = historyItemOnFocusChangeListener
        findViewById<TvConstraintLayout>(R.id.layout_history_three).onFocusChangeListener = historyItemOnFocusChangeListener
        findViewById<TextView>(R.id.tx_history_all).onFocusChangeListener = historyItemOnFocusChangeListener

        findViewById<TvConstraintLayout>(R.id.layout_history_one).setOnClickListener(this)
        findViewById<TvConstraintLayout>(R.id.layout_history_two).setOnClickListener(this)
        findViewById<TvConstraintLayout>(R.id.layout_history_three).setOnClickListener(this)
        findViewById<TextView>(R.id.tx_history_all).setOnClickListener(this)
        // The item data is kept as a tag under home_rc_item_data, so code holding only the view
        // can read it back.
        setTag(R.id.home_rc_item_data, itemData)
        EventBusRegistry.register(this)

    }

    inner class HistoryItemOnFocusChangeListener : OnFocusChangeListener {
        override fun onFocusChange(view: View?, hasFocus: Boolean) {
            LogUtils.d("HomeHistoryItemView", "HistoryItemOnFocusChangeListener: $view hasFocus: $hasFocus")
            currentFocusView = view
            // Focus events that arrive while the window is unfocused leave the flag alone, so a
            // data rebind after the window returns still sees a child as focused.
            if (hasWindowFocus) {
                isFocusInChildView = hasFocus
            }
            view?.apply {
                // Only the first two rows have marquee titles. The third row and the all text just
                // get the focus animation.
                if (view == findViewById<TvConstraintLayout>(R.id.layout_history_one)) {
                    findViewById<MarqueeTextView>(R.id.tx_history_one).setMarqueeStatus(hasFocus)
                } else if (view == findViewById<TvConstraintLayout>(R.id.layout_history_two)) {
                    findViewById<MarqueeTextView>(R.id.tx_history_two).setMarqueeStatus(hasFocus)
                }
                ViewFocusAnimator.animateFocus(this)
            }
            // Only focus gains are reported, and this card is passed as the parent view.
            if (hasFocus) {
                onClickHistoryItemCallBack?.apply {
                    onHistoryItemOnFocusChangeListener(view, this@HomeHistoryItemView)
                }
            }
        }
    }


    /**
     * For every target, the callback runs before navigation. Rows one and two open their stored
     * link, while the third row and the all text start RecordActivity.
     */
    override fun onClick(v: View) {
        if (v === findViewById<TvConstraintLayout>(R.id.layout_history_one)) {
            onClickHistoryItemCallBack?.run { onClickItemBack(historyResult0, 0, false) }
            LinkOpener.open(historyResult0?.linkUrl, context)
        } else if (v === findViewById<TvConstraintLayout>(R.id.layout_history_two)) {
            onClickHistoryItemCallBack?.run { onClickItemBack(historyResult1, 1, false) }
            LinkOpener.open(historyResult1?.linkUrl, context)
        } else if (v === findViewById<TvConstraintLayout>(R.id.layout_history_three) || v === findViewById<TextView>(
                R.id.tx_history_all
            )
        ) {
            onClickHistoryItemCallBack?.run { onClickItemBack(null, 2, true) }
            RecordActivity.start(context)
        }
    }


    /**
     * This is set on detach so the next attach registers again. Because init has already
     * registered, the first attach skips this step and no second registration happens.
     */
    private var isUnregistered = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isUnregistered) {
            EventBusRegistry.register(this)
            isUnregistered = false
        }
    }

    //view dettached
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBusRegistry.unregister(this)
        isUnregistered = true
    }

    /**
     * 当窗口焦点改变时
     */
    private var hasWindowFocus = true
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The focus listener reads this value to decide whether to update isFocusInChildView.
        hasWindowFocus = hasFocus
        LogUtils.d("HomeHistoryItemView", "onWindowFocusChanged: $hasFocus  $isFocusInChildView")
    }

    /**
     * This is a sticky subscriber on the main thread for List<HistoryResult>. Example: a 3-item
     * list shows items 0 and 1 and hides the all text. A 1-item or empty list hides
     * history_item_layout and shows tx_history_all.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun setBindDataToView(result: List<HistoryResult>) {
        this.recordList = result
        if (!result.isNullOrEmpty() && result.size >= 2) {
            findViewById<TvConstraintLayout>(R.id.history_item_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tx_history_all).visibility = View.GONE
            historyResult0 = result.get(0)
            historyResult1 = result.get(1)
            findViewById<MarqueeTextView>(R.id.tx_history_one).text = historyResult0?.episodeCn
            findViewById<TextView>(R.id.tx_history_one_num).text = "观看至" + historyResult0?.episodeNum + "集"
            findViewById<MarqueeTextView>(R.id.tx_history_two).text = historyResult1?.episodeCn
            findViewById<TextView>(R.id.tx_history_two_num).text = "观看至" + historyResult1?.episodeNum + "集"
            LogUtils.d("HomeHistoryItemView", "setBindDataToView 2= $isFocusInChildView")
            // If a child was focused, the host is asked to move focus to the first row (or, in the
            // else branch, to tx_history_all), since the view that had focus may have just been
            // hidden.
            if (isFocusInChildView) {
                onClickHistoryItemCallBack?.onChangeHistoryItemBack(findViewById<TvConstraintLayout>(R.id.layout_history_one))
            }
        } else {
            findViewById<TvConstraintLayout>(R.id.history_item_layout).visibility = View.GONE
            findViewById<TextView>(R.id.tx_history_all).visibility = View.VISIBLE
            LogUtils.d("HomeHistoryItemView", "setBindDataToView 0= $isFocusInChildView")
            if (isFocusInChildView) {
                onClickHistoryItemCallBack?.onChangeHistoryItemBack(findViewById<TextView>(R.id.tx_history_all))
            }
        }
    }


    /**
     * Only ACTION_DOWN of D-pad up or down is handled, and only for specific focused children;
     * those events are consumed by returning true. All other keys and children fall through to the
     * default dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            LogUtils.d(
                "HomeHistoryItemView",
                "direction ${event.keyCode}",
                "focusedChild ${this.focusedChild}"

            )
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (this.focusedChild == findViewById<TvConstraintLayout>(R.id.layout_history_two)) {//第二个list
                        // Up from the second row targets layout_history_one.
                        findViewById<TvConstraintLayout>(R.id.layout_history_one).requestFocus()
                        return true
                    } else if (this.focusedChild == findViewById<TvConstraintLayout>(R.id.layout_history_three)) {
                        // Up from the third row goes to the second row.
                        findViewById<TvConstraintLayout>(R.id.layout_history_two).requestFocus()
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (this.focusedChild == findViewById<MarqueeTextView>(R.id.tx_history_one)) {//第一个list
                        findViewById<TvConstraintLayout>(R.id.layout_history_two).requestFocus()
                        return true
                    } else if (this.focusedChild == findViewById<TvConstraintLayout>(R.id.layout_history_two)) {//第二个list
                        // Down from the second row goes to the third row.
                        findViewById<TvConstraintLayout>(R.id.layout_history_three).requestFocus()
                        return true
                    }
                }
            }
        }
        // Returns super's result for every event not consumed above, so default focus search still
        // applies.
        return super.dispatchKeyEvent(event)
    }

}
