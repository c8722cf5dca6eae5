/*
 * Shows the user's reservation list as a paged grid on a TV screen, and lets the user cancel a
 * reservation from a slide-up panel. The ViewModel sends list pages and cancel responses through
 * two observers. onScheduleListResult either replaces or appends adapter data, depending on
 * loadingMore. The requesting flag keeps at most one page request in flight. At start, focus is
 * parked on an anchor view, and a delayed requestInitialFocus moves it to the header button and
 * starts the first load. While clCancelPanelId is visible, key dispatch and the root focus-search
 * listener hold focus in place and shake the focused view instead of moving it.
 */
package com.veldato.ralnono.business.schedule

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.EnhanceGridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import app.schedule.EpisodeListAdapter
import app.analytics.HistoryLogs
import app.device.dpToPx
import app.device.isShafaChannel
import app.device.startByUrl
import event.ReservationEvent
import mvvm.ViewModelHost
import schedule.ScheduleViewModel
import app.user.UserInfoManager

import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utilcode.util.ToastUtils
import com.veldato.common.utils.EventBusUtils
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.R
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.ralnono.data.param.OperationType
import com.veldato.ralnono.data.rsp.ScheduleListRsp
import com.veldato.ralnono.data.rsp.ScheduleResult
import com.veldato.ralnono.data.rsp.ScheduleRsp
import com.veldato.ralnono.widget.TvRecyclerView
import com.veldato.ralnono.widget.filter.FilterEpisodeItemView
import com.veldato.ralnono.widget.filter.TVNormalBtn
import com.veldato.ralnono.widget.filter.TVNormalBtn.State
import com.veldato.ui.focus.shake
import com.veldato.ui.recyclerview.MiddleRectOnScreenHandler
import com.veldato.ui.recyclerview.OffsetDecoration
import com.veldato.ui.recyclerview.VOnAdapterListener
import com.veldato.ui.tvlayout.TvFrameLayout
import com.veldato.ui.tvlayout.TvRelativeLayout
import com.veldato.ui.util.glideLoad
import com.veldato.ui.util.isFinishedOrDestoryed
import com.veldato.ui.util.setSYSTFont
import com.veldato.ui.widget.MarqueeTextView

/** 我的预约列表
 */
class MyScheduleActivity : TvBaseActivity(), ViewTreeObserver.OnGlobalFocusChangeListener {
    /**
     * The result handlers change its data list in place, and each change is followed by the
     * matching notify call so the RecyclerView stays in step with the list.
     */
    private val adapter by lazy {
        EpisodeListAdapter()
    }
    /**
     * Kept as a field so focusFirstChild can read the first attached child after a scroll to the
     * top.
     */
    private var layoutManager: EnhanceGridLayoutManager? = null
    /**
     * Kept so that initData can remove the previous decoration before adding a new one; otherwise
     * offsets would stack if initData ran twice.
     */
    private var offsetDecoration: OffsetDecoration? = null

    /**
     * The right-key focus search returns this view when it is set and the default target is an
     * episode item. reloadSchedules and showEmptyState5 reset it to null.
     */
    private var pendingFocusView: View? = null
    /**
     * True only while the pending request fetches a following page. It decides whether a response
     * is appended or replaces the list, and whether currentPage is rolled back.
     */
    private var loadingMore = false
    /**
     * Set in requestPage and cleared at the end of every list response, whether it succeeded or
     * failed. Cancel responses never touch it.
     */
    private var requesting = false
    /**
     * Constructing this at field initialization works because every property below is a getter
     * that calls findViewById on each read, so nothing is looked up or cached early.
     */
    private val binding = Views()

    /** Views of activity_my_schedule, looked up by id. */
    private inner class Views {
        // The TVNormalBtn whose visual state requestInitialFocus and onGlobalFocusChanged drive.
        val btnPlayRecord: TVNormalBtn get() = findViewById(R.id.tvPlayRecordId)
        val focusAnchor: View get() = findViewById(R.id.focusAnchor)
        val recyclerView: TvRecyclerView get() = findViewById(R.id.recyclerView)
        val tvClear: TextView get() = findViewById(R.id.tvClear)
        val emptyContainer: View get() = findViewById(R.id.emptyContainer)
        val ivEmpty: ImageView get() = findViewById(R.id.ivEmpty)
        val emptyText: TextView get() = findViewById(R.id.emptyText)
        val loadingView: View get() = findViewById(R.id.loadingView)
    }
    /**
     * Starts at 1. totalPages stays -1 until a non-empty response arrives, so loadMore returns at
     * once (1 >= -1) before any page has been applied.
     */
    private var currentPage = 1
    private var totalPages = -1
    /**
     * Number of items asked for per page request.
     */
    private val pageSize = 20

    /**
     * ViewModel
     */
    private val viewModel by ViewModelHost.getViewModel(this, ScheduleViewModel::class.java) { owner ->
        scheduleList.observe(owner) { httpRes ->
            onScheduleListResult(httpRes)
        }
        // Carries the response to the cancel request that onItemClicked makes through
        // loadSchedule.
        liveData.observe(owner) { httpRes ->
            onCancelReserveResult(httpRes)
        }
    }

    /**
     * Applies one page only when it is successful and non-empty. For example, with currentPage 2
     * of 3, loadMore raises it to 3 before requesting. A failed or empty reply leaves pageApplied
     * false, so currentPage drops back to 2 and a later focus near the end can retry.
     */
    private fun onScheduleListResult(httpRes: IHttpRes<ScheduleListRsp>) {
        // Records whether this response actually changed the list and the paging counters.
        var pageApplied = false
        if (httpRes.httpIsSuccess) {
            (httpRes.data as ScheduleListRsp?)?.let { listRsp ->
                if (listRsp.result.size > 0) {
                    pageApplied = true
                    currentPage = listRsp.currentPage
                    totalPages = listRsp.totalPages

                    // Append path. With 20 items loaded and 20 more received, the insert is
                    // notified for positions 20 to 39, so existing rows keep their focus and
                    // scroll position.
                    if (loadingMore) {
                        val itemCount = adapter.data.size
                        LogUtils.w(
                            TAG,
                            "开始加载更多在线历史记录：当前item数量$itemCount",
                            ",更多数据数量:${listRsp.result.size}"
                        )
                        adapter.data.addAll(listRsp.result)
                        adapter.notifyItemRangeInserted(itemCount, listRsp.result.size)
                    } else {
                        // Replace path, used for page 1 from reloadSchedules.
                        adapter.data.clear()
                        adapter.data.addAll(listRsp.result)
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        } else {
            LogUtils.w(TAG, "预约记录-列表请求失败：${httpRes.returnMsg} , ${httpRes.returnCode}")
        }
        // Checked after either path, so a failed first load also ends in the empty state.
        if (adapter.data.isNullOrEmpty()) {
            showEmptyState5()
        } else {
            // Only a fresh load reveals the list, after a 500 ms delay. Appends leave visibility
            // alone because the list is already showing.
            if (!loadingMore) {
                handler2.postDelayed({
                    hideEmptyState()
                }, 500)
            }
        }
        if (loadingMore && !pageApplied) {
            currentPage--
        }
        // Cleared last, so the next loadMore or reload sees the counters this response set.
        requesting = false
    }

    /**
     * The removed row is whichever position the list last focused when the reply arrives. It is
     * removed only if that row's columnContentId equals the reply's and reserveResult is true;
     * every other case shows the failure toast. The panel is closed first in all cases.
     */
    private fun onCancelReserveResult(httpRes: IHttpRes<ScheduleRsp>) {
        val itemPosition = findViewById<TvRecyclerView>(R.id.recyclerView).lastFocusAdapterPosition
        LogUtils.d(
            TAG,
            "取消预约记录：$httpRes ${httpRes.httpIsSuccess} ${httpRes.data}"
        )
        showCancelPanel(false)
        // The indices check rejects a -1 or stale position before adapter.data is indexed.
        if (httpRes.httpIsSuccess && httpRes.data != null && itemPosition in adapter.data.indices) {
            LogUtils.d(TAG, "移除预约记录postion $itemPosition 移除的预约记录ID：${adapter.data[itemPosition].columnContentId}")
            (httpRes.data as ScheduleRsp?)?.let { rsp ->
                if (rsp.columnContentId == adapter.data[itemPosition].columnContentId && rsp.reserveResult) {
                    adapter.data.removeAt(itemPosition)
                    adapter.notifyItemRemoved(itemPosition)
                    // Removing the last row switches the screen to the empty state.
                    if (adapter.itemCount <= 0)
                        showEmptyState5()
                    // Broadcasts the cancelled reservation on the event bus so that any
                    // subscribers can update.
                    EventBusUtils.eventbusPost(ReservationEvent(rsp))
                    ToastUtils.showLong("取消预约成功")
                } else {
                    ToastUtils.showLong("取消预约失败")
                }
            }
        } else {
            ToastUtils.showLong("取消预约失败")
        }
    }

    override fun getLayoutResId(): Int = -1

    /**
     * Inflates activity_my_schedule with no parent; getLayoutResId returns -1 alongside this.
     */
    override fun createExtraView(): View {
        return layoutInflater.inflate(R.layout.activity_my_schedule, null)
    }

    /**
     * Focus goes to focusAnchor first so no other view grabs it. After 1000 ms,
     * requestInitialFocus moves it to the header button and starts the first page request.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        binding.btnPlayRecord.findViewById<TextView>(R.id.tvTxt).text = "开播预约"

        binding.focusAnchor.isFocusable = true
        binding.focusAnchor.requestFocus()
        updateMenuHint()

        findViewById<TextView>(R.id.tx_setting_title).text = "我的预约"
        findViewById<TextView>(R.id.tx_setting_title).setSYSTFont(this)

        handler2.postDelayed({
            requestInitialFocus()
        }, 1000)
    }

    override fun setupListeners() {
        // Removed again in onDestroy.
        window.decorView.viewTreeObserver.addOnGlobalFocusChangeListener(this)
        // On this channel a long press opens the cancel panel; elsewhere the MENU key does it in
        // onKeyDown. updateMenuHint shows the matching hint.
        if (isShafaChannel()) {
            adapter.setAdapterLongListener { _, _ ->
                if (!isCancelPanelShown()) {
                    showCancelPanel(true)
                }
                // Returning true consumes the long press, so no click follows it.
                true
            }
        }
        adapter.setAdapterListener(object : VOnAdapterListener {
            // While the panel is showing, a click on a ScheduleResult row requests a cancel, but
            // only if tvClear is selected; showCancelPanel selects it on opening. Otherwise the
            // click opens the row's link.
            override fun onItemClicked(viewHolder: RecyclerView.ViewHolder, clickedView: View) {
                val itemView = viewHolder.itemView
                val tag = itemView.tag
                // 点击的条目所在页面正在显示取消预约面板时执行取消，否则打开条目链接
                val activity = itemView.context as? MyScheduleActivity
                if (activity != null && activity.isCancelPanelShown()) {
                    if (tag is ScheduleResult) {
                        if (activity.findViewById<TextView>(R.id.tvClear).isSelected) {
                            this@MyScheduleActivity.viewModel.loadSchedule(
                                tag.columnContentId,
                                OperationType.CANCEL.value
                            )
                        }
                    }
                } else {
                    // The link is null when the row has no tag and empty when the tag is not a
                    // ScheduleResult; startByUrl receives either value as is.
                    var linkUrl: String? = null
                    if (tag != null) {
                        linkUrl = if (tag is ScheduleResult) tag.linkUrl else ""
                    }
                    linkUrl.startByUrl(itemView.context)
                }
            }

            // Uses the list's last focused position rather than the holder's. With 20 items the
            // threshold is 20 - 10 = 10, so focusing position 11 or later calls loadMore, which
            // itself ignores repeat or final-page calls.
            override fun onItemFocusChange(viewHolder: RecyclerView.ViewHolder, focusView: View, hasFocus: Boolean) {
                // Skips view updates once the activity is finishing or destroyed.
                if (isFinishedOrDestoryed()) {
                    return
                }
                val itemPosition = binding.recyclerView.lastFocusAdapterPosition
                if (hasFocus) {
                    LogUtils.d(TAG, "itemPosition: $itemPosition")
                    if (itemPosition > adapter.itemCount - 10) {
                        LogUtils.d(TAG, "分页加载")
                        loadMore()
                    }
                    viewHolder.itemView.findViewById<ImageView>(R.id.ivFlag).visibility = View.VISIBLE
                } else {
                    viewHolder.itemView.findViewById<ImageView>(R.id.ivFlag).visibility = View.GONE
                }
                // The title marquee runs only while its row holds focus.
                viewHolder.itemView.findViewById<MarqueeTextView>(com.veldato.tvlog.R.id.tvTitle).setMarqueeStatus(hasFocus)
            }
        })

        // Returning focused keeps focus where it is (with a shake), while returning superResult
        // accepts the default search. Every branch below falls through to superResult unless it
        // returns.
        findViewById<TvFrameLayout>(R.id.tflBgContainerId).setOnFocusSearchListener { focused, focusDir, superResult ->
            LogUtils.d(TAG, "rootView", "direction $focusDir", "focused : $focused", "superResult $superResult")

            when (focusDir) {
                // Down is blocked while the panel is showing, from an item with no other target
                // below it, and from a button while the list has no items.
                View.FOCUS_DOWN -> {
                    if (isCancelPanelShown()) {
                        focused?.shake(false)
                        return@setOnFocusSearchListener focused
                    }
                    if (focused is FilterEpisodeItemView && (superResult == null || superResult == focused)) {
                        focused.shake(false)
                        return@setOnFocusSearchListener focused
                    }
                    if (focused is AppCompatButton && binding.recyclerView.adapter?.itemCount == 0) {
                        focused.shake(false)
                        return@setOnFocusSearchListener focused
                    }
                }

                // Up is blocked while the panel is showing and from any button. An item may move
                // up only into another item.
                View.FOCUS_UP -> {
                    if (isCancelPanelShown()) {
                        focused?.shake(false)
                        return@setOnFocusSearchListener focused
                    }
                    if (focused is AppCompatButton) {
                        focused.shake(false)
                        return@setOnFocusSearchListener focused
                    }
                    if (focused is FilterEpisodeItemView && superResult !is FilterEpisodeItemView) {
                        focused.shake(false)
                        return@setOnFocusSearchListener focused
                    }
                }

                // Right moves only into another item. It prefers pendingFocusView when one is set;
                // otherwise the default item target is used via the final return.
                View.FOCUS_RIGHT -> {
                    if (isCancelPanelShown()) {
                        focused?.let {
                            if (it.id == R.id.tvTitle) {
                                it.shake()
                                return@setOnFocusSearchListener focused
                            }
                        }
                    }
                    if (superResult is FilterEpisodeItemView) {
                        pendingFocusView?.let {
                            return@setOnFocusSearchListener it
                        }
                    }
                    if (superResult == null || superResult !is FilterEpisodeItemView) {
                        focused?.shake()
                        return@setOnFocusSearchListener focused
                    }
                }

                // Left is blocked on tvClear while the panel is showing.
                View.FOCUS_LEFT -> {
                    if (isCancelPanelShown() && focused != null && focused.id == R.id.tvClear) {
                        focused.shake()
                        return@setOnFocusSearchListener focused
                    }
                }
            }
            return@setOnFocusSearchListener superResult
        }
    }

    /**
     * Setting all durations to zero and turning off change animations makes inserts and removals
     * appear immediately. The cast requires the animator to be a SimpleItemAnimator.
     */
    override fun initData() {
        binding.recyclerView.let { g ->
            var itemAnimator = g.itemAnimator
            itemAnimator?.let {
                it.addDuration = 0
                it.changeDuration = 0
                it.moveDuration = 0
                it.removeDuration = 0
                (itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
            }

            layoutManager = createLayoutManager()
            g.layoutManager = layoutManager
            offsetDecoration?.let {
                binding.recyclerView.removeItemDecoration(it)
            }
            // Offset values are given in dp and converted to pixels.
            offsetDecoration = OffsetDecoration()
            offsetDecoration?.addOffsetForType(
                OffsetDecoration.Offset(
                    0, 36.dpToPx(), 16.dpToPx()
                )
            )
            binding.recyclerView.addItemDecoration(offsetDecoration!!)

            // The adapter is attached last, after the layout manager and decoration are in place.
            g.adapter = adapter
        }
    }

    /**
     * Back first closes the cancel panel. From list position 5 or later, it scrolls to the top and
     * moves focus to the first row instead of leaving. Positions 0 to 4 fall through to the
     * default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null && event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                    if (isCancelPanelShown()) {
                        showCancelPanel(false)
                        return true
                    }
                    if (binding.recyclerView.hasFocus()) {
                        if (binding.recyclerView.lastFocusAdapterPosition > 4) {
                            // The container briefly takes focus so something stays focused while
                            // the focused row scrolls away; focusFirstChild makes it unfocusable
                            // again.
                            findViewById<View>(R.id.container).isFocusable = true
                            findViewById<View>(R.id.container).requestFocus()
                            binding.recyclerView.scrollToPosition(0)
                            handler2.postDelayed({
                                focusFirstChild()
                            }, 100)
                            return true
                        }
                    }
                }

                // MENU opens the panel only while the list has focus, and it is consumed there
                // even when the panel is already open.
                KeyEvent.KEYCODE_MENU -> {
                    if (binding.recyclerView.hasFocus()) {
                        if (findViewById<TvRelativeLayout>(R.id.clCancelPanelId).visibility != View.VISIBLE) {
                            showCancelPanel(true)
                        }
                        return true
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Child 0 is the first attached view. After scrollToPosition(0) and the 100 ms delay, that is
     * normally position 0.
     */
    private fun focusFirstChild() {
        layoutManager?.let {
            it.getChildAt(0)?.let { child ->
                if (!child.hasFocus()) {
                    child.requestFocus()
                }
            }
        }
        findViewById<View>(R.id.container).isFocusable = false
    }

    /**
     * Runs before focus search. While the panel is showing, up and down only shake tvClear, and
     * left or right keep it selected. This keeps focus from leaving the row being cancelled.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (isCancelPanelShown()) {
                        binding.tvClear.shake(false)
                        return true
                    }
                }

                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (isCancelPanelShown()) {
                        if (findViewById<TextView>(R.id.tvClear).isSelected) {
                            val view = findViewById<TextView>(R.id.tvClear)
                            view.shake()
                        } else {
                            binding.tvClear.setClearSelected(true)
                        }
                        return true
                    }
                }

                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (isCancelPanelShown()) {
                        if (findViewById<TextView>(R.id.tvClear).isSelected) {
                            val view = findViewById<TextView>(R.id.tvClear)
                            view.shake()
                        } else {
                            binding.tvClear.setClearSelected(true)
                        }
                        return true
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onResume() {
        super.onResume()
        // Analytics hooks paired with onPause below; lastTimestamp is read from the base class.
        HistoryLogs.showPage(true)
    }

    override fun onPause() {
        super.onPause()
        HistoryLogs.pageStay(false, lastTimestamp.toString())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in setupListeners.
        window.decorView.viewTreeObserver.removeOnGlobalFocusChangeListener(this)
    }

    /**
     * Keeps each TVNormalBtn's look in line with its real focus. When focus leaves a button for a
     * non-button view, the play-record button is marked SELECT if it was the one left, or NONE if
     * btnFollowId was.
     */
    override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
        LogUtils.d(TAG, "onGlobalFocusChanged", "oldFocus $oldFocus", "newFocus $newFocus")
        if (newFocus == null && oldFocus == null) {
            return
        }
        if (oldFocus is TVNormalBtn) {
            oldFocus.setState(if (oldFocus.hasFocus()) State.FOCUS else State.UNFOCUS)
        }

        if (newFocus is TVNormalBtn) {
            newFocus.setState(if (newFocus.hasFocus()) State.FOCUS else State.UNFOCUS)
        }

        if (oldFocus is TVNormalBtn && newFocus !is TVNormalBtn) {
            if (oldFocus.id == R.id.tvPlayRecordId) {
                binding.btnPlayRecord.setState(State.SELECT)
            } else if (oldFocus.id == R.id.btnFollowId) {
                binding.btnPlayRecord.setState(State.NONE)
            }
        }
    }

    /**
     * Hiding sets GONE only when the slide-out animation ends, so the panel still counts as shown
     * during that animation.
     */
    private fun isCancelPanelShown(): Boolean {
        return findViewById<TvRelativeLayout>(R.id.clCancelPanelId).visibility == View.VISIBLE
    }

    /**
     * 分页加载更多
     */
    private fun loadMore() {
        // For example, with currentPage 1 and totalPages 3 a request goes out; at 3 of 3 nothing
        // is sent.
        if (currentPage >= totalPages) {
            LogUtils.w(TAG, "当前操作: 剧集列表加载更多，已经是最后一页，无法请求更多数据")
            return
        }

        if (requesting) {
            LogUtils.w(TAG, "当前操作：剧集列表加载更多，剧集列表已经在请求中......")
            return
        }

        loadingMore = true
        // currentPage moves forward before the response arrives. A non-empty response then sets it
        // to the server's own page number; any other response moves it back.
        requestPage(++currentPage)
    }

    /**
     * After the button takes focus the anchor is made unfocusable, so it cannot be reached again.
     * The button's state is taken from whether the focus request actually succeeded.
     */
    private fun requestInitialFocus() {
        binding.btnPlayRecord.requestFocus()
        binding.focusAnchor.isFocusable = false
        binding.btnPlayRecord.setState(
            if (findViewById<TVNormalBtn>(R.id.tvPlayRecordId).hasFocus()) {
                State.FOCUS
            } else {
                State.UNFOCUS
            }
        )
        reloadSchedules()
    }

    /**
     * Ignored while any request is in flight. Otherwise it resets to page 1 in replace mode and
     * shows the loading view until the response arrives.
     */
    private fun reloadSchedules() {
        if (requesting) {
            LogUtils.w(TAG, "当前操作：刷新剧集列表，剧集列表已经在请求中......")
            return
        }

        pendingFocusView = null

        currentPage = 1
        loadingMore = false
        showLoadingState()
        requestPage(currentPage)
    }

    /**
     * The parameter shadows the field; the caller has already updated the field.
     */
    private fun requestPage(currentPage: Int) {
        requesting = true
        viewModel.loadScheduleList(currentPage, pageSize)
    }

    /**
     * Showing sets the panel VISIBLE at once and slides it in, and it selects tvClear, which
     * onItemClicked requires before cancelling. Hiding slides the panel out and sets GONE only
     * when the animation ends.
     */
    private fun showCancelPanel(isShow: Boolean) {
        val animation: Animation
        if (isShow) {
            animation =
                AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom)
            animation.setAnimationListener(ShowAnimationListener())
            findViewById<TextView>(R.id.tvClear).setClearSelected(true)
            findViewById<View>(R.id.clCancelPanelId).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvClear).text = "取消该预约"
            findViewById<TextView>(R.id.tvBack).text = "【返回】"
            findViewById<TextView>(R.id.tvMenu).text = "键取消取消预约"
        } else {
            animation =
                AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    findViewById<View>(R.id.clCancelPanelId).visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            })
            // Restores the channel-specific hint that the show path overwrote.
            updateMenuHint()
            findViewById<TextView>(R.id.tvMenu).text = "键取消预约"
        }
        findViewById<View>(R.id.clCancelPanelId).startAnimation(animation)
    }

    private class ShowAnimationListener : Animation.AnimationListener {

        override fun onAnimationStart(animation: Animation?) {

        }

        override fun onAnimationEnd(animation: Animation?) {
        }

        override fun onAnimationRepeat(animation: Animation?) {
        }
    }


    /**
     * Shows the empty view in place of both the list and the loading view; the message depends on
     * whether the user is logged in.
     */
    private fun showEmptyState5() {
        pendingFocusView = null
        binding.emptyContainer.visibility = View.VISIBLE
        binding.ivEmpty.glideLoad(R.drawable.img_no_data_hc)
        binding.emptyText.text = if (UserInfoManager.isLoggedIn()) {
            "暂无预约记录"
        } else {
            "请先登录后查看您的预约记录"
        }
        binding.loadingView.visibility = View.GONE
        binding.recyclerView.visibility = View.GONE
    }

    /**
     * The empty, loading and list views are switched so that only one is visible at a time; this
     * method shows the list.
     */
    private fun hideEmptyState() {
        binding.emptyContainer.visibility = View.GONE
        binding.ivEmpty.setImageDrawable(null)
        binding.emptyText.text = ""
        binding.loadingView.visibility = View.GONE
        binding.recyclerView.visibility = View.VISIBLE
    }

    /**
     * Shows only the loading view while the first page is requested.
     */
    override fun showLoadingState() {
        binding.emptyContainer.visibility = View.GONE
        binding.ivEmpty.setImageDrawable(null)
        binding.emptyText.text = ""
        binding.loadingView.visibility = View.VISIBLE
        binding.recyclerView.visibility = View.GONE
    }

    /**
     * Reflects which input opens the cancel panel: a long press on this channel, MENU elsewhere.
     */
    private fun updateMenuHint() {
        findViewById<TextView>(R.id.tvBack).text =
            if (isShafaChannel()) "【长按OK】" else "【菜单】"
    }

    /**
     * Despite the parameter name, this sets only the selected state; dispatchKeyEvent and
     * onItemClicked read isSelected.
     */
    private fun TextView.setClearSelected(hasFocus: Boolean) {
        isSelected = hasFocus
    }

    /**
     * A new instance is made on each initData call, with 5 passed to the constructor and a
     * focus-search interval limit of 240.
     */
    private fun createLayoutManager(): EnhanceGridLayoutManager {
        return EnhanceGridLayoutManager(this, 5).apply {
            setRectOnScreenHandler(MiddleRectOnScreenHandler())
            limitFocusSearchInterval(240)
        }
    }

    companion object {
        private const val TAG = "MyScheduleActivity"
    }
}
