/*
 * Drives a TV screen where titles are narrowed by a left column of primary filters and an optional
 * top panel of filter rows, with results shown in a paged grid of five columns. Filters load once
 * through filterViewModel. Title pages arrive through episodeViewModel, collect in catalogList and
 * reach the grid through submitCatalog, which carries focus and scroll position across each list
 * swap. Focus moves are steered by dispatchKeyEvent and onFocusSearch, and one shared handler runs
 * short delayed tasks: FocusResetTask applies a focused left filter and reloads from page 1, and
 * PageScrollTask reports which titles became visible. The fields pageNo, isLoading, totalPages,
 * the tracked positions and hasTopFilterSelected are shared by these paths, so they must be
 * changed together.
 */
package com.veldato.ralnono.business.filter

import app.analytics.BannerLogs
import app.analytics.ClassifyLogs
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.EnhanceGridLayoutManager
import androidx.recyclerview.widget.EnhanceLinearLayoutManager
import androidx.recyclerview.widget.EnhanceRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.veldato.ralnono.R
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.ralnono.data.rsp.EpisodeFilterRsp
import com.veldato.ralnono.data.rsp.EpisodeListRsp
import com.veldato.ralnono.widget.TvRecyclerView
import com.veldato.ralnono.widget.filter.FilterEpisodeItemView
import com.veldato.ralnono.widget.home.topbar.HomeTopBar
import com.veldato.ui.focus.disableFocusScale
import com.veldato.ui.focus.shake
import com.veldato.ui.recyclerview.OffsetDecoration
import com.veldato.ui.tvlayout.TvConstraintLayout
import com.veldato.ui.util.glideLoad
import com.veldato.ui.util.isDescendantOf
import com.veldato.ui.widget.MarqueeTextView
import app.device.appContext
import app.device.dpToPx
import app.device.parseEpisodeNo
import app.device.startByUrl
import app.episode.EpisodeFilterObserver
import app.episode.EpisodeFilterViewModel
import app.episode.EpisodeListObserver
import app.episode.EpisodeListViewModel
import app.filter.LeftFilterAdapter
import java.lang.ref.WeakReference

class FilterActivity : TvBaseActivity() {
    companion object {
        const val EXTRA_FILTER = "filter"
        /**
         * Builds the launch intent. The value is read back in initViews as filterId, and a value
         * of zero or less means no left filter is preselected.
         */
        fun newIntent(filter: Int): Intent {
            return Intent(appContext(), FilterActivity::class.java).apply {
                putExtra(EXTRA_FILTER, filter)
            }
        }
    }

    private val TAG = "FilterActivity"

    /**
     * Stays -1 until initViews reads the extra. When filters arrive it is matched against each
     * left filter's firstFilter, and any value of zero or less sends focus to the left entry
     * instead.
     */
    private var filterId: Int = -1  //筛选

    /**
     * Comes from the most recent title page, with null stored as empty, and is passed into every
     * analytics call made for the grid.
     */
    private var rcmdId = ""
    /**
     * Holds the 1-based page most recently requested. loadMore raises it before the request,
     * resetAndLoad sets it back to 1, and a failed later page lowers it again. Callbacks treat
     * pageNo == 1 as a first-page response.
     */
    private var pageNo = 1
    /**
     * Caps paging, since loadMore is triggered only while pageNo < totalPages. The empty state
     * sets it to 0, which stops further paging until a new response arrives.
     */
    private var totalPages = 0
    /**
     * Only loadMore sets this flag, so first-page loads from resetAndLoad leave it false. While it
     * is true, DPAD_DOWN is swallowed so focus cannot run past the end of the loaded items. Every
     * response path clears it.
     */
    private var isLoading = false
    private var pageSize = 25
    /**
     * Sets how close to the end of the list focus must get before the next page is fetched. With
     * 25 items loaded, focusing position 10 or later (25 - 15) triggers loadMore. Lists of 15 or
     * fewer items never prefetch.
     */
    private val prefetchCount = 15
    private var trackedFirstPosition = -1 // 追踪当前第一个位置
    private var trackedLastPosition = -1 // 追踪当前最后一个位置
    /**
     * Set to -1 by UP and LEFT inside the grid and to 1 by DOWN and RIGHT, and updatePageRange
     * uses it to pick its branch. No other value is handled.
     */
    private var scrollDirection = 1 // 滚动方向，正数变大而为正值，负数变小而为负值
    /**
     * Holds the grid row (position / 5) last reported through slideDown. Setting it to -1 makes
     * the next focused row report again.
     */
    private var selectedFilterIndex = -1
    /**
     * Builds up every loaded page in order. It is cleared when a first page arrives, on reset and
     * on the empty state, so a new filter result replaces the old one instead of being appended to
     * it.
     */
    private val catalogList = mutableListOf<EpisodeListRsp.CatalogInfo>()

    // 顶部筛选每行的高度
    private val itemHeight by lazy { dpToPx(69) }

    // 筛选相关
    private var hasTopFilterSelected = false

    // 滚动任务
    private var pendingFocusReset: FocusResetTask? = null
    /**
     * Both pending tasks are kept so that a newer schedule or a focus change can cancel the old
     * one. Rapid focus changes therefore run only the last task, 500 ms after the last change.
     */
    private var pendingPageScroll: PageScrollTask? = null

    // 布局管理器引用
    private val topFilterLayoutManager by lazy { EnhanceLinearLayoutManager(this, RecyclerView.VERTICAL, false) }
    private val leftFilterLayoutManager by lazy { EnhanceLinearLayoutManager(this) }
    /**
     * Five columns per row. The key handling and reporting code relies on this count through
     * position / 5, % 5, and the ranges 0..4 and 5..9.
     */
    private val episodeLayoutManager by lazy { EnhanceGridLayoutManager(this, 5) }

    // ViewModel
    private val filterViewModel: EpisodeFilterViewModel by getViewModel(EpisodeFilterViewModel::class.java) { owner ->
        // 监听筛选数据
        liveData.observe(owner, object : EpisodeFilterObserver() {
            // A failed filter load only leaves the loading state. Both filter lists stay empty and
            // no title request is made from here.
            override fun onError(msg: String?, code: Int) {
                showSuccessState()
            }

            override fun onFiltersLoaded(
                filters: List<EpisodeFilterRsp.EpisodeFilter>,
                leftFilters: List<EpisodeFilterRsp.EpisodeFirstFilter>
            ) {
                showSuccessState()
                if (filters.isNotEmpty()) {
                    // Sized before the rows are submitted, and capped at five rows by
                    // updateTopFilterHeight.
                    updateTopFilterHeight(filters.size)
                    findViewById<TvRecyclerView>(R.id.recyclerView_top_filter).visibility = View.VISIBLE
                    topFilterFirstAdapter.submitFilters(filters)
                } else {
                    findViewById<TvRecyclerView>(R.id.recyclerView_top_filter).visibility = View.GONE
                }

                if (leftFilters.isNotEmpty()) {
                    findViewById<TvConstraintLayout>(R.id.layout_left_first_filter).visibility = View.VISIBLE
                    leftFilterAdapter.submitFilters(leftFilters)
                } else {
                    findViewById<TvConstraintLayout>(R.id.layout_left_first_filter).visibility = View.GONE
                }

                // 未指定筛选时定焦到左侧筛选入口，否则定焦到指定的筛选项
                if (filterId <= 0) {
                    // Posting defers the focus request until after the queued layout pass, once
                    // the submitted lists have views.
                    findViewById<TvRecyclerView>(R.id.rvFilter).post {
                        findViewById<TvConstraintLayout>(R.id.layout_left_first_filter).requestFocus()
                    }
                    return
                }
                // Clearing the handler drops every callback posted on it, including any pending
                // FocusResetTask or PageScrollTask. The 60 ms delay gives the left list time to
                // lay out before scrollToSelectedLeft looks for the matching item.
                handler.removeCallbacksAndMessages(null)
                handler.postDelayed({
                    scrollToSelectedLeft(leftFilters)
                }, 60)
            }
        })
    }
    private val episodeViewModel: EpisodeListViewModel by getViewModel(EpisodeListViewModel::class.java) { owner ->
        // 监听影片资产
        liveData.observe(owner, object : EpisodeListObserver() {
            override fun onError(msg: String?, code: Int) {
                // A failed later page releases the loading lock and steps pageNo back, so the
                // items already shown are kept and the same page is requested next time.
                if (pageNo == 1) {
                    // When the very first page fails there is nothing to keep, so the empty state
                    // is shown and paging is disabled.
                    showEmptyState2()
                } else {
                    pageNo--
                    isLoading = false // 重置加载状态
                }
            }

            // An empty later page only releases the lock. Unlike onError, pageNo is not stepped
            // back, so the next loadMore asks for the page after it.
            override fun onEmpty() {
                if (pageNo == 1) {
                    showEmptyState2()
                } else {
                    isLoading = false // 重置加载状态
                }
            }

            override fun onEpisodesLoaded(
                catalogInfos: List<EpisodeListRsp.CatalogInfo>?,
                rcmdId: String?,
                totalPages: Int
            ) {
                // A first page clears the list built so far and hides the empty-state views, so
                // results for a new filter replace the old grid.
                if (pageNo == 1) {
                    findViewById<ImageView>(R.id.iv_Empty).visibility = View.GONE
                    findViewById<TextView>(R.id.tv2).visibility = View.GONE
                    catalogList.clear()
                    isLoading = false // 重置加载状态
                } else {
                    isLoading = false // 重置加载状态
                }
                this@FilterActivity.rcmdId = rcmdId ?: ""
                this@FilterActivity.totalPages = totalPages // 更新总页数
                // A null list counts as empty. The accumulated list is still resubmitted, so the
                // grid and focus restore run on every successful response.
                catalogList.addAll(catalogInfos.orEmpty())
                submitCatalog(catalogList)
            }
        })
    }

    /**
     * Becomes true on DPAD_LEFT and false on UP, DOWN, RIGHT and OK. While it is true, focusing a
     * left item schedules no reset and focusing the left entry does not reload, so moving left
     * from the grid keeps the current results.
     */
    private var movingLeft = false

    /**
     * loadFilters is called before filterId is read from the intent. The filter observer reads
     * filterId only when it handles the loaded filters.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        // 显示加载状态
        showLoadingState()
        // 初始化筛选数据
        filterViewModel.loadFilters()

        filterId = intent.getIntExtra(EXTRA_FILTER, -1)
    }

    override fun setupListeners() {
        // 业务层 Focus 搜索
        findViewById<TvConstraintLayout>(R.id.main).setOnFocusSearchListener { focused, direction, superResult ->
            onFocusSearch(focused, direction, superResult)
        }
        // 设置间距
        val topFilterItemDecoration = OffsetDecoration().apply {
            addOffsetForType(OffsetDecoration.Offset(0, 0, dpToPx(6)))
        }
        findViewById<TvRecyclerView>(R.id.recyclerView_top_filter).addItemDecoration(topFilterItemDecoration)
        // 左侧筛选的container
        findViewById<TvConstraintLayout>(R.id.layout_left_first_filter).onFocusChangeListener = focusListener

        // Focus landing on a left item, unless it arrived by moving left, schedules a 500 ms
        // FocusResetTask that applies that item and reloads. Losing focus, or arriving by LEFT,
        // cancels the pending task, so scrolling past items does not start loads.
        leftFilterAdapter.onItemActionListener = object : LeftFilterAdapter.OnItemActionListener {
            override fun onFocusChanged(position: Int, hasFocus: Boolean) {
                if (hasFocus && !movingLeft) {
                    scheduleFocusReset()
                } else {
                    pendingFocusReset?.let { handler.removeCallbacks(it) }
                }
            }

            override fun onItemClicked(position: Int) {
            }
        }
        // 监听器
        episodeLayoutManager.limitFocusSearchInterval(150)
        val episodeListItemDecoration = OffsetDecoration().apply {
            addOffsetForType(OffsetDecoration.Offset(0, dpToPx(18), dpToPx(18)))
        }
        findViewById<TvRecyclerView>(R.id.rvEpisodes).addItemDecoration(episodeListItemDecoration)
        episodeListAdapter.catalogListener = object : EpisodeListAdapter.CatalogListener {
            override fun onItemFocused(
                viewHolder: EpisodeListAdapter.CatalogViewHolder,
                focusView: View,
                hasFocus: Boolean
            ) {
                // A holder that is no longer bound reports a negative position, and its events are
                // ignored.
                if (viewHolder.bindingAdapterPosition < 0) {
                    return
                }
                focusView.findViewById<ImageView>(R.id.coverFocus).visibility = if (hasFocus) View.VISIBLE else View.GONE
                focusView.findViewById<MarqueeTextView>(com.veldato.tvlog.R.id.tvTitle).setMarqueeStatus(hasFocus)
                if (hasFocus) {
                    // Exposure reporting is debounced: each focus change reschedules
                    // PageScrollTask 500 ms ahead.
                    schedulePageScroll()
                    // 每 5 个一行，行号变化时上报
                    val index = viewHolder.bindingAdapterPosition / 5
                    // Position 12 gives row 2. Moving focus within a row sends nothing, and each
                    // change of row sends one slideDown.
                    if (selectedFilterIndex != index) {
                        ClassifyLogs.slideDown(
                            index,
                            filterViewModel.buildFirstFilterParam(
                                viewHolder.bindingAdapterPosition,
                                leftFilterAdapter.currentList,
                                rcmdId
                            )
                        )
                        selectedFilterIndex = index
                    }
                }
                // Prefetch check. With 30 items loaded, pageNo 1 and totalPages 3, focusing any
                // position from 15 to 29 calls loadMore, which does nothing while a load is
                // already running.
                val total = episodeListAdapter.currentList.size
                if (
                    total > prefetchCount
                    && viewHolder.bindingAdapterPosition >= total - prefetchCount
                    && pageNo < totalPages
                ) {
                    loadMore()
                }
            }

            override fun onItemClicked(
                viewHolder: EpisodeListAdapter.CatalogViewHolder,
                clickedView: View
            ) {
                (clickedView.tag as? EpisodeListRsp.CatalogInfo)?.let { data ->
                    startByUrl(data.linkUrl)
                    data.linkUrl?.parseEpisodeNo()?.let {
                        // Uses a position stored on the view under the R.id.cover tag when one is
                        // present, and otherwise the holder's current position.
                        val position = clickedView.getTag(R.id.cover) as? Int ?: viewHolder.bindingAdapterPosition
                        ClassifyLogs.clickVod(
                            it, rcmdId,
                            filterViewModel.buildFirstFilterParam(position, leftFilterAdapter.currentList, rcmdId)
                        )
                    }
                }
            }
        }
    }

    override fun initData() {
        findViewById<ImageView>(R.id.iv_filter_title_logo).glideLoad(R.drawable.bg_channel)
        findViewById<HomeTopBar>(R.id.homeTopBar).pageType = BannerLogs.PageType.FILTER
        val filterRsp = findViewById<TvConstraintLayout>(R.id.layout_left_first_filter)
        filterRsp.disableFocusScale()
        findViewById<TvRecyclerView>(R.id.recyclerView_top_filter).apply {
            adapter = topFilterFirstAdapter
            layoutManager = topFilterLayoutManager
            itemAnimator = null
        }
        findViewById<TvRecyclerView>(R.id.rvFilter).apply {
            adapter = leftFilterAdapter
            layoutManager = leftFilterLayoutManager
            itemAnimator = null
        }
        findViewById<TvRecyclerView>(R.id.rvEpisodes).apply {
            adapter = episodeListAdapter
            layoutManager = episodeLayoutManager
            itemAnimator = null
        }
        // Attached in addition to dispatchKeyEvent's own check, and applies only to key events
        // routed to the grid's listener.
        findViewById<TvRecyclerView>(R.id.rvEpisodes).setOnKeyListener(::onEpisodeKey)
    }

    /**
     * Consumes a DOWN press while a page is loading. Every other key falls through.
     */
    private fun onEpisodeKey(view: View?, keyCode: Int, event: KeyEvent): Boolean {
        return when {
            event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN -> isLoading
            else -> false
        }
    }

    override fun getLayoutResId(): Int = R.layout.acitivity_filter

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Checked before the action is examined, so while loading both the press and the release
        // of DPAD_DOWN are consumed before any other handling.
        if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN && isLoading) {
            return true
        }
        if (event.action == KeyEvent.ACTION_DOWN) {
            LogUtils.i(TAG, "dispatchKeyEvent focused $currentFocus ", "direction ${event.keyCode} ")
            when (event.keyCode) {
                // UP from the second grid row (positions 5 to 9) while tx_mark is visible, meaning
                // the left entry is not focused, shows the top filter panel again. Focus moves to
                // item 0 after 50 ms so the panel's visibility change is laid out first.
                KeyEvent.KEYCODE_DPAD_UP -> {
                    movingLeft = false
                    currentFocus?.let {
                        val currentChild = findViewById<TvRecyclerView>(R.id.rvEpisodes).findContainingItemView(it)
                        if (currentChild != null) {
                            scrollDirection = -1
                            val position = findViewById<TvRecyclerView>(R.id.rvEpisodes).lastFocusAdapterPosition
                            if (position >= 5 && position < 10 && findViewById<TextView>(R.id.tx_mark).visibility == View.VISIBLE) {
                                findViewById<TvRecyclerView>(R.id.recyclerView_top_filter).visibility = View.VISIBLE
                                handler.removeCallbacksAndMessages(null)
                                handler.postDelayed({ focusFirstEpisode() }, 50)
                                return true
                            }
                        }
                    }
                }
                // DOWN rules are checked in order: left entry, grid, left list, then top filter
                // panel. Each rule that applies consumes the key, and otherwise the default focus
                // search runs.
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    movingLeft = false
                    currentFocus?.let { focused ->
                        // 焦点在左侧筛选入口时，下键定焦到左侧筛选列表的第一个 item
                        if (focused == findViewById<TvConstraintLayout>(R.id.layout_left_first_filter)) {
                            (leftFilterLayoutManager.findViewByPosition(0))?.let {
                                it.requestFocus()
                            } ?: let {
                                findViewById<TvRecyclerView>(R.id.rvFilter).scrollToPosition(0)
                                handler.removeCallbacksAndMessages(null)
                                handler.postDelayed({ focusFirstLeftItem() }, 50)
                            }
                            return true
                        }
                        // 焦点在 rvEpisodes 第一行时，下键定焦到第2行 item
                        if (findViewById<TvRecyclerView>(R.id.rvEpisodes).findContainingItemView(focused) != null) {
                            scrollDirection = 1
                            // From the first row of a grid with more than five items, DOWN hides
                            // the top panel and focuses position 5 after 50 ms, so the grid can
                            // move up into the freed space first.
                            if (episodeListAdapter.currentList.size > 5) {
                                val position = findViewById<TvRecyclerView>(R.id.rvEpisodes).lastFocusAdapterPosition
                                if (position >= 0 && position < 5) {
                                    findViewById<TvRecyclerView>(R.id.recyclerView_top_filter).visibility = View.GONE
                                    handler.removeCallbacksAndMessages(null)
                                    handler.postDelayed({ focusSecondRowEpisode() }, 50)
                                    return true
                                }
                            }
                            // 最后一行不再下移
                            val remainder = episodeListAdapter.currentList.size % 5
                            // Works out the last row to block DOWN there. With 25 items (remainder
                            // 0) positions 20 to 24 shake. With 23 items (remainder 3) positions
                            // 20 to 22 shake.
                            if (remainder == 0) {
                                if (findViewById<TvRecyclerView>(R.id.rvEpisodes).lastFocusAdapterPosition >= episodeListAdapter.itemCount - 5
                                    && findViewById<TvRecyclerView>(R.id.rvEpisodes).lastFocusAdapterPosition <= episodeListAdapter.itemCount - 1) {
                                    currentFocus?.shake(false)
                                    return true
                                }
                            } else {
                                if (findViewById<TvRecyclerView>(R.id.rvEpisodes).lastFocusAdapterPosition >= episodeListAdapter.itemCount - remainder
                                    && findViewById<TvRecyclerView>(R.id.rvEpisodes).lastFocusAdapterPosition <= episodeListAdapter.itemCount - 1) {
                                    currentFocus?.shake(false)
                                    return true
                                }
                            }
                        }
                        // The last left filter item has nothing below it, so DOWN shakes and is
                        // consumed.
                        if (findViewById<TvRecyclerView>(R.id.rvFilter).findContainingItemView(focused) != null) {
                            if (findViewById<TvRecyclerView>(R.id.rvFilter).lastFocusAdapterPosition == leftFilterAdapter.currentList.size - 1) {
                                currentFocus?.shake(false)
                                return true
                            }
                        }
                        // The last top filter row only blocks DOWN when the grid is empty.
                        // Otherwise the default search moves focus into the grid.
                        if (findViewById<TvRecyclerView>(R.id.recyclerView_top_filter).findContainingItemView(focused) != null) {
                            // 焦点在 recyclerView_top_filter 的最后一个 item 且无影片
                            if (findViewById<TvRecyclerView>(R.id.recyclerView_top_filter).lastFocusAdapterPosition == topFilterFirstAdapter.currentList.size - 1
                                && episodeListAdapter.currentList.size == 0) {
                                currentFocus?.shake(false)
                                return true
                            }
                        }
                    }
                }
                // OK 键
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                    // OK on a chip in the top panel makes the focused chip the only checked one in
                    // its row, marks the top selection as active, reloads from page 1 and logs the
                    // resulting filter.
                    movingLeft = false
                    currentFocus?.let {
                        val currentChild = findViewById<TvRecyclerView>(R.id.recyclerView_top_filter).findContainingItemView(it)
                        if (currentChild != null) {
                            // Each row view of the top panel is itself a horizontal
                            // EnhanceRecyclerView, and its last focused position is the chip under
                            // focus.
                            val rc = (topFilterLayoutManager.findViewByPosition(findViewById<TvRecyclerView>(R.id.recyclerView_top_filter).lastFocusAdapterPosition) as EnhanceRecyclerView)
                            val adapter = rc.adapter as FirstFilterAdapter
                            val position = rc.lastFocusAdapterPosition
                            val currentList = adapter.currentList
                            for (index in currentList.indices) {
                                currentList[index].isCheck = index == position
                            }
                            adapter.notifyItemRangeChanged(0, currentList.size)
                            hasTopFilterSelected = true
                            resetAndLoad()
                            ClassifyLogs.clickFilter(filterViewModel.buildFilterParam(topFilterFirstAdapter.currentList))
                            return true
                        }
                    }
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    // Set before any check, so the focus changes caused by this LEFT see
                    // movingLeft as true.
                    movingLeft = true
                    currentFocus?.let {
                        val currentChild = findViewById<TvRecyclerView>(R.id.recyclerView_top_filter).findContainingItemView(it)
                        if (currentChild != null) {
                            val rc = (topFilterLayoutManager.findViewByPosition(findViewById<TvRecyclerView>(R.id.recyclerView_top_filter).lastFocusAdapterPosition) as EnhanceRecyclerView)
                            // LEFT on the first chip of a row jumps to the left entry instead of
                            // searching for a nearby view.
                            if (rc.lastFocusAdapterPosition == 0) {
                                // 已在行首，聚焦到左侧筛选入口
                                findViewById<TvConstraintLayout>(R.id.layout_left_first_filter).requestFocus()
                                return true
                            }
                        }
                        val currentChild2 = findViewById<TvRecyclerView>(R.id.rvEpisodes).findContainingItemView(it)
                        if (currentChild2 != null) {
                            scrollDirection = -1
                            // LEFT from the first column of the grid goes to the left entry if
                            // tx_mark is visible, and otherwise to the checked left item. The key
                            // is consumed even when no item is checked or its view is not laid
                            // out.
                            if (findViewById<TvRecyclerView>(R.id.rvEpisodes).lastFocusAdapterPosition % 5 == 0) {
                                if (findViewById<TextView>(R.id.tx_mark).visibility == View.VISIBLE) {
                                    findViewById<TvConstraintLayout>(R.id.layout_left_first_filter).requestFocus()
                                } else {
                                    val list = leftFilterAdapter.currentList
                                    for (index in list.indices) {
                                        if (list[index].isCheck) {
                                            val pickedChild = leftFilterLayoutManager.findViewByPosition(index)
                                            pickedChild?.requestFocus()
                                            return true
                                        }
                                    }
                                }
                                return true
                            }
                        }
                    }
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    // RIGHT rules: end of a top filter row, left list, left entry, then the grid's
                    // last column. Any other case falls through to the default search.
                    movingLeft = false
                    currentFocus?.let {
                        // 焦点在 recyclerView_top_filter 的行尾时，移到下一行或影片列表
                        if (findViewById<TvRecyclerView>(R.id.recyclerView_top_filter).findContainingItemView(it) != null) {
                            val rc = (topFilterLayoutManager.findViewByPosition(findViewById<TvRecyclerView>(R.id.recyclerView_top_filter).lastFocusAdapterPosition) as EnhanceRecyclerView)

                            val filter = topFilterFirstAdapter.currentList[findViewById<TvRecyclerView>(R.id.recyclerView_top_filter).lastFocusAdapterPosition]
                            // On the last chip of a row, RIGHT goes to the next row, or from the
                            // last row into the grid. An empty grid shakes instead.
                            if (rc.lastFocusAdapterPosition == filter.firstFilters.size - 1) {
                                if (findViewById<TvRecyclerView>(R.id.recyclerView_top_filter).lastFocusAdapterPosition == topFilterFirstAdapter.currentList.size - 1) {
                                    if (episodeListAdapter.currentList.size == 0) {
                                        currentFocus?.shake()
                                    } else {
                                        findViewById<TvRecyclerView>(R.id.rvEpisodes).requestFocus()
                                    }
                                } else {
                                    topFilterLayoutManager.findViewByPosition(findViewById<TvRecyclerView>(R.id.recyclerView_top_filter).lastFocusAdapterPosition + 1)?.requestFocus()
                                }
                                return true
                            }
                        }
                        // 焦点在左侧过滤列表
                        if (findViewById<TvRecyclerView>(R.id.rvFilter).findContainingItemView(it) != null) {
                            // From the left list, RIGHT targets the first completely visible
                            // title, not the last focused one.
                            val firstVisiblePosition = episodeLayoutManager.findFirstCompletelyVisibleItemPosition()
                            episodeLayoutManager.findViewByPosition(firstVisiblePosition)?.requestFocus()
                            return true
                        }
                        // 焦点在左侧筛选入口时，定焦到顶部筛选或影片列表的第一个
                        if (it == findViewById<TvConstraintLayout>(R.id.layout_left_first_filter)) {
                            // From the left entry, RIGHT goes to the top panel when it is shown,
                            // and otherwise to the first completely visible title.
                            if (findViewById<TvRecyclerView>(R.id.recyclerView_top_filter).visibility == View.VISIBLE) {
                                findViewById<TvRecyclerView>(R.id.recyclerView_top_filter).requestFocus()
                            } else {
                                val firstVisiblePosition = episodeLayoutManager.findFirstCompletelyVisibleItemPosition()
                                episodeLayoutManager.findViewByPosition(firstVisiblePosition)?.requestFocus()
                            }
                            return true
                        }
                        // 焦点在影片列表每行最右侧，定焦到下一行第一个
                        if (findViewById<TvRecyclerView>(R.id.rvEpisodes).findContainingItemView(it) != null) {
                            scrollDirection = 1
                            // The last loaded title has no right neighbour, so RIGHT shakes there.
                            if (findViewById<TvRecyclerView>(R.id.rvEpisodes).lastFocusAdapterPosition == episodeListAdapter.currentList.size - 1) {
                                currentFocus?.shake()
                                return true
                            }
                            // From the last column, RIGHT wraps to the first item of the next row.
                            // nextChild is looked up before the panel is hidden. Leaving the first
                            // row also hides the top panel, and focus moves 50 ms later, after the
                            // layout change.
                            if (findViewById<TvRecyclerView>(R.id.rvEpisodes).lastFocusAdapterPosition % 5 == 4) {
                                val nextChild = episodeLayoutManager.findViewByPosition(findViewById<TvRecyclerView>(R.id.rvEpisodes).lastFocusAdapterPosition + 1)
                                if (findViewById<TvRecyclerView>(R.id.rvEpisodes).lastFocusAdapterPosition in 0..4) {
                                    findViewById<TvRecyclerView>(R.id.recyclerView_top_filter).visibility = View.GONE
                                    handler.removeCallbacksAndMessages(null)
                                    handler.postDelayed({ nextChild?.requestFocus() }, 50)
                                } else {
                                    nextChild?.requestFocus()
                                }
                                return true
                            }
                        }
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Hooked into the root layout's focus search. It receives the view the default search found
     * and may return a different view.
     */
    private fun onFocusSearch(focused: View?, direction: Int, superResult: View?): View? {
        LogUtils.i(TAG, "OnFocusSearchListener", "focused:$focused", "direction:$direction", "superResult:$superResult")
        return when (direction) {
            // 从左侧筛选入口或顶部筛选上移到顶部栏
            View.FOCUS_UP -> {
                val leftEntry = findViewById<TvConstraintLayout>(R.id.layout_left_first_filter)
                val topFilter = findViewById<TvRecyclerView>(R.id.recyclerView_top_filter)
                // Leaving the left entry or the top panel upward, to a view outside them, expands
                // the top bar's icons and sends focus to the top bar itself.
                if ((focused.isDescendantOf(leftEntry) && !superResult.isDescendantOf(leftEntry)) ||
                    (focused.isDescendantOf(topFilter) && !superResult.isDescendantOf(topFilter))) {
                    findViewById<HomeTopBar>(R.id.homeTopBar).expandIcons()

                    findViewById<HomeTopBar>(R.id.homeTopBar)
                } else {
                    superResult
                }
            }
            View.FOCUS_DOWN -> {
                val isEpisode = focused is FilterEpisodeItemView
                when {
                    // When the default downward target from a title has the hard-coded id compared
                    // here, focus goes to the grid container instead of that view.
                    isEpisode && superResult?.id == 2131428657 -> findViewById<TvRecyclerView>(R.id.rvEpisodes)
                    // DOWN from a title that would land on something other than a title shakes and
                    // keeps focus where it is.
                    isEpisode && superResult !is FilterEpisodeItemView -> {
                        focused?.shake()
                        focused
                    }
                    else -> {
                        // Leaving the top bar downward, to a view outside it, collapses its icons
                        // again.
                        if (!superResult.isDescendantOf(findViewById<HomeTopBar>(R.id.homeTopBar)) && focused.isDescendantOf(findViewById<HomeTopBar>(R.id.homeTopBar))) {
                            findViewById<HomeTopBar>(R.id.homeTopBar).resetIcons()
                        }
                        superResult
                    }
                }
            }
            // 其他情况使用默认搜索结果
            else -> superResult
        }
    }

    /**
     * Holds the activity weakly and does nothing once it has been collected. It reacts only to the
     * left entry's focus changes.
     */
    class LeftFilterFocusListener(
        activity: FilterActivity
    ) : View.OnFocusChangeListener {
        private val activityRef = WeakReference(activity)

        override fun onFocusChange(view: View, hasFocus: Boolean) {
            val activity = activityRef.get() ?: return
            if (view == activity.findViewById<TvConstraintLayout>(R.id.layout_left_first_filter)) {
                // Gaining focus selects "no left filter": every left item is unchecked. Unless
                // focus arrived by moving left, exposure tracking is reset, any pending reset is
                // cancelled, the top panel is shown and titles reload from page 1.
                if (hasFocus) {
                    activity.findViewById<ImageView>(R.id.focusBg).setBackgroundResource(R.drawable.bg_feature_tab_f)
                    activity.findViewById<TextView>(R.id.tvFilter).setTextColor(Color.parseColor("#F1F1F1"))
                    activity.findViewById<TextView>(R.id.tx_mark).visibility = View.GONE
                    activity.leftFilterAdapter.let {
                        val currentList = it.currentList
                        for (index in currentList.indices) {
                            currentList[index].isCheck = false
                        }
                        it.notifyItemRangeChanged(0, currentList.size)
                    }
                    if (!activity.movingLeft) {
                        activity.trackedFirstPosition = -1 // 追踪当前第一个位置
                        activity.trackedLastPosition = -1 // 追踪当前最后一个位置
                        activity.selectedFilterIndex = -1
                        activity.pendingFocusReset?.let {
                            activity.handler.removeCallbacks(it)
                        }
                        activity.findViewById<TvRecyclerView>(R.id.recyclerView_top_filter).visibility = View.VISIBLE
                        activity.hasTopFilterSelected = true
                        activity.resetAndLoad()
                        ClassifyLogs.clickTab(0)
                    }
                } else {
                    // Losing focus restores the unfocused style. The visible tx_mark is later read
                    // by the UP and LEFT key handling as a sign that the left entry is not
                    // focused.
                    activity.findViewById<ImageView>(R.id.focusBg).setBackgroundResource(R.drawable.bg_feature_tab_d)
                    activity.findViewById<TextView>(R.id.tvFilter).setTextColor(Color.parseColor("#00C1FF"))
                    activity.findViewById<TextView>(R.id.tx_mark).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Replaces any earlier pending reset, so only the most recent left-item focus is applied 500
     * ms later.
     */
    private fun scheduleFocusReset() {
        pendingFocusReset?.let { handler.removeCallbacks(it) }
        pendingFocusReset = FocusResetTask(this).also {
            handler.postDelayed(it, 500L)
        }
    }

    private fun focusFirstLeftItem() {
        leftFilterLayoutManager.findViewByPosition(0)?.requestFocus()
    }

    private fun focusSecondRowEpisode() {
        episodeLayoutManager.findViewByPosition(5)?.requestFocus()
    }

    private fun focusFirstEpisode() {
        episodeLayoutManager.findViewByPosition(0)?.requestFocus()
    }

    // 定焦到与传入 filter 对应的左侧筛选项，找不到时定焦到左侧筛选入口
    private fun scrollToSelectedLeft(leftFilters: List<EpisodeFilterRsp.EpisodeFirstFilter>) {
        // The first left filter whose id matches wins. Scrolling comes first, and the post lets
        // the item's view exist before focus is requested.
        for (index in leftFilters.indices) {
            if (leftFilters[index].firstFilter == filterId) {
                findViewById<TvRecyclerView>(R.id.rvFilter).scrollToPosition(index)
                findViewById<TvRecyclerView>(R.id.rvFilter).post {
                    leftFilterLayoutManager.findViewByPosition(index)?.requestFocus()
                }
                return
            }
        }
        findViewById<TvConstraintLayout>(R.id.layout_left_first_filter).requestFocus()
    }

    /**
     * Runs 500 ms after a left item gains focus. It checks only the item at the left list's last
     * focused position, hides the top panel, turns off the top selection and reloads from page 1.
     * Because it resets the tracked positions, the next exposure report covers the whole visible
     * range.
     */
    class FocusResetTask(
        activity: FilterActivity
    ) : Runnable {
        private val activityRef = WeakReference(activity)

        override fun run() {
            val activity = activityRef.get() ?: return
            activity.trackedFirstPosition = -1 // 追踪当前第一个位置
            activity.trackedLastPosition = -1 // 追踪当前最后一个位置
            activity.selectedFilterIndex = -1
            activity.findViewById<ImageView>(R.id.focusBg).setBackgroundResource(R.drawable.bg_feature_tab_f)
            activity.findViewById<TextView>(R.id.tvFilter).setTextColor(Color.parseColor("#F1F1F1"))
            activity.findViewById<TextView>(R.id.tx_mark).visibility = View.GONE
            activity.leftFilterAdapter.let {
                val currentList = it.currentList
                for (index in currentList.indices) {
                    currentList[index].isCheck = index == activity.findViewById<TvRecyclerView>(R.id.rvFilter).lastFocusAdapterPosition
                }
                it.notifyItemRangeChanged(0, currentList.size)
            }
            activity.findViewById<TvRecyclerView>(R.id.recyclerView_top_filter).visibility = View.GONE
            activity.hasTopFilterSelected = false
            activity.resetAndLoad()

            activity.filterViewModel.let {
                // The same helper used for requests, with the top selection turned off. The first
                // collected id, if any, is logged as the tab.
                val firstFilterRows = it.collectSelectedFilterIds(false, activity.topFilterFirstAdapter.currentList, activity.leftFilterAdapter.currentList)
                firstFilterRows.firstOrNull()?.let { it1 -> ClassifyLogs.clickTab(it1) }
            }
        }
    }

    private fun schedulePageScroll() {
        pendingPageScroll?.let { handler.removeCallbacks(it) }
        pendingPageScroll = PageScrollTask(this).also {
            handler.postDelayed(it, 500L)
        }
    }

    /**
     * Weakly held like the other tasks. Running it calls updatePageRange once, reporting titles
     * that have settled into view.
     */
    class PageScrollTask(
        activity: FilterActivity
    ) : Runnable {
        private val activityRef = WeakReference(activity)

        override fun run() {
            val activity = activityRef.get() ?: return
            activity.updatePageRange()
        }
    }

    /**
     * Lazy adapters are created on first use by initData or setupListeners and then kept for the
     * activity's lifetime.
     */
    private val topFilterFirstAdapter by lazy { FilterRowAdapter() }

    private val leftFilterAdapter by lazy { LeftFilterAdapter() }

    private val episodeListAdapter by lazy { EpisodeListAdapter() }
    private val focusListener by lazy { LeftFilterFocusListener(this@FilterActivity) }

    /**
     * Height example: 3 rows give 3 × 69 dp, and 7 rows are capped at 5 × 69 dp.
     */
    private fun updateTopFilterHeight(itemCount: Int) {
        findViewById<TvRecyclerView>(R.id.recyclerView_top_filter).layoutParams.apply {
            height = if (itemCount >= 5) {
                itemHeight * 5
            } else {
                itemCount * itemHeight
            }
        }
    }

    override fun onStart() {
        super.onStart()
        ClassifyLogs.showPage()
    }

    override fun onStop() {
        super.onStop()
        // lastTimestamp comes from TvBaseActivity and is sent as the start of this page stay.
        ClassifyLogs.pageStay(lastTimestamp)
    }

    /**
     * Clears the grid and sets totalPages to 0, so the paging check in onItemFocused cannot call
     * loadMore until a new page arrives.
     */
    private fun showEmptyState2() {
        findViewById<ImageView>(R.id.iv_Empty).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_Empty).glideLoad(R.drawable.ic_curse)
        findViewById<TextView>(R.id.tv2).visibility = View.VISIBLE
        // 清空数据
        catalogList.clear()
        submitCatalog(emptyList())
        isLoading = false
        totalPages = 0
    }

    /**
     * Swaps in a new list while trying to keep the user's place. It records the focused item's
     * stable id, position and top, and the first visible item's offset. After the diff it restores
     * the scroll, finds the item again and refocuses it. Calls made during a running submit are
     * merged into the newest one.
     */
    private fun submitCatalog(newList: List<EpisodeListRsp.CatalogInfo>) {
        // Uses the grid's focused child, or else the grid item that contains the activity's
        // focused view. If neither exists, only the scroll position is kept.
        val currentFocus = findViewById<TvRecyclerView>(R.id.rvEpisodes).focusedChild
            ?: this@FilterActivity.currentFocus?.let {
                findViewById<TvRecyclerView>(R.id.rvEpisodes).findContainingItemView(it)
            }
        // Transient state asks RecyclerView to keep this view rather than recycle it during the
        // update. Every path clears it again: the early return, the no-match branch, and
        // restoreFocusToPosition.
        currentFocus?.setHasTransientState(true)

        // 2. 记录焦点item的ID（核心：用ID代替位置）
        val focusedItemId = currentFocus?.let {
            val vh = findViewById<TvRecyclerView>(R.id.rvEpisodes).getChildViewHolder(it)
            vh?.itemId // 获取唯一ID（null表示无焦点）
        }
        // 记录焦点位置（备用）
        val lastPosition = currentFocus?.let {
            findViewById<TvRecyclerView>(R.id.rvEpisodes).getChildAdapterPosition(it)
        } ?: -1 // -1表示无焦点
        val top = currentFocus?.let {
            it.top
        } ?: 0 // 无焦点时为0
        // 3. 记录列表滚动位置（保持可见区顶部item位置）
        val firstVisiblePos = episodeLayoutManager.findFirstVisibleItemPosition()
        val firstVisibleOffset = firstVisiblePos.takeIf { it != -1 }?.let {
            episodeLayoutManager.findViewByPosition(it)?.top
        } ?: 0
        // A copy is submitted, so later changes to catalogList do not alter the list the adapter
        // is comparing.
        val listToSubmit = newList.toList()
        // While a submit is running, only the newest list is kept; each call overwrites the
        // earlier pending one.
        if (isSubmitting) {
            pendingList = listToSubmit
            currentFocus?.setHasTransientState(false)
            return
        }
        isSubmitting = true
        // 4. 提交新列表
        episodeListAdapter.submitList(listToSubmit) {
            // 5. 恢复滚动位置
            if (firstVisiblePos != -1) {
                // Restores the first visible item at its old pixel offset, so appending a page
                // does not jump the grid.
                episodeLayoutManager.scrollToPositionWithOffset(firstVisiblePos, firstVisibleOffset)
            }

            // A non-null id is matched with EpisodeListAdapter.stableIdOf. If the id is not found
            // the result is -1 and focus is not restored; lastPosition is used only when there was
            // no id at all.
            val newFocusPos = focusedItemId?.let { id ->
                val currentList = episodeListAdapter.currentList
                var newPos = -1
                for (index in currentList.indices) {
                    if (EpisodeListAdapter.stableIdOf(currentList[index]) == id) {
                        newPos = index
                        break
                    }
                }
                newPos
            } ?: lastPosition

            // 7. 恢复焦点到匹配的位置
            if (newFocusPos != -1) {
                // Posted so the scroll above has been laid out before the target view is looked
                // up.
                findViewById<TvRecyclerView>(R.id.rvEpisodes).post {
                    restoreFocusToPosition(newFocusPos, top, currentFocus)
                }
            } else {
                currentFocus?.setHasTransientState(false)
            }

            // 递归应用最后挂起的列表，实现合并
            isSubmitting = false
            pendingList?.let { lastPending ->
                pendingList = null
                submitCatalog(lastPending)
            }
        }
    }

    // 恢复焦点的具体逻辑
    private fun restoreFocusToPosition(position: Int, offset: Int, currentFocus: View?) {
        // 1. 获取目标位置的ViewHolder（优先复用）
        val targetView = findViewById<TvRecyclerView>(R.id.rvEpisodes).findViewHolderForAdapterPosition(position)?.itemView

        // An unbound target is only scrolled to. No focus request follows on this path.
        if (targetView == null) {
            // 2. 视图未加载，滚动到目标位置
            episodeLayoutManager.scrollToPositionWithOffset(position, offset)
        } else {
            // 3. 视图已加载，检查是否在可见区域
            val firstVisiblePos = episodeLayoutManager.findFirstVisibleItemPosition()
            val lastVisiblePos = episodeLayoutManager.findLastVisibleItemPosition()
            if (position in firstVisiblePos..lastVisiblePos) {
                targetView.requestFocus() // 直接获取焦点
            } else {
                // 不在可见区，滚动到目标位置并延迟获取焦点
                episodeLayoutManager.scrollToPositionWithOffset(position, offset)
                // After scrolling to an off-screen target, the focus request waits one post so the
                // target holder is bound.
                findViewById<TvRecyclerView>(R.id.rvEpisodes).post {
                    requestFocusAtPosition(position)
                }
            }
        }
        currentFocus?.setHasTransientState(false)
    }

    // 延迟获取焦点（确保View已创建）
    private fun requestFocusAtPosition(position: Int) {
        findViewById<TvRecyclerView>(R.id.rvEpisodes).findViewHolderForAdapterPosition(position)?.itemView?.requestFocus()
    }

    // 避免并发提交：提交中时暂存最新的列表
    private var isSubmitting = false
    /**
     * Holds only the latest list received while a submit was running. It is consumed and set to
     * null in the submit's completion callback.
     */
    private var pendingList: List<EpisodeListRsp.CatalogInfo>? = null

    /**
     * Reports titles that newly became completely visible. Moving down from a tracked range of
     * 0..9 to a visible 5..14 reports 10..14. Moving up from a tracked first position of 10 to a
     * visible 5..14 reports 5..9. When the tracked edge is no longer visible, as after a reset,
     * the whole visible range is reported.
     */
    private fun updatePageRange() {
        val firstCompletelyVisiblePos = episodeLayoutManager.findFirstCompletelyVisibleItemPosition()
        val lastCompletelyVisiblePos = episodeLayoutManager.findLastCompletelyVisibleItemPosition()
        // Nothing is reported while either end is NO_POSITION, for example before the grid has
        // laid out.
        if (firstCompletelyVisiblePos != RecyclerView.NO_POSITION && lastCompletelyVisiblePos != RecyclerView.NO_POSITION) {
            when (scrollDirection) {
                // 向上滚动时的处理
                -1 -> {
                    if (trackedFirstPosition !in firstCompletelyVisiblePos..lastCompletelyVisiblePos) {
                        reportEpisodeRange(firstCompletelyVisiblePos, lastCompletelyVisiblePos)
                        trackedFirstPosition = firstCompletelyVisiblePos
                        trackedLastPosition = lastCompletelyVisiblePos
                        return
                    } else {
                        // If the tracked first item is still the first visible one, the end is one
                        // less than the start and the loop reports nothing.
                        reportEpisodeRange(firstCompletelyVisiblePos, trackedFirstPosition - 1)
                    }
                    trackedFirstPosition = firstCompletelyVisiblePos
                    trackedLastPosition = lastCompletelyVisiblePos
                }
                1 -> {
                    if (trackedLastPosition !in firstCompletelyVisiblePos..lastCompletelyVisiblePos) {
                        reportEpisodeRange(firstCompletelyVisiblePos, lastCompletelyVisiblePos)
                        trackedFirstPosition = firstCompletelyVisiblePos
                        trackedLastPosition = lastCompletelyVisiblePos
                        return
                    } else {
                        reportEpisodeRange(trackedLastPosition + 1, lastCompletelyVisiblePos)
                    }
                    trackedFirstPosition = firstCompletelyVisiblePos
                    trackedLastPosition = lastCompletelyVisiblePos
                }
            }
        }
    }

    /**
     * Sends one showVod per position from start to end inclusive. When end is below start the
     * range is empty and nothing is sent.
     */
    private fun reportEpisodeRange(start: Int, end: Int) {
        val list = episodeListAdapter.currentList
        if (list.isEmpty()) return
        for (i in start..end) {
            // The name comes from episodeNo, else from the number parsed out of linkUrl, else
            // "-1".
            val pageName = list[i].episodeNo.takeUnless { it.isNullOrEmpty() } ?: list[i].linkUrl.takeUnless { it.isNullOrEmpty() }?.let {
                if (it.parseEpisodeNo().isNullOrEmpty()) "-1" else it.parseEpisodeNo() ?: "-1"
            } ?: "-1"
            ClassifyLogs.showVod(pageName, rcmdId, filterViewModel.buildFirstFilterParam(i, leftFilterAdapter.currentList, rcmdId))
        }
    }

    /**
     * The isLoading guard makes repeated focus events near the end request only one page at a
     * time.
     */
    private fun loadMore() {
        if (isLoading) return
        isLoading = true
        pageNo++
        requestEpisodes()
    }

    /**
     * Does not touch isLoading. Because pageNo is 1, the response clears catalogList again before
     * adding the new items.
     */
    private fun resetAndLoad() {
        pageNo = 1
        catalogList.clear()
        requestEpisodes()
    }

    /**
     * Both filter lists are read at request time. hasTopFilterSelected is true after OK on a chip
     * or after focusing the left entry, and false after FocusResetTask applies a left item.
     */
    private fun requestEpisodes() {
        val firstList = topFilterFirstAdapter.currentList
        val secondList = leftFilterAdapter.currentList
        val filterIds = filterViewModel.collectSelectedFilterIds(hasTopFilterSelected, firstList, secondList)
        episodeViewModel.loadEpisodes(pageNo, pageSize, filterIds)
    }

}
