/*
 * Shows watch history and collections on one TV grid, record_list. Two section buttons on the left
 * (history, collections) and two top tabs (episodes, short videos) pick one of four adapters.
 * Focus resting 200 ms on a button posts a TabClickTask that clicks it; onClick calls switchTab to
 * set collectType, the column count and the adapter, then refreshList asks a view model for page
 * 1. Observers fill the adapter, chain the next page and switch between loading, empty and list
 * views, sharing isRequesting, isAppendingPage, currentPage and totalPages. An edit panel turns
 * item clicks into deletes.
 */
package com.veldato.ralnono.business.record

import app.analytics.HistoryLogs
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.EnhanceGridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utilcode.util.ToastUtils
import com.veldato.common.utils.EventBusUtils
import com.veldato.ralnono.R
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.ralnono.business.record.views.RecorderHistoryEpisodeItemView
import com.veldato.ralnono.data.rsp.EpisodeCollectionRsp
import com.veldato.ralnono.data.rsp.HistoryResult
import com.veldato.ralnono.widget.GradientProgressBar
import com.veldato.ralnono.widget.filter.FilterEpisodeItemView
import com.veldato.ralnono.widget.filter.TVNormalBtn
import com.veldato.tvlog.LogDataUtil
import com.veldato.ui.focus.disableFocusBorder
import com.veldato.ui.focus.shake
import com.veldato.ui.recyclerview.MiddleRectOnScreenHandler
import com.veldato.ui.recyclerview.OffsetDecoration
import com.veldato.ui.recyclerview.VOnAdapterListener
import com.veldato.ui.recyclerview.VOnAdapterLongClickListener
import com.veldato.ui.util.glideLoad
import com.veldato.ui.util.isFinishedOrDestoryed
import com.veldato.ui.util.setSYSTFont
import com.veldato.ui.widget.MarqueeTextView
import episode.EpisodeAdapter
import episode.EpisodeCollectionViewModel
import episode.EpisodeDetailViewModel
import episode.CollectShortAdapter
import episode.VideoTypeViewModel
import event.RefreshPlayHistoryRecordEvent
import app.event.PlayerRefreshEvent
import app.history.ClearEpisodeHistoryViewModel
import app.history.DeleteEpisodeHistoryViewModel
import app.history.EpisodeHistoryAdapter
import app.history.EpisodeHistoryProgressAdapter
import app.history.EpisodeHistoryViewModel
import java.lang.ref.WeakReference
import com.veldato.ralnono.widget.TvRecyclerView
import com.veldato.ui.tvlayout.TvConstraintLayout
import com.veldato.ui.tvlayout.TvFrameLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.user.UserInfoManager
import app.device.PlaybackHistoryCache
import app.device.appContext
import app.device.dpToPx
import app.device.isSessionActive
import app.device.parseEpisodeNo
import app.device.startByUrl
import app.device.startIntent
import app.device.isShafaChannel

/**
 * The activity is its own focus, click and global-focus listener. onFocusChange schedules delayed
 * tab clicks, onClick switches tabs, and onGlobalFocusChanged keeps the section buttons' look in
 * step with where focus went.
 */
class RecordActivity: TvBaseActivity(),
    View.OnFocusChangeListener,
    View.OnClickListener,
    ViewTreeObserver.OnGlobalFocusChangeListener {

    // Views of activity_record, looked up by id.
    internal val rootView: TvFrameLayout get() = findViewById(R.id.rootView)
    internal val btnPlayRecord: TVNormalBtn get() = findViewById(R.id.btnPlayRecord)
    internal val btnCollectRecord: TVNormalBtn get() = findViewById(R.id.btnCollectRecord)
    internal val btnCollectEpisodeTab: AppCompatButton get() = findViewById(R.id.btnCollectEpisodeTab)
    internal val btnCollectShortVideoTab: AppCompatButton get() = findViewById(R.id.btnCollectShortVideoTab)
    internal val record_tab_layout: TvConstraintLayout get() = findViewById(R.id.record_tab_layout)
    internal val tab_wrap_layout: View get() = findViewById(R.id.tab_wrap_layout)
    internal val record_list: TvRecyclerView get() = findViewById(R.id.record_list)
    internal val edit_panel: View get() = findViewById(R.id.edit_panel)
    internal val loading_layout: View get() = findViewById(R.id.loading_layout)
    internal val vNoHistory: View get() = findViewById(R.id.vNoHistory)
    internal val vMask: View get() = findViewById(R.id.vMask)
    internal val vTopFocus: View get() = findViewById(R.id.vTopFocus)
    internal val ivEmpty: ImageView get() = findViewById(R.id.ivEmpty)
    internal val tvClear: TextView get() = findViewById(R.id.tvClear)
    internal val tvClearAll: TextView get() = findViewById(R.id.tvClearAll)
    internal val tvRecordBack: TextView get() = findViewById(R.id.tvRecordBack)
    internal val tvRecordTip: TextView get() = findViewById(R.id.tvRecordTip)
    internal val tv_no_data_msg: TextView get() = findViewById(R.id.tv_no_data_msg)
    internal val tx_setting_title: TextView get() = findViewById(R.id.tx_setting_title)

    /**
     * Tab names compared with collectType by name. TV_PLAY is the episode tab of both sections,
     * SHORT_VIDEO the short-video tab of history, and SHORT_VIDEO_COLLECT the short-video tab of
     * collections.
     */
    enum class TabType {
        TV_PLAY, FILM, VARIETY, SHORT_VIDEO, SHORT_VIDEO_COLLECT
    }

    /**
     * 0 for the history section, 1 for collections. It is read from the intent in initViews and
     * rewritten by switchTab. It decides which section gets focus first and which page onPause and
     * onResume log.
     */
    private var recordType = -1
    /**
     * Column count of the history short-video grid. The first-row check and row exposure logging
     * of that list use it.
     */
    private val shortColumnsLazy = lazy { 4 }
    /**
     * Column count of both episode grids. Focus handlers use it to turn a focused position into a
     * row for exposure logging.
     */
    private val episodeColumnsLazy = lazy { 5 }
    /**
     * Rebuilt by initData whenever collectType changes, because the span count depends on it.
     * onKeyDown reads its first child to put focus back on the top of the list.
     */
    private var gridLayoutManager: EnhanceGridLayoutManager? = null
    private val shortColumnCount: Int
        get() = shortColumnsLazy.value

    private val episodeColumnCount: Int
        get() = episodeColumnsLazy.value
    /**
     * Row of the last focused history episode. It starts at -1, so row 0 counts as a move downward
     * (0 - (-1) = 1 > 0) and is logged the first time it gets focus.
     */
    private var historyEpisodeLastRow = -1
    /**
     * Rows of this list already logged as shown, so scrolling back up and down again logs each row
     * only once. switchTab clears the set when the user leaves this list.
     */
    private var historyEpisodeRows = mutableListOf<Int>()
    /**
     * Same pair for the history short-video list, with rows counted in shortColumnCount columns.
     */
    private var historyShortLastRow = -1
    private var historyShortRows = mutableListOf<Int>()

    /**
     * Same pair for the collected-episode list, with rows of episodeColumnCount items.
     */
    private var collectEpisodeLastRow = -1
    private var collectEpisodeRows = mutableListOf<Int>()
    /**
     * Same pair for the collected short-video list, whose rows are three items wide.
     */
    private var collectShortLastRow = -1
    private var collectShortRows = mutableListOf<Int>()
    /**
     * Lets the first switchTab call skip page-stay logging, since no section was shown before it.
     */
    private var firstEnter = true
    /**
     * Log label for the current collectType. TV_PLAY gives "drama" and SHORT_VIDEO gives
     * "short_video". Any other value, SHORT_VIDEO_COLLECT included, gives "-1".
     */
    private val logType: String
        get() {
            return if (TextUtils.equals(TabType.TV_PLAY.name, collectType)) {
                "drama"
            } else if (TextUtils.equals(TabType.SHORT_VIDEO.name, collectType)) {
                "short_video"
            } else {
                "-1"
            }
        }

    /**
     * One adapter per list. switchTab sets one of them on record_list, and the observers below
     * change their data lists in place before notifying.
     */
    private val collectEpisodeAdapter by lazy { EpisodeAdapter() }
    private val collectShortAdapter by lazy { CollectShortAdapter() }
    private val historyEpisodeAdapter by lazy { EpisodeHistoryAdapter() }
    private val historyShortAdapter by lazy { EpisodeHistoryProgressAdapter() }

    /**
     * Kind of content requested and shown. It always holds a TabType name and changes only through
     * switchTab, which rebuilds the grid whenever it changes.
     */
    private var collectType = "TV_PLAY"
    /**
     * Id of the button whose tab is shown. Generated view ids are positive, so -100 matches none
     * and the first switchTab call always goes through.
     */
    private var currentTabBtnId = -100
    /**
     * Page last answered. requestNextPage increments it before sending, and each remote answer
     * overwrites it with rsp.currentPage.
     */
    private var currentPage = 1
    /**
     * -1 until the first remote answer. Before that, requestNextPage's check currentPage >=
     * totalPages (1 >= -1) stops any paging.
     */
    private var totalPages = -1
    /**
     * Items per page, sent with each request. It is also the look-ahead for paging: focus past
     * itemCount - 20 asks for the next page.
     */
    private val pageSize = 20
    /**
     * List item focus left on a LEFT move into the section buttons. A RIGHT move from those
     * buttons goes back to it. It is cleared by refreshList and by the empty state.
     */
    private var lastEpisodeItemView: View? = null
    /**
     * True while a follow-up page is awaited, so observers append with notifyItemRangeInserted.
     * refreshList sets it false, so observers replace the data. After an append it stays true
     * until the next refresh.
     */
    private var isAppendingPage = false
    /**
     * Set by requestPage and cleared by whichever observer handles the answer. While it is set,
     * refreshList and requestNextPage send nothing.
     */
    private var isRequesting = false
    /**
     * Set when the tab changes while a page request is pending. That request's answer belongs to
     * the tab left, so it is dropped and the tab now shown is loaded in its place.
     */
    private var refreshOnAnswer = false
    /**
     * True in the history section. It picks the view model in requestPage, the short-video type in
     * onClick, and the texts of the edit panel and empty state.
     */
    private var isHistoryTab = true

    /**
     * 收藏追看
     */
    val collectEpisodeVm by getViewModel(EpisodeCollectionViewModel::class.java) { owner ->
        liveData.observe(owner, Observer { res ->
            if (dropAnswerOfLeftTab()) return@Observer
            // Answers are logged first; the dropAnswerOfLeftTab check above has already discarded
            // answers meant for a tab the user left.
            LogUtils.d("RecordActivity", "收藏记录：" + res + " " + res.httpIsSuccess + " " + res.data)
            // A failed answer leaves the adapter as it was. The empty-state check below still runs
            // and isRequesting is still cleared.
            if (res.httpIsSuccess) {
                val rsp = res.data
                if (rsp != null) {
                    // The server's page numbers replace the local ones, so the increment made by
                    // requestNextPage is confirmed or corrected here.
                    currentPage = rsp.currentPage
                    totalPages = rsp.totalPages
                    // Append path: the insert starts at the old size. Example: 20 items plus 20
                    // more give notifyItemRangeInserted(20, 20), and the rows already shown keep
                    // their focus.
                    if (isAppendingPage) {
                        val size = if (collectType == "SHORT_VIDEO_COLLECT") {
                            collectShortAdapter.data.size
                        } else {
                            collectEpisodeAdapter.data.size
                        }
                        if (collectType == "SHORT_VIDEO_COLLECT") {
                            collectShortAdapter.data.addAll(rsp.result)
                            collectShortAdapter.notifyItemRangeInserted(size, rsp.result.size)
                        } else {
                            collectEpisodeAdapter.data.addAll(rsp.result)
                            collectEpisodeAdapter.notifyItemRangeInserted(size, rsp.result.size)
                        }
                    } else {
                        // Replace path for page 1: the old rows are taken off the grid, then the
                        // data is swapped and the whole list is rebound.
                        record_list.removeAllViews()
                        if (collectType == "SHORT_VIDEO_COLLECT") {
                            collectShortAdapter.data.clear()
                            collectShortAdapter.data.addAll(rsp.result)
                            collectShortAdapter.notifyDataSetChanged()
                        } else {
                            collectEpisodeAdapter.data.clear()
                            collectEpisodeAdapter.data.addAll(rsp.result)
                            collectEpisodeAdapter.notifyDataSetChanged()
                        }
                        // Page 2 is chained right after page 1 when more pages exist. It is posted
                        // rather than called because isRequesting is only cleared at the end of
                        // this observer; a direct call would return at requestNextPage's
                        // isRequesting check.
                        if (currentPage < totalPages) {
                            handler2.post { requestNextPage() }
                        }
                    }
                }
            }
            // Empty data shows the empty view at once. A non-empty first page swaps the loading
            // view for the list after 500 ms. An appended page changes nothing here, since the
            // list is already visible.
            if (collectType == "SHORT_VIDEO_COLLECT") {
                if (collectShortAdapter.data.isNullOrEmpty()) {
                    showEmptyState4()
                } else if (!isAppendingPage) {
                    handler2.postDelayed({ hideEmptyState() }, 500)
                }
            } else {
                if (collectEpisodeAdapter.data.isNullOrEmpty()) {
                    showEmptyState4()
                } else if (!isAppendingPage) {
                    handler2.postDelayed({ hideEmptyState() }, 500)
                }
            }
            // Cleared last, after any next-page request has been posted, so that request can pass
            // the isRequesting check when it runs.
            isRequesting = false
        })
    }
    private val cancelCollectVm by getViewModel(VideoTypeViewModel::class.java) { owner ->
        liveData.observe(owner, Observer { res ->
            LogUtils.d("RecordActivity", "清空收藏剧集：" + res + " " + res.httpIsSuccess + " " + res.data)
            // A successful removal of all collections of the type moves focus to the selected top
            // tab, shows the empty view and closes the panel.
            if (res.httpIsSuccess && res.data == true) {
                selectedTopTab?.requestFocus()
                showEmptyState4()
                setEditPanelVisible(false)
            } else {
                // Any failure, including a success answer whose data isn't true, only shows a
                // toast and leaves the panel open.
                ToastUtils.showLong("取消收藏失败")
            }
        })
    }

    private val deleteCollectVm by getViewModel(EpisodeDetailViewModel::class.java) { owner ->
        liveData.observe(owner, Observer { res ->
            LogUtils.d("RecordActivity", "取消收藏剧集：" + res + " " + res.httpIsSuccess + " " + res.data)
            if (res.httpIsSuccess && res.data == true) {
                // The removed item is taken to be the one at record_list.lastFocusAdapterPosition.
                // Focus therefore has to stay on the clicked item until this answer arrives.
                val lastFocusAdapterPosition = record_list.lastFocusAdapterPosition
                if (collectType == "SHORT_VIDEO_COLLECT") {
                    // An out-of-range position (-1, or past the end) removes nothing. Focus goes
                    // to the short-video tab, the empty or list view is chosen by whether data is
                    // left, and the panel closes.
                    if (!(lastFocusAdapterPosition >= 0 && lastFocusAdapterPosition < collectShortAdapter.data.size)) {
                        btnCollectShortVideoTab.requestFocus()
                        if (collectShortAdapter.data.isEmpty()) {
                            showEmptyState4()
                        } else {
                            hideEmptyState()
                        }
                        setEditPanelVisible(false)
                        return@Observer
                    }
                    LogUtils.d(
                        "RecordActivity",
                        "移除收藏SHORT_VIDEO_COLLECT postion  " + lastFocusAdapterPosition + " 移除的收藏ID：" +
                            (collectShortAdapter.data[lastFocusAdapterPosition] as EpisodeCollectionRsp.EpisodeCollectResult).id
                    )
                    // Example: items 0 to 3 with position 2 leave three items and one removal
                    // event at 2; the other rows stay bound.
                    collectShortAdapter.data.removeAt(lastFocusAdapterPosition)
                    collectShortAdapter.notifyItemRemoved(lastFocusAdapterPosition)
                    // With the last item removed nothing in the list can hold focus, so it moves
                    // to the tab.
                    if (collectShortAdapter.data.isEmpty()) {
                        btnCollectShortVideoTab.requestFocus()
                        showEmptyState4()
                    }
                } else {
                    // Same bounds rule for the episode list, with focus going to the episode tab.
                    if (!(lastFocusAdapterPosition >= 0 && lastFocusAdapterPosition < collectEpisodeAdapter.data.size)) {
                        btnCollectEpisodeTab?.requestFocus()
                        if (collectEpisodeAdapter.data.isEmpty()) {
                            showEmptyState4()
                        } else {
                            hideEmptyState()
                        }
                        setEditPanelVisible(false)
                        return@Observer
                    }
                    LogUtils.d(
                        "RecordActivity",
                        "移除收藏TV_PLAY postion " + lastFocusAdapterPosition + " 移除的收藏ID：" +
                            (collectEpisodeAdapter.data[lastFocusAdapterPosition] as EpisodeCollectionRsp.EpisodeCollectResult).id
                    )
                    collectEpisodeAdapter.data.removeAt(lastFocusAdapterPosition)
                    collectEpisodeAdapter.notifyItemRemoved(lastFocusAdapterPosition)
                    if (collectEpisodeAdapter.itemCount <= 0) {
                        btnCollectEpisodeTab?.requestFocus()
                        showEmptyState4()
                    }
                }
                // The panel closes after every successful removal.
                setEditPanelVisible(false)
            } else {
                ToastUtils.showLong("取消收藏失败")
            }
        })
    }
    /**
     * 观看记录
     */
    val historyVm by getViewModel(EpisodeHistoryViewModel::class.java) { owner ->
        liveData.observe(owner, Observer { res ->
            if (dropAnswerOfLeftTab()) return@Observer
            if (res.httpIsSuccess) {
                val rsp = res.data
                if (rsp != null) {
                    // PlaybackHistoryCache.enrichHistoryResults is run on the results before any
                    // of them reach an adapter.
                    PlaybackHistoryCache.enrichHistoryResults(rsp.result)
                    currentPage = rsp.currentPage
                    totalPages = rsp.totalPages
                    // Same append and replace paths as the collection observer. SHORT_VIDEO picks
                    // the short-video adapter, and any other type picks the episode adapter.
                    if (isAppendingPage) {
                        val size = if (collectType == "SHORT_VIDEO") {
                            historyShortAdapter.data.size
                        } else {
                            historyEpisodeAdapter.data.size
                        }
                        LogUtils.w("RecordActivity", "开始加载更多在线历史记录：当前item数量" + size, ",更多数据数量:" + rsp.result.size)
                        if (collectType == "SHORT_VIDEO") {
                            historyShortAdapter.data.addAll(rsp.result)
                            historyShortAdapter.notifyItemRangeInserted(size, rsp.result.size)
                        } else {
                            historyEpisodeAdapter.data.addAll(rsp.result)
                            historyEpisodeAdapter.notifyItemRangeInserted(size, rsp.result.size)
                        }
                    } else {
                        record_list.removeAllViews()
                        if (collectType == "SHORT_VIDEO") {
                            historyShortAdapter.data.clear()
                            historyShortAdapter.data.addAll(rsp.result)
                            historyShortAdapter.notifyDataSetChanged()
                        } else {
                            historyEpisodeAdapter.data.clear()
                            historyEpisodeAdapter.data.addAll(rsp.result)
                            historyEpisodeAdapter.notifyDataSetChanged()
                        }
                        // Posted for the same reason as in the collection observer: isRequesting
                        // is cleared only at the end of this observer.
                        if (currentPage < totalPages) {
                            handler2.post { requestNextPage() }
                        }
                    }
                }
            } else {
                // A failure is only logged. The empty-state check below still decides what is
                // shown.
                LogUtils.w("RecordActivity", "播放记录-列表请求失败：" + res.returnMsg + " , " + res.returnCode)
            }
            if (collectType == "SHORT_VIDEO") {
                if (historyShortAdapter.data.isNullOrEmpty()) {
                    showEmptyState4()
                } else if (!isAppendingPage) {
                    handler2.postDelayed({ hideEmptyState() }, 500)
                }
            } else {
                if (historyEpisodeAdapter.data.isNullOrEmpty()) {
                    showEmptyState4()
                } else if (!isAppendingPage) {
                    handler2.postDelayed({ hideEmptyState() }, 500)
                }
            }
            isRequesting = false
        })
        // 本地观看记录
        getWatchHistoryLiveData().observe(this@RecordActivity, Observer { list ->
            if (dropAnswerOfLeftTab()) return@Observer
            if (list != null) {
                // Only the log line is passed to launchIO; the list work below runs in the
                // observer itself.
                launchIO {
                    LogUtils.d("RecordActivity", "本地观看记录：" + list.size + " " + collectType)
                }
                // Each entry goes through toHistoryResult, so the adapters hold HistoryResult
                // items for both local and remote history.
                val historyList = ArrayList<HistoryResult>()
                // Same append rule: the insert starts at the old size of the adapter for the
                // current type.
                if (isAppendingPage) {
                    val size = if (collectType == "SHORT_VIDEO") {
                        historyShortAdapter.data.size
                    } else {
                        historyEpisodeAdapter.data.size
                    }
                    for (item in list) {
                        historyList.add(item.toHistoryResult())
                    }
                    LogUtils.w("RecordActivity", "开始加载更多本地收藏：当前item数量 " + size, ",更多数据数量:" + historyList.size)
                    if (collectType == "SHORT_VIDEO") {
                        historyShortAdapter.data.addAll(historyList)
                        historyShortAdapter.notifyItemRangeInserted(size, historyList.size)
                    } else {
                        historyEpisodeAdapter.data.addAll(historyList)
                        historyEpisodeAdapter.notifyItemRangeInserted(size, historyList.size)
                    }
                } else {
                    for (item in list) {
                        historyList.add(item.toHistoryResult())
                    }
                    // Replace path: old rows are dropped from the grid, then the converted list
                    // replaces the adapter data.
                    record_list.removeAllViews()
                    if (collectType == "SHORT_VIDEO") {
                        historyShortAdapter.data.clear()
                        historyShortAdapter.data.addAll(historyList)
                        historyShortAdapter.notifyDataSetChanged()
                    } else {
                        historyEpisodeAdapter.data.clear()
                        historyEpisodeAdapter.data.addAll(historyList)
                        historyEpisodeAdapter.notifyDataSetChanged()
                    }
                }
            }
            // Same empty-state rule as the remote answer: empty shows the empty view, and a first
            // non-empty load shows the list after 500 ms.
            if (collectType == "SHORT_VIDEO") {
                if (historyShortAdapter.data.isNullOrEmpty()) {
                    showEmptyState4()
                } else if (!isAppendingPage) {
                    handler2.postDelayed({ hideEmptyState() }, 500)
                }
            } else {
                if (historyEpisodeAdapter.data.isNullOrEmpty()) {
                    showEmptyState4()
                } else if (!isAppendingPage) {
                    handler2.postDelayed({ hideEmptyState() }, 500)
                }
            }
            // The request counts as finished even when the list was null.
            isRequesting = false
        })
    }

    /**
     * 清空观看历史
     */
    private val deleteAllHistoryVm by getViewModel(ClearEpisodeHistoryViewModel::class.java) { owner ->
        getLiveData().observe(owner, Observer { res ->
            LogUtils.d("RecordActivity", "全部删除播放记录：" + res + " " + res.httpIsSuccess + " " + res.data)
            // A successful remote clear moves focus to the selected top tab, shows the empty view,
            // closes the panel and posts RefreshPlayHistoryRecordEvent with an empty string.
            if (res.httpIsSuccess && res.data == true) {
                selectedTopTab?.requestFocus()
                showEmptyState4()
                setEditPanelVisible(false)
                EventBusUtils.eventbusPost(RefreshPlayHistoryRecordEvent(""))
            } else {
                // On failure the panel stays open and the list is left as it was.
                ToastUtils.showLong("删除失败")
            }
        })
        // Local clear result. Any value emitted counts as success, so the steps of a remote
        // success run after a success toast.
        getClearResultLiveData().observe(owner, Observer { _ ->
            ToastUtils.showLong("全部删除成功")
            selectedTopTab?.requestFocus()
            showEmptyState4()
            setEditPanelVisible(false)
            EventBusUtils.eventbusPost(RefreshPlayHistoryRecordEvent(""))
        })
    }

    /**
     * 删除单个历史
     */
    private val deleteHistoryVm by getViewModel(DeleteEpisodeHistoryViewModel::class.java) { owner ->
        getLiveData().observe(owner, Observer { res ->
            LogUtils.d("RecordActivity", "删除播放记录：" + res + " " + res.httpIsSuccess + " " + res.data)
            // The same removal by last focused position as for collections, followed by a
            // RefreshPlayHistoryRecordEvent after every successful delete.
            if (res.httpIsSuccess && res.data == true) {
                val lastFocusAdapterPosition = record_list.lastFocusAdapterPosition
                if (collectType == "SHORT_VIDEO") {
                    // An out-of-range position removes nothing. Focus goes to the selected top
                    // tab, the view matches whether data remains, and the panel closes without the
                    // refresh event.
                    if (!(lastFocusAdapterPosition >= 0 && lastFocusAdapterPosition < historyShortAdapter.data.size)) {
                        selectedTopTab?.requestFocus()
                        if (historyShortAdapter.data.isEmpty()) {
                            showEmptyState4()
                        } else {
                            hideEmptyState()
                        }
                        setEditPanelVisible(false)
                        return@Observer
                    }
                    LogUtils.d(
                        "RecordActivity",
                        "移除播放记录postion " + lastFocusAdapterPosition + " 移除的播放记录ID：" +
                            (historyShortAdapter.data[lastFocusAdapterPosition] as HistoryResult).id
                    )
                    // The item at the focused position leaves both the data and the grid, so the
                    // positions after it shift down by one.
                    historyShortAdapter.data.removeAt(lastFocusAdapterPosition)
                    historyShortAdapter.notifyItemRemoved(lastFocusAdapterPosition)
                    // With no item left to hold focus, it moves up to the selected top tab.
                    if (historyShortAdapter.itemCount <= 0) {
                        selectedTopTab?.requestFocus()
                        showEmptyState4()
                    }
                } else {
                    // Same bounds rule for the history episode list.
                    if (!(lastFocusAdapterPosition >= 0 && lastFocusAdapterPosition < historyEpisodeAdapter.data.size)) {
                        selectedTopTab?.requestFocus()
                        if (historyEpisodeAdapter.data.isEmpty()) {
                            showEmptyState4()
                        } else {
                            hideEmptyState()
                        }
                        setEditPanelVisible(false)
                        return@Observer
                    }
                    LogUtils.d(
                        "RecordActivity",
                        "移除播放记录postion " + lastFocusAdapterPosition + " 移除的播放记录ID：" +
                            (historyEpisodeAdapter.data[lastFocusAdapterPosition] as HistoryResult).id
                    )
                    historyEpisodeAdapter.data.removeAt(lastFocusAdapterPosition)
                    historyEpisodeAdapter.notifyItemRemoved(lastFocusAdapterPosition)
                    if (historyEpisodeAdapter.itemCount <= 0) {
                        selectedTopTab?.requestFocus()
                        showEmptyState4()
                    }
                }
                setEditPanelVisible(false)
                EventBusUtils.eventbusPost(RefreshPlayHistoryRecordEvent(""))
            } else {
                ToastUtils.showLong("删除历史失败")
            }
        })
        // Local delete result. It is handled like a remote success whatever value it carries: the
        // item at the last focused position is removed and the refresh event is posted.
        getDeleteResultLiveData().observe(owner, Observer { _ ->
            val lastFocusAdapterPosition = record_list.lastFocusAdapterPosition
            if (collectType == "SHORT_VIDEO") {
                // Out of range: nothing is removed, and focus, view and panel are set as in the
                // remote path.
                if (!(lastFocusAdapterPosition >= 0 && lastFocusAdapterPosition < historyShortAdapter.data.size)) {
                    selectedTopTab?.requestFocus()
                    if (historyShortAdapter.data.isEmpty()) {
                        showEmptyState4()
                    } else {
                        hideEmptyState()
                    }
                    setEditPanelVisible(false)
                    return@Observer
                }
                LogUtils.d(
                    "RecordActivity",
                    "移除播放记录postion " + lastFocusAdapterPosition + " 移除的播放记录ID：" +
                        (historyShortAdapter.data[lastFocusAdapterPosition] as HistoryResult).id
                )
                // Same removal as the remote path; the adapter then animates nothing, since item
                // animations are zeroed in initData.
                historyShortAdapter.data.removeAt(lastFocusAdapterPosition)
                historyShortAdapter.notifyItemRemoved(lastFocusAdapterPosition)
                if (historyShortAdapter.itemCount <= 0) {
                    selectedTopTab?.requestFocus()
                    showEmptyState4()
                }
            } else {
                if (!(lastFocusAdapterPosition >= 0 && lastFocusAdapterPosition < historyEpisodeAdapter.data.size)) {
                    selectedTopTab?.requestFocus()
                    if (historyEpisodeAdapter.data.isEmpty()) {
                        showEmptyState4()
                    } else {
                        hideEmptyState()
                    }
                    setEditPanelVisible(false)
                    return@Observer
                }
                LogUtils.d(
                    "RecordActivity",
                    "移除播放记录postion " + lastFocusAdapterPosition + " 移除的播放记录ID：" +
                        (historyEpisodeAdapter.data[lastFocusAdapterPosition] as HistoryResult).id
                )
                historyEpisodeAdapter.data.removeAt(lastFocusAdapterPosition)
                historyEpisodeAdapter.notifyItemRemoved(lastFocusAdapterPosition)
                if (historyEpisodeAdapter.itemCount <= 0) {
                    selectedTopTab?.requestFocus()
                    showEmptyState4()
                }
            }
            setEditPanelVisible(false)
            EventBusUtils.eventbusPost(RefreshPlayHistoryRecordEvent(""))
        })
    }
    /**
     * Top tab whose list is shown. UP from the list and finished deletes move focus to it. Null
     * until onClick first sets it.
     */
    private var selectedTopTab: AppCompatButton? = null
    /**
     * Section button last clicked. LEFT from the list and collection refresh events move focus to
     * it. Null until a section button's first onClick.
     */
    private var recordTabBtn: TVNormalBtn? = null
    /**
     * Delayed click not yet run. Each qualifying focus change cancels and replaces it, so only the
     * button focus last rested on is clicked.
     */
    private var pendingTabClick: TabClickTask? = null
    /**
     * Decoration added by the last initData, kept so the next call can remove it before adding a
     * new one.
     */
    private var offsetDecoration: OffsetDecoration? = null

    override fun initData() {
        // switchTab calls this again whenever collectType changes, so every step here has to give
        // the same result when repeated.
        tx_setting_title.text = resources.getString(R.string.record_title)
        tx_setting_title.setSYSTFont(this)

        record_list.run {
            // All item animation durations are zero and change animations are off, so inserts,
            // removals and rebinds show at once without cross-fades.
            itemAnimator?.run {
                itemAnimator?.addDuration = 0
                itemAnimator?.changeDuration = 0
                itemAnimator?.moveDuration = 0
                itemAnimator?.removeDuration = 0
                (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            }

            // New layout manager with the span count of the current collectType, as chosen by
            // createLayoutManager.
            gridLayoutManager = createLayoutManager()
            layoutManager = gridLayoutManager
            // The old decoration is removed first. Without this, each tab switch would add one
            // more decoration and the offsets would add up.
            offsetDecoration?.let {
                removeItemDecoration(it)
            }
            // One offset entry built from 36 dp and 16 dp in pixels, replacing the one removed
            // above.
            val offsetDecoration = OffsetDecoration()
            offsetDecoration.addOffsetForType(
                OffsetDecoration.Offset(
                    0,
                    dpToPx(36),
                    dpToPx(16)
                )
            )
            addItemDecoration(offsetDecoration)
            this@RecordActivity.offsetDecoration = offsetDecoration
        }
        // Top tabs show focus through text colour in onFocusChange, not through a focus border.
        btnCollectEpisodeTab.disableFocusBorder()
        btnCollectShortVideoTab.disableFocusBorder()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // A missing extra gives 0, the history section.
        recordType = intent.getIntExtra("recordType", 0)
        rootView.disableFocusBorder()
        btnPlayRecord.run {
            findViewById<TextView>(R.id.tvTitle).text = "观看记录"
        }
        btnCollectRecord.run {
            findViewById<TextView>(R.id.tvTitle).text = "收藏追看"
        }
        // vMask holds focus so that no button gets it, and no delayed tab click is posted, before
        // onRefreshData moves focus on purpose.
        vMask.isFocusable = true
        vMask.requestFocus()
        updateLongPressHint()
    }

    override fun onRefreshData() {
        // Focus lands on the section the page was opened on: its tab loads once focus rests on it.
        (if (recordType == 1) btnCollectRecord else btnPlayRecord).requestFocus()
        // vMask stops being focusable once focus has moved, so D-pad moves can't land on it again.
        vMask.isFocusable = false

        // The history button's look follows its real focus. The collection button is set unfocused
        // here, and onGlobalFocusChanged corrects both on the next focus move.
        btnPlayRecord.setState(if (btnPlayRecord.hasFocus()) TVNormalBtn.State.FOCUS else TVNormalBtn.State.UNFOCUS)
        btnCollectRecord.setState(TVNormalBtn.State.UNFOCUS)
    }

    override fun setupListeners() {
        // 切换到对应的tab
        if (recordType == 1) {
            // collectType is still "TV_PLAY" here, so initData isn't rerun. This call only sets
            // the section's adapter and currentTabBtnId. The later onClick for the same button
            // finds switchTab already done and only runs refreshList.
            switchTab(btnCollectRecord.id, collectType)
        } else {
            switchTab(btnPlayRecord.id, collectType)
        }
        // Removed again in onDestroy.
        window.decorView.viewTreeObserver.addOnGlobalFocusChangeListener(this)
        // On this channel a long press on any list item opens the edit panel, in addition to the
        // menu key handled in onKeyDown. Returning true consumes the press.
        if (isShafaChannel()) {
            val listener = VOnAdapterLongClickListener { _, _ ->
                if (!isEditMode()) {
                    setEditPanelVisible(true)
                }
                true
            }
            historyEpisodeAdapter.setAdapterLongListener(listener)
            historyShortAdapter.setAdapterLongListener(listener)
            collectEpisodeAdapter.setAdapterLongListener(listener)
            collectShortAdapter.setAdapterLongListener(listener)
        }


        // Focus on these four buttons schedules their delayed clicks through onFocusChange.
        btnCollectRecord.onFocusChangeListener = this
        btnPlayRecord.onFocusChangeListener = this
        btnCollectEpisodeTab.onFocusChangeListener = this
        btnCollectShortVideoTab.onFocusChangeListener = this

        // Clicks come from the user or from TabClickTask's callOnClick.
        btnPlayRecord.setOnClickListener(this)
        btnCollectRecord.setOnClickListener(this)
        btnCollectEpisodeTab.setOnClickListener(this)
        btnCollectShortVideoTab.setOnClickListener(this)

        // 历史剧集列表
        historyEpisodeAdapter.setAdapterListener(object : VOnAdapterListener {
            // Paddings in pixels, each computed on first use.
            private val normalTopPadding by lazy { dpToPx(10) }
            private val focusedVerticalPadding by lazy { dpToPx(4) }
            private val horizontalPadding by lazy { dpToPx(12) }
            private val focusedHorizontalPadding by lazy { dpToPx(16) }
            private val normalBottomPadding by lazy { dpToPx(0) }
            private val titleTopPadding by lazy { dpToPx(8) }
            private val titleBottomPadding by lazy { dpToPx(8) }

            // The bound item is read from itemView.tag. In edit mode the click deletes instead of
            // playing.
            override fun onItemClicked(viewHolder: RecyclerView.ViewHolder, clickedView: View) {
                val itemView = viewHolder.itemView
                val data = itemView.tag
                val recordActivity = itemView.context as? RecordActivity
                if (recordActivity != null) {
                    // With tvClear selected, the click deletes this item; otherwise it clears the
                    // whole current type. An active session uses the remote calls by id or type.
                    // Without one, the item is deleted by episodeNo, or local history of the type
                    // is cleared.
                    if (recordActivity.isEditMode()) {
                        if (data != null && data is HistoryResult) {
                            if (recordActivity.tvClear.isSelected) {
                                HistoryLogs.clickVodDelete(true, data.episodeNo)

                                if (isSessionActive()) {
                                    deleteHistoryVm.deleteRemoteHistory(data.id)
                                } else {
                                    deleteHistoryVm.deleteLocalHistory(data.episodeNo)
                                }
                            } else {
                                if (isSessionActive()) {
                                    deleteAllHistoryVm.fetchHistoryState(collectType)
                                } else {
                                    deleteAllHistoryVm.clearLocalHistory(collectType)
                                }
                            }
                        }
                        // An edit-mode click never opens the item, even when the tag isn't a
                        // HistoryResult.
                        return
                    }
                    // null when the view has no tag, an empty string for a tag of another type,
                    // otherwise the item's link. startByUrl receives it in every case.
                    val deepLink = if (data != null) {
                        if (data is HistoryResult) data.linkUrl else ""
                    } else {
                        null
                    }
                    if (data is HistoryResult) {
                        // Click log: the label comes from the item's episodeNo and episodeNum, and
                        // the value carries logType and the adapter position.
                        val label2 = LogDataUtil.createLabel2(data.episodeNo, data.episodeNum)
                        val cValue =
                            LogDataUtil.wrapValue(
                                "-1",
                                logType,
                                viewHolder.adapterPosition.toString(),
                                "-1",
                                "-1",
                                "-1",
                                "-1"
                            )
                        HistoryLogs.clickVod(true, label2, cValue)
                    }
                    startByUrl(deepLink, itemView.context)
                }
            }

            override fun onItemFocusChange(viewHolder: RecyclerView.ViewHolder, focusView: View, hasFocus: Boolean) {
                // Focus events after the activity has finished or been destroyed change nothing.
                if (this@RecordActivity.isFinishedOrDestoryed()) {
                    return
                }
                // The position comes from record_list's last focused position, not from
                // viewHolder.
                val itemPosition = record_list.lastFocusAdapterPosition
                val itemView = viewHolder.itemView
                // The progress bar takes its focused look with the item.
                itemView.findViewById<GradientProgressBar>(R.id.progressBar).setFocused(hasFocus)
                if (hasFocus) {
                    LogUtils.d("RecordActivity", "itemPosition: $itemPosition")
                    // 焦点在第一行时顶部背景透明
                    if (itemPosition in 0..4) {
                        tab_wrap_layout.setBackgroundResource(com.veldato.ui.R.color.transparent)
                    } else {
                        tab_wrap_layout.setBackgroundResource(R.drawable.record_tab_bg)
                    }
                    // 判断是否需要加载更多
                    if (itemPosition > historyEpisodeAdapter.itemCount - pageSize) {
                        LogUtils.d("RecordActivity", "分页加载")
                        requestNextPage()
                    }
                    // Focused items get 12 dp sides and 4 dp top and bottom. Unfocused ones
                    // (below) get 10 dp top and no bottom, which shifts the content inside the
                    // item.
                    itemView.findViewById<LinearLayout>(R.id.content_layout).run {
                        setPadding(horizontalPadding, focusedVerticalPadding, horizontalPadding, focusedVerticalPadding)
                    }
                    itemView.findViewById<ImageView>(R.id.iv_focus).visibility = View.VISIBLE
                    LogUtils.d(
                        "RecordActivity",
                        "hasFocus:bottom:" + itemView.findViewById<LinearLayout>(R.id.content_layout).paddingBottom + ",top:" + itemView.findViewById<LinearLayout>(
                            R.id.content_layout
                        ).paddingTop
                    )
                    try {
                        // 焦点进入新的一排时上报该排的曝光
                        val itemPosition = record_list.lastFocusAdapterPosition
                        // Row of the focused item in the 5-column grid. Example: position 12 gives
                        // row 2, which covers items 10 to 14, cut at the data size.
                        val lastFocusItemRow = itemPosition / episodeColumnCount
                        LogUtils.d("RecordActivity", "History_page :", "itemPosition: $itemPosition", "lastFocusItemRow $historyEpisodeLastRow", "row $lastFocusItemRow")
                        //如果比上一次向下滑动了一排，并且没有重复上报过
                        if (lastFocusItemRow != historyEpisodeLastRow && lastFocusItemRow - historyEpisodeLastRow > 0 && !historyEpisodeRows.contains(lastFocusItemRow)) {
                            // The row is marked before any item is logged, so an exception while
                            // logging doesn't make the row log again.
                            historyEpisodeRows.add(lastFocusItemRow)

                            val start = episodeColumnCount * lastFocusItemRow
                            val end = (episodeColumnCount + start).let {
                                // end is capped at the data size, so a short last row isn't read
                                // past its end. Example: 13 items and row 2 give subList(10, 13).
                                if (it > historyEpisodeAdapter.data.size) historyEpisodeAdapter.data.size else it
                            }
                            historyEpisodeAdapter.data.subList(start, end).onEachIndexed { index, any ->
                                val data = any as HistoryResult
                                // Items without a link are skipped. The others are logged with
                                // their position in the whole list (index + start).
                                val deepLink = data.linkUrl ?: return@onEachIndexed
                                val action = LogDataUtil.createLabel2(
                                    deepLink?.parseEpisodeNo() ?: "-1", data.episodeNum
                                )
                                val cValue =
                                    LogDataUtil.wrapValue("-1", logType, (index + start).toString(), "-1", "-1", "-1", "-1")
                                HistoryLogs.showVod(true, action, cValue)
                            }
                        }
                        // Updated even when nothing was logged, so moving up lowers it and a later
                        // move down is compared with the new row. The set still stops a repeat.
                        historyEpisodeLastRow = lastFocusItemRow
                    } catch (e: Exception) {
                        LogUtils.e("RecordActivity", "slideVodShow for history tv failed: " + e.message, e)
                    }
                } else {
                    // Unfocused padding: 10 dp top, 12 dp sides, no bottom.
                    itemView.findViewById<LinearLayout>(R.id.content_layout).run {
                        setPadding(horizontalPadding, normalTopPadding, horizontalPadding, 0)
                    }
                    itemView.findViewById<ImageView>(R.id.iv_focus).visibility = View.GONE
                    LogUtils.d(
                        "RecordActivity",
                        "noFocus:bottom:" + itemView.findViewById<LinearLayout>(R.id.content_layout).paddingBottom + ",top:" + itemView.findViewById<LinearLayout>(
                            R.id.content_layout
                        ).paddingTop
                    )
                }
                // The title scrolls only while its item has focus.
                itemView.findViewById<MarqueeTextView>(com.veldato.tvlog.R.id.tvTitle).setMarqueeStatus(hasFocus)
            }
        })
        // 历史短视频列表
        historyShortAdapter.setAdapterListener(object : VOnAdapterListener {
            // Title paddings. A focused title gets 6 dp top and bottom; an unfocused one loses its
            // bottom padding.
            private val titleVerticalPadding by lazy { dpToPx(6) }
            private val titleHorizontalPadding by lazy { dpToPx(12) }
            // Same click rules as the history episode list: delete in edit mode, otherwise log and
            // open the link.
            override fun onItemClicked(viewHolder: RecyclerView.ViewHolder, clickedView: View) {
                val itemView = viewHolder.itemView
                val data = itemView.tag
                val recordActivity = itemView.context as? RecordActivity
                if (recordActivity != null) {
                    if (recordActivity.isEditMode()) {
                        if (data != null && data is HistoryResult) {
                            if (recordActivity.tvClear.isSelected) {
                                HistoryLogs.clickVodDelete(true, data.episodeNo)

                                if (isSessionActive()) {
                                    deleteHistoryVm.deleteRemoteHistory(data.id)
                                } else {
                                    deleteHistoryVm.deleteLocalHistory(data.episodeNo)
                                }
                            } else {
                                if (isSessionActive()) {
                                    deleteAllHistoryVm.fetchHistoryState(collectType)
                                } else {
                                    deleteAllHistoryVm.clearLocalHistory(collectType)
                                }
                            }
                        }
                        return
                    }
                    val deepLink = if (data != null) {
                        if (data is HistoryResult) data.linkUrl else ""
                    } else {
                        null
                    }

                    if (data is HistoryResult) {
                        val label2 = LogDataUtil.createLabel2(data.episodeNo, data.episodeNum)
                        val cValue =
                            LogDataUtil.wrapValue(
                                "-1",
                                logType,
                                viewHolder.adapterPosition.toString(),
                                "-1",
                                "-1",
                                "-1",
                                "-1"
                            )
                        HistoryLogs.clickVod(true, label2, cValue)
                    }
                    LogUtils.d("RecordActivity", "点击短视频：" + deepLink)
                    startByUrl(deepLink, itemView.context)
                }
            }

            override fun onItemFocusChange(viewHolder: RecyclerView.ViewHolder, focusView: View, hasFocus: Boolean) {
                if (this@RecordActivity.isFinishedOrDestoryed()) {
                    return
                }
                val itemPosition = record_list.lastFocusAdapterPosition
                val itemView = viewHolder.itemView
                itemView.findViewById<GradientProgressBar>(R.id.progressBar).setFocused(hasFocus)
                if (hasFocus) {
                    // 焦点在第一行时顶部背景透明
                    if (itemPosition in 0 until shortColumnCount) {
                        tab_wrap_layout.setBackgroundResource(com.veldato.ui.R.color.transparent)
                    } else {
                        tab_wrap_layout.setBackgroundResource(R.drawable.record_tab_bg)
                    }
                    LogUtils.d("RecordActivity", "itemPosition: $itemPosition")
                    // 判断是否需要加载更多
                    if (itemPosition > historyShortAdapter.itemCount - pageSize) {
                        LogUtils.d("RecordActivity", "分页加载")
                        requestNextPage()
                    }
                    itemView.findViewById<MarqueeTextView>(com.veldato.tvlog.R.id.tvTitle)
                        .setPadding(titleHorizontalPadding, titleVerticalPadding, titleHorizontalPadding, titleVerticalPadding)
                    itemView.findViewById<ImageView>(R.id.iv_focus).visibility = View.VISIBLE
                    try {
                        // 焦点进入新的一排时上报该排的曝光
                        val itemPosition = record_list.lastFocusAdapterPosition
                        // Rows of 4 here. Example: position 9 gives row 2, which covers items 8 to
                        // 11.
                        val lastFocusItemRow = itemPosition / shortColumnCount
                        LogUtils.d("RecordActivity", "History_page :", "itemPosition: $itemPosition", "lastFocusItemRow $historyShortLastRow", "row $lastFocusItemRow")
                        //如果比上一次向下滑动了一排，并且没有重复上报过
                        if (lastFocusItemRow != historyShortLastRow && lastFocusItemRow - historyShortLastRow > 0 && !historyShortRows.contains(lastFocusItemRow)) {
                            historyShortRows.add(lastFocusItemRow)

                            val start = shortColumnCount * lastFocusItemRow
                            val end = (shortColumnCount + start).let {
                                // Capped at the data size like the episode list. Example: 10 items
                                // and row 2 give subList(8, 10).
                                if (it > historyShortAdapter.data.size) historyShortAdapter.data.size else it
                            }
                            historyShortAdapter.data.subList(start, end).onEachIndexed { index, any ->
                                val data = any as HistoryResult
                                val deepLink = data.linkUrl ?: return@onEachIndexed
                                val action = LogDataUtil.createLabel2(
                                    deepLink?.parseEpisodeNo() ?: "-1", data.episodeNum
                                )
                                val cValue =
                                    LogDataUtil.wrapValue("-1", logType, (index + start).toString(), "-1", "-1", "-1", "-1")
                                HistoryLogs.showVod(true, action, cValue)
                            }
                        }
                        // Kept even when the row was already logged, as in the episode list.
                        historyShortLastRow = lastFocusItemRow
                    } catch (e: Exception) {
                        LogUtils.e("RecordActivity", "slideVodShow for history short failed: " + e.message, e)
                    }
                } else {
                    itemView.findViewById<ImageView>(R.id.iv_focus).visibility = View.GONE
                    itemView.findViewById<MarqueeTextView>(com.veldato.tvlog.R.id.tvTitle)
                        .setPadding(titleHorizontalPadding, titleVerticalPadding, titleHorizontalPadding, 0)
                }
                itemView.findViewById<MarqueeTextView>(com.veldato.tvlog.R.id.tvTitle).setMarqueeStatus(hasFocus)
            }
        })
        // 收藏剧集列表
        collectEpisodeAdapter.setAdapterListener(object : VOnAdapterListener {
            private val normalTopPadding by lazy { dpToPx(10) }
            private val focusedVerticalPadding by lazy { dpToPx(4) }
            private val horizontalPadding by lazy { dpToPx(12) }
            private val titleTopPadding by lazy { dpToPx(8) }
            private val titleBottomPadding by lazy { dpToPx(8) }

            // In edit mode, tvClear selected removes this collection by id through
            // deleteCollectVm. Otherwise every collection of collectType is removed through
            // cancelCollectVm. No session check is made, unlike the history lists.
            override fun onItemClicked(viewHolder: RecyclerView.ViewHolder, clickedView: View) {
                val itemView = viewHolder.itemView
                val data = itemView.tag
                val recordActivity = itemView.context as? RecordActivity
                if (recordActivity != null) {
                    if (recordActivity.isEditMode()) {
                        if (data != null && data is EpisodeCollectionRsp.EpisodeCollectResult) {
                            if (recordActivity.tvClear.isSelected) {
                                HistoryLogs.clickVodDelete(false, data.episodeNo)
                                deleteCollectVm.loadDetail(data.id)
                            } else {
                                cancelCollectVm.fetchVideoType(collectType)
                            }
                        }
                    } else {
                        // Outside edit mode the link is opened. The log label uses the episode
                        // number parsed from the link, with -1 in place of episodeNum.
                        val deepLink = if (data != null) {
                            if (data is EpisodeCollectionRsp.EpisodeCollectResult) data.linkUrl else ""
                        } else {
                            null
                        }
                        val label2 = LogDataUtil.createLabel2(deepLink?.let { it.parseEpisodeNo() }, -1)
                        val cValue =
                            LogDataUtil.wrapValue(
                                "-1",
                                logType,
                                viewHolder.adapterPosition.toString(),
                                "-1",
                                "-1",
                                "-1",
                                "-1"
                            )
                        HistoryLogs.clickVod(false, label2, cValue)

                        startByUrl(deepLink, itemView.context)
                        LogUtils.d("RecordActivity", "点击剧集：" + deepLink)
                    }
                }
            }

            // Only the focus frame, top bar background, paging, row logging and marquee change
            // here; there is no finished-activity check and no padding change.
            override fun onItemFocusChange(viewHolder: RecyclerView.ViewHolder, focusView: View, hasFocus: Boolean) {
                val itemPosition = record_list.lastFocusAdapterPosition
                val itemView = viewHolder.itemView
                if (hasFocus) {
                    // 焦点在第一行时顶部背景透明
                    if (itemPosition in 0..4) {
                        tab_wrap_layout.setBackgroundResource(com.veldato.ui.R.color.transparent)
                    } else {
                        tab_wrap_layout.setBackgroundResource(R.drawable.record_tab_bg)
                    }
                    LogUtils.d("RecordActivity", "itemPosition: $itemPosition")
                    // 判断是否需要加载更多
                    if (itemPosition > collectEpisodeAdapter.itemCount - pageSize) {
                        LogUtils.d("RecordActivity", "分页加载")
                        requestNextPage()
                    }
                    itemView.findViewById<ImageView>(R.id.iv_focus).visibility = View.VISIBLE
                    try {
                        // 焦点进入新的一排时上报该排的曝光
                        val itemPosition = record_list.lastFocusAdapterPosition
                        // Rows of 5 here. Example: position 7 gives row 1, which covers items 5 to
                        // 9.
                        val lastFocusItemRow = itemPosition / episodeColumnCount
                        LogUtils.d("RecordActivity", "Collect_page :", "itemPosition: $itemPosition", "lastFocusItemRow $collectEpisodeLastRow", "row $lastFocusItemRow")
                        if (lastFocusItemRow != collectEpisodeLastRow && lastFocusItemRow - collectEpisodeLastRow > 0 && !collectEpisodeRows.contains(lastFocusItemRow)) {
                            collectEpisodeRows.add(lastFocusItemRow)

                            val start = episodeColumnCount * lastFocusItemRow
                            val end = (episodeColumnCount + start).let {
                                if (it > collectEpisodeAdapter.data.size) collectEpisodeAdapter.data.size else it
                            }
                            collectEpisodeAdapter.data.subList(start, end).onEachIndexed { index, any ->
                                val data = any as EpisodeCollectionRsp.EpisodeCollectResult
                                val deepLink = data.linkUrl ?: return@onEachIndexed
                                // A missing or empty parsed episode number is logged as "-1".
                                val episodeNo = if (deepLink?.parseEpisodeNo().isNullOrEmpty()) "-1" else deepLink?.parseEpisodeNo() ?: "-1"
                                val action = LogDataUtil.createLabel2(episodeNo, -1)
                                val cValue =
                                    LogDataUtil.wrapValue("-1", logType, (index + start).toString(), "-1", "-1", "-1", "-1")
                                HistoryLogs.showVod(false, action, cValue)
                            }
                        }
                        collectEpisodeLastRow = lastFocusItemRow
                    } catch (e: Exception) {
                        LogUtils.e("RecordActivity", "slideVodShow for collect tv failed: " + e.message, e)
                    }
                } else {
                    itemView.findViewById<ImageView>(R.id.iv_focus).visibility = View.GONE
                }
                itemView.findViewById<MarqueeTextView>(com.veldato.tvlog.R.id.tvTitle).setMarqueeStatus(hasFocus)
            }
        })
        // 收藏短视频列表
        collectShortAdapter.setAdapterListener(object : VOnAdapterListener {
            private val titleVerticalPadding by lazy { dpToPx(6) }
            private val titleHorizontalPadding by lazy { dpToPx(12) }
            // Same click rules as the collected-episode list, with the same delete and cancel-all
            // calls.
            override fun onItemClicked(viewHolder: RecyclerView.ViewHolder, clickedView: View) {
                val itemView = viewHolder.itemView
                val data = itemView.tag
                val recordActivity = itemView.context as? RecordActivity
                if (recordActivity != null) {
                    if (recordActivity.isEditMode()) {
                        if (data != null && data is EpisodeCollectionRsp.EpisodeCollectResult) {
                            if (recordActivity.tvClear.isSelected) {
                                HistoryLogs.clickVodDelete(false, data.episodeNo)
                                deleteCollectVm.loadDetail(data.id)
                            } else {
                                cancelCollectVm.fetchVideoType(collectType)
                            }
                        }
                    } else {
                        val deepLink = if (data != null) {
                            if (data is EpisodeCollectionRsp.EpisodeCollectResult) data.linkUrl else ""
                        } else {
                            null
                        }
                        val label2 = LogDataUtil.createLabel2(deepLink?.let { it.parseEpisodeNo() }, -1)
                        val cValue =
                            LogDataUtil.wrapValue(
                                "-1",
                                logType,
                                viewHolder.adapterPosition.toString(),
                                "-1",
                                "-1",
                                "-1",
                                "-1"
                            )
                        HistoryLogs.clickVod(false, label2, cValue)

                        startByUrl(deepLink, itemView.context)
                        LogUtils.d("RecordActivity", "点击剧集：" + deepLink)
                    }
                }
            }

            override fun onItemFocusChange(viewHolder: RecyclerView.ViewHolder, focusView: View, hasFocus: Boolean) {
                val itemPosition = record_list.lastFocusAdapterPosition
                val itemView = viewHolder.itemView
                if (hasFocus) {
                    // 焦点在第一行时顶部背景透明
                    if (itemPosition in 0..2) {
                        tab_wrap_layout.setBackgroundResource(com.veldato.ui.R.color.transparent)
                    } else {
                        tab_wrap_layout.setBackgroundResource(R.drawable.record_tab_bg)
                    }
                    LogUtils.d("RecordActivity", "itemPosition: $itemPosition")
                    // 判断是否需要加载更多
                    if (itemPosition > collectShortAdapter.itemCount - pageSize) {
                        LogUtils.d("RecordActivity", "分页加载")
                        requestNextPage()
                    }
                    itemView.findViewById<ImageView>(R.id.iv_focus).visibility = View.VISIBLE
                    try {
                        // 焦点进入新的一排时上报该排的曝光
                        val itemPosition = record_list.lastFocusAdapterPosition
                        // Rows here are counted with the 3 spans used for SHORT_VIDEO_COLLECT, and
                        // start and end follow that count.
                        val collectShortColumnCount = 3
                        // Example: position 7 gives row 2, which covers items 6 to 8.
                        val lastFocusItemRow = itemPosition / collectShortColumnCount
                        LogUtils.d("RecordActivity", "Collect_page :", "itemPosition: $itemPosition", "lastFocusItemRow $collectShortLastRow", "row $lastFocusItemRow")
                        if (lastFocusItemRow != collectShortLastRow && lastFocusItemRow - collectShortLastRow > 0 && !collectShortRows.contains(lastFocusItemRow)) {
                            collectShortRows.add(lastFocusItemRow)

                            val start = collectShortColumnCount * lastFocusItemRow
                            val end = (collectShortColumnCount + start).let {
                                if (it > collectShortAdapter.data.size) collectShortAdapter.data.size else it
                            }
                            collectShortAdapter.data.subList(start, end).onEachIndexed { index, any ->
                                val data = any as EpisodeCollectionRsp.EpisodeCollectResult
                                val deepLink = data.linkUrl ?: return@onEachIndexed
                                val episodeNo = if (deepLink?.parseEpisodeNo().isNullOrEmpty()) "-1" else deepLink?.parseEpisodeNo() ?: "-1"
                                val action = LogDataUtil.createLabel2(episodeNo, -1)
                                val cValue =
                                    LogDataUtil.wrapValue("-1", logType, (index + start).toString(), "-1", "-1", "-1", "-1")
                                HistoryLogs.showVod(false, action, cValue)
                            }
                        }
                        collectShortLastRow = lastFocusItemRow
                    } catch (e: Exception) {
                        LogUtils.e("RecordActivity", "slideVodShow for collect short failed: " + e.message, e)
                    }
                } else {
                    itemView.findViewById<ImageView>(R.id.iv_focus).visibility = View.GONE
                }
                itemView.findViewById<MarqueeTextView>(com.veldato.tvlog.R.id.tvTitle).setMarqueeStatus(hasFocus)
            }
        })

        // 整个页面的焦点查找：编辑模式下抖动，列表与左右两侧Tab之间的焦点转移
        rootView.setOnFocusSearchListener { focused, direction, superResult ->
            LogUtils.d("RecordActivity", "rootView", "direction $direction", "focused : $focused", "superResult $superResult")
            // Each case either returns a view to keep or move focus to, or falls through to the
            // default target.
            when (direction) {
                View.FOCUS_LEFT -> {
                    // LEFT from tvClear in edit mode shakes and keeps focus.
                    if (isEditMode() && focused != null && focused.id == R.id.tvClear) {
                        focused.shake()
                        return@setOnFocusSearchListener focused
                    }
                    // LEFT from the episode tab goes to the section button last clicked, not to
                    // the nearest view.
                    if (focused is AppCompatButton && focused == btnCollectEpisodeTab) {
                        recordTabBtn?.requestFocus()
                        return@setOnFocusSearchListener recordTabBtn
                    }
                    // Leaving the list to the left records the item, so a later RIGHT from the
                    // section buttons comes back to it, and sends focus to recordTabBtn.
                    if (focused is RecorderHistoryEpisodeItemView && superResult is TVNormalBtn) {
                        lastEpisodeItemView = focused
                        return@setOnFocusSearchListener recordTabBtn
                    }
                }

                View.FOCUS_UP -> {
                    // In edit mode UP never leaves the focused view.
                    if (isEditMode()) {
                        focused?.shake(false)
                        return@setOnFocusSearchListener focused
                    }
                    // From any item whose default target is a top tab, focus goes to the selected
                    // top tab instead of the nearest one.
                    if ((focused is RecorderHistoryEpisodeItemView || focused is FilterEpisodeItemView) && superResult is AppCompatButton) {
                        selectedTopTab?.requestFocus()
                        return@setOnFocusSearchListener selectedTopTab
                    }
                    // Buttons are the upper edge, so UP shakes and keeps focus.
                    if (focused is AppCompatButton) {
                        focused.shake(false)
                        return@setOnFocusSearchListener focused
                    }
                    // From an item, an UP move that would reach anything but another item shakes
                    // and stays.
                    if (focused is RecorderHistoryEpisodeItemView && superResult !is RecorderHistoryEpisodeItemView) {
                        focused.shake(false)
                        return@setOnFocusSearchListener focused
                    }
                    if (focused is RecorderHistoryEpisodeItemView && superResult !is RecorderHistoryEpisodeItemView) {
                        focused.shake(false)
                        return@setOnFocusSearchListener focused
                    }
                }

                View.FOCUS_RIGHT -> {
                    // RIGHT from tvClearAll in edit mode shakes and keeps focus.
                    if (isEditMode() && focused != null && focused.id == R.id.tvClearAll) {
                        focused.shake()
                        return@setOnFocusSearchListener focused
                    }
                    // From a section button, RIGHT goes back to the item remembered on the way
                    // out, or else to the episode tab.
                    if (focused == btnCollectRecord || focused == btnPlayRecord) {
                        lastEpisodeItemView?.let { return@setOnFocusSearchListener it }
                        btnCollectEpisodeTab.requestFocus()
                        return@setOnFocusSearchListener btnCollectEpisodeTab
                    }
                    // The top tabs chain from episodes to short videos. RIGHT from the short-video
                    // tab is the edge and shakes.
                    if (focused is AppCompatButton && focused == btnCollectEpisodeTab) {
                        btnCollectShortVideoTab.requestFocus()
                        return@setOnFocusSearchListener btnCollectShortVideoTab
                    }
                    if (focused is AppCompatButton && focused == btnCollectShortVideoTab) {
                        focused.shake()
                        return@setOnFocusSearchListener focused
                    }
                    // Entering the list from outside returns to the remembered item when there is
                    // one.
                    if (focused !is RecorderHistoryEpisodeItemView && superResult is RecorderHistoryEpisodeItemView) {
                        lastEpisodeItemView?.let { return@setOnFocusSearchListener it }
                    }
                    // Any RIGHT move whose default target isn't an item, or that has none, shakes
                    // and stays.
                    if (superResult == null || superResult !is RecorderHistoryEpisodeItemView) {
                        focused?.shake()
                        return@setOnFocusSearchListener focused
                    }
                }

                View.FOCUS_DOWN -> {
                    // In edit mode DOWN never leaves the focused view.
                    if (isEditMode()) {
                        focused?.shake(false)
                        return@setOnFocusSearchListener focused
                    }
                    // On the last row, with no target below or only the item itself, DOWN shakes.
                    if (focused is RecorderHistoryEpisodeItemView && (superResult == null || superResult == focused)) {
                        focused.shake(false)
                        return@setOnFocusSearchListener focused
                    }
                    // From a button, DOWN into an empty list shakes and stays.
                    if (focused is AppCompatButton && record_list.adapter?.itemCount == 0) {
                        focused.shake(false)
                        return@setOnFocusSearchListener focused
                    }
                }
            }
            // Every case not handled above keeps the default target.
            superResult
        }

        // 左侧Tab区域到达边界时抖动
        record_tab_layout.setOnFocusSearchListener { focused, direction, superResult ->
            when (direction) {
                // Shakes here give edge feedback only. superResult is still returned, so focus
                // follows the default search.
                View.FOCUS_LEFT -> {
                    val focusedId = focused?.id
                    if (focusedId == btnPlayRecord.id || focusedId == btnCollectRecord.id) {
                        focused.shake()
                    }
                }

                View.FOCUS_UP -> {
                    if (focused?.id == btnPlayRecord.id) {
                        focused.shake(false)
                    }
                }

                View.FOCUS_DOWN -> {
                    if (focused?.id == btnCollectRecord.id) {
                        focused.shake(false)
                    }
                }
            }
            superResult
        }
    }

    override fun onPause() {
        // Time since lastTimestamp in whole seconds, taken before super.onPause. Under 1 s nothing
        // is logged. Example: 4500 ms gives 4.
        val currTime = SystemClock.elapsedRealtime()
        val passedTime = (currTime - lastTimestamp) / 1000
        super.onPause()
        if (passedTime > 0) {
            // true is logged for the history section (recordType 0) and false for collections,
            // matching onResume.
            if (recordType == 0) {
                HistoryLogs.pageStay(true, passedTime.toString())
            } else {
                HistoryLogs.pageStay(false, passedTime.toString())
            }
        }
    }

    override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
        LogUtils.d("RecordActivity", "onGlobalFocusChanged", "oldFocus $oldFocus", "newFocus $newFocus")
        // Focus entering or leaving the window is ignored.
        if (newFocus == null || oldFocus == null) {
            return
        }
        // When focus moves anywhere but a button, the selected top tab's text stays white, so the
        // tab stays marked while the list has focus.
        if (selectedTopTab != null && newFocus !is AppCompatButton) {
            selectedTopTab?.setTextColor(ContextCompat.getColor(applicationContext, R.color.white))
        }
        // Each section button's state is set from its real focus at both ends of the move.
        val isHistoryBtnOldFocus = oldFocus is TVNormalBtn
        if (isHistoryBtnOldFocus) {
            (oldFocus as TVNormalBtn).setState(if (oldFocus.hasFocus()) TVNormalBtn.State.FOCUS else TVNormalBtn.State.UNFOCUS)
        }
        val isHistoryBtnNewFocus = newFocus is TVNormalBtn
        if (isHistoryBtnNewFocus) {
            (newFocus as TVNormalBtn).setState(if (newFocus.hasFocus()) TVNormalBtn.State.FOCUS else TVNormalBtn.State.UNFOCUS)
        }
        // 焦点离开左侧Tab时，保留当前Tab的选中样式
        if (isHistoryBtnOldFocus && !isHistoryBtnNewFocus) {
            // Example: focus moving from btnPlayRecord to a list item makes it SELECT and
            // btnCollectRecord NONE.
            if (oldFocus.id == R.id.btnPlayRecord) {
                btnPlayRecord.setState(TVNormalBtn.State.SELECT)
                btnCollectRecord.setState(TVNormalBtn.State.NONE)
            } else if (oldFocus.id == R.id.btnCollectRecord) {
                btnCollectRecord.setState(TVNormalBtn.State.SELECT)
                btnPlayRecord.setState(TVNormalBtn.State.NONE)
            }
        }
    }

    override fun onClick(v: View?) {
        v ?: return
        when (v.id) {
            // 点击左侧tab
            R.id.btnPlayRecord, R.id.btnCollectRecord -> {
                // Clicking the section already loaded does nothing. Each return of focus to it
                // posts a delayed click, which would otherwise reload the list.
                if (recordTabBtn == v) {
                    LogUtils.w("当前Tab已经加载了，无需重复加载")
                    return
                }
                // A section always opens on its episode tab: the episode tab is selected and
                // white, and the short-video tab is grey.
                selectedTopTab = btnCollectEpisodeTab
                btnCollectEpisodeTab.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.white
                    )
                )
                btnCollectShortVideoTab.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.text_color_FFE2E2E8
                    )
                )
                this@RecordActivity.recordTabBtn = v as TVNormalBtn
                // TV_PLAY switches collectType back from a short-video type, and switchTab then
                // rebuilds the 5-column grid.
                switchTab(this@RecordActivity.recordTabBtn!!.id, TabType.TV_PLAY.name)
                // refreshList runs even when switchTab returned early on an unchanged button id.
                refreshList()
            }

            // 点击顶部剧集或短视频tab
            R.id.btnCollectEpisodeTab, R.id.btnCollectShortVideoTab -> {
                // Same guard for the top tabs: the tab already shown is not reloaded.
                if (selectedTopTab == v) {
                    LogUtils.w("当前顶部Tab已经加载了，无需重复加载")
                    return
                }
                val tabView = v as AppCompatButton
                selectedTopTab = tabView
                LogUtils.w("切换顶部Tab类型 $selectedTopTab")
                if (v == btnCollectEpisodeTab) {
                    switchTab(tabView.id, TabType.TV_PLAY.name)
                } else if (v == btnCollectShortVideoTab) {
                    // The same short-video button asks for SHORT_VIDEO in history and
                    // SHORT_VIDEO_COLLECT in collections, which also changes the column count to 4
                    // or 3.
                    if (isHistoryTab) {
                        switchTab(tabView.id, TabType.SHORT_VIDEO.name)
                    } else {
                        switchTab(tabView.id, TabType.SHORT_VIDEO_COLLECT.name)
                    }
                }
                // The list is reloaded from page 1 for the new tab.
                refreshList()
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_record
    }


    override fun onResume() {
        super.onResume()
        // true for history, false for collections, as in onPause.
        if (recordType == 1) {
            HistoryLogs.showPage(false)
        } else {
            HistoryLogs.showPage(true)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // A pending TabClickTask is removed so it can't click after destruction, and the global
        // focus listener added in setupListeners is removed.
        cancelPendingTabClick()
        window.decorView.viewTreeObserver.removeOnGlobalFocusChangeListener(this)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // In edit mode every D-pad press is consumed here, before focus search runs. Focus stays
        // in place while LEFT and RIGHT move the selection between tvClear and tvClearAll.
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (isEditMode()) {
                        // UP and DOWN shake whichever option is selected.
                        val btn = if (tvClearAll.isSelected) tvClearAll else tvClear
                        btn.shake(false)
                        return true
                    }
                }

                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (isEditMode()) {
                        // LEFT at tvClear is the edge and shakes; otherwise LEFT selects tvClear.
                        if (tvClear.isSelected) {
                            tvClear.shake()
                        } else {
                            setTabSelected(tvClear, true)
                            setTabSelected(tvClearAll, false)
                        }
                        return true
                    }
                }

                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (isEditMode()) {
                        // RIGHT at tvClearAll is the edge and shakes; otherwise RIGHT selects
                        // tvClearAll.
                        if (tvClearAll.isSelected) {
                            tvClearAll.shake()
                        } else {
                            setTabSelected(tvClear, false)
                            setTabSelected(tvClearAll, true)
                        }
                        return true
                    }
                }
            }
        }
        // Outside edit mode, and for other keys, the default dispatch runs.
        return super.dispatchKeyEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (event?.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_BACK,
                KeyEvent.KEYCODE_ESCAPE -> {
                    if (isEditMode()) {
                        // 如果是编辑模式，退出编辑模式
                        setEditPanelVisible(false)
                        return true
                    } else {
                        // 如果不是编辑模式，并且焦点在剧集列表
                        if (record_list.hasFocus()) {
                            // Past the first five positions, BACK first returns to the top of the
                            // list instead of leaving. In the first row it falls through to the
                            // default BACK.
                            if (record_list.lastFocusAdapterPosition > 4) {
                                // 先把焦点交给顶部占位View，滚回顶部后再聚焦第一个条目
                                vTopFocus.isFocusable = true
                                vTopFocus.requestFocus()
                                record_list.scrollToPosition(0)
                                // After 100 ms the first attached child of the grid gets focus.
                                // vTopFocus then becomes unfocusable again, so D-pad moves can't
                                // land on it.
                                handler2.postDelayed({
                                    gridLayoutManager?.let {
                                        val childAt = it.getChildAt(0)
                                        if (childAt != null && !childAt.hasFocus()) {
                                            childAt.requestFocus()
                                        }
                                    }
                                    vTopFocus.isFocusable = false
                                }, 100)
                                return true
                            }
                        }
                    }
                }

                KeyEvent.KEYCODE_MENU -> {
                    // MENU opens the panel only while the list has focus, and is consumed even
                    // when the panel is already open.
                    if (record_list.hasFocus()) {
                        if (!isEditMode()) {
                            setEditPanelVisible(true)
                        }
                        return true
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun switchTab(tabBtnId: Int, currentCollectType: String) {
        // The same button twice does nothing: no layout rebuild and no adapter change.
        if (currentTabBtnId == tabBtnId) {
            LogUtils.w("RecordActivity", "无需切换Tab....")
            return
        }
        currentTabBtnId = tabBtnId

        // 防止频繁重新设置layoutManager
        if (!TextUtils.equals(currentCollectType, collectType)) {
            LogUtils.w("RecordActivity", "不同的布局需要重置gridManager 是否是历史记录tab " + isHistoryTab + " " + collectType)
            // initData reads collectType, so it is set before the call.
            collectType = currentCollectType
            initData()
        }

        when (tabBtnId) {
            btnCollectRecord.id -> {
                isHistoryTab = false
                // Leaving history for collections logs the history page stay in seconds and
                // restarts the clock. lastTimestamp holds seconds only until it is set back to the
                // clock.
                if (!firstEnter) {
                    HistoryLogs.showPage(false)
                    lastTimestamp = (SystemClock.elapsedRealtime() - lastTimestamp) / 1000
                    if (lastTimestamp > 0) {
                        HistoryLogs.pageStay(true, lastTimestamp.toString())
                    }
                    lastTimestamp = SystemClock.elapsedRealtime()
                }
                firstEnter = false

                // The clock restarts for the collection section, whether or not this is the first
                // switch.
                lastTimestamp = SystemClock.elapsedRealtime()
                tab_wrap_layout.visibility = View.VISIBLE
                LogUtils.d("RecordActivity", "切换tab：收藏追看")
                // A section switch always shows its episode list; onClick follows with TV_PLAY.
                record_list.adapter = collectEpisodeAdapter
                tvRecordTip.text = if (!isEditMode()) "键取消收藏" else "键取消取消收藏"
                // Exposure rows of the other section are forgotten, so returning to it logs its
                // rows again.
                historyEpisodeRows.clear()
                historyShortRows.clear()
                recordType = 1
            }

            btnPlayRecord.id -> {
                isHistoryTab = true
                // Mirror of the collection branch: it logs the collection page stay with false and
                // restarts the clock.
                if (!firstEnter) {
                    HistoryLogs.showPage(true)
                    lastTimestamp = (SystemClock.elapsedRealtime() - lastTimestamp) / 1000
                    if (lastTimestamp > 0) {
                        HistoryLogs.pageStay(false, lastTimestamp.toString())
                    }
                    lastTimestamp = SystemClock.elapsedRealtime()
                }
                firstEnter = false

                tab_wrap_layout.visibility = View.VISIBLE
                LogUtils.d("RecordActivity", "切换tab：观看记录")
                record_list.adapter = historyEpisodeAdapter
                tvRecordTip.text = if (!isEditMode()) "键删除历史" else "键取消删除历史"
                collectEpisodeRows.clear()
                collectShortRows.clear()
                recordType = 0
            }

            // Top tabs keep the current section and only change the list. The rows of the other
            // top tab in the same section are forgotten.
            btnCollectEpisodeTab.id -> {
                if (isHistoryTab) {
                    historyShortRows.clear()
                    LogUtils.d("RecordActivity", "顶部切换tab：播放记录-电视剧")
                    record_list.adapter = historyEpisodeAdapter
                    tvRecordTip.text = if (!isEditMode()) "键删除历史" else "键取消删除历史"
                } else {
                    collectShortRows.clear()
                    LogUtils.d("RecordActivity", "顶部切换tab：收藏追看-电视剧")
                    record_list.adapter = collectEpisodeAdapter
                    tvRecordTip.text = if (!isEditMode()) "键取消收藏" else "键取消取消收藏"
                }
            }

            btnCollectShortVideoTab.id -> {
                if (isHistoryTab) {
                    historyEpisodeRows.clear()
                    LogUtils.d("RecordActivity", "顶部切换tab：播放记录-短视频")
                    record_list.adapter = historyShortAdapter
                    tvRecordTip.text = if (!isEditMode()) "键删除历史" else "键取消删除历史"
                } else {
                    collectEpisodeRows.clear()
                    LogUtils.d("RecordActivity", "顶部切换tab：收藏追看-短视频")
                    record_list.adapter = collectShortAdapter
                    tvRecordTip.text = if (!isEditMode()) "键取消收藏" else "键取消取消收藏"
                }
            }
        }
        // A request still pending from the previous tab keeps isRequesting set, so its answer can't
        // land in the new tab's adapter: it is dropped when it comes, and refreshList() runs then.
        if (isRequesting) {
            refreshOnAnswer = true
        }
    }

    private fun createLayoutManager(): EnhanceGridLayoutManager {
        // Spans: 4 for history short videos, 3 for collected short videos, 5 for both episode
        // lists.
        val spanCount = when {
            TextUtils.equals(collectType, TabType.SHORT_VIDEO.name) -> 4
            TextUtils.equals(collectType, TabType.SHORT_VIDEO_COLLECT.name) -> 3
            else -> 5
        }
        val gridLayoutManager = EnhanceGridLayoutManager(this, spanCount)
        // Focused items are placed by MiddleRectOnScreenHandler, and focus search is limited with
        // an interval of 240.
        gridLayoutManager.setRectOnScreenHandler(MiddleRectOnScreenHandler())
        gridLayoutManager.limitFocusSearchInterval(240)
        return gridLayoutManager
    }

    fun isEditMode(): Boolean {
        // Edit mode is read from the panel's visibility alone. While the slide-out animation runs
        // the panel is still VISIBLE, so the page stays in edit mode until the animation ends.
        return edit_panel.visibility == View.VISIBLE
    }

    private fun requestNextPage() {
        // This also stops paging before the first remote answer, since totalPages is -1 then.
        if (currentPage >= totalPages) {
            LogUtils.w("RecordActivity", "当前操作: 剧集列表加载更多，已经是最后一页，无法请求更多数据")
            return
        }
        if (isRequesting) {
            LogUtils.w("RecordActivity", "当前操作：剧集列表加载更多，剧集列表已经在请求中......")
            return
        }
        // The page number is incremented before sending, and the answer's currentPage then
        // overwrites it. Example: after page 1 of 3, page 2 is requested.
        isAppendingPage = true
        requestPage(++currentPage)
    }

    private fun setTabSelected(
        btnTv: TextView,
        isSelected: Boolean
    ) {
        // Selection, not focus, marks the chosen option in the edit panel. Item clicks read
        // tvClear.isSelected to choose between deleting one item and deleting all.
        btnTv.isSelected = isSelected
    }

    private fun refreshList() {
        // A refresh while a request is pending is dropped here. After a tab switch,
        // refreshOnAnswer makes the refresh run when that answer arrives.
        if (isRequesting) {
            LogUtils.w("RecordActivity", "当前操作：刷新剧集列表，剧集列表已经在请求中......")
            return
        }
        // Paging restarts at page 1 in replace mode, and the remembered item is forgotten because
        // the list is about to be rebuilt.
        lastEpisodeItemView = null
        currentPage = 1
        isAppendingPage = false
        showLoading()
        requestPage(currentPage)
    }

    /**
     * True for the answer to a request sent before a tab switch: it is dropped, and the page of the
     * tab now shown is requested instead.
     */
    private fun dropAnswerOfLeftTab(): Boolean {
        if (!refreshOnAnswer) {
            return false
        }
        // isRequesting is cleared before refreshList, which would otherwise return at its own
        // isRequesting check.
        refreshOnAnswer = false
        isRequesting = false
        refreshList()
        return true
    }

    private fun requestPage(page: Int) {
        // Set before sending and cleared by whichever observer handles the answer.
        isRequesting = true
        if (isHistoryTab) {
            historyVm.loadEpisodeHistory(collectType, page, pageSize)
        } else {
            // Both short-video types are sent as "SHORT_VIDEO" to the collection request; only the
            // grid and adapter differ.
            val collectType = if (TextUtils.equals(collectType, TabType.SHORT_VIDEO_COLLECT.name)) {
                "SHORT_VIDEO"
            } else {
                collectType
            }
            collectEpisodeVm.loadEpisodePage(collectType, page, pageSize)
        }
    }


    private fun setEditPanelVisible(isShow: Boolean) {

        // Show: the panel becomes visible at once with tvClear selected, the texts are set for the
        // section, and the menu is logged.
        val animator = if (isShow) {
            AnimationUtils.loadAnimation(this@RecordActivity, R.anim.record_slide_in_left).apply {
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationEnd(animation: Animation?) {
                    }

                    override fun onAnimationRepeat(animation: Animation?) {
                    }

                    override fun onAnimationStart(animation: Animation?) {
                    }

                })
            }.also {
                setTabSelected(tvClear, true)
                setTabSelected(tvClearAll, false)
                edit_panel.visibility = View.VISIBLE
                tvClear.text = if (isHistoryTab) "删除该历史" else "取消该收藏"
                tvClearAll.text = if (isHistoryTab) "全部删除" else "取消全部"

                tvRecordBack.text = "【返回】"
                tvRecordTip.text = if (isHistoryTab) "键取消删除历史" else "键取消取消收藏"
                HistoryLogs.showMenuClick(isHistoryTab)
            }
        } else {
            // Hide: the panel stays VISIBLE until the slide-out ends and only then turns GONE. The
            // hint texts change at once.
            AnimationUtils.loadAnimation(this@RecordActivity, R.anim.record_slide_out_left).apply {
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationEnd(animation: Animation) {
                        edit_panel.visibility = View.GONE
                    }

                    override fun onAnimationRepeat(animation: Animation) {}
                    override fun onAnimationStart(animation: Animation) {}
                })
            }.also {
                updateLongPressHint()
                tvRecordTip.text = if (isHistoryTab) "键删除历史" else "键取消收藏"
            }
        }
        // The chosen animation runs on the panel in both cases.
        edit_panel.startAnimation(animator)
    }

    override fun showLoading() {
        // Loading, empty and list views exclude each other: showLoading, showEmptyState4 and
        // hideEmptyState each show one view and hide the other two.
        vNoHistory.visibility = View.GONE
        ivEmpty.setImageDrawable(null)
        tv_no_data_msg.text = ""
        loading_layout.visibility = View.VISIBLE
        record_list.visibility = View.GONE
    }

    private fun showEmptyState4() {
        // The remembered item is forgotten so that RIGHT from the section buttons doesn't aim at a
        // row no longer shown.
        lastEpisodeItemView = null
        this@RecordActivity.vNoHistory.visibility = View.VISIBLE

        ivEmpty.glideLoad(R.drawable.record_no_data)
        // Signed-out users see a sign-in prompt only in collections; history shows the same
        // message either way.
        tv_no_data_msg.text = if (UserInfoManager.isLoggedIn()) {
            if (isHistoryTab) "暂无观看记录" else "暂无收藏记录"
        } else {
            if (isHistoryTab) "暂无观看记录" else "请先登录后查看您的收藏记录"
        }

        loading_layout.visibility = View.GONE
        record_list.visibility = View.GONE
    }

    private fun hideEmptyState() {
        // Reached from the observers 500 ms after a first non-empty page, and at once from
        // out-of-range deletes that leave data.
        this@RecordActivity.vNoHistory.visibility = View.GONE
        ivEmpty.setImageDrawable(null)
        tv_no_data_msg.text = ""
        loading_layout.visibility = View.GONE
        record_list.visibility = View.VISIBLE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshCollectRecordEvent(event: PlayerRefreshEvent) {
        // Only the collection section reloads. Focus moves back to the section button first, since
        // the list is about to be rebuilt. A refresh during a pending request is dropped by
        // refreshList.
        if (!isHistoryTab) {
            recordTabBtn?.requestFocus()
            refreshList()
        }
    }

    private fun updateLongPressHint() {
        // The hint names the key that opens the edit panel on this device: a long press of OK on
        // that channel, MENU otherwise.
        tvRecordBack.text = if (isShafaChannel()) "【长按OK】" else "【菜单】"
    }

    private fun cancelPendingTabClick() {
        // Only the last task posted is removed; earlier ones were already removed when it replaced
        // them.
        pendingTabClick?.let {
            handler2.removeCallbacks(it)
        }
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        when (v.id) {
            R.id.btnCollectRecord,
            R.id.btnPlayRecord -> {
                val targetBtn = v as TVNormalBtn
                // Focus has to rest 200 ms on a section button before it is clicked, and moving on
                // cancels the click. Example: passing over history on the way to collections
                // within 200 ms clicks only collections.
                if (hasFocus) {
                    cancelPendingTabClick()
                    pendingTabClick = TabClickTask(targetBtn, this)
                    handler2.postDelayed(pendingTabClick, 200)
                }
            }

            // 剧集或者短视频
            R.id.btnCollectEpisodeTab,
            R.id.btnCollectShortVideoTab -> {
                // Both top tabs are reset to grey, then the tab whose focus changed gets dark text
                // while focused.
                btnCollectEpisodeTab.setTextColor(ContextCompat.getColor(applicationContext, R.color.text_color_FFE2E2E8))
                btnCollectShortVideoTab.setTextColor(ContextCompat.getColor(applicationContext, R.color.text_color_FFE2E2E8))
                val tabBtn = v as AppCompatButton
                if (hasFocus) {
                    tabBtn.setTextColor(ContextCompat.getColor(applicationContext, R.color.black_1E1E1E))
                } else {
                    tabBtn.setTextColor(ContextCompat.getColor(applicationContext, R.color.text_color_FFE2E2E8))
                }
                // The click is scheduled on focus loss as well as gain. onClick drops it when that
                // tab is already selected.
                cancelPendingTabClick()
                pendingTabClick = TabClickTask(tabBtn, this)
                handler2.postDelayed(pendingTabClick, 200)
            }
        }
    }

    companion object {
        fun newIntent(recordType: Int): Intent {
            // recordType 1 opens the collection section; any other value opens history.
            return Intent(appContext(), RecordActivity::class.java).also {
                it.putExtra("recordType", recordType)
            }
        }

        /**
         * The default of 0 opens history.
         */
        fun start(contextTemp: Context, recordType: Int = 0) {
            startIntent(newIntent(recordType), contextTemp)
        }
    }

    /**
     * 焦点停留一段时间后触发对应Tab的点击
     */
    class TabClickTask(v: View?, activity: RecordActivity): Runnable {
        /**
         * The tab view is held strongly and clicked only while the activity can still be reached.
         */
        private val mTab: View? = v
        /**
         * The activity is held weakly, so a queued task doesn't keep a finished activity in
         * memory.
         */
        private val mActivity: WeakReference<RecordActivity> = WeakReference(activity)
        override fun run() {
            if (mActivity.get() != null) {
                mTab?.callOnClick()
            }
        }

    }

}
