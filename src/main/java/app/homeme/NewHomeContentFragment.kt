package app.homeme

import android.content.Intent
import android.content.res.Resources
import android.graphics.Rect
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.children
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import episode.EpisodeCollectionViewModel
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utilcode.util.SPUtilsGlobal
import com.veldato.common.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ScreenUtils
import com.veldato.common.utils.window.EasyWindow
import com.veldato.core.http.bean.IHttpRes
import com.veldato.common.utils.EventBusUtils
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.R
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.ralnono.business.home.HomeActivity
import com.veldato.ralnono.business.login.LoginActivity
import com.veldato.ralnono.business.mine.member.MemberCenterActivity
import com.veldato.ralnono.business.mine.setting.FeedBackActivity
import com.veldato.ralnono.business.rank.RankPlayActivity
import com.veldato.ralnono.data.param.OperationType
import com.veldato.ralnono.data.rsp.CollectEpisodeRsp
import com.veldato.ralnono.data.rsp.ContentColumnsRsp
import com.veldato.ralnono.data.rsp.EpisodeInfoRsp
import com.veldato.ralnono.data.rsp.HistoryResult
import com.veldato.ralnono.data.rsp.UserInfoRsp
import com.veldato.ralnono.data.rsp.isCacheNeedUpdate
import com.veldato.ralnono.widget.TabHorizontalGridView
import com.veldato.ralnono.widget.home.HomeContentTvLinearLayout
import com.veldato.ralnono.widget.home.HomeGridLayoutManager
import com.veldato.ralnono.widget.home.HomeRecyclerView
import com.veldato.ralnono.widget.home.adpater.HomeContentAdapter
import com.veldato.ralnono.widget.home.adpater.IHomeItem
import com.veldato.ralnono.widget.home.adpater.viewholder.HomeBaseHolder
import com.veldato.ralnono.widget.home.item.newview.BackToTopItem
import com.veldato.ralnono.widget.home.item.newview.HorizontalItem
import com.veldato.ralnono.widget.home.item.newview.NewBaseHomeContentItem
import com.veldato.ralnono.widget.home.item.newview.NewHomeAdsItemView
import com.veldato.ralnono.widget.home.item.newview.NewHomeBackToTopView
import com.veldato.ralnono.widget.home.item.newview.NewHomeCommonItemView
import com.veldato.ralnono.widget.home.item.newview.NewHomeHistoryItemView
import com.veldato.ralnono.widget.home.item.newview.NewHomeHorizontalView
import com.veldato.ralnono.widget.home.item.newview.NewHomeRankItemView
import com.veldato.ralnono.widget.home.item.newview.NewHomeScheduleView
import com.veldato.ralnono.widget.home.item.newview.NewHomeTitleView
import com.veldato.ralnono.widget.home.item.newview.NewHomeVideoBannerView
import com.veldato.ralnono.widget.home.item.newview.NewHomeVipItemView
import com.veldato.ralnono.widget.home.item.newview.ScheduleItem
import com.veldato.ralnono.widget.home.item.newview.TitleItem
import com.veldato.players.palyer.controller.model.MoreSettingModel
import com.veldato.players.palyer.controller.view.controller.menus.listitems.LanguageMenuItem
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi
import com.veldato.ui.focus.shake
import com.veldato.ui.tvlayout.OnFocusSearchListener
import com.veldato.ui.tvlayout.TvRelativeLayout
import com.veldato.ui.util.animFadeVisibility
import com.veldato.ui.util.glideLoad
import com.veldato.ui.util.isFinishedOrDestoryed
import record.EpisodeRecordViewModel
import app.event.FragmentMsgEvent
import app.event.HomeContentItemKeyMsgEvent
import app.event.HomeContentSelectedTabEvent
import app.event.HomeVideoBarFullScreenEvent
import app.config2.FeatureToggleHelper
import app.content.ContentColumnsViewModel
import homecolumn.IndexHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.lazyload.BaseLazyLoadFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.analytics.HomeLogs
import app.home2.HomeRepository
import schedule.ScheduleViewModel
import event.ReservationEvent
import app.user.UserInfoManager
import app.device.RecyclerCacheConfigurer
import app.device.dpToPx
import app.device.currentAccountId
import app.device.startActivityOf
import app.device.startByUrl
import app.device.startIntent
import kotlin.math.max

class NewHomeContentFragment : BaseLazyLoadFragment() {
    /**
     * Span group index at which the title bar was hidden, or 0 while it is shown.
     * resolveFocusSearch sets it when focus first lands low on the screen and resets it when focus
     * returns above that row.
     */
    private var titleGroupIndex = 0
    /**
     * True from the moment applyColumnsRsp starts until the adapter's submit callback runs. While
     * it is true, submitColumnsDefault parks the response in pendingColumnsRsp instead of applying
     * it.
     */
    private var isColumnsApplying = false
    /**
     * Holds only the newest response that arrived during a submit. A second early arrival replaces
     * the first, so only the last one is applied.
     */
    private var pendingColumnsRsp: ContentColumnsRsp? = null
    /**
     * elapsedRealtime of the last accepted tab-selected event, used for the 100 ms debounce in
     * onHomeContentSelectedTabEvent.
     */
    private var lastContentSelectTime = 0L
    /**
     * Set only by onHomeVideoBarFullScreen. While it is true, key messages are ignored and
     * BackKeyInterceptor hands keys to the video banner.
     */
    private var isVideoFullScreen = false
    private var isSwitching = false
    private var tabPosition = 0
    private var channelId = 0
    /**
     * Number of columns requested per page in loadPage.
     */
    private val pageSize = 8
    /**
     * The last response that was applied. loadPage compares a page number with its totalPages to
     * stop requesting past the end.
     */
    private var lastColumnsRsp: ContentColumnsRsp? = null
    /**
     * Records whether the request in flight is a load-more. The success observer scrolls to the
     * top only when it is false.
     */
    private var isLoadMore = false
    /**
     * Kept true for 500 ms after page 1 is replaced in loadHomeContent. BackKeyInterceptor
     * swallows every key during that window.
     */
    private var isLoadingMore = false
    /**
     * Request gate: set in loadPage and cleared by applyColumnsRsp or by the failure and no-change
     * paths. While it is true, loadPage returns without requesting.
     */
    private var isRequesting = false
    /**
     * Overwritten from rsp.currentPage in applyColumnsRsp, so it follows whatever page was applied
     * last, cached or fresh.
     */
    private var currentPage = 1  //当前已加载到的页数
    /**
     * Keys use Android's direction constants, for example "3_33" for group 3 and FOCUS_UP. Moving
     * down from position 5 into group 3 stores "3_33" -> 5, so the next up move from group 3 goes
     * back to position 5. The map is cleared only when page 1 is applied.
     */
    private val focusRememberMap = linkedMapOf<String, Int>() // 分组索引_方向 -> 焦点位置
    /**
     * One entry per grid row (span group), rebuilt from homeItems by buildSpanGroups. Each entry
     * holds the row's first and last adapter positions and a reportIndex, which is null for title
     * and back-to-top rows.
     */
    private val spanGroups = mutableListOf<GroupInfo>()
    /**
     * Adapter position of the first non-title item. Reset to -1 only when page 1 is applied, and
     * filled in by buildSpanGroups.
     */
    private var firstContentIndex = -1
    /**
     * Span group of firstContentIndex. An up move from either one is redirected to the nav bar.
     */
    private var firstContentSpan = -1
    /**
     * reportIndex of the row whose exposure was logged last. It is reset to -1 on scroll-to-top,
     * reloads and the nav-bar jump so the next row gets logged again.
     */
    private var lastReportIndex = -1
    /**
     * Its copyIds stream marks video banner recommendations as collected (see initData).
     * onLoginUpdate refreshes it.
     */
    private val sharedViewModel: EpisodeCollectionViewModel by viewModels()
    private val columnsList = mutableListOf<ContentColumnsRsp.Columns>()
    /**
     * Flat list the adapter shows; list index equals adapter position. spanSizeLookup, spanGroups,
     * the item decoration and the focus code all read it by position, so it must be rebuilt and
     * resubmitted together with spanGroups.
     */
    internal val homeItems = mutableListOf<IHomeItem>()
    /**
     * Lets checkVipJump(true) fire only for the first page-1 load that has a VIP column on top.
     */
    private var isFirstLoad = true
    private val videoBannerListener by lazy {
        VideoBannerListener()
    }

    /**
     * Created on first access and captures channelId at that moment, so channelId must already be
     * read from the arguments by then.
     */
    internal val adapter by lazy {
        HomeContentAdapter(
            focusChangeListener,
            videoBannerListener,
            vipItemListener,
            channelId,
            clickListener,
            historyItemCallback,
            getItemPool()
        )
    }

    /**
     * Grid with 12 columns. It uses the spanSizeLookup instance declared below, with its span
     * index cache switched on, and buildSpanGroups reads that same cached lookup.
     */
    private val layoutManager by lazy {
        HomeGridLayoutManager(requireContext(), 12).apply {
            spanSizeLookup = this@NewHomeContentFragment.spanSizeLookup.apply {
                isSpanIndexCacheEnabled = true
            }
            limitFocusSearchInterval(250L)
            setRecycleChildrenOnDetach(true)
        }
    }

    /**
     * Maps an item to its column width out of 12. Title, video banner, VIP, back-to-top and
     * horizontal rows always take 12. History cells take 3, so four fit in a row. Other items go
     * by itemStyle: 2/8/13 give 6 (two per row), 3/9/14 give 4 (three per row), 4/10/15 give 3
     * (four per row), and 5/6/11/16 give 2 (six per row). Any other style, a missing style
     * (treated as 1) or a position outside the list falls through to 12.
     */
    private val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            val itemType = homeItems.getOrNull(position)?.itemViewType
            // 这几种布局占满整行 12 列
            if (itemType != HomeBaseHolder.VIEW_LAYOUT_TITLE && itemType != HomeBaseHolder.VIEW_LAYOUT_VIDEO_BANNER && itemType != HomeBaseHolder.VIEW_LAYOUT_VIP
                && itemType != HomeBaseHolder.VIEW_LAYOUT_BACK_TO_TOP && itemType != HomeBaseHolder.VIEW_LAYOUT_HORIZONTAL
            ) {
                // Checked before the style table, so a history cell is 3 wide whatever its
                // itemStyle.
                if (itemType == HomeBaseHolder.VIEW_LAYOUT_HISTORY) {
                    return 3
                }
                when (homeItems.getOrNull(position)?.itemStyle ?: 1) {
                    2, 8, 13 -> return 6

                    3, 9, 14 -> return 4

                    4, 10, 15 -> return 3

                    5, 6, 11, 16 -> return 2
                }
            }
            return 12
        }
    }

    /**
     * Wires the history row's focus, click and refocus hooks into exposure logging and focus
     * restore.
     */
    private val historyItemCallback =
        object : NewHomeHistoryItemView.NewOnClickHistoryItemCallBack {
            override fun onHistoryItemOnFocusChangeListener(
                focusView: View?,
                itemView: ViewGroup
            ) {
                // Logs exposure only when the focused position lies in a span group with a
                // reportIndex; title and back-to-top rows return here.
                focusView?.let {
                    val itemPosition = layoutManager.getPositionOf(it)
                    val reportIndex = findReportIndex(itemPosition) ?: return
                    val spanGroupIndex = layoutManager.spanSizeLookup.getSpanGroupIndex(itemPosition, 12)
                    reportFocusItem(reportIndex, spanGroupIndex, it, itemView)
                }
            }

            override fun onClickItemBack(
                historyResult: HistoryResult?,
                position: Int,
                isSkipRecord: Boolean,
                itemView: ViewGroup
            ) {
                // Click logging only. Returns early when the clicked row carries no Recommend tag
                // in its data-bean tag slot.
                val item = itemView.getTag(R.id.item_home_content_data_bean) as? ContentColumnsRsp.Recommend ?: return

                HomeLogs.clickRecommend(
                    item.url(),
                    channelId,
                    item.seq,
                    item.columnId,
                    item.columnIndex,
                    item.recommendId ?: "-1"
                )

                // With isSkipRecord the click is logged as a history entry. Otherwise it is logged
                // as a vod click with the record's episode number and index, each "-1"/-1 when
                // there is no record.
                if (isSkipRecord) {
                    HomeLogs.clickHistory(channelId, item.seq, item.columnId, item.columnIndex)
                } else {
                    val histryResult = historyResult?.episodeNo ?: "-1"
                    HomeLogs.clickVod(
                        histryResult,
                        channelId, item.seq, item.columnId, item.columnIndex, historyResult?.episodeNum ?: -1, ""
                    )
                }
            }

            // 延迟 50ms 后把焦点还给上次的历史项
            override fun onChangeHistoryItemBack(view: View?, itemView: ViewGroup) {
                // Clears every pending task on uiHandler, not only an earlier refocus, so a queued
                // loadHomeData or VIP check posted there is dropped as well.
                uiHandler.removeCallbacksAndMessages(null)
                uiHandler.postDelayed({
                    view?.requestFocus()
                    // Switches back to the common scroll positioning and hides the VIP cover,
                    // because focus is back on a plain content row.
                    layoutManager.setChildRectOnScreenHandlerForCommon()
                    layoutManager.getPosition(itemView)
                    showVipCoverView(false)
                }, 50)
            }
        }

    private val focusChangeListener by lazy {
        ItemFocusChangeListener()
    }

    private val clickListener by lazy {
        ItemClickListener()
    }

    private val vipItemListener by lazy {
        VipItemListener()
    }

    /**
     * Routes every focus search of the list through resolveFocusSearch. VipItemListener calls it
     * directly with a null default result.
     */
    private val focusSearchListener: OnFocusSearchListener =
        OnFocusSearchListener { focused, direction, superResult ->
            resolveFocusSearch(focused, direction, superResult)
        }

    /**
     * Physical display height, computed once. resolveFocusSearch compares a row's centre with half
     * of it to decide when to hide the title bar.
     */
    private val screenHeight: Int by lazy(LazyThreadSafetyMode.NONE) {
        Resources.getSystem().displayMetrics.heightPixels
    }

    /**
     * Reused by scrollToTopRunnable; its target is reset to 0 on every run.
     */
    private val smoothScroller by lazy {
        LinearSmoothScroller(context)
    }

    /**
     * Looked up on each access. requireView throws when the fragment has no view, so this may only
     * be read between view creation and destruction.
     */
    private val recyclerView: HomeRecyclerView
        get() = requireView().findViewById(R.id.homeNewContentRv)

    private val emptyView: ImageView
        get() = requireView().findViewById(R.id.newHomeContentEmpty)

    /**
     * Reacts to two fixed message strings, only on the visible tab and outside full-screen video.
     * One scrolls to the top. The other moves focus into the first focusable row, picking the
     * scroll positioning rule for that row's type before requesting focus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeContentKeytMsgEvent(event: HomeContentItemKeyMsgEvent) {
        if (!getUserVisible()) {
            return
        }
        LogUtils.d(
            TAG, event, "isVisibleToUser ${getUserVisible()}",
            "currentTabPosition $tabPosition",
            "currentChannelId $channelId"
        )

        if (isVideoFullScreen) {
            return
        }

        val msg = event.keyMsg
        // Exact string match; any other message text is ignored.
        if (msg == "返回键，列表回到顶部") {
            scrollToTop()
        } else if (msg == "信息列表首个Item请求获取焦点") {
            if (homeItems.isEmpty()) {
                LogUtils.d(TAG, "列表数据为空！！")
                return
            }

            // 1. 尝试找到第一个可聚焦 View
            val firstView = layoutManager.findFirstFocusableView()
            // 2. 如果找到，直接获取它所在的 ItemView
            val focusItemView = if (firstView != null) {
                layoutManager.findContainingItemView(firstView)
            } else {
                null
            }
            // The positioning handler is set before requestFocus so that the scroll caused by the
            // focus change already follows the rule for that row type.
            if (firstView != null) {
                when (focusItemView) {
                    is NewHomeVipItemView -> {
                        layoutManager.setChildRectOnScreenHandlerForVip()
                    }

                    is NewHomeScheduleView -> {
                        layoutManager.setChildRectOnScreenHandlerForSchedule()
                    }

                    is NewHomeVideoBannerView -> {
                        layoutManager.setChildRectOnScreenHandlerForVideoBanner(isVideoFullScreen)
                    }

                    else -> {
                        layoutManager.setChildRectOnScreenHandlerForCommon()
                    }
                }

            }

            // Each row type exposes a different focus target: the VIP row's first button, the
            // banner's player container, or a content row's last focused child. Other row types
            // get no focus.
            when (focusItemView) {
                is NewHomeVipItemView -> {
                    //直接获取到第一个按钮
                    focusItemView.getFirstItemView().requestFocus()
                }

                is NewHomeVideoBannerView -> {
                    focusItemView.playerContainerView.requestFocus()
                }

                is NewBaseHomeContentItem<*> -> {
                    focusItemView.getLastFocusedView()?.requestFocus()
                }

                else -> {}

            }
        }
    }

    /**
     * Events for another tab or channel, or arriving while hidden, only hide an empty list. For
     * this tab the list is hidden first and faded back in by showContentView after data arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeContentSelectedTabEvent(event: HomeContentSelectedTabEvent) {
        if (!getUserVisible() || (tabPosition != event.tabIndex || channelId != event.channId)) {
            if (homeItems.isEmpty()) {
                recyclerView.visibility = View.GONE
            }
            return
        }
        recyclerView.visibility = View.GONE

        val currTime = SystemClock.elapsedRealtime()
        // Debounce: with an accepted event at 1000 ms, one at 1060 ms is dropped and one at 1120
        // ms passes. Dropped events do not move lastContentSelectTime.
        if ((currTime - lastContentSelectTime) < 100) {
            LogUtils.w(
                TAG, "onHomeContentSelectedTabEvent", "tab切换防抖小于100s",
                "event $event",
                "currTime ${currTime}",
                "lastTimeHomeContentSelectedTabEvent ${lastContentSelectTime}",
                "currentChannelId ${channelId}",
                "tabIndex ${tabPosition}"
            )
            return
        }
        lastContentSelectTime = currTime

        HomeLogs.clickTab(channelId.toString())
        HomeLogs.showHome(channelId.toString())
        LogUtils.d(
            TAG,
            "onHomeContentSelectedTabEvent",
            event.toString(),
            "isVisibleToUser: ${getUserVisible()}",
            "size = ${homeItems.size}",
            "currentTabPosition = ${tabPosition}",
            "isDataInitiated = ${getDataInitiated()}"
        )
        // Reloads only after the base class reports the initial data load; loadData itself waits
        // 50 ms before loading.
        if (getDataInitiated()) {
            loadData()
        }
    }

    /**
     * Full screen hides and disables every attached row except the banner, pins the list at
     * position 0 and turns off scrolling. Leaving full screen undoes each step and restores normal
     * banner positioning.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeVideoBarFullScreen(event: HomeVideoBarFullScreenEvent) {
        if (!getUserVisible()) {
            return
        }
        if (event.isFullScreen == 1) {
            recyclerView.children.forEach {
                if (it !is NewHomeVideoBannerView) {
                    it.visibility = View.GONE
                    it.isEnabled = false
                }
            }
            isVideoFullScreen = true
            layoutManager.setChildRectOnScreenHandlerForVideoBanner(true)
            recyclerView.scrollToPosition(0)
            recyclerView.setScrollable(false)
            // A short-video recommendation asks for episode info, which EpisodeInfoCallback passes
            // to the banner as its series list. Other recommendations switch the banner to episode
            // style directly.
            if (HomeActivity.isVideoBarFullScreen) {
                event.selectedRecommend?.let {
                    if (it.isShortVideo()) {
                        homeViewModel.loadEpisodeInfo(it.episodeNo)
                    } else {
                        val item = adapter.videoBannerItemView
                        item?.setUiControllerEpisodeStyle()
                    }
                }
            }
        } else {
            isVideoFullScreen = false
            recyclerView.children.forEach {
                if (it !is NewHomeVideoBannerView) {
                    it.visibility = View.VISIBLE
                    it.isEnabled = true
                }
            }
            recyclerView.setScrollable(true)
            recyclerView.scrollToPosition(0)
            layoutManager.setChildRectOnScreenHandlerForVideoBanner()
        }
    }

    /**
     * Handles a posted UserInfoRsp. A page with a schedule row is reloaded completely; otherwise
     * only the banner recommendations' collection state is fetched again by episode number.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginUpdate(userInfo: UserInfoRsp?) {
        if (!getUserVisible() || !isAdded || activity?.isFinishing == true || !getDataInitiated()) {
            return
        }
        val videoBannerItemView = adapter.videoBannerItemView
        if (homeItems.any { it is ScheduleItem }) {
            loadData()
        } else if (videoBannerItemView != null) {
            videoBannerItemView.columns?.recommends?.let { recommends ->
                sharedViewModel.loadEpisodes(recommends.map { it.episodeNo })
            }
        }
    }

    /**
     * Success results are cached and go through submitColumnsDefault, scrolling to the top unless
     * the request was a load-more. On failure there are three cases. If the empty view is showing, the visible tab
     * gets a toast and requests are allowed again. If nothing is loaded yet on page 1, the cached page is tried. Otherwise
     * the current items stay and requests are allowed again.
     */
    private val contentViewModel by getViewModel(ContentColumnsViewModel::class.java) { owner ->
        liveData.observe(owner) { res ->
            if (res.httpIsSuccess) {
                // A success with null data is ignored here.
                val data = res.data
                if (data != null) {
                    // Runs on the view lifecycle scope so it stops with the view. The cache is
                    // written before the same response is submitted, and showContentView follows
                    // the submit.
                    viewLifecycleOwner.lifecycleScope.launch {
                        HomeRepository.saveHomeChannel(channelId, data)
                        submitColumnsDefault(data, checkVipCover = true, scrollTop = !isLoadMore)
                        showContentView()
                    }
                }
            } else {
                LogUtils.e(TAG, "栏目数据获取失败：" + res.returnMsg)
                if (emptyView.visibility == View.VISIBLE) {
                    if (getUserVisible()) {
                        ToastUtils.showLong("请检查网络连接情况")
                    }
                    isRequesting = false
                } else if (currentPage <= 1 && homeItems.isEmpty()) {
                    LogUtils.d(TAG, "尝试获取缓存的栏目数据")
                    viewLifecycleOwner.lifecycleScope.launch {
                        val columnsRsp = loadCachedColumns()
                        if (columnsRsp != null) {
                            submitColumnsDefault(columnsRsp, checkVipCover = true, scrollTop = false)
                            showContentView()
                        } else {
                            isRequesting = false
                        }
                    }
                } else {
                    showContentView()
                    isRequesting = false
                }
            }
        }
    }

    /**
     * episodeDetailLiveData feeds the banner's series list through EpisodeInfoCallback.
     * collectLiveData reports collect toggles through CollectToggleCallback.
     */
    private val homeViewModel by getViewModel(EpisodeRecordViewModel::class.java) { owner ->
        liveData.observe(owner) { }
        episodeDetailLiveData.observe(owner, EpisodeInfoCallback(this, this@NewHomeContentFragment))
        collectLiveData.observe(owner, CollectToggleCallback(this@NewHomeContentFragment))
    }

    private val recommendViewModel by getViewModel(ScheduleViewModel::class.java) { owner ->
        // 预约结果交给预约栏目更新按钮状态
        liveData.observe(owner) { res -> res.data?.let { EventBusUtils.eventbusPost(ReservationEvent(it)) } }
    }

    /**
     * Cover visibility is owned by the host activity, which is cast to HomeActivity.
     */
    fun showVipCoverView(isShow: Boolean) {
        LogUtils.d(TAG, "showIvVipCoverView: $isShow")
        (activity as HomeActivity).setVipCoverVisible(isShow)
    }

    /**
     * Logs one exposure event per item. Common, history and rank recommendations log a ranking or
     * recommend show. MaterialRes ads log a banner show. Other item kinds log nothing.
     */
    private fun reportItemExposure(
        homeItem: IHomeItem, itemView: View?
    ) {
        if (homeItem.isCommon || homeItem.isHistory || homeItem.isRank) {
            if (homeItem is ContentColumnsRsp.Recommend) {
                if (homeItem.isRank) {
                    HomeLogs.showRankingRecommend(
                        homeItem.rankingId,
                        channelId,
                        homeItem.seq,
                        homeItem.columnId,
                        homeItem.columnIndex,
                        homeItem.recommendId ?: "-1"
                    )
                } else {
                    HomeLogs.showRecommend(
                        homeItem.url(),
                        channelId,
                        homeItem.seq,
                        homeItem.columnId,
                        homeItem.columnIndex,
                        homeItem.recommendId ?: "-1"
                    )
                }
                // For a history recommendation of type "2", the first two watch records each log a
                // vod show, but only when the record list holds at least two entries. Three
                // records log indices 0 and 1; a single record logs none.
                if (TextUtils.equals(homeItem.recommendType, "2")) {
                    // 历史项最多上报前两条记录
                    if (homeItem.isHistory && itemView is NewHomeHistoryItemView) {
                        itemView.recordList?.let {
                            if (it.size >= 2) {
                                it.forEachIndexed { historyIndex, t ->
                                    if (historyIndex < 2) {
                                        HomeLogs.showVod(
                                            t.episodeNo,
                                            channelId,
                                            homeItem.seq,
                                            homeItem.columnId,
                                            homeItem.columnIndex,
                                            t.episodeNum,
                                            ""
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if (homeItem.isAds && homeItem is ContentColumnsRsp.MaterialRes) {
            HomeLogs.showBanner(
                homeItem.materialId,
                homeItem.linkUrl,
                channelId,
                homeItem.seq,
                homeItem.columnId,
                homeItem.columnIndex,
            )
        }
    }

    /**
     * Does nothing beyond super while the list is empty. Hiding clears all uiHandler tasks and
     * stops a top banner's pending and running playback. Showing resumes the banner, or for a top
     * VIP column fires the VIP jump check and shows its first cover.
     */
    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        val firstItem = homeItems.firstOrNull() ?: return
        if (!isVisibleToUser) {
            uiHandler.removeCallbacksAndMessages(null)
            if (firstItem.isTopVideoBanner) {
                val item = adapter.videoBannerItemView
                item?.let {
                    it.cancelDelayPlayVideoTask()
                    it.pauseVideo()
                }
            }
        } else {
            if (firstItem.isTopVideoBanner) {
                val item = adapter.videoBannerItemView
                item?.resumeVideo()
            } else if (firstItem.isTopVip) {
                checkVipJump()
                val topVip = (firstItem as? ContentColumnsRsp.Columns)?.recommends?.firstOrNull()
                topVip?.let {
                    showVipCover(it.imgHUrl(), it.shadingUrl)
                }
            }
        }
    }

    /**
     * Two logging steps keyed by the row's reportIndex. A slide-down event fires only when the
     * index is greater than lastReportIndex. Row exposure fires once per change of row, in either
     * direction. Example: with lastReportIndex 2, focusing row 3 logs slide-down 3 and its
     * exposure; more focus inside row 3 logs nothing; going up to row 1 logs exposure only.
     */
    fun reportFocusItem(
        reportGroupIndex: Int,
        spanGroupIndex: Int,
        focusView: View,
        homeItemView: ViewGroup,
    ) {
        val view = homeItemView
        // Negative indexes are logged and stored as 0.
        val tempReportIndex = if (reportGroupIndex >= 0) reportGroupIndex else 0
        if ((reportGroupIndex - lastReportIndex) > 0) {
            when {
                view is NewHomeCommonItemView
                        || view is NewHomeHistoryItemView
                        || view is NewHomeRankItemView -> {
                    (view.getTag(R.id.item_home_content_data_bean) as? ContentColumnsRsp.Recommend)?.let {
                        HomeLogs.slideDown(tempReportIndex, channelId, it.seq, it.columnId, it.columnIndex)
                    }
                }

                view is NewHomeAdsItemView -> {
                    (view.getTag(R.id.item_home_content_data_bean) as? ContentColumnsRsp.MaterialRes)?.let {
                        HomeLogs.slideDown(tempReportIndex, channelId, it.seq, it.columnId, it.columnIndex)
                    }
                }

                // The episode button branch only applies when the focused view's parent has the
                // same id as the first lyEpisodeContainer found in the fragment's view.
                focusView is TvRelativeLayout -> {
                    val doubleView: View = focusView
                    if ((doubleView.parent as View).id ==
                        requireView().findViewById<HomeContentTvLinearLayout>(R.id.lyEpisodeContainer).id
                    ) {
                        val firstV3 =
                            doubleView.tag as ContentColumnsRsp.Recommend
                        HomeLogs.slideDown(
                            tempReportIndex,
                            channelId,
                            firstV3.seq,
                            firstV3.columnId,
                            firstV3.columnIndex
                        )
                    }
                }
            }
        }

        // lastReportIndex changes here, after the slide-down check, so that check always compares
        // against the previous row.
        if (lastReportIndex == tempReportIndex) return
        lastReportIndex = tempReportIndex
        LogUtils.d(TAG, "reportItemDownSlide : $homeItemView")
        when {
            // The VIP row logs a purchase-button show plus one recommend show per episode card in
            // its container.
            homeItemView is NewHomeVipItemView -> {
                MddLogApi.eventDot(
                    MainApplicationLike.application(),
                    "home_page",
                    "vip_buy_btn_show",
                    LogDataUtil.createLabel2("-1", "-1"),
                    LogDataUtil.wrapValue("-1", "0", "-1", "-1", "-1", "-1", "-1")
                )
                homeItemView.findViewById<HomeContentTvLinearLayout>(R.id.lyEpisodeContainer)
                    .let { horizontalLayout ->
                        for (i in 0 until horizontalLayout.childCount) {
                            val childView = horizontalLayout.getChildAt(i)
                            if (childView is TvRelativeLayout) {
                                val data = childView.tag as ContentColumnsRsp.Recommend
                                HomeLogs.showRecommend(
                                    data.url(),
                                    channelId,
                                    data.seq,
                                    data.columnId,
                                    data.columnIndex,
                                    data.recommendId ?: "-1"
                                )
                            }
                        }
                    }

            }

            // A horizontal row logs each recommendation with its attached child view, found
            // through the row's own layout manager; detached children are passed as null.
            homeItemView is NewHomeHorizontalView -> {
                (homeItemView.getTag(R.id.item_home_content_data_bean) as? HorizontalItem)?.let {
                    it.recommends?.forEachIndexed { index, metaList ->
                        reportItemExposure(
                            metaList as IHomeItem, homeItemView.mLayoutManager.findViewByPosition(index)
                        )
                    }
                }
            }

            homeItemView is NewHomeScheduleView -> {
                val data = homeItemView.getTag(R.id.item_home_content_data_bean) as? ScheduleItem
                MddLogApi.eventDot(
                    MainApplicationLike.application(),
                    "home_page",
                    "column_show",
                    "-1",
                    LogDataUtil.moduleValue(data?.columnId.toString())
                )
            }

            else -> {
                // Ordinary rows log every item between the group's first and last position. An
                // unknown group returns here, after lastReportIndex has already moved.
                val groupInfo = spanGroups.getOrNull(spanGroupIndex) ?: return
                for (i in groupInfo.firstIndex..groupInfo.lastIndex) {
                    val homeItem = homeItems.getOrNull(i) ?: continue
                    reportItemExposure(homeItem, layoutManager.findViewByPosition(i))
                }
            }
        }
    }


    /**
     * Resets title and exposure state and focuses the nav bar before jumping to position 0 with no
     * positioning handler. After 200 ms checkFirstItemVip restores the handler that fits the first
     * row.
     */
    private fun scrollToTop() {
        titleGroupIndex = 0
        lastReportIndex = -1
        (activity as HomeActivity).findViewById<TabHorizontalGridView>(R.id.navbarTitle)
            .requestFocus()
        layoutManager.clearChildRectOnScreenHandler()
        recyclerView.scrollToPosition(0)
        uiHandler.postDelayed({
            checkFirstItemVip()
        }, 200)
    }

    /**
     * The finally block always posts the show-title message and refocuses the nav bar, even when
     * choosing the handler throws.
     */
    private fun checkFirstItemVip() {
        try {
            val firstItem = homeItems.firstOrNull()
            when {
                firstItem?.isTopVideoBanner == true -> {
                    layoutManager.setChildRectOnScreenHandlerForVideoBanner()
                    adapter.videoBannerItemView?.resumeVideo()
                }

                firstItem?.isTopVip == true -> {
                    layoutManager.setChildRectOnScreenHandlerForVip()
                    showVipCoverView(true)
                }

                firstItem?.isSchedule == true -> {
                    layoutManager.setChildRectOnScreenHandlerForSchedule()
                }

                else -> layoutManager.setChildRectOnScreenHandlerForCommon()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            EventBusUtils.eventbusPost(
                FragmentMsgEvent("显示标题栏")
            )
            (activity as HomeActivity).findViewById<TabHorizontalGridView>(R.id.navbarTitle)
                .requestFocus()
        }
    }

    /**
     * Replaces the default D-pad search result. The default is kept for moves inside one item. The
     * rules below cover leaving the first row, up/down memory and row-start alignment, and
     * sideways wrap and blocking. Afterwards it updates title-bar visibility, VIP cover, banner
     * playback and scroll positioning, and records the way back for up/down moves.
     */
    private fun resolveFocusSearch(focused: View?, direction: Int, superResult: View?): View? {
        var result = superResult
        val focusedIndex = layoutManager.getPositionOf(focused)
        val superResultIndex = layoutManager.getPositionOf(superResult)
        val focusedItemView = layoutManager.findViewByPosition(focusedIndex)
        val superResultItemView = layoutManager.findViewByPosition(superResultIndex)
        val hasFocusedIndex = focusedIndex != -1
        val hasSuperResultIndex = superResultIndex != -1
        val focusedGroupIndex = layoutManager.spanSizeLookup.getSpanGroupIndex(focusedIndex, 12)
        val superResultGroupIndex = layoutManager.spanSizeLookup.getSpanGroupIndex(superResultIndex, 12)
        val focusSpanGroupInfo = spanGroups.getOrNull(focusedGroupIndex)
        val superResultSpanGroupInfo = spanGroups.getOrNull(superResultGroupIndex)
        LogUtils.d(
            TAG, "onFocusSearch", "focused $focused", "superResult $superResult",
            "direction $direction",
            "focusedIndex $focusedIndex, superResultIndex $superResultIndex",
            "focusedGroupIndex $focusedGroupIndex, superResultGroupIndex $superResultGroupIndex",
            "focusSpanGroupInfo $focusSpanGroupInfo, superResultSpanGroupInfo $superResultSpanGroupInfo",
            "focusedItemView $focusedItemView",
            "superResultItemView $superResultItemView"
        )
        // During full-screen video every search yields null.
        if (HomeActivity.isVideoBarFullScreen) {
            return null
        }
        // Rules apply only when the default result lies in another row item, or when the search
        // would stay on the focused view.
        if (focusedItemView != superResultItemView || focused == superResult) {
            // Leaving the first content position or row upward hands focus to the nav bar 50 ms
            // later and restarts the list's login polling task.
            if ((focusedIndex == firstContentIndex || focusedGroupIndex == firstContentSpan)
                && direction == View.FOCUS_UP
            ) {
                // 第一行内容向上：焦点交给标题栏
                lastReportIndex = -1
                val tabView = (activity as HomeActivity).findViewById<TabHorizontalGridView>(R.id.navbarTitle)
                result = tabView
                recyclerView.resetLastVirtualKeyCode()
                uiHandler.postDelayed({
                    LogUtils.d(TAG, "标题栏获取焦点")
                    recyclerView.startPollingLoginTask()
                    tabView.requestFocus()
                }, 50)
            } else when (direction) {
                // A remembered way back wins when its row is still attached; otherwise the default
                // result is aligned to the first column of its row.
                View.FOCUS_UP, View.FOCUS_DOWN -> {
                    val rememberKey = "${focusedGroupIndex}_$direction"
                    if (focusRememberMap.containsKey(rememberKey)) {
                        val rememberIndex = focusRememberMap[rememberKey]
                        if (rememberIndex != null) {
                            val rememberView = layoutManager.findViewByPosition(rememberIndex)
                            if (rememberView != null) {
                                LogUtils.d(
                                    TAG, "Restore Focus Behavior",
                                    "focusedIndex:$focusedIndex", "direction:$direction",
                                    "rememberIndex:$rememberIndex", "rememberView:$rememberView"
                                )
                                result = (rememberView as? NewBaseHomeContentItem<*>)?.getLastFocusedView() ?: rememberView
                            }
                        }
                    } else if (hasSuperResultIndex) {
                        // Example: cells 9 and 10 are each 6 wide and the default picks 10 (span
                        // index 6). The loop steps back to 9 (span index 0), and focus goes to
                        // position 9. The walk stops after at most 11 steps.
                        val srcSpanIndex = layoutManager.spanSizeLookup.getSpanIndex(superResultIndex, 12)
                        if (srcSpanIndex != 0) {
                            // 向前找到该行第一列的位置
                            var dstResultIndex = superResultIndex
                            var step = 0
                            var dstSpanIndex: Int
                            do {
                                dstResultIndex--
                                step++
                                dstSpanIndex = layoutManager.spanSizeLookup.getSpanIndex(dstResultIndex, 12)
                            } while (dstSpanIndex > 0 && step < 11)
                            LogUtils.d(
                                TAG, "修改系统默认焦点行为",
                                "srcSpanIndex:$srcSpanIndex", "srcSuperResultIndex:$superResultIndex",
                                "dstSpanIndex:$dstSpanIndex", "dstResultIndex:$dstResultIndex"
                            )
                            result = layoutManager.getFocusableViewAt(dstResultIndex)
                        }
                    } else if (superResult == null && focused != null) {
                        focused.shake(false)
                    }
                }

                // Back-to-top blocks sideways moves. Middle cells keep the default, except when
                // entering a history item, which returns its last focused child. The first and
                // last cells of a row wrap to the neighbouring adapter position, possibly in
                // another row, and shake if none is found.
                View.FOCUS_LEFT, View.FOCUS_RIGHT -> {
                    if (focusedItemView is NewHomeBackToTopView) {
                        focused?.shake()
                        result = null
                    } else if (superResult != null
                        && focusedIndex != focusSpanGroupInfo?.firstIndex
                        && focusedIndex != focusSpanGroupInfo?.lastIndex
                    ) {
                        if (focusedItemView != superResultItemView && superResultItemView is NewHomeHistoryItemView) {
                            result = superResultItemView.getLastFocusedView()
                        }
                    } else {
                        result = findNextFocusView(focused, direction)
                        if (result == null) {
                            focused?.shake()
                        }
                    }
                }
            }
        }

        // Everything below works on the final result, whichever rule chose it.
        val resultIndex = layoutManager.getPositionOf(result)
        val resultItemView = layoutManager.findViewByPosition(resultIndex)
        val resultGroupIndex = layoutManager.spanSizeLookup.getSpanGroupIndex(resultIndex, 12)
        val resultItem = homeItems.getOrNull(resultIndex)
        val hasResultIndex = resultIndex != -1
        val rect = Rect()
        resultItemView?.getGlobalVisibleRect(rect)
        LogUtils.d(
            TAG, "focusSearchResult", "resultView $result", "resultIndex $resultIndex",
            "style ${resultItem?.itemStyle}",
            "resultItemRect $rect", "screenHeight $screenHeight"
        )
        if (hasResultIndex) {
            // Example: screenHeight 1080 and a result row centred at y 700 (at least 540) hides
            // the title bar and stores that row's group, say 4. A later move to group 1 (below 4)
            // shows it again. A result outside the list, such as the nav bar, also shows it.
            if (titleGroupIndex == 0 && rect.centerY() >= screenHeight / 2 && focusedGroupIndex != resultGroupIndex) {
                titleGroupIndex = resultGroupIndex
                EventBusUtils.eventbusPost(FragmentMsgEvent("隐藏标题栏"))
            } else if (resultGroupIndex < titleGroupIndex) {
                titleGroupIndex = 0
                EventBusUtils.eventbusPost(FragmentMsgEvent("显示标题栏"))
            }
        } else if (result != null) {
            titleGroupIndex = 0
            EventBusUtils.eventbusPost(FragmentMsgEvent("显示标题栏"))
        }
        // Moving down out of the VIP row hides its cover. Moving down out of the banner pauses it,
        // and coming back up into it resumes playback.
        if (focusedItemView is NewHomeVipItemView && focusedIndex < resultIndex) {
            showVipCoverView(false)
        }
        if (focusedItemView is NewHomeVideoBannerView && focusedIndex < resultIndex) {
            focusedItemView.cancelDelayPlayVideoTask()
            focusedItemView.pauseVideo()
        } else if (resultItemView is NewHomeVideoBannerView && focusedIndex > resultIndex) {
            resultItemView.resumeVideo()
        }
        // Picks the scroll positioning rule for the row being entered. The schedule rule is used
        // only when the schedule row is the first content row.
        if (resultItemView != null) {
            when {
                resultItemView is NewHomeVipItemView -> layoutManager.setChildRectOnScreenHandlerForVip()
                resultItemView is NewHomeScheduleView && resultIndex == firstContentIndex ->
                    layoutManager.setChildRectOnScreenHandlerForSchedule()

                resultItemView is NewHomeVideoBannerView -> layoutManager.setChildRectOnScreenHandlerForVideoBanner()
                else -> layoutManager.setChildRectOnScreenHandlerForCommon()
            }
        }
        // 记住上下切换前的位置，反方向返回时恢复
        if (hasFocusedIndex && hasResultIndex && focusedItemView != superResultItemView
            && (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN)
        ) {
            // Stored under the result's group with the opposite direction, so the reverse key from
            // that row returns to focusedIndex.
            val spanGroupIndex = layoutManager.spanSizeLookup.getSpanGroupIndex(resultIndex, 12)
            val reverseDirection = if (direction == View.FOCUS_UP) View.FOCUS_DOWN else View.FOCUS_UP
            LogUtils.d(
                TAG, "rememberFocusBehavior", "spanGroupIndex $spanGroupIndex",
                "reverseDirection $reverseDirection", "focusedIndex $focusedIndex"
            )
            focusRememberMap["${spanGroupIndex}_$reverseDirection"] = focusedIndex
        }
        return result
    }

    /**
     * Walks adapter positions one by one: -1 for left, +1 otherwise. Each step asks the row at
     * that position for its last focused child and skips non-focusable ones. It stops with null at
     * a detached position or a row that is not a NewBaseHomeContentItem. Example: focused at 7 and
     * pressing left checks 6, then 5, and so on.
     */
    private fun findNextFocusView(focused: View?, direction: Int): View? {
        if (focused == null) {
            return null
        }
        var position = layoutManager.getPositionOf(focused)
        if (position == -1) {
            return null
        }
        val step = if (direction != View.FOCUS_LEFT) 1 else -1
        var lastFocusedView: View?
        do {
            position += step
            lastFocusedView =
                (layoutManager.findViewByPosition(position) as? NewBaseHomeContentItem<*>)?.getLastFocusedView()
        } while (lastFocusedView != null && !lastFocusedView.isFocusable)
        return lastFocusedView
    }

    /**
     * Called without an argument it checks every time. Called with true it checks only while
     * isFirstLoad is set, then clears the flag. The trigger fires only when the first row is a VIP
     * column.
     */
    private fun checkVipJump(checkFirstLoadData: Boolean = false) {
        if ((checkFirstLoadData && isFirstLoad) || checkFirstLoadData.not()) {
            val firstItem = homeItems.firstOrNull()
            if (firstItem?.isTopVip == true) {
                (activity as? HomeActivity)?.startViewModel?.onTrigger("APK_JUMP_TO_VIP_COLUMN")
            }

            if (checkFirstLoadData) isFirstLoad = false
        }
    }

    /**
     * True when the nav bar or any of its children holds focus.
     */
    private fun isTabViewFocused(): Boolean {
        return (activity as HomeActivity).findViewById<TabHorizontalGridView>(R.id.navbarTitle).hasFocus()
    }

    /**
     * Ignored while the tab is not visible; null URLs are passed as empty strings.
     */
    private fun showVipCover(imgUrl: String?, mengcengUrl: String?) {
        if (!getUserVisible()) return
        activity?.let {
            (it as HomeActivity).showVipCover(imgUrl ?: "", mengcengUrl ?: "")
        }
    }

    /**
     * Shows the cover of the VIP row's last focused card when the first row is a VIP column,
     * otherwise hides the cover. Errors are logged and swallowed.
     */
    private fun updateTopVipCover() {
        try {
            if (homeItems.size <= 0) return
            val firstItem = homeItems.firstOrNull()
            if (firstItem?.isTopVip == true) {
                LogUtils.d(TAG, "firstItemView : $firstItem")
                val recommend =
                    adapter.vipItemView?.getLastFocusedView()?.tag as? ContentColumnsRsp.Recommend
                recommend?.let {
                    showVipCover(it.imgHUrl(), it.shadingUrl)
                }
            } else {
                showVipCoverView(false)
            }
        } catch (e: Exception) {
            LogUtils.eTag(TAG, e)
        }
    }

    /**
     * Reads the page numbered currentPage while columnsList is empty, otherwise the page after it.
     * Returns null when that page is not cached.
     */
    private suspend fun loadCachedColumns(): ContentColumnsRsp? {
        val targetPage = if (columnsList.isEmpty()) currentPage else (currentPage + 1)
        return HomeRepository.fetchHomeChannel(channelId, targetPage)?.toContentColumnsRsp()?.also {
            LogUtils.d(TAG, "缓存的栏目数据：" + it.columns.size)
        }
    }

    /**
     * Runs only on the visible tab and resets exposure logging. With items already shown it
     * refreshes page 1 and updates the VIP cover after 500 ms. With an empty list it shows the
     * placeholder, applies the cached page without scroll or cover changes, then requests page 1
     * whether or not a cache existed.
     */
    private fun loadHomeData() {
        if (!getUserVisible()) return
        lastReportIndex = -1
        if (homeItems.isNotEmpty()) {
            showContentView()
            // page 0 with isLoadMore false: the last-page check only matches a totalPages of 0,
            // and the request is for page 1.
            loadPage(0)
            uiHandler.postDelayed({
                updateTopVipCover()
            }, 500)
        } else {
            showEmptyView()
            viewLifecycleOwner.lifecycleScope.launch {
                val columnsRsp = loadCachedColumns()
                withContext(Dispatchers.Main) {
                    columnsRsp?.let {
                        // Calls applyColumnsRsp directly, outside the isColumnsApplying queue used
                        // by submitColumnsDefault.
                        applyColumnsRsp(it, checkVipCover = false, scrollTop = false)
                        showContentView()
                    }
                    loadPage(0)
                }
            }
        }
    }

    /**
     * Does nothing while homeItems is empty. Otherwise it drops the placeholder image and fades
     * the list in over 1000 ms if it is not already visible.
     */
    private fun showContentView() {
        if (homeItems.isNotEmpty()) {
            emptyView.visibility = View.GONE
            emptyView.setImageDrawable(null)
            if (recyclerView.visibility != View.VISIBLE) {
                recyclerView.animFadeVisibility(View.VISIBLE, 1000L)
            }
        }
    }

    /**
     * Shows the placeholder with a fixed drawable resource and hides the list; it is a no-op when
     * the placeholder is already visible.
     */
    private fun showEmptyView() {
        if (emptyView.visibility != View.VISIBLE) {
            emptyView.visibility = View.VISIBLE
            emptyView.glideLoad(2131230983)
            recyclerView.visibility = View.GONE
        }
    }

    /**
     * 加载推荐栏目数据
     */
    private fun onColumnsLoaded(data: ContentColumnsRsp?) {
        // Both paths run on the fragment's lifecycleScope.
        if (data != null) {
            lifecycleScope.launch { loadHomeContent(data) }
        } else {
            lifecycleScope.launch { loadFallbackContent() }
        }
    }

    /**
     * 加载推荐栏目内容
     */
    private suspend fun loadHomeContent(data: ContentColumnsRsp,) {
        // 读取本地缓存的栏目数据
        val cached = HomeRepository.fetchHomeChannel(channelId, data.currentPage)
        // Compares a response with the cached copy of the same page. It counts as changed when
        // there is no cache, when isCacheNeedUpdate says so, or when the toString forms differ. An
        // unchanged page 1 keeps the current list, while an unchanged later page is still
        // appended. A changed page 1 blocks keys for 500 ms and moves focus to the nav bar after
        // 50 ms if the tab is visible and the nav bar lacks focus.
        val cachedRsp = cached?.toContentColumnsRsp()
        val shouldUpdate = cached == null || cachedRsp == null
                || isCacheNeedUpdate(data, cachedRsp)
                || data.toString() != cachedRsp.toString()
        LogUtils.d(TAG, "是否更新栏目数据：${shouldUpdate} ", "更新时间: ${data.updateTime}")
        if (!shouldUpdate) {
            // 不需要更新，保持现状
            if (data.currentPage == 1) {
                // 第一页数据不需要重新渲染
            } else {
                // 非第一页不需要重新渲染
                submitColumnsDefault(data)
            }
            showContentView()
            isRequesting = false
            return
        }
        LogUtils.d(TAG, "更新栏目数据：${data.columns.size}")
        // 更新本地缓存数据
        HomeRepository.saveHomeChannel(channelId, data)

        // 刷新布局
        if (data.currentPage == 1) {
            // Cleared by the 500 ms post below; BackKeyInterceptor consumes all keys until then.
            isLoadingMore = true
            LogUtils.d(TAG, "第一页数据更新")
            val activity = activity as HomeActivity
            val homeRecyclerView = activity.findViewById<TabHorizontalGridView>(R.id.navbarTitle)
            homeRecyclerView.postDelayed({
                isLoadingMore = false
            }, 500L)
            homeRecyclerView.postDelayed({
                if (getUserVisible() && !homeRecyclerView.hasFocus()) {
                    titleGroupIndex = 0
                    EventBusUtils.eventbusPost(FragmentMsgEvent("显示标题栏"))
                    homeRecyclerView.requestFocus()
                }
            }, 50)
            // Exposure starts over because page 1 replaces every row.
            lastReportIndex = -1
            submitColumnsDefault(data)
        } else {
            submitColumnsDefault(data)
        }
        showContentView()
        isRequesting = false
    }

    /**
     * 加载用缓存栏目内容
     */
    private suspend fun loadFallbackContent() {
        // Applies the cached page when there is one. Either way the list is shown if it has items,
        // and requests are allowed again.
        val cached = loadCachedColumns()
        if (cached != null) {
            submitColumnsDefault(cached)
        }
        showContentView()
        isRequesting = false
    }

    /**
     * Returns a new pool from RecyclerCacheConfigurer on each call.
     */
    private class SharedViewPoolProvider() : (() -> RecyclerView.RecycledViewPool) {
        override fun invoke(): RecyclerView.RecycledViewPool {
            return RecyclerCacheConfigurer.createSharedPool()
        }
    }

    /**
     * Reads the app's screen height on each call rather than caching it.
     */
    private object ScreenHeightProvider : (() -> Int) {
        override fun invoke(): Int = ScreenUtils.getAppScreenHeight()
    }

    /**
     * Each size provider converts its fixed dp value to pixels again on every call.
     */
    private object SizeProvider40 : (() -> Int) {
        override fun invoke(): Int = 40.dpToPx()
    }

    private object SizeProvider13 : (() -> Int) {
        override fun invoke(): Int = 13.dpToPx()
    }

    private object SizeProvider14 : (() -> Int) {
        override fun invoke(): Int = 14.dpToPx()
    }

    private object SizeProvider16 : (() -> Int) {
        override fun invoke(): Int = 16.dpToPx()
    }

    private object SizeProvider18 : (() -> Int) {
        override fun invoke(): Int = 18.dpToPx()
    }

    private object SizeProvider29 : (() -> Int) {
        override fun invoke(): Int = 29.dpToPx()
    }

    companion object {
        private const val TAG = "NewHomeContentFragment"

        /** 共享缓存池 */
        private val sharedViewPool by lazy {
            RecyclerView.RecycledViewPool()
        }

        fun getItemPool(): RecyclerView.RecycledViewPool {
            return sharedViewPool
        }

        /**
         * Stores the tab position and channel id in the arguments, where initSavedState reads them
         * back.
         */
        fun newInstance(
            position: Int,
            apkChannelId: Int
        ): NewHomeContentFragment {
            LogUtils.d(
                TAG,
                "newInstance： BUNDLE_KEY_POSITION:$position BUNDLE_KEY_POSITION:$apkChannelId"
            )
            val fragment = NewHomeContentFragment()
            val bundle = Bundle().apply {
                putInt(BundleKeys.getBundleKeyPosition(), position)
                putInt(BundleKeys.getApkChannelId(), apkChannelId)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun layoutId() = R.layout.fragment_home_content_new

    /**
     * Hooks resolveFocusSearch into the list and registers the key interceptor; onDestroyView
     * removes it again. Each copyIds update sets isCollected to 1 for banner recommendations whose
     * copyId is in the set, and 0 for all others.
     */
    override fun initData() {
        recyclerView.setOnFocusSearchListener(focusSearchListener)
        (activity as HomeActivity).addKeyInterceptor(activityCallback)
        sharedViewModel.copyIds.observe(this) {
            adapter.videoBannerItemView?.columns?.recommends?.forEach { r ->
                r.isCollected = if (r.copyId in it) 1 else 0
            }
        }
    }

    override fun initView() {
        // Starts invisible; showContentView fades it in once items exist.
        recyclerView.visibility = View.INVISIBLE
        RecyclerCacheConfigurer.configure(recyclerView, getItemPool())
        recyclerView.adapter = adapter
        // Finds the group that holds the visible position and loads more once it is in the lower
        // half. Example: with 10 groups the threshold is 10 - 5 = 5, so groups 5 to 9 trigger it.
        // A position found in no group counts as group 0.
        adapter.onPreload = { visibleIndex ->
            // 可见位置所在分组过半时，加载下一页
            var groupIndex = 0
            spanGroups.forEachIndexed { index, groupInfo ->
                if (groupInfo.firstIndex <= visibleIndex && visibleIndex <= groupInfo.lastIndex) {
                    groupIndex = index
                }
            }
            if (groupIndex >= (spanGroups.size - spanGroups.size / 2)) {
                // loadPage then requests currentPage + 1, unless currentPage is the last page or a
                // request is running.
                loadPage(isLoadMore = true)
            }
        }
        recyclerView.setHasFixedSize(true)
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = null
        // Offsets in dp: most rows get 24 on each side and 48 below. The first title gets 21 on
        // top and 0 below, while a placeholder title gets no offset. Back-to-top gets 63 above and
        // 48 below, and the VIP row 56 below. Full-width horizontal rows touch the screen edges.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {

                val layoutParams = view.layoutParams as? GridLayoutManager.LayoutParams ?: return
                val spanSize = layoutParams.spanSize
                val position = layoutParams.viewAdapterPosition
                when {
                    view is NewHomeTitleView -> {
                        if ((homeItems.getOrNull(position) as? TitleItem)?.isPlaceHolder == true) {
                            // 占位 Title 没有偏移
                            outRect.set(0, 0, 0, 0)
                        } else if (position == 0) {
                            outRect.set(
                                24.dpToPx(),
                                21.dpToPx(),
                                24.dpToPx(),
                                0
                            )
                        } else {
                            outRect.set(
                                24.dpToPx(),
                                0.dpToPx(),
                                24.dpToPx(),
                                0
                            )
                        }
                    }

                    view is NewHomeBackToTopView -> {
                        outRect.set(
                            24.dpToPx(),
                            63.dpToPx(),
                            24.dpToPx(),
                            48.dpToPx()
                        )
                    }

                    view is NewHomeVipItemView -> {
                        outRect.set(
                            24.dpToPx(),
                            0.dpToPx(),
                            24.dpToPx(),
                            56.dpToPx()
                        )
                    }
                    // 整行布局
                    spanSize == 12 -> {
                        // Reads the item by adapter position from homeItems, so the decoration
                        // depends on the list and adapter matching.
                        val item = homeItems.getOrNull(position)
                        if (item != null && item.isHorizontalScroll) {
                            outRect.set(0, 0, 0, 48.dpToPx())
                        } else {
                            outRect.set(24.dpToPx(), 0, 24.dpToPx(), 48.dpToPx())
                        }
                    }

                    else -> {
                        outRect.set(24.dpToPx(), 0, 24.dpToPx(), 48.dpToPx())
                    }
                }
            }
        })
    }

    /**
     * Runs from recyclerView.post and may execute after the view is gone, hence the null check.
     * applyColumnsRsp removes any queued copy before posting it again.
     */
    private val scrollToTopRunnable: Runnable by lazy {
        Runnable {
            if (view != null) {
                smoothScroller.targetPosition = 0
                recyclerView.layoutManager?.startSmoothScroll(smoothScroller)
            }
        }
    }

    override fun onDestroyView() {
        // The adapter is detached before super so attached rows are released while the view still
        // exists. Then the item lists and the shared pool are cleared.
        recyclerView.adapter = null
        super.onDestroyView()
        LogUtils.d(TAG, "lifecycle onDestroyView$this")
        (activity as HomeActivity).removeKeyInterceptor(activityCallback)
        columnsList.clear()
        homeItems.clear()
        getItemPool().clear()
    }

    /**
     * A top VIP column's cover follows the fragment's hidden state.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtils.d(
            TAG, "onHiddenChanged:$hidden"
        )
        if (homeItems.isNotEmpty()) {
            val topItem = homeItems.firstOrNull()
            if (topItem?.isTopVip == true) {
                showVipCoverView(hidden.not())
            }
        }
    }

    /**
     * Connects the VIP row to the cover, navigation, logging and focus search.
     */
    inner class VipItemListener : NewHomeVipItemView.NewItemViewListener {
        override fun onEpisodeItemViewFocusChange(
            view: View,
            hasFocus: Boolean,
            newHomeVipItemView: NewHomeVipItemView
        ) {
            if (hasFocus) {
                val data = view.tag as ContentColumnsRsp.Recommend
                showVipCover(
                    data.imgHUrl(),
                    data.shadingUrl
                )
                // Always reported as row 0 of group 0, since the VIP column is only ever the first
                // row.
                reportFocusItem(0, 0, view, newHomeVipItemView)
            }
        }

        override fun onEpisodeItemViewClickListener(view: View) {
            val data = view.tag as ContentColumnsRsp.Recommend
            startByUrl(data.url())
            HomeLogs.clickRecommend(
                linkUrl = data.url(),
                channelId = channelId,
                seq = data.seq,
                columnId = data.columnId,
                columnIndex = data.columnIndex,
                recommendId = data.recommendId ?: "-1"
            )
        }

        override fun onBtnClickListener(view: View) {
            when (view.id) {
                R.id.btnLogin -> {
                    view.context.startActivityOf(LoginActivity::class.java)
                    // 埋点上报
                    MddLogApi.eventDot(
                        MainApplicationLike.application(),
                        "home_page",
                        "go_login_page_click",
                        "-1", LogDataUtil.wrapValue(
                            "-1",
                            channelId.toString(),
                            "-1",
                            "-1",
                            "-1",
                            "-1",
                            "-1"
                        )
                    )
                }

                // Both purchase buttons open the member centre and log the same click event.
                R.id.btnOpnVip, R.id.btnOpnVipImg -> {
                    MemberCenterActivity.launch(view.context)

                    MddLogApi.eventDot(
                        MainApplicationLike.application(),
                        "home_page",
                        "vip_buy_btn_click",
                        LogDataUtil.createLabels(-1, -1),
                        LogDataUtil.wrapValue(
                            "-1",
                            channelId.toString(),
                            "-1",
                            "-1",
                            "-1",
                            "-1",
                            "-1"
                        )
                    )
                }

                else -> {}
            }
        }

        override fun onBindFistEpisodeItemView(
            view: View,
            recommend: ContentColumnsRsp.Recommend
        ) {
            showVipCover(
                recommend.imgHUrl(),
                recommend.shadingUrl
            )
        }

        /**
         * Runs resolveFocusSearch with no default result. Down presses without a remembered row
         * therefore shake, an up press leaves for the nav bar, and sideways presses use the edge
         * wrap rule because the VIP row is a single item.
         */
        override fun onSearchParentFocus(focused: View, direction: Int): View? {
            val nextFocused =
                focusSearchListener.onFocusSearch(focused, direction, null)
            return nextFocused
        }

        override fun onBoundaryShake(view: View, direction: Int) {
            // The shake is horizontal only for left and right.
            view.shake(direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT)
        }
    }

    /**
     * Outside scrolling, a common cell that is not style 5 shows its play icon only while focused
     * and allows play, and runs its title marquee only while focused. On gaining focus it logs
     * exposure for the row, if the row has a reportIndex.
     */
    inner class ItemFocusChangeListener : View.OnFocusChangeListener {
        override fun onFocusChange(view: View, hasFocus: Boolean) {
            if (activity?.isFinishedOrDestoryed() == true) {
                return
            }
            val tag = view.getTag(R.id.item_home_content_data_bean)
            if (!recyclerView.isScrolling() && tag is ContentColumnsRsp.Recommend) {
                if (tag.style != 5 && view.parent is NewHomeCommonItemView) {
                    val ivIconPlay = (view.parent as? NewHomeCommonItemView)?.ui?.ivIconPlay
                    ivIconPlay?.visibility = if (tag.isShowPlayIcon() && hasFocus) View.VISIBLE else View.GONE
                    (view.parent as? NewHomeCommonItemView)?.ui?.tvTitle?.setMarqueeStatus(hasFocus)
                }
            }
            if (hasFocus) {
                val itemView = layoutManager.findContainingItemView(view)
                val position = layoutManager.getPositionOf(view)
                val spanGroupIndex = layoutManager.spanSizeLookup.getSpanGroupIndex(position, 12)
                val reportIndex = findReportIndex(position)
                LogUtils.d(
                    TAG,
                    "onFocusItem: reportIndex:$reportIndex, $view itemIndex: $position, itemView:$itemView"
                )
                if (reportIndex != null) {
                    reportFocusItem(reportIndex, spanGroupIndex, view, itemView as ViewGroup)
                }
                if (isRequesting) {
                    LogUtils.d(TAG, "请求加载更多中....")
                }
            }
        }
    }

    /**
     * Back-to-top scrolls up. The schedule button toggles a reservation. Rank cells open the
     * ranking player. Everything else opens the link of a Recommend or MaterialRes tag, and any
     * other tag passes an empty link.
     */
    inner class ItemClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            if (view is NewHomeBackToTopView) {
                scrollToTop()
                return
            }
            val data = view.getTag(R.id.item_home_content_data_bean) as? ContentColumnsRsp.Recommend
            when (view.id) {
                //预约
                R.id.scheduleBtn -> {
                    data?.let {
                        HomeLogs.clickRecommend(
                            it.url(),
                            channelId,
                            it.seq,
                            it.columnId,
                            it.columnIndex,
                            it.recommendId ?: "-1"
                        )
                        MddLogApi.eventDot(
                            MainApplicationLike.application(),
                            "home_page",
                            "vod_reserve_click",
                            it.episodeNo,
                            LogDataUtil.defaultValue()
                        )
                        // Status 1 means already reserved, so the press cancels; any other status
                        // schedules. The result reaches the schedule row through ReservationEvent.
                        val operationType = if (it.reservationStatus == 1) {
                            OperationType.CANCEL
                        } else {
                            OperationType.SCHEDULE
                        }
                        recommendViewModel.loadSchedule(it.columnContentId, operationType.value)
                    }
                }

                else -> {
                    if (data?.isRank == true) {
                        HomeLogs.clickRankingRecommend(
                            data.rankingId,
                            channelId,
                            data.seq,
                            data.columnId,
                            data.columnIndex,
                            data.recommendId ?: "-1"
                        )
                        // A rank cell without a rankingId is logged but opens nothing.
                        data.rankingId?.let {
                            RankPlayActivity.start(context, it.toLong())
                        }
                        return
                    }
                    var deeplink: String? = ""
                    when (val tag = view.getTag(R.id.item_home_content_data_bean)) {
                        is ContentColumnsRsp.Recommend -> {
                            HomeLogs.clickRecommend(
                                tag.url(),
                                channelId,
                                tag.seq,
                                tag.columnId,
                                tag.columnIndex,
                                tag.recommendId ?: "-1"
                            )
                            deeplink = tag.url()
                        }

                        is ContentColumnsRsp.MaterialRes -> {
                            HomeLogs.clickBanner(
                                tag.materialId,
                                tag.linkUrl,
                                channelId,
                                tag.seq,
                                tag.columnId,
                                tag.columnIndex,
                            )
                            deeplink = tag.linkUrl
                        }
                    }
                    startByUrl(deeplink)
                }
            }
        }
    }

    /**
     * Handles the video banner's error buttons and its more-settings menu.
     */
    internal inner class VideoBannerListener : NewHomeVideoBannerView.OnItemClickListener {
        override fun onErrorClick(view: View?, errorCode: Int?) {
            view?.let {
                // These two error codes open the member centre with the banner's current episode
                // and episode number.
                if (errorCode == 20010 || errorCode == 20012) {
                    MemberCenterActivity.launch(
                        context,
                        episodeNo = adapter.videoBannerItemView?.selectedRecommend?.episodeNo,
                        episodeNum = adapter.videoBannerItemView?.currentEpisodeNum
                    )
                } else {
                    if (it.id == R.id.tv_device_ip) {
                        val ip = SPUtilsGlobal.getInstance().getString("IP", "127.0.0.1")
                        (activity as? TvBaseActivity)?.feedbackViewModel?.submitFeedback(ip)
                    } else {
                        adapter.videoBannerItemView?.tvbcSdkView?.reStart()
                    }
                }

            }
        }

        override fun onItemClick(
            view: View?,
            model: MoreSettingModel?,
            selectedRecommend: ContentColumnsRsp.Recommend?
        ) {
            when (model?.type) {
                MoreSettingModel.MoreType.FEEDBACK -> {
                    HomeLogs.clickFeedback()
                    Intent(this@NewHomeContentFragment.context, FeedBackActivity::class.java)
                        .startIntent(this@NewHomeContentFragment.context)
                }

                MoreSettingModel.MoreType.COLLECT -> {
                    selectedRecommend?.let {
                        // Status 0 means not yet collected, so the request collects (1); any other
                        // status removes the collection (0). Nothing is sent unless the user is
                        // logged in and an account id exists. The result is shown by
                        // CollectToggleCallback.
                        if (model?.status == 0) {
                            HomeLogs.clickVodCollect(it.episodeNo)
                        } else {
                            HomeLogs.clickCollectEpisode(it.episodeNo)
                        }
                        if (UserInfoManager.isLoggedIn()) {
                            currentAccountId()?.let { uid ->
                                homeViewModel.collectEpisode(
                                    it.episodeNo,
                                    uid,
                                    it.copyId,
                                    if (model?.status == 0) 1 else 0
                                )
                            }
                        }
                    }
                }

                MoreSettingModel.MoreType.HOME -> {
                    HomeLogs.clickHome()
                    // Leaves full screen through the banner itself; the banner's own event then
                    // restores the list.
                    adapter.videoBannerItemView?.gotoNormalScreen(requireContext(), false)
                }

                else -> {}
            }
        }
    }

    /**
     * 首页按键拦截
     */
    inner class BackKeyInterceptor : TvBaseActivity.KeyInterceptor {
        /**
         * Returning true consumes the key. The loading-more block is checked first, so it applies
         * even while the tab is hidden. Keys reach the banner only when focus is off the nav bar
         * and the banner is full screen.
         */
        override fun interceptKeyEvent(event: KeyEvent): Boolean {
            if (isLoadingMore) {
                LogUtils.w(TAG, "拦截当前keyevent事件")
                return true
            }
            if (!getUserVisible()) {
                return false
            }
            if(isTabViewFocused()) {
                return false
            } else {
                // 视频横幅可用时，按键交给视频横幅处理
                if (isVideoFullScreen) {
                    val videoBannerHolder = adapter.videoBannerItemView
                    return videoBannerHolder?.dispatchKeyEvent(event) ?: false
                }
            }
            return false
        }
    }

    /**
     * Linear scan over the rows. Returns null for positions outside every row and for title or
     * back-to-top rows.
     */
    private fun findReportIndex(itemPosition: Int): Int? {
        for (i in spanGroups.indices) {
            val spanGroup = spanGroups[i]
            if (itemPosition >= spanGroup.firstIndex && itemPosition <= spanGroup.lastIndex) {
                return spanGroup.reportIndex
            }
        }
        return null
    }

    /**
     * Gives every item of a row the tallest item height found in that row; ranges are inclusive.
     */
    private fun applyGroupHeight(
        startIndex: Int,
        endIndex: Int,
        groupHeight: Int
    ) {
        for (i in startIndex..endIndex) {
            homeItems.getOrNull(i)?.groupHeight = groupHeight
        }
    }

    /**
     * Each index ad with materials becomes one horizontal strip placed after its column. Material
     * seq values continue after the column's recommends: with 5 recommends and 3 materials they
     * are 5, 6 and 7. Each material also takes an itemIndex before the strip does, so with the
     * holder at 10 the materials get 10 to 12 and the strip gets 13.
     */
    private fun addIndexAds(
        columns: ContentColumnsRsp.Columns,
        out: MutableList<IHomeItem>,
        indexHolder: IndexHolder
    ) {
        columns.indexAds?.forEach { ad ->
            // 没有素材直接跳过
            val materials = ad.materialResList
            if (materials.isNullOrEmpty()) return@forEach
            val seq = columns.recommends?.size ?: 0
            materials.forEachIndexed { index, r ->
                r.style = ad.style
                r.columnIndex = columns.index
                r.columnId = columns.columnId
                r.materialId = ad.id
                r.seq = seq + index
                r.itemIndex = indexHolder.value.also {
                    indexHolder.value = it + 1
                }
            }
            out.add(
                HorizontalItem(materials, columns.columnId).apply {
                    itemIndex = indexHolder.value.also {
                        indexHolder.value = it + 1
                    }
                }
            )
        }
    }

    private fun addScheduleColumn(
        columns: ContentColumnsRsp.Columns,
        index: Int,
        out: MutableList<IHomeItem>,
        indexHolder: IndexHolder
    ) {
        // A titleType of 1 puts the image URL in the title row instead of the text.
        val isImageTitle = columns.titleType == 1
        TitleItem(
            if (isImageTitle) columns.titleUrl else columns.title,
            columns.columnId,
            isImageTitle
        ).let {
            it.itemIndex = indexHolder.value.also { row -> indexHolder.value = row + 1 }
            out.add(it)
        }
        // Reservations are numbered by their order within the column.
        columns.reservations.forEachIndexed { j, r ->
            r.columnIndex = index
            r.columnId = columns.columnId
            r.seq = j
        }
        val i = ScheduleItem(
            columns.reservations,
            columns.columnId
        )
        i.itemIndex = indexHolder.value.also { row ->
            indexHolder.value = row + 1
        }
        out.add(i)
        addIndexAds(columns, out, indexHolder)
    }

    private fun addRecommendColumn(
        columns: ContentColumnsRsp.Columns,
        index: Int,
        out: MutableList<IHomeItem>,
        indexHolder: IndexHolder
    ) {
        val isImageTitle = columns.titleType == 1
        TitleItem(
            if (isImageTitle) columns.titleUrl else columns.title,
            columns.columnId,
            isImageTitle
        ).let {
            it.itemIndex = indexHolder.value.also { row -> indexHolder.value = row + 1 }
            out.add(it)
        }
        // A horizontal column adds one row item holding every recommend. Otherwise each recommend
        // becomes its own grid cell, sized by spanSizeLookup.
        if (columns.isHorizontalScroll) {
            val recommends = columns.recommends
            recommends.forEachIndexed { seq, r ->
                r.columnIndex = index
                r.columnId = columns.columnId
                r.seq = seq
            }
            out.add(
                HorizontalItem(recommends, columns.columnId).apply {
                    itemIndex = indexHolder.value.also {
                        indexHolder.value = it + 1
                    }
                }
            )
        } else {
            columns.recommends?.forEachIndexed { seq, r ->
                r.columnIndex = index
                r.columnId = columns.columnId
                r.seq = seq
                r.itemIndex = indexHolder.value.also {
                    indexHolder.value = it + 1
                }
                out.add(r)
            }
        }
        addIndexAds(columns, out, indexHolder)
    }

    private fun addVipColumn(
        columns: ContentColumnsRsp.Columns,
        index: Int,
        rsp: ContentColumnsRsp,
        out: MutableList<IHomeItem>,
        indexHolder: IndexHolder
    ) {
        // Kept only as the first column of page 1 with recommends; otherwise the column and its
        // ads are skipped.
        if (index != 0 || columns.recommends.isNullOrEmpty() || rsp.currentPage > 1) {
            return
        }
        // Each card carries the column's shading URL, or an empty string, so the cover can be
        // drawn from a single card.
        columns.recommends.forEach { r ->
            r.shadingUrl = columns.shadingUrl ?: ""
        }
        columns.itemIndex = indexHolder.value.also { row ->
            indexHolder.value = row + 1
        }
        // The whole column is one full-width item.
        out.add(columns)
        addIndexAds(columns, out, indexHolder)
    }

    /**
     * Converts one response page into items without touching homeItems. itemIndex numbering
     * continues from the current homeItems size, which is 0 on page 1 since the list was cleared.
     * The first column of page 1 also picks the scroll positioning rule. Column types other than
     * 1, 3, 4 and 5 add nothing.
     */
    private fun buildHomeItems(rsp: ContentColumnsRsp): MutableList<IHomeItem> {
        val isVideoBannerEnabled = FeatureToggleHelper.isFeatureDisabled("FEATURE_VIDEO_BANNER")
        val result = mutableListOf<IHomeItem>()  //临时的一页数据
        val pageRowIndex = IndexHolder(homeItems.size.toLong())
        rsp.columns?.forEachIndexed { index, columns ->
            if (rsp.currentPage == 1 && index == 0) {
                when (columns.columnType) {
                    1 -> layoutManager.setChildRectOnScreenHandlerForCommon()
                    3 -> layoutManager.setChildRectOnScreenHandlerForVip()
                    4 -> layoutManager.setChildRectOnScreenHandlerForSchedule()
                    5 -> layoutManager.setChildRectOnScreenHandlerForVideoBanner()
                }
            }
            when (columns.columnType) {
                /** 普通推荐 */
                1 -> {
                    // Plain recommend columns go through addRecommendColumn.
                    addRecommendColumn(columns, index, result, pageRowIndex)
                }
                /** 视频大窗口 */
                5 -> {
                    // This column is kept only as the first column of page 1 with recommends, and
                    // only while no FEATURE_VIDEO_BANNER disable rule applies to this device.
                    if (!isVideoBannerEnabled
                        && index == 0
                        && !columns.recommends.isNullOrEmpty()
                        && rsp.currentPage <= 1
                    ) {
                        // The whole banner column becomes a single full-width item, followed by
                        // its ads.
                        columns.itemIndex = pageRowIndex.value.also { row ->
                            pageRowIndex.value = row + 1
                        }
                        result.add(columns)
                        addIndexAds(columns, result, pageRowIndex)
                    }
                }
                //会员购买区
                3 -> {
                    addVipColumn(columns, index, rsp, result, pageRowIndex)
                }
                //预约
                4 -> {
                    addScheduleColumn(columns, index, result, pageRowIndex)
                }

            }
        }
        return result
    }

    /**
     * Walks homeItems and closes a row each time the span group index changes, and again at the
     * last item. Example: [Title, A(6), B(6), Title, C(12)] gives rows [0..0] with null, [1..2]
     * with reportIndex 0, [3..3] with null and [4..4] with reportIndex 1. It also records the
     * first non-title item and evens out heights per row.
     */
    private fun buildSpanGroups() {
        spanGroups.clear()
        var groupIndex = 0    // 当前组的 spanGroupIndex
        var start = 0         // 当前组第一个
        var reportIndex = 0   // 这次该分配的 reportIndex
        // -2 stands for no height seen yet in the current row.
        var lastMaxHeight = -2
        homeItems.forEachIndexed { itmeIndex, homeItem ->
            val spanGroupIndex = spanSizeLookup.getSpanGroupIndex(itmeIndex, 12)

            // Only fills in the first content position while it is still -1, so later pages keep
            // the page-1 value.
            if (firstContentIndex == -1
                && !homeItem.isTitle
            ) {
                firstContentIndex = itmeIndex
                firstContentSpan = spanGroupIndex
            }

            if (groupIndex != spanGroupIndex) {
                // 标题和返回顶部所在的组不分配 reportIndex
                findGroupReportIndex(itmeIndex - 1, reportIndex).let {
                    spanGroups.add(
                        GroupInfo(
                            start,
                            itmeIndex - 1,
                            reportIndex = it
                        )
                    )
                    // Title and back-to-top rows do not use up a reportIndex, so reportIndex
                    // counts content rows only.
                    if (it != null) reportIndex++
                }
                applyGroupHeight(
                    start,
                    itmeIndex - 1,
                    lastMaxHeight
                )
                //现在另起一组
                groupIndex++
                start = itmeIndex
                lastMaxHeight = -2
            }

            lastMaxHeight = max(lastMaxHeight, homeItem.itemHeight)
            if (homeItems.lastIndex == itmeIndex) {
                findGroupReportIndex(itmeIndex, reportIndex).let {
                    spanGroups.add(
                        GroupInfo(
                            start,
                            itmeIndex,
                            reportIndex = it
                        )
                    )
                    if (it != null) reportIndex++
                }
                applyGroupHeight(
                    start,
                    itmeIndex,
                    lastMaxHeight
                )
            }
        }
    }

    /**
     * Decides from the row's last item only.
     */
    private fun findGroupReportIndex(tmpGroupLastIndex: Int, tmpGroupReportIndex: Int): Int? {
        val isTitle = homeItems[tmpGroupLastIndex].isTitle
        val isBackToTopBtn = homeItems[tmpGroupLastIndex].isBackToTopBtn
        return if (isTitle || isBackToTopBtn) null else tmpGroupReportIndex
    }

    /**
     * Applies one page. Page 1 clears the list together with its exposure, first-row and focus
     * memory state and resets the banner, while later pages append. A back-to-top row is added
     * once the last page is reached, then rows are regrouped and the list submitted. After the
     * adapter finishes, the queued response, if any, is applied.
     */
    private fun applyColumnsRsp(
        rsp: ContentColumnsRsp,
        checkVipCover: Boolean,
        scrollTop: Boolean
    ) {
        isRequesting = false
        lastColumnsRsp = rsp
        currentPage = rsp.currentPage
        // 第一页数据才清空
        if (rsp.currentPage == 1) {
            lastReportIndex = -1
            firstContentIndex = -1
            focusRememberMap.clear()
            homeItems.clear()
            adapter.videoBannerItemView?.reset()
        }
        val newList = buildHomeItems(rsp)

        // 把当前页 append 进去
        homeItems.addAll(newList)
        if (rsp.currentPage == 1) checkVipJump(true)

        // 如果全部加载完，补一条返回顶部
        val first = homeItems.firstOrNull()
        val last = homeItems.lastOrNull()

        // Example: with totalPages 3, applying page 3 appends back-to-top, but not when the last
        // row already is one or when a VIP column is the only item.
        if (rsp.totalPages == currentPage
            && last?.isBackToTopBtn == false
            && !(homeItems.size == 1 && first?.isTopVip == true)
        ) {
            homeItems.add(BackToTopItem().apply {
                itemIndex = this@NewHomeContentFragment.homeItems.size.toLong()
            })
        }

        buildSpanGroups()
        // isColumnsApplying is cleared only in this callback, so a response arriving before it
        // ends up in pendingColumnsRsp.
        adapter.submitImmutable(homeItems) {
            isColumnsApplying = false
            pendingColumnsRsp?.let {
                pendingColumnsRsp = null
                submitColumnsDefault(it, checkVipCover = false, scrollTop = false)
            }
        }
        if (scrollTop) {
            recyclerView.removeCallbacks(scrollToTopRunnable)
            recyclerView.post(scrollToTopRunnable)
        }

        // On page 1 with a VIP column on top, its first card's cover is shown; in every other case
        // the cover is hidden.
        if (checkVipCover) {
            // 顶部是vip
            if (currentPage == 1 && first?.isTopVip == true) {
                (first as? ContentColumnsRsp.Columns)?.recommends?.firstOrNull()?.let {
                    showVipCover(it.imgHUrl(), it.shadingUrl)
                } ?: showVipCoverView(false)
            } else showVipCoverView(false)
        }
    }

    /**
     * Skips when page equals the last known totalPages or while a request is running. Example:
     * with currentPage 2 and totalPages 3 a load-more asks for page 3; once page 3 is applied,
     * further load-mores stop here.
     */
    private fun loadPage(page: Int = currentPage, isLoadMore: Boolean = false) {
        val data = lastColumnsRsp
        if (data != null && page == data.totalPages) {
            LogUtils.d(TAG, "当前" + channelId + " 已经是最后一页，无需请求！")
            return
        }
        if (isRequesting) {
            LogUtils.d(TAG, "当前" + channelId + " 请求栏目数据中...")
            return
        }
        isRequesting = true
        this.isLoadMore = isLoadMore
        val newPage = if (isLoadMore) page + 1 else 1
        LogUtils.d(TAG, "请求" + channelId + " 栏目数据，第:" + newPage + "页", this.toString())
        contentViewModel.loadColumns(channelId, newPage, pageSize)
    }

    override fun loadData() {
        LogUtils.d(
            TAG, this.toString(), "fetchData", "isVisibleToUser ${getUserVisible()}",
            "isDataInitiated ${getDataInitiated()}"
        )
        // Posted on uiHandler, so it is dropped when removeCallbacksAndMessages(null) runs within
        // the 50 ms.
        uiHandler.postDelayed({
            loadHomeData()
        }, 50)
    }

    private val activityCallback by lazy {
        BackKeyInterceptor()
    }

    /**
     * Serializes list updates: while one submit is running, only the newest response is kept and
     * applied from applyColumnsRsp's submit callback.
     */
    private fun submitColumnsDefault(
        rsp: ContentColumnsRsp,
        checkVipCover: Boolean = false,
        scrollTop: Boolean = false
    ) {
        if (isColumnsApplying) {
            pendingColumnsRsp = rsp
            return
        }
        isColumnsApplying = true
        applyColumnsRsp(
            rsp,
            checkVipCover = checkVipCover,
            scrollTop = scrollTop
        )
    }

    /**
     * Reads the tab position and channel id written by newInstance; without arguments both stay 0.
     */
    override fun initSavedState(savedInstanceState: Bundle?) {
        arguments?.let {
            tabPosition = it.getInt(BundleKeys.getBundleKeyPosition())
            channelId = it.getInt(BundleKeys.getApkChannelId())
            LogUtils.d(
                TAG,
                "onCreate",
                "tabPosition:$tabPosition",
                "tabChannelId: $channelId"
            )
        }
    }

    /**
     * A posted LanguageMenuItem makes the episode record view model load that episode's info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun fetchJumpEpisode(languageMenuItem: LanguageMenuItem) {
        homeViewModel.loadEpisodeInfoAndNotify(languageMenuItem.episodeNo)
    }
}

/**
 * 收藏切换回调
 */
private class CollectToggleCallback(
    private val fragment: NewHomeContentFragment
) : Observer<IHttpRes<CollectEpisodeRsp>> {
    /**
     * Only successful responses with data are handled. A top banner gets the new collected state,
     * and the toast highlights the collection page name in its span.
     */
    override fun onChanged(it: IHttpRes<CollectEpisodeRsp>) {
        if (!it.httpIsSuccess) return
        val rsp = it.data ?: return
        if (fragment.homeItems.isNotEmpty()) {
            val item = fragment.homeItems.firstOrNull()
            if (item?.isTopVideoBanner == true) {
                val videoBannerHolder = fragment.adapter.videoBannerItemView
                videoBannerHolder?.setUiCollectionStatus(rsp.collectionType == 1)
            }
        }
        if (rsp.collectionType == 1) {
            // type=1表示收藏成功
            val spanList: MutableList<EasyWindow.SpanConfig?>? = ArrayList<EasyWindow.SpanConfig?>()
            spanList!!.add(EasyWindow.SpanConfig("【我的收藏】", "#00C1FF", true))
            ToastUtils.showShort("收藏成功，可在【我的收藏】中找到", spanList)
        } else {
            ToastUtils.showShort("已取消收藏")
        }
    }
}

/**
 * Passes the series list from a successful episode info response to the video banner, if one is
 * bound.
 */
private class EpisodeInfoCallback(
    private val viewModel: EpisodeRecordViewModel,
    private val fragment: NewHomeContentFragment
) : Observer<IHttpRes<EpisodeInfoRsp>> {
    override fun onChanged(res: IHttpRes<EpisodeInfoRsp>) {
        if (res.httpIsSuccess) {
            if (res.data != null) {
                LogUtils.d("NewHomeContentFragment", "episodeCn:${res.data?.episodeCn}")
                res.data?.sameSeriesInfos?.let { sameSeriesInfos ->
                    val videoBannerHolder = fragment.adapter.videoBannerItemView
                    videoBannerHolder?.setUiControllerData(sameSeriesInfos)
                }
            }
        }
    }
}
