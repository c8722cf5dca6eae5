/*
 * Home-screen widget that shows up to two recent watch-history rows and an all-history button
 * inside a base home content item. History lists arrive as sticky EventBus events on the main
 * thread while the view is attached. A list with two or more entries fills both rows and calls
 * hideHistory(true); any shorter list calls hideHistory(false). One shared focus listener tracks
 * the last focused child, so getLastFocusedView can restore it. That listener also records whether
 * focus is inside the children, but only while the window has focus. Clicks and focus gains go to
 * an optional callback before the entry's link or the record screen opens.
 */
package com.veldato.ralnono.widget.home.item.newview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utils.EventBusUtils
import com.veldato.ralnono.R
import com.veldato.ralnono.business.record.RecordActivity
import com.veldato.ralnono.data.rsp.ContentColumnsRsp
import com.veldato.ralnono.data.rsp.HistoryResult
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.device.startByUrl

/**
 * @Description: 历史记录组件
 */
class NewHomeHistoryItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    NewBaseHomeContentItem<ContentColumnsRsp.Recommend>(
        context, attrs, defStyleAttr
    ),
    View.OnClickListener {

    /**
     * Entries bound to the first and second rows and read by onClick; they stay null until a list
     * with at least two items arrives.
     */
    private var historyResult0: HistoryResult? = null
    private var historyResult1: HistoryResult? = null

    val ui = HistoryDSLUI(context)
    private val groupView = true

    /**
     * Holds the whole received list, including entries beyond the second.
     */
    var recordList: List<HistoryResult>? = null
    /**
     * True while one of the four children holds focus; setBindDataToView uses it to ask the
     * callback to move focus after the rows switch.
     */
    private var isFocusInChildView: Boolean = false
    private var onClickHistoryItemCallBack: NewOnClickHistoryItemCallBack? = null

    //记录当前焦点
    var currentFocusView: View? = null

    /**
     * A single instance is shared by all four focusable children and branches on the view it is
     * given.
     */
    private val historyItemOnFocusChangeListener = HistoryItemOnFocusChangeListener()

    /**
     * Child to restore focus to; it starts at txAllHistoryFull, becomes llHistoryOne when two
     * entries bind, and follows every focus gain.
     */
    var lastFocusView: View? = null
    /**
     * Mirrors window focus, so focus lost because the window went inactive does not clear
     * isFocusInChildView.
     */
    private var hasWindowFocus: Boolean = true


    init {
        addView(ui.root, generateDefaultLayoutParams().apply {
            this.gravity = Gravity.CENTER
        })
        // internalView is the fallback that getLastFocusedView returns when lastFocusView is null.
        internalView = getChildAt(0)
        // The container itself takes no focus, so D-pad focus lands on the rows and buttons.
        isFocusable = false
        isFocusableInTouchMode = false
        clipChildren = false
        clipToPadding = false
        lastFocusView = ui.txAllHistoryFull
        ui.llHistoryOne?.onFocusChangeListener = historyItemOnFocusChangeListener
        ui.llHistoryTwo?.onFocusChangeListener = historyItemOnFocusChangeListener
        ui.txAllHistory?.onFocusChangeListener = historyItemOnFocusChangeListener
        ui.txAllHistoryFull?.onFocusChangeListener = historyItemOnFocusChangeListener
        ui.llHistoryOne?.setOnClickListener(this)
        ui.llHistoryTwo?.setOnClickListener(this)
        ui.txAllHistory?.setOnClickListener(this)
        ui.txAllHistoryFull?.setOnClickListener(this)
    }

    fun setOnClickHistoryItemCallBack(onClickHistoryItemCallBack: NewOnClickHistoryItemCallBack?) {
        this.onClickHistoryItemCallBack = onClickHistoryItemCallBack
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return super.dispatchKeyEvent(event)
    }

    override fun getLastFocusedView(): View {
        return lastFocusView ?: internalView
    }

    /**
     * Returns null because the content is built in code by HistoryDSLUI rather than inflated from
     * a layout.
     */
    override fun getChildViewLayoutId(): Nothing? {
        return null
    }

    override fun isGroupView(): Boolean {
        return groupView
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registering here delivers the latest sticky history list at once, so the rows fill as
        // soon as the view attaches.
        EventBusUtils.eventbusRegister(this)
    }

    override fun onClick(v: View) {
        // Positions 0 and 1 are the rows, and 2 with isSkipRecord true is either all-history
        // button; the callback runs before navigation.
        if (v == ui.llHistoryOne) {
            onClickHistoryItemCallBack?.onClickItemBack(historyResult0, 0, false, this)
            startByUrl(historyResult0?.linkUrl, context)
        } else if (v == ui.llHistoryTwo) {
            onClickHistoryItemCallBack?.onClickItemBack(historyResult1, 1, false, this)
            startByUrl(historyResult1?.linkUrl, context)
        } else if (v == ui.txAllHistory || v == ui.txAllHistoryFull) {
            onClickHistoryItemCallBack?.onClickItemBack(null, 2, true, this)
            RecordActivity.start(context)
        }
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBusUtils.eventbusUnregister(this)
    }


    override fun onBindViewText(itemView: View, item: ContentColumnsRsp.Recommend, position: Int) {
        super.onBindViewText(itemView, item, position)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        this.hasWindowFocus = hasWindowFocus
        LogUtils.d(
            NewHomeHistoryItemView::class.java.simpleName,
            "onWindowFocusChanged: $hasWindowFocus  $isFocusInChildView"
        )
    }

    @Subscribe(
        sticky = true,
        threadMode = ThreadMode.MAIN,
    )
    fun setBindDataToView(result: List<HistoryResult>) {
        recordList = result
        // A one-entry list takes the else branch, so the rows hide and only txAllHistoryFull is
        // left.
        if (result.isNotEmpty() && result.size >= 2) {
            lastFocusView = ui.llHistoryOne
            //设置观看历史可见
            ui.hideHistory(true)
            historyResult0 = result.getOrNull(0)
            historyResult1 = result.getOrNull(1)
            ui.txHistoryOne?.text = historyResult0?.episodeCn
            ui.txHistoryOneProcess?.text = historyResult0?.createHistoryText()

            ui.txHistoryTwo?.text = historyResult1?.episodeCn
            ui.txHistoryTwoProcess?.text = historyResult1?.createHistoryText()
            LogUtils.d(
                NewHomeHistoryItemView::class.java.simpleName,
                "setBindDataToView 2= ${isFocusInChildView}"
            )
            // Focus may sit on a view that was just hidden or relabelled, so the callback is given
            // the new focus target.
            if (isFocusInChildView) {
                onClickHistoryItemCallBack?.onChangeHistoryItemBack(ui.llHistoryOne, this)
            }
        } else {
            //设置观看历史不可见
            lastFocusView = ui.txAllHistoryFull
            ui.hideHistory(false)
            LogUtils.d(
                NewHomeHistoryItemView::class.java.simpleName,
                "setBindDataToView 0= ${isFocusInChildView}"
            )
            if (isFocusInChildView) {
                onClickHistoryItemCallBack?.onChangeHistoryItemBack(ui.txAllHistoryFull, this)
            }
        }
    }

    override fun onBindView(itemView: View, item: ContentColumnsRsp.Recommend, position: Int) {
        super.onBindView(itemView, item, position)
        // Stores the bound Recommend under home_selected_position so other code can read it back
        // from this view.
        setTag(R.id.home_selected_position, item)
    }

    inner class HistoryItemOnFocusChangeListener : View.OnFocusChangeListener {
        override fun onFocusChange(view: View?, hasFocus: Boolean) {
            LogUtils.d(
                NewHomeHistoryItemView::class.java.simpleName,
                "HistoryItemOnFocusChangeListener: " + view + " hasFocus: " + hasFocus
            )
            currentFocusView = view
            // A focus change that arrives while the window is inactive leaves isFocusInChildView
            // as it was.
            if (hasWindowFocus) {
                //仅在页面有焦点时更新状态
                isFocusInChildView = hasFocus
            }
            if (hasFocus) {
                lastFocusView = view
            }
            view?.let {
                when (view) {
                    // Only the focused row's title text scrolls as a marquee.
                    ui.llHistoryOne -> ui.txHistoryOne?.setMarqueeStatus(hasFocus)
                    ui.llHistoryTwo -> {
                        ui.txHistoryTwo?.setMarqueeStatus(hasFocus)
                    }
                }

            }
            // Only focus gains are reported to the callback; losses are not.
            if (hasFocus) {
                onClickHistoryItemCallBack?.onHistoryItemOnFocusChangeListener(view, this@NewHomeHistoryItemView)
            }
        }
    }

    /**
     * Every method has an empty default body, so an implementer overrides only the events it
     * needs.
     */
    interface NewOnClickHistoryItemCallBack {
        fun onClickItemBack(
            historyResult: HistoryResult?,
            position: Int,
            isSkipRecord: Boolean,
            itemView: ViewGroup,
        ) {

        }

        fun onHistoryItemOnFocusChangeListener(focusView: View?, itemView: ViewGroup) {

        }

        fun onChangeHistoryItemBack(
            view: View?,
            itemView: ViewGroup,
        ) {

        }
    }
}
