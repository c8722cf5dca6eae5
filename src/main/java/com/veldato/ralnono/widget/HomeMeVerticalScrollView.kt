/*
 * Vertical TV scroll view for a page of rows, intercepting D-pad presses. It picks how the focused
 * row is scrolled into view, posts title-bar show and hide messages on the event bus, and holds
 * focus at row edges by posting a shake event. dispatchKeyEvent runs its key blocks in sequence on
 * each ACTION_DOWN, so a later block can replace the scroll handler an earlier block set.
 * computeScrollDeltaToGetChildRectOnScreen passes each delta to onScrollViewListener.
 * onOverScrolled uses lastIsScrollTop as a latch so that onOverScrollTop fires once per arrival at
 * the top.
 */
package com.veldato.ralnono.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import app.device.dpToPx
import app.event.FragmentMsgEvent
import app.event.HomeMeItemShakeEvent
import com.veldato.common.utils.EventBusUtils
import com.veldato.ralnono.R
import com.veldato.ui.tvlayout.TvScrollView
import com.veldato.ui.tvlayout.VMiddleChildRectOnScreenHandler
import com.veldato.ui.tvlayout.VSandwichChildRectOnScreenHandler

class HomeMeVerticalScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : TvScrollView(context, attrs, defStyle) {

    /**
     * Set when the top is reached and cleared only after scrolling more than 10 px away unclamped.
     * This keeps repeated top over-scrolls from firing the callback again.
     */
    private var lastIsScrollTop = false

    var onScrollViewListener: OnScrollViewListener? = null

    /**
     * Returns super's delta unchanged. The listener only observes it.
     */
    override fun computeScrollDeltaToGetChildRectOnScreen(rect: Rect): Int {
        val scrollDelta = super.computeScrollDeltaToGetChildRectOnScreen(rect)
        this.onScrollViewListener?.onComputeScrollDeltaToGetChildRectOnScreen(scrollDelta)
        return scrollDelta
    }

    /**
     * 按下事件
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            val focusedChild = focusedChild as? ViewGroup
            val viewFocused = focusedChild?.focusedChild ?: return false
            // A DOWN press on one of the listed rows installs the sandwich handler, and any other
            // focus clears the handler. The DOWN block further on can still replace it.
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (viewFocused == findViewById<HomeAddHorizontalLinearLayout>(R.id.vWatchRecord)
                    || viewFocused == findViewById<HomeAddHorizontalLinearLayout>(R.id.vFrequentContacts)
                    || viewFocused == findViewById<Button>(R.id.btnBecomeVip)
                    || viewFocused == findViewById<LinearLayout>(R.id.llBecomeMddVip)
                    || viewFocused == findViewById<LinearLayout>(R.id.llBecomeVip)
                    || viewFocused == findViewById<HomeAddHorizontalLinearLayout>(R.id.vPersonalSelection)
                    || viewFocused == findViewById<HomeAddHorizontalLinearLayout>(R.id.vCommunicationTool)
                ) {
                    setChildRectOnScreenHandlerForVip()
                } else {
                    setChildRectOnScreenHandler(null)
                }
            }
            // An UP press from the listed rows installs the sandwich handler, and an UP press from
            // any other row clears it.
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (viewFocused == findViewById<HomeAddHorizontalLinearLayout>(R.id.vFrequentContacts)
                    || viewFocused == findViewById<HomeAddHorizontalLinearLayout>(R.id.ll)
                    || viewFocused == findViewById<Button>(R.id.btnBecomeVip)
                    || viewFocused == findViewById<LinearLayout>(R.id.llBecomeMddVip)
                    || viewFocused == findViewById<LinearLayout>(R.id.llBecomeVip)
                ) {
                    setChildRectOnScreenHandlerForVip()
                } else {
                    setChildRectOnScreenHandler(null)
                }
            }
            // A RIGHT press changes the handler only for these two views. From any other view,
            // whatever handler was last set stays in place.
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // 若为开通VIP按钮（btnBecomeVip、llBecomeMddVip），则滚动时居中显示VipFlags
                if (viewFocused == findViewById<Button>(R.id.btnBecomeVip)
                    || viewFocused == findViewById<LinearLayout>(R.id.llBecomeMddVip)
                ) {
                    setChildRectOnScreenHandlerForVip()
                }
            }
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // 从开通VIP按钮、观看记录或常用联系人向上时，显示标题栏
                if (viewFocused == findViewById<LinearLayout>(R.id.llBecomeMddVip)
                    || viewFocused == findViewById<LinearLayout>(R.id.llBecomeVip)
                    || viewFocused == findViewById<Button>(R.id.btnBecomeVip)
                    || viewFocused == findViewById<HomeAddHorizontalLinearLayout>(R.id.vWatchRecord)
                    || viewFocused == findViewById<HomeAddHorizontalLinearLayout>(R.id.vFrequentContacts)
                ) {
                    EventBusUtils.eventbusPost(FragmentMsgEvent("显示标题栏"))
                }
            }
            // 从btnBecomeVip、llBecomeMddVip向右，或焦点在llBecomeVip时，显示标题栏
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && (viewFocused == findViewById<LinearLayout>(R.id.llBecomeMddVip)
                    || viewFocused == findViewById<Button>(R.id.btnBecomeVip))
                || viewFocused == findViewById<LinearLayout>(R.id.llBecomeVip)
            ) {
                EventBusUtils.eventbusPost(FragmentMsgEvent("显示标题栏"))
            }
            // This block runs after the first DOWN block, so it wins. For example, DOWN on
            // vWatchRecord first sets the sandwich handler, then gets the middle handler here.
            // DOWN on llBecomeVip keeps the sandwich handler, and DOWN on an unlisted view ends
            // with a null handler.
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // 从各列表向下时，隐藏标题栏
                if (viewFocused == findViewById<HomeAddHorizontalLinearLayout>(R.id.ll)
                    || viewFocused == findViewById<HomeAddHorizontalLinearLayout>(R.id.vWatchRecord)
                    || viewFocused == findViewById<HomeAddHorizontalLinearLayout>(R.id.vFrequentContacts)
                    || viewFocused == findViewById<HomeAddHorizontalLinearLayout>(R.id.vPersonalSelection)
                    || viewFocused == findViewById<HomeAddHorizontalLinearLayout>(R.id.vCommunicationTool)
                ) {
                    // 取消居中显示VipFlags
                    setChildRectOnScreenHandlerForCommon()
                    EventBusUtils.eventbusPost(FragmentMsgEvent("隐藏标题栏"))
                }
            }
            // LEFT presses that would leave a row through its first item are consumed, so focus
            // stays put and a shake event is posted instead. LEFT on btnBecomeVip is always
            // consumed.
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (viewFocused == findViewById<Button>(R.id.btnBecomeVip)) {
                    val v = viewFocused
                    EventBusUtils.eventbusPost(HomeMeItemShakeEvent(v, true, true))
                    return true
                }
                if (viewFocused == findViewById<HomeAddHorizontalLinearLayout>(R.id.ll)) {
                    // The cast assumes each row found by these ids is a ViewGroup, as its declared
                    // type HomeAddHorizontalLinearLayout implies.
                    val v = (viewFocused as ViewGroup).focusedChild
                    if (v != null) {
                        // If the row is empty, getChildAt(0) is null and cannot equal the non-null
                        // v, so the key passes on.
                        if (v == findViewById<HomeAddHorizontalLinearLayout>(R.id.ll).getChildAt(0)) {
                            EventBusUtils.eventbusPost(HomeMeItemShakeEvent(v, true, true))
                            return true
                        }
                    }
                }

                if (viewFocused == findViewById<HomeAddHorizontalLinearLayout>(R.id.vWatchRecord)) {//观看记录
                    val v = (viewFocused as ViewGroup).focusedChild
                    if (v != null) {
                        if (v == findViewById<HomeAddHorizontalLinearLayout>(R.id.vWatchRecord).getChildAt(0)) {//第一个item
                            EventBusUtils.eventbusPost(HomeMeItemShakeEvent(v, true, true))
                            return true
                        }
                    }
                }

                if (viewFocused == findViewById<HomeAddHorizontalLinearLayout>(R.id.vFrequentContacts)) {//常用联系人
                    val v = (viewFocused as ViewGroup).focusedChild
                    if (v != null) {
                        if (v == findViewById<HomeAddHorizontalLinearLayout>(R.id.vFrequentContacts).getChildAt(0)) {//第一个item
                            EventBusUtils.eventbusPost(HomeMeItemShakeEvent(v, true, true))
                            return true
                        }
                    }
                }

                if (viewFocused == findViewById<HomeAddHorizontalLinearLayout>(R.id.vPersonalSelection)) {//个人精选
                    val v = (viewFocused as ViewGroup).focusedChild
                    if (v == findViewById<HomeAddHorizontalLinearLayout>(R.id.vPersonalSelection).getChildAt(0)) {//第一个item
                        EventBusUtils.eventbusPost(HomeMeItemShakeEvent(v, true, true))
                        return true
                    }
                }

                if (viewFocused == findViewById<HomeAddHorizontalLinearLayout>(R.id.vCommunicationTool)) {//通信工具
                    val v = (viewFocused as ViewGroup).focusedChild
                    if (v != null) {
                        if (v == findViewById<HomeAddHorizontalLinearLayout>(R.id.vCommunicationTool).getChildAt(0)) {//第一个item
                            EventBusUtils.eventbusPost(HomeMeItemShakeEvent(v, true, true))
                            return true
                        }
                    }
                }
            }

            // RIGHT presses mirror the LEFT handling against each row's last child. By this point,
            // the earlier RIGHT blocks have already set the handler and posted the title-bar event
            // for these views.
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // RIGHT on llBecomeMddVip is always consumed.
                if (viewFocused == findViewById<LinearLayout>(R.id.llBecomeMddVip)) {
                    val v = viewFocused
                    EventBusUtils.eventbusPost(HomeMeItemShakeEvent(v, true, true))
                    return true
                }
                if (viewFocused == findViewById<HomeAddHorizontalLinearLayout>(R.id.ll)) {
                    val v = (viewFocused as ViewGroup).focusedChild
                    if (v != null) {
                        // When the row is empty, childCount - 1 is -1 and getChildAt returns null,
                        // so no match occurs.
                        if (v == findViewById<HomeAddHorizontalLinearLayout>(R.id.ll).getChildAt(findViewById<HomeAddHorizontalLinearLayout>(R.id.ll).childCount - 1)) {
                            EventBusUtils.eventbusPost(HomeMeItemShakeEvent(v, true, true))
                            return true
                        }
                    }
                }

                if (viewFocused == findViewById<HomeAddHorizontalLinearLayout>(R.id.vWatchRecord)) {//观看记录
                    val v = (viewFocused as ViewGroup).focusedChild
                    if (v != null) {
                        if (v == findViewById<HomeAddHorizontalLinearLayout>(R.id.vWatchRecord).getChildAt(findViewById<HomeAddHorizontalLinearLayout>(R.id.vWatchRecord).childCount - 1)) {//最后一个item
                            EventBusUtils.eventbusPost(HomeMeItemShakeEvent(v, true, true))
                            return true
                        }
                    }
                }

                if (viewFocused == findViewById<HomeAddHorizontalLinearLayout>(R.id.vFrequentContacts)) {//常用联系人
                    val v = (viewFocused as ViewGroup).focusedChild
                    if (v != null) {
                        if (v == findViewById<HomeAddHorizontalLinearLayout>(R.id.vFrequentContacts).getChildAt(
                                findViewById<HomeAddHorizontalLinearLayout>(R.id.vFrequentContacts).childCount - 1
                            )
                        ) {//最后一个item
                            EventBusUtils.eventbusPost(HomeMeItemShakeEvent(v, true, true))
                            return true
                        }
                    }
                }

                if (viewFocused == findViewById<HomeAddHorizontalLinearLayout>(R.id.vPersonalSelection)) {//个人精选
                    val v = (viewFocused as ViewGroup).focusedChild
                    if (v != null) {
                        if (v == findViewById<HomeAddHorizontalLinearLayout>(R.id.vPersonalSelection).getChildAt(
                                findViewById<HomeAddHorizontalLinearLayout>(R.id.vPersonalSelection).childCount - 1
                            )
                        ) {//最后一个item
                            EventBusUtils.eventbusPost(HomeMeItemShakeEvent(v, true, true))
                            return true
                        }
                    }
                }

                if (viewFocused == findViewById<HomeAddHorizontalLinearLayout>(R.id.vCommunicationTool)) {//通信工具
                    val v = (viewFocused as ViewGroup).focusedChild
                    if (v != null) {
                        if (v == findViewById<HomeAddHorizontalLinearLayout>(R.id.vCommunicationTool).getChildAt(
                                findViewById<HomeAddHorizontalLinearLayout>(R.id.vCommunicationTool).childCount - 1
                            )
                        ) {//最后一个item
                            EventBusUtils.eventbusPost(HomeMeItemShakeEvent(v, true, true))
                            return true
                        }
                    }
                }
            }
            // DOWN on vCommunicationTool is always consumed, even when it has no focused child.
            // Focus therefore never moves below it, and the earlier DOWN blocks have already set
            // the middle handler and hidden the title bar. This shake event passes false as its
            // last argument, unlike the edge cases above.
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                //通信工具
                if (viewFocused == findViewById<HomeAddHorizontalLinearLayout>(R.id.vCommunicationTool)) {
                    val v = (viewFocused as ViewGroup).focusedChild
                    if (v != null) {
                        EventBusUtils.eventbusPost(HomeMeItemShakeEvent(v, true, false))
                    }
                    return true
                }
            }
        }
        // Keys not consumed above, including every ACTION_UP, go through normal TvScrollView
        // handling.
        return super.dispatchKeyEvent(event)
    }

    /**
     * OverScrolled监听
     */
    var onOverScrollListener: OnOverScrollTopListener? = null

    interface OnOverScrollTopListener {
        /**
         * 当OverScroll到顶部时
         */
        fun onOverScrollTop()
    }

    /**
     * 本方法会在滚滑滑动并到底后调用
     *
     * @param scrollX        x轴滚动值
     * @param scrollY        y轴滚动值
     * @param clampedX       x轴是否滚到了底部
     * @param clampedY       y轴是否滚到了底部
     */
    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        // 未滚到边界且滚动距离大于10时视为离开顶部
        val isOverScroll = (!clampedY && scrollY > 10)
        if (clampedY && scrollY <= 0) {
            if (!lastIsScrollTop) {
                lastIsScrollTop = true
                // 只回调一次
                onOverScrollListener?.onOverScrollTop()
            }
        } else if (isOverScroll) {
            lastIsScrollTop = false
        }
    }

    /**
     * Separate from the same-named interface in HomeContentVerticalScrollView, so listeners cannot
     * be shared between the two classes.
     */
    interface OnScrollViewListener {
        fun onComputeScrollDeltaToGetChildRectOnScreen(delta: Int)
    }

    /**
     * 居中显示VipFlags
     */
    fun HomeMeVerticalScrollView.setChildRectOnScreenHandlerForVip() {
        setChildRectOnScreenHandler(VSandwichChildRectOnScreenHandler(dpToPx(536), dpToPx(710)))
    }

    /**
     * 取消居中显示VipFlags
     */
    private fun HomeMeVerticalScrollView.setChildRectOnScreenHandlerForCommon() {
        setChildRectOnScreenHandler(VMiddleChildRectOnScreenHandler())
    }
}
