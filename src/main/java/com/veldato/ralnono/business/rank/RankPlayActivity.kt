/*
 * Plays ranked video content on a TV screen, with a row of rank tabs, a vertical list of entries
 * below it and a player that starts one second after an entry gains focus. The view model loads
 * tabs first, and applyTabs fills the tab row. selectTab then asks for that tab's contents, whose
 * observer fills the list. Focusing a list item loads its cover and calls switchPlayback, which
 * creates the player on first use and gives a RankPlayerStatusCallback the next position, so the
 * list auto-scrolls on completion, on error or after playerIntervalSec. The slider, tab bar and
 * bottom info animate in on key or focus activity and collapse after ten seconds through the
 * shared mainHandler, which applyTabs and onPause also empty entirely. Tab views, item views,
 * clicks and play start and end are reported through RankLogs, all tagged with currentTabId.
 */
package com.veldato.ralnono.business.rank

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.EnhanceLinearLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapter.RankTabAdapter
import app.analytics.RankLogs
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.veldato.common.utils.SpUtils
import com.veldato.ralnono.R
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.ralnono.business.player.VideoDetailActivity
import com.veldato.ralnono.business.rank.view.RankListContentItemView
import com.veldato.ralnono.data.rsp.RankContentListRsp
import com.veldato.ralnono.data.rsp.RankTabInfoListRsp
import com.veldato.ralnono.widget.RankTabHorizontalGridView
import com.veldato.ralnono.widget.home.RankRecyclerView
import com.veldato.players.palyer.controller.player.TvVideoPlayer
import com.veldato.tvlog.LogDataUtil
import com.veldato.ui.focus.disableFocusBorder
import com.veldato.ui.focus.shake
import com.veldato.ui.recyclerview.OffsetDecoration
import com.veldato.ui.recyclerview.VOnAdapterListener
import com.veldato.ui.tvlayout.TvConstraintLayout
import com.veldato.ui.tvlayout.TvLinearLayout
import com.veldato.ui.tvlayout.dp
import com.veldato.ui.util.glideLoad
import com.veldato.ui.util.setSYSTFont
import com.veldato.ui.util.setTextColorById
import app.device.DurationHelper
import app.device.PlayerRenderTypeResolver
import app.device.PlayerTypeApplier
import app.device.appContext
import app.device.dpToPx
import app.device.startIntent
import emptystate.EmptyMultiState
import app.event.RankItemKeyMsgEvent
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import playback2.PlayAction
import playback2.VodPlayConfig
import app.rank.RankContentAdapter
import viewmodel.RankPlayViewModel

class RankPlayActivity : TvBaseActivity(),
    ViewTreeObserver.OnGlobalFocusChangeListener {
    /**
     * Looks only at ACTION_DOWN; every other event, and every key not consumed below, goes on to
     * super. Right and Down inside the list only re-expand the panels and let the key continue, so
     * normal focus movement still happens.
     */
    override fun superDispatchKeyEvent(event: KeyEvent): Boolean {
        LogUtils.d(
            tag, "onDispatchKeyEvent ", "action:${event.action}", "keyCode:${event.keyCode}",
            "rankNavbarTitle.hasFocus():" + binding.rankNavbarTitle.hasFocus(),
            "rankingListRv.hasFocus():" + binding.rankingListRv.hasFocus()
        )
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (binding.rankingListRv.hasFocus()) {
                        setPanelExpanded(true)
                    }
                }

                // Consumed only when item 0 is fully visible and focused, so Up anywhere else in
                // the list moves focus normally.
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (isFirstItemFocused()) {
                        binding.rankNavbarTitle.requestFocus()
                        return true
                    }
                }

                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (binding.rankingListRv.hasFocus()) {
                        setPanelExpanded(true)
                    }
                }

                // Back or Escape inside the list stops playback, shows the panels, hides the OK
                // hint, scrolls the list to the top without taking focus and returns focus to the
                // tabs. The key is consumed, so the activity stays open; Back from the tab row
                // falls through to super.
                KeyEvent.KEYCODE_BACK,
                KeyEvent.KEYCODE_ESCAPE -> {
                    if (binding.rankingListRv.hasFocus()) {
                        resetPlayer()
                        setPanelExpanded(true)
                        binding.bottomHintText.visibility = View.GONE
                        scrollToEpisode(0, false)
                        binding.rankNavbarTitle.requestFocus()
                        // Uses rankContents, the last loaded list, so the cover and bottom texts
                        // show entry 0 again after leaving the list.
                        updateNavbarInfo(rankContents)
                        return true
                    }
                }
            }
        }
        return super.superDispatchKeyEvent(event)
    }

    /**
     * No layout resource id is given here; the views are inflated in createExtraView.
     */
    override fun getLayoutResId(): Int = -1

    companion object {
        const val RANK_ID = "intent_extra_rank_id"
        const val EPISODE_NO = "intent_extra_episode_no"
        /**
         * rankTabId decides which tab gets focus first through findInitialTabIndex. A non-empty
         * episodeNo picks the entry the list scrolls to on the first content load.
         */
        fun createIntent(rankTabId: Long, episodeNo: String = ""): Intent {
            val intent = Intent(appContext(), RankPlayActivity::class.java)
            intent.putExtra(RANK_ID, rankTabId)
            intent.putExtra(EPISODE_NO, episodeNo)
            return intent
        }

        fun start(context: Context? = null, rankTabId: Long, episodeNo: String = "") =
            createIntent(rankTabId, episodeNo)
                .startIntent(context)

        /**
         * Kept in the companion, so it is shared by all instances. onPause sets it to false, and
         * onResume, on seeing false, restarts auto-scroll from the list's stored position.
         */
        var isResume = true
    }

    internal lateinit var binding: RankPlayViews
    internal var player: TvVideoPlayer? = null
    /**
     * The delayed start launched by switchPlayback. It is cancelled whenever playback is reset or
     * a new entry is chosen, so a start for an entry that lost focus does not run.
     */
    private var playJob: Job? = null
    /**
     * The URL last given to switchPlayback. A repeat of the same URL is skipped there, and
     * onItemFocusChange clears it, so focusing the same entry again restarts playback.
     */
    private var currentPlayUrl: String? = null

    /**
     * Index the tab row last moved to, or -1 before tabs are applied. It is set as soon as the
     * selection moves, before the delayed task confirms the tab, and DelaySelectedTabTask compares
     * against it to drop tasks for positions already left.
     */
    @Volatile
    var currentTabIndex = -1

    /**
     * Id of the tab whose contents were last requested by selectTab. It is sent as
     * rank_list_tab_id in every report.
     */
    @Volatile
    var currentTabId = -1L
        private set

    // Seconds a video plays before the list scrolls on
    private var playerIntervalSec = 30

    // Last applied visibility of each panel, null until first shown or hidden
    private var sliderShown: Boolean? = null
    private var navbarShown: Boolean? = null
    private var bottomInfoShown: Boolean? = null

    /**
     * Set while a tab change waits in DelaySelectedTabTask, and cleared 500 ms after that task
     * selects the tab.
     */
    var tabSelecting = false
    /**
     * At most one pending tab task. Each new selection removes the old one from the handler before
     * posting its own, so only the last position reached within 500 ms is loaded.
     */
    var delayedTabTask: DelaySelectedTabTask? = null
    /**
     * True until the first content load that has a non-empty intentEpisodeNo. Later loads update
     * the bottom panel as usual.
     */
    private var pendingEpisodeFocus = true
    var itemClicked = false

    private fun cancelPlayJob() {
        playJob?.cancel()
    }

    /**
     * True until the first DelaySelectedTabTask whose position still matches currentTabIndex,
     * which clears it.
     */
    private var autoFocusTab = true

    /**
     * Tabs already reported as shown. selectTab empties it, so each tab selection allows one show
     * report, sent on the first item focus after it.
     */
    private val reportedTabIds = mutableSetOf<Long>()

    /**
     * Reports the current tab at most once per selection. It is called from item focus, so a tab
     * counts as shown only when the user reaches its list.
     */
    private fun reportTabShown() {
        if (currentTabId !in reportedTabIds) {
            RankLogs.showRankTab(currentTabId, currentTabIndex)
            reportedTabIds.add(currentTabId)
        }
    }

    /**
     * If RankLogs still holds the config of the last report, that config is reused with its action
     * set to PAUSE_OR_END and sent. Otherwise a start report is sent instead. pos is the next
     * position, so pos - 1 is the sequence number reported; for example, nextPos 4 gives seq 3.
     */
    internal fun reportPlaybackEnd(pos: Int, episodeNo: String, url: String, duration: Int) {
        val lastConfig = RankLogs.getCurrentConfig()
        if (lastConfig != null) {
            lastConfig.actionType = PlayAction.PAUSE_OR_END
            val extra = hashMapOf<String, Any>(
                "rank_list_tab_id" to currentTabId,
                "rank_list_detail_seq" to pos - 1
            )
            val eventDetailJson = LogDataUtil.createDetail(extra)
            RankLogs.reportVodPlay(lastConfig, eventDetailJson)
        } else {
            reportPlayStart(episodeNo, url, duration, pos)
        }
    }

    /**
     * Builds a start config with fixed values (num -1, rcmdId "-1", contentType 1, paymentType -1)
     * and the host taken from the URL. Like reportPlaybackEnd, it treats pos as the next position
     * and sends pos - 1 in both the config and the detail.
     */
    internal fun reportPlayStart(episodeNo: String, url: String, duration: Int, pos: Int) {
        val config = VodPlayConfig(
            episodeNo = episodeNo,
            num = -1,
            actionType = PlayAction.START,
            url = url,
            host = RankLogs.extractHost(url),
            rcmdId = "-1",
            contentType = 1,
            paymentType = -1,
            duration = duration,
            pos = pos - 1
        )
        val extra = hashMapOf<String, Any>(
            "rank_list_tab_id" to currentTabId,
            "rank_list_detail_seq" to pos - 1
        )
        val detail = LogDataUtil.createDetail(
            extra
        )
        RankLogs.reportVodPlay(config, detail)
    }

    /**
     * True only when item 0 is the first completely visible item and its view holds focus. It
     * returns false when the list has no layout manager or when item 0 is only partly visible.
     */
    private fun isFirstItemFocused(): Boolean {
        val lm = binding.rankingListRv.layoutManager as LinearLayoutManager? ?: return false
        var found = false
        val pos = lm.findFirstCompletelyVisibleItemPosition()
        val view = lm.findViewByPosition(pos)
        if (pos == 0 && view != null && view.hasFocus()) found = true
        return found
    }

    fun loadCover(imgUrl: String) {
        animateCover(imgUrl)
    }

    /**
     * Fades the cover out over 1 s and, when that ends, loads the new image and fades it back in
     * over 1 s. Each call starts its own animators, with no state kept between calls.
     */
    private fun animateCover(cover: String) {
        val fadeOutBg = ObjectAnimator.ofFloat(binding.ivRankCover, View.ALPHA, 1f, 0f)
        fadeOutBg.duration = 1000
        fadeOutBg.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The end callback can run after the activity has started finishing; in that case
                // loading into its views is skipped.
                if (!isFinishing && !isDestroyed) {
                    binding.ivRankCover.glideLoad(
                        cover,
                        R.color.colorContentBgLoading,
                        transitionOptions = DurationHelper.createIfEnabled(1000)
                    )
                    ObjectAnimator.ofFloat(
                        binding.ivRankCover,
                        View.ALPHA,
                        0f,
                        1f
                    ).apply {
                        duration = 1000
                    }.start()
                }
            }
        })
        fadeOutBg.start()
    }

    /**
     * Shows or hides the slider, tab bar and bottom info together. Each setter skips a state it
     * already has, so expanding while already expanded only restarts the ten-second timer.
     */
    fun setPanelExpanded(expand: Boolean) {
        if (expand) {
            setSliderVisible(true)
            setNavbarVisible(true)
            setBottomInfoVisible(true)

            // Collapse the panels again after ten seconds
            mainHandler.removeCallbacks(autoCollapseRunnable)

            // Removing before posting keeps a single pending collapse, timed from the latest
            // expand.
            mainHandler.postDelayed(autoCollapseRunnable, 10 * 1000)
        } else {
            setSliderVisible(false)
            setNavbarVisible(false)
            setBottomInfoVisible(false)

            // Collapsing by hand also cancels any pending timed collapse.
            mainHandler.removeCallbacks(autoCollapseRunnable)
        }
    }

    /**
     * Animates only alpha, over 500 ms; the view stays laid out even when it is faded out.
     * bottomInfoShown starts null, so the first call always animates.
     */
    private fun setBottomInfoVisible(isShow: Boolean) {
        if (bottomInfoShown == isShow) return
        bottomInfoShown = isShow
        val target = binding.channelPodcastBottomInfo
        if (isShow) {
            ObjectAnimator.ofFloat(
                target, View.ALPHA,
                0f, 1f
            ).apply {
                duration = 500
            }.start()
        } else {
            ObjectAnimator.ofFloat(
                target, View.ALPHA,
                1f, 0f
            ).apply {
                duration = 500
            }.start()
        }
    }

    /**
     * Hiding slides the slider 270 dp to the left and dims it and the tab background to 0.4 alpha
     * over 800 ms; showing reverses both. A call for the state already applied is skipped.
     */
    private fun setSliderVisible(isShow: Boolean) {
        if (sliderShown == isShow) {
            return
        }
        sliderShown = isShow
        val target = binding.channelPodcastSlider
        val targetBg = binding.channelRankPlayTabsContainerBg
        if (isShow) {
            val translationX = ObjectAnimator.ofFloat(
                target,
                "translationX",
                (-270f).dp,
                0f
            )
            val bgAlpha = ObjectAnimator.ofFloat(
                targetBg,
                View.ALPHA,
                0.4f, 1f
            )
            val alpha = ObjectAnimator.ofFloat(
                target, View.ALPHA,
                0.4f, 1f
            )
            AnimatorSet().apply {
                playTogether(translationX, alpha, bgAlpha)
                duration = 800
            }.start()
        } else {
            val translationX = ObjectAnimator.ofFloat(
                target,
                "translationX",
                0f, (-270f).dp
            )
            val bgAlpha = ObjectAnimator.ofFloat(
                targetBg,
                View.ALPHA,
                1f, 0.4f
            )
            val alpha = ObjectAnimator.ofFloat(
                target, View.ALPHA,
                1f, 0.4f
            )
            AnimatorSet().apply {
                playTogether(translationX, alpha, bgAlpha)
                duration = 800
            }.start()
        }
    }

    /**
     * Unlike the panel setters, it keeps no state, so every call animates from its fixed start
     * value; hiding always starts at alpha 1. Showing also hides the OK-key hint.
     */
    fun setCoverVisible(isShow: Boolean) {
        LogUtils.eTag(tag, "showCoverView isShow:$isShow")
        if (isShow) {
            binding.bottomHintText.visibility = View.GONE
            ObjectAnimator.ofFloat(
                binding.ivRankCover,
                View.ALPHA,
                0f, 1f
            ).apply {
                duration = 1500
            }.start()
        } else {
            ObjectAnimator.ofFloat(
                binding.ivRankCover,
                View.ALPHA,
                1f, 0f
            ).apply {
                duration = 1500
            }.start()
        }
    }

    /**
     * A single instance, so that removeCallbacks can find and drop it.
     * mainHandler.removeCallbacksAndMessages(null) in applyTabs and onPause also drops it.
     */
    private val autoCollapseRunnable = Runnable { setPanelExpanded(false) }

    /**
     * Hiding moves the tab row 20 dp up and fades both it and the tab background to 0 over 800 ms.
     * setSliderVisible animates the same background toward 0.4 or 1, so whichever animation starts
     * last decides its final alpha.
     */
    private fun setNavbarVisible(isShow: Boolean) {
        if (navbarShown == isShow) return
        navbarShown = isShow
        val target = binding.rankNavbarTitle
        val targetBg = binding.channelRankPlayTabsContainerBg
        if (isShow) {
            val translationY = ObjectAnimator.ofFloat(
                target,
                "translationY",
                (-20f).dp,
                0f
            )
            val alpha = ObjectAnimator.ofFloat(
                target, View.ALPHA,
                0f, 1f
            )
            val bgAlpha = ObjectAnimator.ofFloat(
                targetBg, View.ALPHA,
                0f, 1f
            )
            AnimatorSet().apply {
                playTogether(translationY, bgAlpha, alpha)
                duration = 800
            }.start()
        } else {
            val translationY = ObjectAnimator.ofFloat(
                target,
                "translationY",
                0f, (-20f).dp
            )
            val alpha = ObjectAnimator.ofFloat(
                target, View.ALPHA,
                1f, 0f
            )
            val bgAlpha = ObjectAnimator.ofFloat(
                targetBg, View.ALPHA,
                1f, 0f
            )
            AnimatorSet().apply {
                playTogether(translationY, bgAlpha, alpha)
                duration = 800
            }.start()
        }
    }

    /**
     * Cancels the pending delayed start before resetting, so a start already queued by
     * switchPlayback does not bring playback back. currentPlayUrl is left as it is.
     */
    private fun resetPlayer() {
        cancelPlayJob()
        player?.reset()
    }

    /**
     * Built on first use, which also attaches it to the tab row. binding must already exist by
     * then.
     */
    val tabAdapter: ArrayObjectAdapter by lazy {
        ArrayObjectAdapter(RankTabAdapter()).also {
            binding.rankNavbarTitle.horizontalSpacing = dpToPx(0)
            binding.rankNavbarTitle.adapter = ItemBridgeAdapter(it)
        }
    }

    /**
     * Ignores a null or empty list. It first clears every pending handler task, including tab
     * tasks, the collapse timer and focusInitialTab retries, then refills the adapter.
     * currentTabIndex is reset to -1 so the initial selection is not taken for a repeat.
     */
    private fun applyTabs(entities: List<RankTabInfoListRsp>?) {
        if (entities.isNullOrEmpty()) {
            return
        }
        mainHandler.removeCallbacksAndMessages(null)
        val adapter = tabAdapter
        // The adjuster measures the tab children, which exist only after layout, so it waits for
        // the next pre-draw of the tab row.
        OneShotPreDrawListener.add(
            binding.rankNavbarTitle,
            NavbarWidthAdjuster(
                binding.rankNavbarTitle,
                this@RankPlayActivity
            )
        )
        adapter.clear()
        adapter.addAll(0, entities)
        currentTabIndex = -1
        applyInitialTabFocus(entities)
        focusInitialTab()
    }

    /**
     * Stays -1 until initViews reads the extra, and stays -1 when the extra is absent.
     */
    private var intentRankId = -1L
    var intentEpisodeNo: String = ""
        private set

    /**
     * Stores the chosen index in the tab row's tag for focusInitialTab and selects that tab at
     * once, which requests its contents.
     */
    private fun applyInitialTabFocus(entities: List<RankTabInfoListRsp>) {
        val rankNavbarTitle = findViewById<RankTabHorizontalGridView>(R.id.rankNavbarTitle)
        val initPosition = findInitialTabIndex(entities)
        LogUtils.d(tag, "排行榜 频道列表导航栏，初始化焦点下标：$initPosition")
        rankNavbarTitle.tag = initPosition
        currentTabIndex = initPosition
        selectTab(initPosition)
    }

    /**
     * Prefers the tab whose id equals the intent id, then the first tab whose isStartFocus(i) is
     * true, and otherwise 0. For example, ids [5, 9, 12] with intent id 9 give 1; with intent id 7
     * and no start-focus tab they give 0.
     */
    private fun findInitialTabIndex(entities: List<RankTabInfoListRsp>): Int {
        for (i in entities.indices) {
            val entity = entities[i]
            if (entity.id == intentRankId) {
                return i
            }
        }
        for (i in entities.indices) {
            if (entities[i].isStartFocus(i)) {
                return i
            }
        }
        return 0
    }

    /**
     * Debounces tab moves. Each new position updates currentTabIndex at once and replaces any
     * pending DelaySelectedTabTask with one due in 500 ms, so scrolling across tabs loads only the
     * tab where focus stops.
     */
    private val tabSelectionListener = object : OnChildViewHolderSelectedListener() {
        override fun onChildViewHolderSelected(
            parent: androidx.recyclerview.widget.RecyclerView,
            child: androidx.recyclerview.widget.RecyclerView.ViewHolder?,
            position: Int, subposition: Int
        ) {
            super.onChildViewHolderSelected(parent, child, position, subposition)
            // Both callbacks go through the positioned handler; the equality check there drops the
            // second call for the same position.
            onChildViewHolderSelectedAndPositioned(parent, child, position, subposition)
        }

        override fun onChildViewHolderSelectedAndPositioned(
            parent: androidx.recyclerview.widget.RecyclerView,
            child: androidx.recyclerview.widget.RecyclerView.ViewHolder?,
            position: Int, subposition: Int
        ) {
            LogUtils.d(
                tag,
                "onChildViewHolderSelectedAndPositioned",
                "position $position",
                "subposition $subposition",
                "currTabPosition $currentTabIndex",
            )
            // Notifications for the tab that is already current are ignored, including the one
            // caused by the selection made in applyInitialTabFocus.
            if (currentTabIndex == position) {
                return
            }

            delayedTabTask?.let {
                mainHandler.removeCallbacks(it)
            }
            if (!tabSelecting) {
                tabSelecting = true
            }
            currentTabIndex = position
            // Select the tab only after the focus rests on it for a short while
            delayedTabTask = DelaySelectedTabTask(position, this@RankPlayActivity)
            delayedTabTask?.let {
                mainHandler.postDelayed(
                    it,
                    500
                )
            }
        }
    }

    /**
     * Holds the activity through a weak reference, so a posted task does not keep a destroyed
     * activity alive. It selects its tab only if no later move has changed currentTabIndex.
     */
    class DelaySelectedTabTask(
        val position: Int,
        activity: RankPlayActivity
    ) : Runnable {
        private val activityRef = WeakReference(activity)

        override fun run() {
            activityRef.get()?.let { activity ->
                LogUtils.d(
                    "DelaySelectedTabTask", "tabIndex $position",
                    "currentTabPosition ${activity.currentTabIndex}",
                )
                val info = activity.tabAdapter.get(position) as? RankTabInfoListRsp
                // A later selection has already replaced this task's position, so this run does
                // nothing.
                if (position == activity.currentTabIndex) {
                    if (!activity.autoFocusTab) {
                        info?.id
                    } else {
                        activity.autoFocusTab = false
                    }
                    // Loads the contents for the settled tab, then clears tabSelecting after
                    // another 500 ms.
                    activity.selectTab(position)
                    activity.mainHandler.postDelayed({
                        activity.tabSelecting = false
                    }, 500)
                }
            }
        }
    }

    /**
     * Once the tab row has children, it selects the index stored in the row's tag and stops if
     * that equals currentTabIndex. Otherwise it checks again after 500 ms and repeats only if the
     * row then has children and the stored index still differs. With no children at that point it
     * stops. Since applyInitialTabFocus sets both the tag and currentTabIndex, the usual case
     * returns at once.
     */
    private fun focusInitialTab() {
        val rankNavbarTitle = findViewById<RankTabHorizontalGridView>(R.id.rankNavbarTitle)
        var position = -1
        if (rankNavbarTitle.childCount > 0) {
            position = rankNavbarTitle.tag as Int
            selectTab(position)
        }
        if (position == currentTabIndex) {
            return
        }
        mainHandler.postDelayed({
            val rv = findViewById<RankTabHorizontalGridView>(R.id.rankNavbarTitle)
            if (rv.childCount > 0) {
                position = rv.tag as Int
                if (position != currentTabIndex) {
                    focusInitialTab()
                }
            }
        }, 500)
    }

    /**
     * Moves the row to the index, marks that item, records its id, reports a tab click, empties
     * the shown-tab set and requests the contents for that id. The cast throws if the item at that
     * index is not a RankTabInfoListRsp.
     */
    private fun selectTab(tabIndex: Int) {
        binding.rankNavbarTitle.setSelectedPositionSmooth(tabIndex)
        val info = tabAdapter.get(tabIndex) as RankTabInfoListRsp
        selectTabView(tabIndex)
        currentTabId = info.id

        RankLogs.clickRankTab(currentTabId, tabIndex)
        reportedTabIds.clear()
        viewModel.loadContents(currentTabId)
        LogUtils.d(tag, "selectNavTitleTab $tabIndex", "currentChannelId $currentTabId")
    }

    /**
     * Runs only while the tab row lacks focus. It flags exactly one item as isSelect and redraws
     * all items, so the selected tab stays highlighted while focus is in the list. Indices outside
     * the adapter, such as -1, are ignored.
     */
    private fun selectTabView(index: Int) {
        if (!binding.rankNavbarTitle.hasFocus()) {
            if (index >= 0 && index < tabAdapter.size()) {
                for (i in 0 until tabAdapter.size()) {
                    (tabAdapter.get(i) as? RankTabInfoListRsp)?.apply {
                        isSelect = false
                    }
                }
                (tabAdapter.get(index) as? RankTabInfoListRsp)?.apply {
                    isSelect = true
                }
                binding.rankNavbarTitle.setSelectedPosition(index)
                tabAdapter.notifyItemRangeChanged(0, tabAdapter.size())
            }
        }
    }

    /**
     * Copy of the last non-empty content list. Click handling indexes into it by adapter position,
     * so it has to match contentAdapter.data.
     */
    private var rankContents: List<RankContentListRsp> = mutableListOf()
    private val contentAdapter: RankContentAdapter by lazy {
        RankContentAdapter()
    }
    private val rankLayoutManager: EnhanceLinearLayoutManager by lazy {
        EnhanceLinearLayoutManager(this)
    }

    /**
     * The observers are attached when the view model is created. A non-empty tab list goes to
     * applyTabs and an empty one shows the empty state; null data is ignored. A content list
     * replaces all adapter data, while an empty one leaves the previous contents on screen.
     */
    private val viewModel: RankPlayViewModel by getViewModel(RankPlayViewModel::class.java) { owner ->
        tabListData.observe(owner) { res ->
            val data = res.data
            if (data != null) {
                if (data.isNotEmpty()) {
                    applyTabs(data)
                } else {
                    stateContainer?.show<EmptyMultiState> { state ->
                        state.setEmptyMsg("点击[返回] 观看其他精彩内容")
                        state.setEmptyIcon(R.drawable.ic_empty_state_content_bg)
                        state.setTopMsg("没有任何排行榜")
                    }
                }
            }
        }
        contentListData.observe(owner) { res ->
            val data = res.data
            if (data != null) {
                if (data.size > 0) {
                    rankContents = data.toMutableList()
                    contentAdapter.data.clear()
                    contentAdapter.data.addAll(data)
                    contentAdapter.notifyDataSetChanged()
                    // On first load, jump to the episode passed in the intent
                    if (pendingEpisodeFocus && intentEpisodeNo.isNotEmpty()) {
                        val index = data.indexOfFirst { it.episodeNo == intentEpisodeNo }
                        // Index 0 is skipped because the list already starts there, and -1 means
                        // the episode was not found; the tab row is aligned in both cases.
                        if (index > 0) {
                            scrollToEpisode(index)
                        }
                        // Brings the tab row's highlight and scroll into line with the tab whose
                        // contents just arrived.
                        selectTabView(currentTabIndex)
                        binding.rankNavbarTitle.scrollToPosition(currentTabIndex)
                        binding.rankNavbarTitle.setSelectedPosition(currentTabIndex)
                        pendingEpisodeFocus = false
                        // Skips updateNavbarInfo on this load, so the bottom panel shows entry 0
                        // only from later loads or after Back.
                        return@observe
                    }
                    updateNavbarInfo(data)
                }
            }
        }
    }

    /**
     * Shows the first entry's cover, when picH is not empty, and its names in the bottom panel. An
     * empty list changes nothing.
     */
    private fun updateNavbarInfo(result: List<RankContentListRsp>) {
        if (result.isEmpty()) {
            return
        }
        result.getOrNull(0)?.apply {
            if (!TextUtils.isEmpty(picH)) {
                loadCover(picH)
            }
            binding.bottomEpisodeName.text = episodeCn
            binding.bottomEpisodeTitle.text = shortTitle
        }
    }

    /**
     * Cancels any pending start, then stops if the URL is already current. Otherwise it reports
     * the end of the previous URL, records the new one and, after one second on the main thread,
     * creates the player on first use. It then attaches a status callback bound to this entry,
     * starts playback and arms auto-scroll to nextPos after playerIntervalSec. Because of the
     * one-second delay, quick focus moves cancel the job before any player work.
     */
    fun switchPlayback(playUrl: String, nextPos: Int, episodeNo: String) {
        cancelPlayJob()
        if (playUrl == currentPlayUrl) {
            return
        }
        // Report the end of the video that was playing before
        currentPlayUrl?.let {
            val currentDuration =
                player?.takeIf { it.isInPlayingState() }?.duration ?: -1
            reportPlaybackEnd(nextPos, episodeNo, it, currentDuration)
        }
        currentPlayUrl = playUrl
        // The job is kept in playJob so that cancelPlayJob can stop it during the one-second wait.
        playJob = CoroutineScope(Dispatchers.Main).launch {
            delay(1000)
            // The render type is resolved and applied before the first player is built. Later
            // calls reuse that player and change only its listener and source.
            if (player == null) {
                PlayerRenderTypeResolver.resolveAndApply()
                PlayerTypeApplier.applyCurrentType("rank:createPlayer")
                player = TvVideoPlayer(this@RankPlayActivity)
                // Sets a 10-second timeout on the GSYVideoManager instance.
                GSYVideoManager.instance().setTimeOut(10000, true)
                binding.playerContainer.addView(player)
            }
            player?.gsyVideoManager?.setPlayerListener(
                RankPlayerStatusCallback(
                    this@RankPlayActivity,
                    episodeNo,
                    playUrl,
                    nextPos
                )
            )
            player?.let {
                val source = playUrl
                it.prepareForPlaybackStart("rank_start")
                it.setUp(source, false, "")
                it.startPlayLogic()
            }
            // The interval is counted from this start request, not from onPrepared. With the
            // default of 30 s, the list moves on 30 000 ms after playback is requested unless a
            // callback rearms it first.
            binding.rankingListRv.startAutoScroll(playerIntervalSec * 1000L, nextPos)
        }
    }

    /**
     * Puts the position at the top of the list. With isRequest true it also focuses that item;
     * when the view is not bound yet, focus is requested in a post to the list, after the scroll
     * has been processed. With isRequest false it only scrolls.
     */
    fun scrollToEpisode(position: Int, isRequest: Boolean = true) {
        rankLayoutManager.scrollToPositionWithOffset(position, 0) // 滚动到指定位置
        val fView = rankLayoutManager.findViewByPosition(position)
        if (isRequest) {
            if (fView != null) {
                fView.requestFocus()
            } else {
                binding.rankingListRv.post {
                    val view =
                        rankLayoutManager.findViewByPosition(position)
                    view?.requestFocus()
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The window becomes translucent unless this SpUtils flag reads true.
        if (!SpUtils.getBoolean("KEY_NO_WINDOW_PIXEL_FORMAT_MODEL")) {
            window.setFormat(PixelFormat.TRANSLUCENT)
        }
    }

    override fun onBackPressed() {
        LogUtils.d(tag, "onBackPressed ", "rankNavbarTitle.hasFocus():${binding.rankNavbarTitle.hasFocus()}")
        super.onBackPressed()
    }

    /**
     * Removes the focus listener added in setupListeners. runCatching keeps a failure there from
     * skipping super.onDestroy.
     */
    override fun onDestroy() {
        kotlin.runCatching {
            val viewTreeObserver = window.decorView.viewTreeObserver
            if (viewTreeObserver.isAlive) {
                viewTreeObserver
                    .removeOnGlobalFocusChangeListener(this@RankPlayActivity)
            }
        }
        super.onDestroy()
    }


    /**
     * Views with id ll_root_view are treated here as tab items, since the recoloring looks for
     * tvRankTitle inside them. A move from a list item to a tab, or from tab to tab, stops
     * playback and auto-scroll, expands the panels and scrolls the list to the top without taking
     * focus.
     */
    override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
        LogUtils.d(tag, "onGlobalFocusChanged", "newFocus: $newFocus", "oldFocus: $oldFocus")
        if (isDestroyed || isFinishing) {
            return
        }
        // The first focus in the window, or focus leaving it, gives a null side, and such changes
        // are ignored.
        if (newFocus == null || oldFocus == null)
            return
        if ((oldFocus is RankListContentItemView
                    && newFocus.id == R.id.ll_root_view) || (newFocus.id == R.id.ll_root_view
                    && oldFocus.id == R.id.ll_root_view)
        ) {
            resetPlayer()
            binding.rankingListRv.stopAutoScroll()
            setPanelExpanded(true)
            scrollToEpisode(0, false)
        }
        try {
            // Entering a tab paints every other tab title white. Leaving a tab for anything else
            // paints the left tab in colorChoiceIv on a transparent background and the others in
            // colorFfffff.
            if (newFocus.id == R.id.ll_root_view) {
                val rv = binding.rankNavbarTitle
                for (i in 0 until rv.childCount) {
                    val child: View? = rv.getChildAt(i)
                    if (child != null && child != newFocus) {
                        val title = child.findViewById<TextView>(R.id.tvRankTitle)
                        title.setTextColorById(com.veldato.ui.R.color.colorWhite)
                    }
                }
            } else if (oldFocus.id == R.id.ll_root_view) {
                val rv = findViewById<RankTabHorizontalGridView>(R.id.rankNavbarTitle)
                for (i in 0 until rv.childCount) {
                    val child: View? = binding.rankNavbarTitle.getChildAt(i)
                    if (child != null) {
                        if (child == oldFocus) {
                            child.setBackgroundResource(android.R.color.transparent)
                            val title = child.findViewById<TextView>(R.id.tvRankTitle)
                            title.setTextColorById(R.color.colorChoiceIv)
                        } else {
                            val title = child.findViewById<TextView>(R.id.tvRankTitle)
                            title.setTextColorById(R.color.colorFfffff)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Tab views may not be laid out yet; recoloring is skipped then
        }
    }

    /**
     * Hooked to the root layout's focus search. Left or right from a list item toward anything
     * that is not a list item is refused by returning the focused view, which keeps focus in the
     * list and re-expands the panels. Up from a list item onto a TvLinearLayout clears isSelect on
     * the tab held in that view's tag and redraws all tabs. Every other result passes through
     * unchanged.
     */
    private fun handleRootFocusSearch(
        focused: View?,
        direction: Int,
        superResult: View?
    ): View? {
        LogUtils.d(
            tag, "RankPlayActivity: RootView",
            "focused $focused",
            "superResult $superResult",
            "direction $direction"
        )
        when (direction) {
            View.FOCUS_LEFT, View.FOCUS_RIGHT -> {
                if (focused is RankListContentItemView) {
                    if (superResult !is RankListContentItemView) {
                        if (binding.rankingListRv.hasFocus()) {
                            setPanelExpanded(true)
                        }
                        return focused
                    }
                }
            }

            View.FOCUS_UP -> {
                if (focused is RankListContentItemView && superResult is TvLinearLayout) {
                    (superResult.tag as RankTabInfoListRsp?)?.apply {
                        isSelect = false
                    }
                    tabAdapter.notifyArrayItemRangeChanged(0, tabAdapter.size())
                }
            }
        }
        return superResult
    }

    /**
     * Log tag, also used by RankPlayerStatusCallback.
     */
    internal val tag: String = RankPlayActivity::class.java.simpleName

    /**
     * Creates binding, so it has to run before any code that touches binding, including
     * tabAdapter.
     */
    override fun createExtraView(): View {
        binding = RankPlayViews(layoutInflater.inflate(R.layout.activity_rank_play, null))
        return binding.root
    }

    /**
     * Starts the tab request, then reads the intent extras and the auto-scroll interval, which
     * defaults to 30 s. It also builds the OK hint text with the key name in orange.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        viewModel.loadTabs()
        intentRankId = intent.getLongExtra(RANK_ID, -1L)
        intentEpisodeNo = intent.getStringExtra(EPISODE_NO) ?: ""
        playerIntervalSec = SpUtils.getInt("RANK_PLAY_PLAYER_INTERVAL", 30)
        SpanUtils.with(binding.bottomHintText)
            .append("按").append("【OK键】")
            .setForegroundColor(ContextCompat.getColor(this, R.color.colorOrange))
            .append("看正片")
            .create()
    }

    override fun onRefreshData() {
        LogUtils.d(tag, "onInitData start:")
    }

    override fun setupListeners() {
        window.decorView.viewTreeObserver.addOnGlobalFocusChangeListener(this)
        binding.rankNavbarTitle.addOnChildViewHolderSelectedListener(tabSelectionListener)
        // Down from the tab row moves focus into the list when the list has items and shakes the
        // focused tab otherwise. In both cases it marks the current tab again, because the row is
        // losing focus.
        binding.rankNavbarTitle.onFocusSearch = { focused, direction ->
            LogUtils.d("RankNavbarTitle Focused view: $focused", "Direction: $direction")
            if (direction == View.FOCUS_DOWN) {
                if (binding.rankingListRv.childCount > 0) {
                    binding.rankingListRv.requestFocus()
                } else {
                    focused?.shake(false)
                }
                selectTabView(currentTabIndex)
            }
        }
        contentAdapter.setAdapterListener(object : VOnAdapterListener {
            override fun onItemClicked(
                viewHolder: RecyclerView.ViewHolder,
                clickedView: View
            ) {
                itemClicked = true
                // The entity comes from rankContents by adapter position, while pos comes from the
                // clicked view's index tag and is reported unchanged, not minus 1.
                val entity = rankContents[viewHolder.adapterPosition]
                val pos = clickedView.getTag(R.id.index) as Int
                val eventDetailJson = LogDataUtil.createDetail(
                    hashMapOf<String, Any>(
                        "rank_list_tab_id" to currentTabId,
                        "rank_list_detail_seq" to pos
                    )
                )
                RankLogs.clickRankVod(
                    episodeNo = entity.episodeNo,
                    num = -1,
                    rcmdId = -1,
                    pos = pos,
                    detail = eventDetailJson
                )
                VideoDetailActivity.start(
                    this@RankPlayActivity,
                    entity.episodeNo
                )
            }

            // On gaining focus it reports the tab and the item view, shows the entry's cover and
            // names, stops auto-scroll, forgets the current URL and resets the player. It then
            // computes the next position, wrapping to 0 past the end; for example, with 5 items
            // pos 4 gives 0. Entries without a URL only auto-scroll after 10 s. Losing focus does
            // nothing.
            override fun onItemFocusChange(
                viewHolder: RecyclerView.ViewHolder,
                focusView: View,
                hasFocus: Boolean
            ) {
                LogUtils.eTag(tag, "onItemFocusChange:focusView:" + focusView)
                if (hasFocus) {
                    val entity = focusView.tag as RankContentListRsp
                    val pos = focusView.getTag(R.id.index) as Int

                    reportTabShown()

                    binding.bottomHintText.visibility = View.GONE
                    RankLogs.showRankVod(
                        entity.episodeNo,
                        pos = pos
                    )

                    loadCover(entity.picH)
                    binding.bottomEpisodeName.text = entity.episodeCn
                    binding.bottomEpisodeTitle.text = entity.shortTitle
                    binding.rankingListRv.stopAutoScroll()
                    // Clearing the URL makes switchPlayback treat even the same URL as new, so
                    // returning to an entry plays it again.
                    currentPlayUrl = null

                    player?.reset()
                    var nextPos = pos + 1
                    if (nextPos >= contentAdapter.itemCount) {
                        nextPos = 0
                    }

                    if (binding.rankingListRv.hasFocus()) {
                        setPanelExpanded(true)
                    }
                    // Stored in the list so that onResume can restart auto-scroll from it.
                    binding.rankingListRv.currentPosition = nextPos
                    LogUtils.d("playUrl ${entity.playUrl},pos:$pos,nextPos:$nextPos")
                    if (entity.playUrl.isNullOrEmpty()) {
                        cancelPlayJob()
                        resetPlayer()
                        binding.rankingListRv.startAutoScroll(
                            10 * 1000, nextPos
                        )
                    } else {
                        switchPlayback(
                            entity.playUrl,
                            nextPos,
                            entity.episodeNo
                        )
                    }
                }
            }
        })
        binding.homeView.apply {
            setOnFocusSearchListener { focused, direction, superResult ->
                handleRootFocusSearch(focused, direction, superResult)
            }
        }
    }

    /**
     * Attaches rankLayoutManager to the list; scrollToEpisode relies on it being this list's
     * manager.
     */
    override fun initData() {
        binding.rankingListRv.layoutManager = rankLayoutManager
        binding.rankingListRv.adapter = contentAdapter
        binding.bottomEpisodeName.setSYSTFont(this)
        binding.homeView.disableFocusBorder()
        // Adds an 11 dp offset to the list items.
        OffsetDecoration().apply {
            addOffsetForType(
                OffsetDecoration.Offset(
                    0,
                    0,
                    11.dp
                )
            )
        }.let {
            binding.rankingListRv.addItemDecoration(it)
        }
    }

    /**
     * Stops playback and auto-scroll and drops every pending handler task, including tab tasks and
     * the collapse timer. isResume becomes false so that onResume restarts auto-scroll.
     */
    override fun onPause() {
        super.onPause()
        isResume = false
        resetPlayer()
        mainHandler.removeCallbacksAndMessages(null)
        binding.rankingListRv.stopAutoScroll()
    }

    /**
     * After a pause, auto-scroll restarts in 500 ms at the list's stored next position. The panels
     * re-expand only if the list holds focus.
     */
    override fun onResume() {
        super.onResume()
        if (isResume.not()) {
            val currentPosition = binding.rankingListRv.currentPosition
            binding.rankingListRv.startAutoScroll(500, currentPosition)
        }
        isResume = true
        if (binding.rankingListRv.hasFocus()) {
            setPanelExpanded(true)
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        LogUtils.d(tag, "onStop ")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRankItemKeyMsgEvent(event: RankItemKeyMsgEvent) {
        when (event.keyMsg) {
            "信息列表首个Item请求获取焦点" -> {
            }
        }
    }

    /**
     * Runs once before the tab row's next draw and sums the children's measured widths. If the
     * total fits within 1420 dp, the row is narrowed to exactly that width, with no padding and a
     * window alignment offset percent of -1. Wider rows keep their layout.
     */
    class NavbarWidthAdjuster(
        private val view: View,
        private val activity: RankPlayActivity
    ) : Runnable {
        override fun run() {
            var totalWidth = 0
            for (index in 0 until activity.binding.rankNavbarTitle.childCount) {
                totalWidth += activity.binding.rankNavbarTitle.getChildAt(index).measuredWidth
            }
            val totalMaxLimitWidth = 1420.dp
            if (totalWidth <= totalMaxLimitWidth) {
                activity.binding.rankNavbarTitle.windowAlignmentOffsetPercent = -1f
                activity.binding.rankNavbarTitle.setPadding(0, 0, 0, 0)
                activity.binding.rankNavbarTitle.layoutParams.width = totalWidth
                activity.binding.rankNavbarTitle.requestLayout()
            }
        }
    }

    /**
     * The views of activity_rank_play, looked up once after it is inflated.
     */
    internal class RankPlayViews(val root: View) {
        val homeView: TvConstraintLayout = root.findViewById(R.id.homeView)
        val playerContainer: FrameLayout = root.findViewById(R.id.playerContainer)
        val ivRankCover: ImageView = root.findViewById(R.id.ivRankCover)
        val channelRankPlayTabsContainerBg: View = root.findViewById(R.id.channelRankPlayTabsContainerBg)
        val rankNavbarTitle: RankTabHorizontalGridView = root.findViewById(R.id.rankNavbarTitle)
        val channelPodcastSlider: View = root.findViewById(R.id.channelPodcastSlider)
        val rankingListRv: RankRecyclerView = root.findViewById(R.id.rankingListRv)
        val channelPodcastBottomInfo: View = root.findViewById(R.id.channelPodcastBottomInfo)
        val bottomEpisodeName: TextView = root.findViewById(R.id.bottomEpisodeName)
        val bottomEpisodeTitle: TextView = root.findViewById(R.id.bottomEpisodeTitle)
        val bottomHintText: TextView = root.findViewById(R.id.bottomHintText)
    }
}
