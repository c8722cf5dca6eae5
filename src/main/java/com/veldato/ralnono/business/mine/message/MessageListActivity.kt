/*
 * Shows a paged list of the user's messages on a TV screen, filtered by three side buttons for
 * all, system and recommended messages. Resting focus on a filter button posts a delayed click,
 * and the click resets paging, shows the loading view and asks MessageListViewModel for page 1 of
 * that tab. The observer then replaces the adapter data, and focusing the item sixth from the end
 * requests the next page, which is appended. selectedTab, pageIndex and isLoadingMore are shared
 * by the click handler, the item focus handler and the observer, and must change together so that
 * stale later pages are dropped. A focus-search hook keeps D-pad moves within the filter column
 * and the list, shaking the focused view when a move is blocked.
 */
package com.veldato.ralnono.business.mine.message

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.EnhanceLinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.device.dpToPx
import app.device.startByUrl
import app.event.RefreshEvent
import app.recommend.RecommendMsgAdapter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.veldato.common.utilcode.util.ToastUtils
import com.veldato.common.utils.EventBusUtils
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.R
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.ralnono.data.rsp.UserMessageRsp
import com.veldato.ralnono.widget.SpaceItemDecoration
import com.veldato.ralnono.widget.TvRecyclerView
import com.veldato.ralnono.widget.filter.TVNormalBtn
import com.veldato.ralnono.widget.filter.TVNormalBtn.State
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi
import com.veldato.ui.focus.shake
import com.veldato.ui.recyclerview.VOnAdapterListener
import com.veldato.ui.tvlayout.TvConstraintLayout
import com.veldato.ui.tvlayout.TvLinearLayout
import com.veldato.ui.util.glideLoad
import com.veldato.ui.util.setSYSTFont
import message.viewmodel.MessageListViewModel
import message.viewmodel.MessageResultObserver
import message.viewmodel.ReadStatusViewModel
import java.lang.ref.WeakReference

class MessageListActivity : TvBaseActivity(), View.OnFocusChangeListener, View.OnClickListener,
    ViewTreeObserver.OnGlobalFocusChangeListener {

    /**
     * Holds the most recently posted delayed click, so a newer focus change or onDestroy can
     * cancel it before it runs.
     */
    private var pendingClick: DelayedClickTask? = null

    /**
     * Posted from onFocusChange. It clicks the button only while the activity can still be reached
     * through the weak reference, so onClick fires only for the filter where focus stays for 200
     * ms.
     */
    class DelayedClickTask(val btn: View?, activity: MessageListActivity) : Runnable {
        private val activityRef = WeakReference(activity)
        override fun run() {
            if (activityRef.get() != null) {
                btn?.callOnClick()
            }
        }
    }

    /**
     * Also sent as the tab argument of loadMessages. onClick maps btnAll, btnSystemctl and
     * btnRecommend to -1, 0 and 1, and ignores a click whose tab equals this value.
     */
    private var selectedTab = 0 // -1:全部 0:系统消息 1:推荐消息
    /**
     * Latest accepted response. Its currentPage and totalPages decide in onItemFocusChange whether
     * another page exists. It is read there only when the adapter has items, and items are set
     * only after this field is assigned.
     */
    private lateinit var mMsgResult: UserMessageRsp
    private lateinit var selectedBtn: TVNormalBtn

    // 分页请求参数
    private var pageIndex: Int = 1
    /**
     * With 14 items per page and a threshold of 6, focusing position 8 of a 14-item list requests
     * page 2.
     */
    private var pageSize: Int = 14
    private val preloadThreshold = 6 // 距离底部6个item时提前加载
    /**
     * True from the moment a next page is requested until that page is accepted or fails. It
     * blocks duplicate requests, and it is the only state in which a page other than 1 is
     * accepted.
     */
    private var isLoadingMore = false

    // ==================== 适配器/布局管理器 ====================
    private val spacing: Int by lazy { 4.dpToPx() }
    private val adapter by lazy { RecommendMsgAdapter() }
    private val layoutManager by lazy { EnhanceLinearLayoutManager(this) }

    // ==================== viewModel ====================
    private val messageViewModel by getViewModel(MessageListViewModel::class.java) { owner ->
        liveData.observe(owner, object : MessageResultObserver() {
            // Each time the observer reports a first page, the read-status model is asked to check
            // unread state, and its answer comes back through handleResult.
            override fun onFirstPage() {
                deleteViewModel.checkUnread()
            }

            // Example: page 3 of the system tab is loading when the user switches tabs. onClick
            // clears isLoadingMore, so when page 3 arrives it is dropped. Responses for page 1 are
            // always accepted.
            override fun onSuccess(msgResult: UserMessageRsp) {
                // A later page is only taken while it is the page being loaded for this tab.
                if (msgResult.currentPage != 1 && !(isLoadingMore && msgResult.currentPage == pageIndex)) {
                    return
                }
                hideEmpty()
                mMsgResult = msgResult
                // A first page replaces the list with a copy and redraws everything. A later page
                // is appended with a range insert at the old size: 14 items plus 14 new ones gives
                // an insert at position 14 with count 14.
                if(msgResult.currentPage==1){
                    adapter.data = msgResult.result.toMutableList ()
                    adapter.notifyDataSetChanged()
                }else {
                    isLoadingMore = false
                    val preSize = adapter.data.size
                    adapter.data = adapter.data + msgResult.result
                    adapter.notifyItemRangeInserted(preSize, msgResult.result.size)
                }
            }

            // An empty view is shown only while pageIndex is still 1. A failed later page lowers
            // pageIndex back, so reaching the threshold again requests the same page.
            override fun onFail(msg: String, code: Int) {
                if (pageIndex == 1) {
                    showEmpty()
                }
                if (isLoadingMore) {
                    isLoadingMore = false
                    pageIndex--
                }
                // Empty messages produce no toast.
                if (msg.isNotEmpty()) {
                    ToastUtils.showShort(msg)
                }
            }

        })
    }
    private val deleteViewModel by getViewModel(ReadStatusViewModel::class.java) { owner ->
        liveData.observe(owner) { res ->
            handleResult(res)
        }
    }

    /**
     * A true result posts RefreshEvent so that listeners reload, and a false result toasts the
     * return message and code. A null response or null data does nothing.
     */
    private fun handleResult(res: IHttpRes<Boolean>?) {
        res?.data?.let {
            if (it) {
                // 相关操作有变化通通发刷新消息
                EventBusUtils.eventbusPost(RefreshEvent(""))
            } else {
                ToastUtils.showShort("${res.returnMsg}:${res.returnCode}")
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_message_list
    }

    /**
     * Sets the title, binds the adapter, layout manager and spacing to the list, installs the item
     * listener and sends the page-show event.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tx_setting_title).text = resources.getString(R.string.message)
        findViewById<TextView>(R.id.tx_setting_title).setSYSTFont(this@MessageListActivity)
        findViewById<TextView>(R.id.tx_setting_title).isFocusable = false
        //找到recyclerview并绑定adapter
        findViewById<TvRecyclerView>(R.id.mRecyclerView).let { recyclerView ->
            recyclerView.adapter = adapter
            recyclerView.layoutManager = layoutManager
            recyclerView.addItemDecoration(SpaceItemDecoration(spacing))
        }

        adapter.setAdapterListener(object : VOnAdapterListener {
            override fun onItemClicked(viewHolder: RecyclerView.ViewHolder, clickedView: View) {
                // getOrNull ignores clicks whose holder is no longer bound, when
                // bindingAdapterPosition is -1.
                adapter.data.getOrNull(viewHolder.bindingAdapterPosition)?.apply {
                    // Type 0 opens the detail screen, using messageTime or else createTime, and 0
                    // when both are null. Type 1 hands content to startByUrl. Any other type does
                    // nothing.
                    if (recommendMsgRes?.messageType == 0) {
                        //系统消息
                        val messageTime = if (recommendMsgRes?.messageTime != null) {
                            recommendMsgRes?.messageTime
                        } else {
                            createTime
                        }
                        MessageDetailActivity.start(
                            this@MessageListActivity,// 上下文，用于启动Activity
                            msgTitle, // 消息标题
                            TimeUtils.millis2String(messageTime ?: 0), // 消息时间
                            recommendMsgRes!!.content // 消息内容
                        )

                    } else if (recommendMsgRes?.messageType == 1) {
                        //跳转推荐消息
                        startByUrl(recommendMsgRes?.content, this@MessageListActivity)
                    }
                }
            }

            override fun onItemFocusChange(
                viewHolder: RecyclerView.ViewHolder,
                focusView: View,
                hasFocus: Boolean
            ) {

                // A negative position means the holder is not attached to an adapter item, so
                // paging is skipped.
                if (viewHolder.adapterPosition < 0) {
                    return
                }
                //在倒数第preloadThreshold条时触发下一页加载
                if (adapter.data.size > preloadThreshold && viewHolder.adapterPosition == adapter.data.size - preloadThreshold) {
                    // The list must hold more than 6 items, so a list of 6 or fewer never loads
                    // more through focus. After page 2 (28 items), position 22 requests page 3 if
                    // totalPages is at least 3. The call runs on focus gain and loss alike, and
                    // isLoadingMore stops the second call.
                    if (!isLoadingMore && mMsgResult.currentPage < mMsgResult.totalPages) {
                        // pageIndex is raised before the response arrives. If a later page fails,
                        // the index is lowered again.
                        isLoadingMore = true
                        pageIndex++
                        messageViewModel.loadMessages(pageIndex, pageSize, selectedTab)
                    }
                }
            }
        })

        // 上传打点记录
        MddLogApi.eventDot(
            MainApplicationLike.application(), "msg_page", "msg_page_show", "-1",
            LogDataUtil.defaultValue()
        )

    }

    /**
     * The global focus listener added here is removed in onDestroy.
     */
    override fun setupListeners() {
        window.decorView.viewTreeObserver.addOnGlobalFocusChangeListener(this)
        findViewById<TVNormalBtn>(R.id.btnAll)!!.onFocusChangeListener = this
        findViewById<TVNormalBtn>(R.id.btnSystemctl)!!.onFocusChangeListener = this
        findViewById<TVNormalBtn>(R.id.btnRecommend)!!.onFocusChangeListener = this
        findViewById<TVNormalBtn>(R.id.btnAll).setOnClickListener(this)
        findViewById<TVNormalBtn>(R.id.btnSystemctl).setOnClickListener(this)
        findViewById<TVNormalBtn>(R.id.btnRecommend).setOnClickListener(this)
        //这里用来处理分类列表与右侧布局的焦点转移
        findViewById<TvConstraintLayout>(R.id.cl_root).setOnFocusSearchListener { focus, direction, parent ->
            handleFocusSearch(focus, direction, parent)
        }

    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // Sets the visible labels of the three filter buttons through their inner tvFilter text
        // views.
        findViewById<TVNormalBtn>(R.id.btnAll).findViewById<TextView>(R.id.tvFilter).text = "全部"
        findViewById<TVNormalBtn>(R.id.btnSystemctl).findViewById<TextView>(R.id.tvFilter).text =
            "系统消息"
        findViewById<TVNormalBtn>(R.id.btnRecommend).findViewById<TextView>(R.id.tvFilter).text =
            "推荐消息"
    }

    /**
     * Cancels any pending delayed click and removes the global focus listener, so neither one runs
     * after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        removeDelayedClick()
        //remove监听
        window.decorView.viewTreeObserver.removeOnGlobalFocusChangeListener(this)
    }

    /**
     * Sets FOCUS or UNFOCUS on a filter button. On focus gain it replaces any pending click with a
     * new one 200 ms later, so sweeping from btnAll to btnRecommend loads only btnRecommend.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        val id: Int? = v?.id
        val isFilter = id == R.id.btnAll || id == R.id.btnSystemctl || id == R.id.btnRecommend
        if (isFilter) {
            val btn = v as TVNormalBtn
            val state = if (hasFocus) State.FOCUS else State.UNFOCUS
            btn.setState(state)
            if (hasFocus) {
                // 取消之前的延迟点击
                pendingClick?.let { handler.removeCallbacks(it) }
                // 创建新的延迟点击
                val task = DelayedClickTask(btn, this)
                handler.postDelayed(task, 200)
                pendingClick = task
            }
        }
    }

    /**
     * Runs for every focus move in the window, and acts only when both the old and the new view
     * are non-null.
     */
    override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
        LogUtils.d(
            "MessageListActivity", "onGlobalFocusChanged",
            "oldFocus $oldFocus",
            "newFocus $newFocus"
        )
        if (newFocus != null && oldFocus != null) {
            val isFilter = oldFocus is TVNormalBtn
            if (isFilter) {
                (oldFocus as TVNormalBtn).setState(State.UNFOCUS)
            }
            val isNewFilter = newFocus is TVNormalBtn
            if (isNewFilter) {
                (newFocus as TVNormalBtn).setState(State.FOCUS)
            }
            // When focus moves from a filter button to the list, the button just left is marked
            // SELECT and the other two UNFOCUS, so the column still shows the current tab.
            if (isFilter && !isNewFilter) {
                findViewById<TVNormalBtn>(R.id.btnAll).setState(if (oldFocus.id == findViewById<TVNormalBtn>(R.id.btnAll).id) State.SELECT else State.UNFOCUS)
                findViewById<TVNormalBtn>(R.id.btnSystemctl).setState(if (oldFocus.id == findViewById<TVNormalBtn>(R.id.btnSystemctl).id) State.SELECT else State.UNFOCUS)
                findViewById<TVNormalBtn>(R.id.btnRecommend).setState(if (oldFocus.id == findViewById<TVNormalBtn>(R.id.btnRecommend).id) State.SELECT else State.UNFOCUS)
            }
        }
    }


    companion object

    /**
     * Returns null where a move is blocked. Otherwise it returns the filter button matching
     * selectedTab when leaving the list to the left, and parent in every other case.
     */
    private fun handleFocusSearch(
        focus: View?, direction: Int, parent: View?
    ): View? {
        val isFilter = (focus != null && focus.id == R.id.btnAll) ||
                (focus != null && focus.id == R.id.btnSystemctl) ||
                (focus != null && focus.id == R.id.btnRecommend)
        // From a filter button, left is always blocked, and right is blocked while the list is
        // empty.
        if (isFilter) {
            //左侧分类按钮向左，或列表为空时向右
            if (direction == View.FOCUS_LEFT || (direction == View.FOCUS_RIGHT && adapter.data.isEmpty())) {
                focus?.apply {// 震动
                    shake()
                }
                return null
            }
            // 屏蔽第一个分类按钮向上、最后一个分类按钮向下
            if (focus?.id == R.id.btnAll && direction == View.FOCUS_UP){
                focus?.shake(false)
                return null
            }
            if (focus?.id == R.id.btnRecommend && direction == View.FOCUS_DOWN){
                focus?.shake(false)
                return null
            }
        } else {
            //如果是从右侧内容转移焦点到左侧分类
            if (direction == View.FOCUS_LEFT) {
                // Example: with selectedTab -1, moving left from the list lands on btnAll.
                return when (selectedTab) {
                    0 -> findViewById<TVNormalBtn>(R.id.btnSystemctl)
                    1 -> findViewById<TVNormalBtn>(R.id.btnRecommend)
                    else -> findViewById<TVNormalBtn>(R.id.btnAll)
                }
            }
            // 屏蔽右侧内容的右行为
            if (direction == View.FOCUS_RIGHT) {
                focus?.apply {// 震动
                    shake()
                }
                return null
            }
            // 是否是第一项
            val isFirst: Boolean =
                (findViewById<TvRecyclerView>(R.id.mRecyclerView).lastFocusAdapterPosition == 0)
            // 是否是最后一项
            val isLast =
                (adapter.data.lastIndex == findViewById<TvRecyclerView>(R.id.mRecyclerView).lastFocusAdapterPosition)
            //处理右侧内容上下焦点转移
            // 禁用第一项往上的行为、最后一项向下的行为
            if ( isFirst && direction == View.FOCUS_UP ||isLast && direction == View.FOCUS_DOWN) {
                // First and last are judged from the list's lastFocusAdapterPosition. Up from
                // position 0 and down from lastIndex are blocked with a shake, and other vertical
                // moves fall through to parent.
                focus?.apply {// 震动
                    shake(false)
                }
                return null
            }
        }
        return parent
    }

    /**
     * The tab state is reset before loadMessages. Clearing isLoadingMore makes the observer reject
     * any later page still in flight for the previous tab.
     */
    override fun onClick(v: View?) {
        v?.apply {
            if (id == R.id.btnAll || id == R.id.btnSystemctl || id == R.id.btnRecommend) {
                val currentTab = when (id) {
                    R.id.btnAll -> -1
                    R.id.btnSystemctl -> 0
                    R.id.btnRecommend -> 1
                    else -> selectedTab
                }
                if (currentTab == selectedTab) {
                    return
                }
                selectedBtn = v as TVNormalBtn
                selectedTab = currentTab
                pageIndex = 1
                isLoadingMore = false
                // 显示加载状态
                showLoadingState()
                messageViewModel.loadMessages(pageIndex, pageSize, selectedTab)
            }
        }
    }

    /**
     * Sends the page_stay event with lastTimestamp each time the activity pauses.
     */
    override fun onPause() {
        super.onPause()
        MddLogApi.eventDot(MainApplicationLike.application(),
            "msg_page","page_stay","${lastTimestamp}",
            LogDataUtil.defaultValue())
    }

    /**
     * Removes the callback from handler. pendingClick itself is left as it is.
     */
    private fun removeDelayedClick() {
        pendingClick?.let { handler.removeCallbacks(it) }
    }

    /**
     * Hides the empty view and the list and shows the progress bar. Each of the three state
     * methods sets all five views, so loading, list and empty never show together.
     */
    override fun showLoadingState() {
        findViewById<TvLinearLayout>(R.id.ll_empty).visibility = View.GONE
        findViewById<ImageView>(R.id.ivEmpty).setImageDrawable(null)
        findViewById<TextView>(R.id.tv_empty_msg).text = ""
        findViewById<ProgressBar>(R.id.ll_loading).visibility = View.VISIBLE
        findViewById<TvRecyclerView>(R.id.mRecyclerView).visibility = View.GONE
    }

    /**
     * Shows the list and hides the empty and loading views. Called for every accepted page.
     */
    private fun hideEmpty() {
        findViewById<TvLinearLayout>(R.id.ll_empty).visibility = View.GONE
        findViewById<ImageView>(R.id.ivEmpty).setImageDrawable(null)
        findViewById<TextView>(R.id.tv_empty_msg).text = ""
        findViewById<ProgressBar>(R.id.ll_loading).visibility = View.GONE
        findViewById<TvRecyclerView>(R.id.mRecyclerView).visibility = View.VISIBLE
    }

    /**
     * Shows the no-message image and text and hides the progress bar and the list.
     */
    private fun showEmpty() {
        findViewById<TvLinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivEmpty).glideLoad(R.drawable.no_msg)
        findViewById<TextView>(R.id.tv_empty_msg).text = "暂无消息"
        findViewById<ProgressBar>(R.id.ll_loading).visibility = View.GONE
        findViewById<TvRecyclerView>(R.id.mRecyclerView).visibility = View.GONE
    }
}
