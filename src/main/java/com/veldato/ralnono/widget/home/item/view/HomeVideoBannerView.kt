/*
 * Plays video inline in a TV home-page banner row beside a vertical recommendation list and one or
 * two clickable content cards, and rotates playback through the list on a timer. Focusing a new
 * list item schedules a DelayPlayVideoTask, which selects the item, reports it and calls
 * playVideo; the player's state callbacks then replay, advance or stop. startNextVideoTask posts
 * nextVideoRunnable every PLAY_INTERVAL seconds, and shared flags such as isFullScreen,
 * isNeedPauseAfterPlay, isHasSeek and currentEpisodeNum halt it. dispatchKeyEvent moves focus
 * between list, video frame and cards, and hands keys to the controller overlay in fullscreen.
 * Window-focus and attach callbacks release the player or restart playback.
 */
package com.veldato.ralnono.widget.home.item.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.EnhanceLinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.veldato.common.utilcode.util.ToastUtils
import com.veldato.ralnono.R
import com.veldato.ralnono.business.mine.member.MemberCenterActivity
import com.veldato.ralnono.business.player.view.VideoAssociatedConstraintLayout
import com.veldato.ralnono.data.rsp.ContentColumnsRsp
import com.veldato.ralnono.data.rsp.EpisodeHotInfo
import com.veldato.ralnono.widget.HomeVideoBannerUiController
import com.veldato.ralnono.widget.MarqueeTextView
import com.veldato.ralnono.widget.rc.SimpleRcImageView
import com.veldato.players.palyer.controller.adapter.SameVideoAdapter
import com.veldato.players.palyer.controller.model.MoreSettingModel
import com.veldato.players.palyer.core.PurePlayerSdk
import com.veldato.players.palyer.core.PurePlayerView
import com.veldato.players.palyer.core.listener.OnAuthorizeResultListener
import com.veldato.players.palyer.core.listener.OnBitStreamInfoListener
import com.veldato.players.palyer.core.listener.OnBufferChangedListener
import com.veldato.players.palyer.core.listener.OnInitListener
import com.veldato.players.palyer.core.listener.OnSdkErrorListener
import com.veldato.players.palyer.core.listener.OnSeekCompleteListener
import com.veldato.players.palyer.core.listener.SimpleOnStateChangeListener
import com.veldato.players.palyer.core.model.BitStream
import com.veldato.players.palyer.core.model.EpisodeInfo
import com.veldato.players.palyer.core.model.ParameterModel
import com.veldato.tvlog.LogDataUtil
import com.veldato.ui.focus.BoundaryShakeHelper
import com.veldato.ui.focus.FocusDrawer
import com.veldato.ui.recyclerview.FocusAtFrontRecyclerView
import com.veldato.ui.recyclerview.VOnAdapterListener
import com.veldato.ui.tvlayout.OnFocusSearchListener
import com.veldato.ui.tvlayout.TvFrameLayout
import com.veldato.ui.tvlayout.TvLinearLayout
import h9.FullScreenEvent
import h9.TitleBarEvent
import i9.ListLogs
import i9.PlayLogs
import m9.Constants
import m9.ContextDimens
import m9.DimenUtils
import m9.EventBusRegistry
import m9.ImageLoader
import m9.LinkOpener
import m9.SpStore
import m9.TextColorHelper
import m9.ViewFocusAnimator
import n2.ImageTransforms
import n7.BannerListViewAdapter
import androidx.core.view.ViewCompat
import r7.ViewTags
import t8.PlayUrlBuilder
import y1.ImagePriority
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * Takes two lists: contentList fills the one or two cards built by initSingleView or
 * initCoupleView, while playList becomes the adapter data that the rotation and focus handlers
 * index into. itemData is read here only for carouselStyle, and itemFocusBorder is shared by the
 * card focus animations and the boundary shake helper.
 */
class HomeVideoBannerView @JvmOverloads constructor(
    itemData: ContentColumnsRsp.Columns,
    contentList: MutableList<ContentColumnsRsp.Recommend>,
    playList: MutableList<ContentColumnsRsp.Recommend>,
    context: Context,
    itemFocusBorder: FocusDrawer,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TvLinearLayout(context, attrs, defStyleAttr), VOnAdapterListener, View.OnClickListener,
    View.OnFocusChangeListener {

    private val TAG = "HomeVideoBannerView"
    /**
     * Index in the episode list of the item that is playing or was last focused;
     * DelayPlayVideoTask and onItemFocusChange write it, and the left and right key handlers read
     * it to restore the list highlight and focus.
     */
    var currentFocusItemPost = 0
    /**
     * Index the rotation plays next. DelayPlayVideoTask sets it to the played position plus one,
     * and nextVideoRunnable resets it to 0 once it reaches the adapter's item count.
     */
    var nextFocusItemPost = 0
    /**
     * When true, the rotation stops and the next onStarted schedules a pause 10 seconds in. It is
     * set after replaying a still-focused item and after the rotation wraps to the first item, and
     * cleared by a focus change in the list.
     */
    private var isNeedPauseAfterPlay = false
    /**
     * The pending rotation step; cancelNextVideoTask removes it from this view's message queue and
     * clears it, so at most one step is queued through this field.
     */
    private var nextVideoRunnable: Runnable? = null
    /**
     * Debounced play request for one list item; startDelayPlayVideoTask cancels the previous one
     * before posting, so only the latest request can start playback.
     */
    private var delayPlayVideoTask: DelayPlayVideoTask? = null
    /**
     * Set on detach or on loss of window focus, cleared on attach or on regained window focus;
     * while set, startNextVideoTask cancels instead of scheduling.
     */
    var isDestroyed = false
        private set
    /**
     * Set once a seek completes; blocks the rotation until a new item starts from episode 1 or a
     * completion, SDK error or authorization failure resets it.
     */
    private var isHasSeek = false
    /**
     * Set by gotoFullscreen and kept after returning to normal size, so a row the user has watched
     * fullscreen stays on its item until playVideo(recommend), a completion, an error or a focus
     * move to a different item clears it.
     */
    private var isHasToFullScreen = false
    var blockLayoutParams: ViewGroup.LayoutParams? = null
    var blockHeight: Int = 0
    var blockWidth: Int = 0
    var blockIndex: Int = 0
    /**
     * Becomes true at once in gotoFullscreen but false only 100 ms after gotoNormalScreen lays the
     * frame out again; key handling, completion handling and the rotation all branch on it.
     */
    var isFullScreen: Boolean = false
    var lastFocusView: View? = null
    /**
     * Although declared lazy, this is created during construction, because tvbcSdkView below calls
     * createPlayer on it.
     */
    private val tvbcSdk: PurePlayerSdk by lazy {
        PurePlayerSdk()
    }
    /**
     * Falls back to the list child at adapter position 0 when no view has been recorded; it is
     * null when the list has no children or position 0 has no laid-out view.
     */
    var selectedVideoItemView: View? = null
        get() = field ?: if (layoutManager.childCount > 0) layoutManager.findViewByPosition(0) else null

    val tvbcSdkView: PurePlayerView = tvbcSdk.createPlayer(context)
    /**
     * Overlay on the video that this class drives for buffering, errors, option and console
     * panels, episode choice and progress; it is first touched in the init block, which adds it to
     * frameVideo.
     */
    private val uiController by lazy { HomeVideoBannerUiController(context, false, tvbcSdkView.player) }
    /**
     * Falls back to the first adapter entry, cast to Recommend, when nothing has been selected, so
     * before any play the row treats item 0 as selected; only DelayPlayVideoTask and
     * nextVideoRunnable assign it.
     */
    var selectedRecommend: ContentColumnsRsp.Recommend? = null
        get() = field ?: bannerListViewAdapter.data[0] as ContentColumnsRsp.Recommend
        private set
    /**
     * Pending task from startDelayPayTask that pauses playback and hides the overlays;
     * onItemFocusChange cancels it on each list focus change.
     */
    private var delayPlay: Runnable? = null
    private val bannerListViewAdapter: BannerListViewAdapter = BannerListViewAdapter(playList)
    private val layoutManager: EnhanceLinearLayoutManager by lazy {
        EnhanceLinearLayoutManager(
            context,
            RecyclerView.VERTICAL,
            false
        )
    }
    /**
     * Card view for an entry whose recommendType is "2"; when both cards in the couple layout are
     * of that type, the second one is kept here. The left and right key handlers shake its focused
     * child as an edge.
     */
    var homeHistoryItemView: HomeHistoryItemView? = null
    private val boundaryShakeHelper: BoundaryShakeHelper by lazy { BoundaryShakeHelper(itemFocusBorder) }
    /**
     * Episode currently playing, starting at 1. Any value above 1 stops the rotation, so choosing
     * a later episode keeps the row on that title.
     */
    private var currentEpisodeNum = 1
    /**
     * Copied from itemData and used to pick the layout order here and the focus moves and
     * visibility changes in the key and screen-mode handlers; only values 1 to 4 have branches.
     */
    var carouselStyle = 0

    /**
     * Focus border for the short-video list, created when that list hands its RecyclerView to the
     * adapter callback and used by that list's item focus animation.
     */
    private var itemViewFocusBorder: FocusDrawer? = null
    private var onMoreItemClickListener: OnMoreItemClickListener? = null

    init {
        // Generates a runtime id, so this row has an id even though it is built in code rather
        // than inflated.
        id = ViewCompat.generateViewId()
        // Fixed height of 550 scaled units; gotoNormalScreen restores the video frame to the same
        // height after fullscreen.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.px(550))
        orientation = HORIZONTAL
        // The row itself takes no focus, so D-pad focus lands on the list items, the video frame
        // or the cards.
        isFocusable = false
        isFocusableInTouchMode = false
        // Children may draw outside this row's bounds, which the fullscreen frame relies on, since
        // its negative margins reach beyond the row.
        clipChildren = false
        clipToPadding = false
        carouselStyle = itemData.carouselStyle
        // Each style inflates the same three side layouts plus a single-card or couple-card
        // layout; since the row is horizontal, the inflation order sets the left-to-right order.
        // Styles 1 and 2 put the cards first, styles 3 and 4 put them last; any other value
        // inflates nothing.
        when (itemData.carouselStyle) {
            1 -> {
                inflate(context, R.layout.layout_home_video_single_layout, this)
                inflate(context, R.layout.layout_home_video_coupe_top_layout, this)
                inflate(context, R.layout.layout_home_video_coupe_bottom_layout, this)
                inflate(context, R.layout.layout_home_video_episode_layout, this)
                initSingleView(contentList, context, itemFocusBorder)
            }
            2 -> {
                inflate(context, R.layout.layout_home_video_couple_layout, this)
                inflate(context, R.layout.layout_home_video_coupe_top_layout, this)
                inflate(context, R.layout.layout_home_video_coupe_bottom_layout, this)
                inflate(context, R.layout.layout_home_video_episode_layout, this)
                initCoupleView(contentList, context, itemFocusBorder)
            }
            3 -> {
                inflate(context, R.layout.layout_home_video_coupe_bottom_layout, this)
                inflate(context, R.layout.layout_home_video_episode_layout, this)
                inflate(context, R.layout.layout_home_video_coupe_top_layout, this)
                inflate(context, R.layout.layout_home_video_single_layout, this)
                initSingleView(contentList, context, itemFocusBorder)
            }
            4 -> {
                inflate(context, R.layout.layout_home_video_coupe_bottom_layout, this)
                inflate(context, R.layout.layout_home_video_episode_layout, this)
                inflate(context, R.layout.layout_home_video_coupe_top_layout, this)
                inflate(context, R.layout.layout_home_video_couple_layout, this)
                initCoupleView(contentList, context, itemFocusBorder)
            }
        }

        // The SDK's player view goes into frameVideo, and uiController is added over it further
        // down.
        findViewById<TvFrameLayout>(R.id.frameVideo)?.addView(tvbcSdkView)

        // With stable ids and no item animator, the notifyDataSetChanged calls made on each play
        // rebind items without change animations; up to 8 off-screen item views are cached.
        bannerListViewAdapter.setHasStableIds(true)
        findViewById<FocusAtFrontRecyclerView>(R.id.listViewEpisode)?.adapter = bannerListViewAdapter
        findViewById<FocusAtFrontRecyclerView>(R.id.listViewEpisode)?.itemAnimator = null
        findViewById<FocusAtFrontRecyclerView>(R.id.listViewEpisode)?.layoutManager = layoutManager
        findViewById<FocusAtFrontRecyclerView>(R.id.listViewEpisode)?.setItemViewCacheSize(8)
        findViewById<FocusAtFrontRecyclerView>(R.id.listViewEpisode)?.itemAnimator = null
        layoutManager.limitFocusSearchInterval(240L)
        bannerListViewAdapter.setAdapterListener(this)
        setOnFocusChangeListener(this)
        setOnClickListener(this)

        // Initializes the SDK with a player type read from preferences, default 0; the init result
        // callback does nothing.
        val parameterModel: ParameterModel = PlayUrlBuilder.parameterModel()
        parameterModel.setVideoPlayerType(SpStore.getInt(Constants.VIDEO_PLAYER_TYPE, 0))
        tvbcSdk.initSdk(parameterModel, object : OnInitListener {
            override fun onInitResult(code: Int, message: String?) {
            }
        })
        // Picks the overlay layout from the selected item, which is adapter item 0 at this point:
        // the episode layout only when isShortVideo() is exactly false, the default layout
        // otherwise. setUiControllerData may replace it later.
        if (selectedRecommend?.isShortVideo() == false) {
            uiController.setLayoutStyle(HomeVideoBannerUiController.ShowStyleEnum.EPSIODE_VIDEO_STYLE)
            uiController.isFocusable = false
        } else {
            uiController.setLayoutStyle(HomeVideoBannerUiController.ShowStyleEnum.DEFAULT_STYLE)
            uiController.isFocusable = false
        }
        findViewById<TvFrameLayout>(R.id.frameVideo).addView(uiController)
        // Passes the stream's list of bit streams and the chosen one to the overlay's definition
        // picker.
        tvbcSdkView.setOnBitStreamInfoListener(object : OnBitStreamInfoListener {
            override fun onBitStreamListUpdate(bitStreamList: MutableList<BitStream>?) {
                uiController.setDefinition(bitStreamList)
            }

            override fun onBitStreamSelected(bitSteamId: Int) {
                uiController.setDefDefinition(bitSteamId)
            }
        })
        uiController.setOnItemClickListener(object :
            HomeVideoBannerUiController.OnItemClickListener {
            // Plays the chosen episode from its start and updates currentEpisodeNum; a value above
            // 1 also keeps the rotation from moving on. The title becomes the show title plus the
            // episode number, e.g. "Show 第3集".
            override fun onEpisodeClick(v: View?, episodeInfo: EpisodeInfo?) {
                uiController.hideLiveConsole()
                uiController.hidePlayerOption()
                uiController.showBuffer()
                if (episodeInfo != null) {
                    currentEpisodeNum = episodeInfo.episodeNum
                    uiController.setTitle(selectedRecommend?.title + " 第" + episodeInfo.episodeNum + "集")
                    playVideo(episodeInfo.episodeNo, episodeInfo.episodeNum)
                }
            }

            // Forwards the more-settings choice along with the selected item to the listener set
            // by setOnMoreItemClickListener, if one is set.
            override fun onMoreSettingClick(v: View?, model: MoreSettingModel) {
                onMoreItemClickListener?.onItemClick(v, model, selectedRecommend)

            }

            // Applies the speed to the player and shows a long toast about the switch before
            // closing the option panel.
            override fun onPlayerSpeedClick(v: View?, speed: Float) {
                tvbcSdkView.setPlaySpeed(speed)
                ToastUtils.showLong("已切换为" + speed + "倍速播放，若设备能力限制播放效果请切回1倍速", 1)
                uiController.hidePlayerOption()
            }

            override fun onDefinitionClick(v: View?, bitStream: BitStream?) {
            }
        })

        uiController.setOnTabSelectCallBackListener(object :
            HomeVideoBannerUiController.OnTabSelectCallBackListener {
            // Only the '更多' tab is reported, with the selected item's episodeNo or "-1";
            // initShortVideoTabUi replaces this listener when related items exist.
            override fun onTabSelected(position: Int, tabName: String?) {
                when (tabName) {
                    "更多" -> {
                        ListLogs.reportMoreTabSelected(selectedRecommend?.episodeNo ?: "-1")
                    }
                }
            }

        })

        uiController.setOnProgressUpdateListener(object :
            HomeVideoBannerUiController.OnProgressUpdateListener {
            // Progress ticks double as a visibility check: once no part of the row is on screen,
            // e.g. after the home page scrolls it away, playback pauses and the rotation stops.
            override fun onProgressUpdate(position: Long) {
                if (!getLocalVisibleRect(Rect())) {
                    pauseVideo()
                }
            }
        })
        // The player's state callbacks decide what happens when an item starts, completes, pauses
        // or resumes.
        tvbcSdkView.setOnStateChangedListener(object : SimpleOnStateChangeListener() {
            override fun onPrepared() {
                LogUtils.dTag(TAG, "setOnStateChangedListener:onPrepared")
            }

            override fun onCompleted() {
                // Fullscreen completion moves to the next episode of the same title. Example:
                // finishing episode 3 of a 4-episode title plays episode 4; finishing episode 4
                // makes currentEpisodeNum 5, which exceeds episodeNum, so the counters and flags
                // reset and gotoNormalScreen runs with runImmediately set, letting the rotation
                // move on once the row is back.
                if (isFullScreen) {
                    val recommend = selectedRecommend
                    if (recommend != null) {
                        currentEpisodeNum = uiController.currentEpisodeNum + 1
                        uiController.currentEpisodeNum = currentEpisodeNum
                        if (currentEpisodeNum <= recommend.episodeNum) {
                            uiController.setTitle(selectedRecommend?.title + " 第" + currentEpisodeNum + "集")
                            playVideo(recommend.episodeNo, currentEpisodeNum)
                        } else {
                            currentEpisodeNum = 1
                            isHasSeek = false
                            isHasToFullScreen = false
                            gotoNormalScreen(context, true)
                        }
                    }
                } else {
                    // Inline completion: if the user is still on this item in the list, the same
                    // title replays from episode 1 and then pauses 10 seconds after it starts;
                    // otherwise the counters reset and the rotation advances at once.
                    val itemView = selectedVideoItemView
                    if (itemView != null && itemView.hasFocus()) {
                        LogUtils.dTag(TAG, "onCompleted")
                        cancelNextVideoTask()
                        val recommend = selectedRecommend
                        if (recommend != null) {
                            playVideo(recommend)
                            isNeedPauseAfterPlay = true
                            return
                        }
                    }
                    currentEpisodeNum = 1
                    isHasSeek = false
                    isHasToFullScreen = false
                    LogUtils.dTag(TAG, "startNextVideoTask：pre")
                    startNextVideoTask(true)
                }
            }

            override fun onVideoResume() {
                LogUtils.dTag(TAG, "setOnStateChangedListener:onVideoResume")
                uiController.startOrPause(true)
            }

            override fun onVideoPause() {
                LogUtils.dTag(TAG, "setOnStateChangedListener:onVideoPause")
                uiController.startOrPause(false)
                uiController.showPauseTitle()
            }

            override fun onNext() {
            }

            override fun onError(type: Int, message: String?) {
                LogUtils.dTag(TAG, "setOnStateChangedListener:onError")
            }

            override fun onPaused() {
            }

            // Clears any error, the loading spinner and the poster, rebinds the player to the
            // overlay and sets the progress range. If the row is off screen, it pauses
            // immediately.
            override fun onStarted() {
                LogUtils.dTag(TAG, "setOnStateChangedListener:onStarted")
                uiController.showError(false, 0, "")
                hideVideoLoadingView()
                hideVideoPoster()
                uiController.setPlayer(tvbcSdkView.player)
                uiController.startOrPause(true)
                uiController.setMaxProgress()

                if (!getLocalVisibleRect(Rect())) {
                    pauseVideo()
                }
                // For a replay or a wrapped rotation, cancels the pending rotation step and
                // schedules the pause 10 seconds after playback starts.
                if (isNeedPauseAfterPlay) {
                    cancelNextVideoTask()
                    startDelayPayTask(10)
                }

            }

        })

        // Marks that the user moved within the video, which stops the rotation for this item.
        tvbcSdkView.setOnSeekCompleteListener(object : OnSeekCompleteListener {
            override fun onSeekCompleted() {
                isHasSeek = true
            }
        })

        // On an SDK error the overlay shows the message and type, the counters reset and the next
        // item is scheduled PLAY_INTERVAL seconds later rather than at once.
        tvbcSdkView.setOnSdkErrorListener(object : OnSdkErrorListener {
            override fun onSdkError(type: String?, message: String?) {
                LogUtils.dTag(TAG, "setOnSdkErrorListener:message:" + message + ",type:" + type)
                uiController.showError(true, 10001, "$message,code$type")
                currentEpisodeNum = 1
                isHasSeek = false
                isHasToFullScreen = false
                LogUtils.dTag(TAG, "startNextVideoTask：pre")
                startNextVideoTask(false)
            }
        })

        uiController.setOnErrorClickListener(object :
            HomeVideoBannerUiController.OnErrorBtnClickListener {
            // Reload restarts the current stream; the VIP button opens the member center.
            override fun onReloadClick() {
                tvbcSdkView.reStart()
            }

            override fun onOpenVipClick() {
                context.startActivity(Intent(context, MemberCenterActivity::class.java))
            }
        })

        tvbcSdkView.setOnBufferChangedListener(object : OnBufferChangedListener {
            override fun onBufferStart() {
                LogUtils.dTag(TAG, "setOnBufferChangedListener:onBufferStart")
                showVideoLoadingView()
            }

            override fun onBufferEnd() {
                LogUtils.dTag(TAG, "setOnBufferChangedListener:onBufferEnd")
                hideVideoLoadingView()
            }
        })

        var errorCode = 0
        // A non-zero authorization code resets the overlay, shows a fixed string resource with
        // that code, resets the counters and schedules the next item after PLAY_INTERVAL; code 0
        // hides any error.
        tvbcSdkView.setOnAuthorizeResultListener(object : OnAuthorizeResultListener {
            override fun onAuthorizeResult(code: Int, message: String?) {
                errorCode = code
                LogUtils.i(
                    "========================onAuthorizeResult============================",
                    "code:$code ",
                    "message:$message "
                )
                if (code != 0) {
                    uiController.reset()
                    val tip = resources.getString(2131820857)
                    uiController.showError(
                        true,
                        code,
                        tip
                    )
                    LogUtils.dTag(TAG, "startNextVideoTask：pre")
                    currentEpisodeNum = 1
                    isHasSeek = false
                    isHasToFullScreen = false
                    startNextVideoTask(false)
                } else {
                    uiController.showError(false, code, "")
                }
            }
        })
        // frameVideo gets the same tag the cards get and animates on focus, so it acts as one more
        // focus target in the row.
        findViewById<TvFrameLayout>(R.id.frameVideo).setTag(2131296747, ViewTags.defaultTag())
        findViewById<TvFrameLayout>(R.id.frameVideo).onFocusChangeListener =
            View.OnFocusChangeListener { v, _ -> ViewFocusAnimator.animate(v) }
        // Only logs the default focus search and returns it unchanged; focus overrides live in
        // dispatchKeyEvent.
        setOnFocusSearchListener(object : OnFocusSearchListener {
            override fun onFocusSearch(focused: View?, direction: Int, superResult: View?): View? {
                LogUtils.d(TAG, "HomeVideoBannerView", "focused $focused", "superResult $superResult", "direction $direction", "focused.parent = ${focused?.parent} ", "superResult.parent = ${superResult?.parent}")
                return superResult
            }

        })

        // Clicking the video frame enters fullscreen; a click while already fullscreen does
        // nothing here.
        findViewById<TvFrameLayout>(R.id.frameVideo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val layoutParam = findViewById<TvFrameLayout>(R.id.frameVideo)?.layoutParams as LinearLayout.LayoutParams
                val height: Int = ScreenUtils.getScreenHeight()
                val width: Int = ScreenUtils.getScreenWidth()
                if (!isFullScreen) {
                    gotoFullscreen(context)
                }
            }
        })

        // Back from the overlay leaves fullscreen and returns true; outside fullscreen it returns
        // false so the key continues. The rotation stays stopped afterwards because
        // isHasToFullScreen remains set.
        uiController.setOnBackPressClickListener(object :
            HomeVideoBannerUiController.OnBackPressClickListener {
            override fun onBackPressClick(): Boolean {

                if (isFullScreen) {
                    gotoNormalScreen(context, false)
                    return true
                }
                return false
            }
        })
        // Binds the player to the overlay once all listeners are set; onStarted binds it again on
        // each start.
        uiController.setPlayer(tvbcSdkView.player)
    }

    /**
     * Adapter positions already reported by dotPlayList. This field and pollingStatusTime are
     * plain initializers placed after the init block, so they get their values only after init
     * finishes; code reached from init must not use them.
     */
    private var reportEventItemList: MutableList<Int> = ArrayList()
    private val px13: Int by lazy { DimenUtils.px(13) }
    private val px14: Int by lazy { DimenUtils.px(14) }
    private val px16: Int by lazy { DimenUtils.px(16) }
    private val px18: Int by lazy { DimenUtils.px(18) }
    private val px29: Int by lazy { DimenUtils.px(29) }
    private val px40: Int by lazy { DimenUtils.px(40) }
    /**
     * Rotation interval in milliseconds, read from PLAY_INTERVAL once per instance: with the
     * default of 30 it is 30,000 ms, and later changes to PLAY_INTERVAL affect only rows built
     * afterwards.
     */
    private val pollingStatusTime: Long = TimeUnit.SECONDS.toMillis(PLAY_INTERVAL)

    /**
     * Builds the two stacked cards into tllContent from the first two contentList entries, with a
     * divider between them. With fewer than two entries nothing is added.
     */
    private fun initCoupleView(
        contentList: MutableList<ContentColumnsRsp.Recommend>,
        context: Context,
        itemFocusBorder: FocusDrawer
    ) {
        if (contentList.isNotEmpty()) {
            if (contentList.size > 1) {
                val item1 = contentList[0]
                // An entry with recommendType "2" becomes a HomeHistoryItemView; any other entry
                // inflates the card layout and binds cover, title, score and episode text.
                if (TextUtils.equals(item1.recommendType, "2")) {
                    homeHistoryItemView = HomeHistoryItemView(item1, context)
                    findViewById<TvLinearLayout>(R.id.tllContent).addView(homeHistoryItemView)
                } else {
                    inflate(context, R.layout.home_banner_left1, findViewById<TvLinearLayout>(R.id.tllContent))
                    ImageLoader.load(
                        findViewById<SimpleRcImageView>(R.id.ivCoverTop),
                        item1.imgHUrl(),
                        2131165804
                    )
                    findViewById<MarqueeTextView>(R.id.tvTitleTop).text = item1.title
                    findViewById<TextView>(R.id.tvScoreTop).text = item1.score
                    findViewById<TextView>(R.id.tvNumTop).text = item1.showEpisodeNum
                    // Without a mark image the mark is hidden and the episode text loses its left
                    // padding; with one, the mark loads and the text gets 8 dp of left padding.
                    if (item1.recommendMarkUrl.isNullOrEmpty()) {
                        findViewById<ImageView>(R.id.ivMarkTop).visibility = GONE
                        findViewById<TextView>(R.id.tvNumTop).setPadding(0, 0, 0, 0)
                    } else {
                        findViewById<ImageView>(R.id.ivMarkTop).visibility = VISIBLE
                        ImageLoader.load(findViewById<ImageView>(R.id.ivMarkTop), item1.recommendMarkUrl)
                        findViewById<TextView>(R.id.tvNumTop).setPadding(ContextDimens.dp(context, 8), 0, 0, 0)
                    }
                    findViewById<VideoAssociatedConstraintLayout>(R.id.cslCoupleTopContainer)?.setTag(2131296747, ViewTags.defaultTag())
                    // Clicking the card opens the entry's link through LinkOpener.
                    findViewById<VideoAssociatedConstraintLayout>(R.id.cslCoupleTopContainer)?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            LinkOpener.open(item1.url())
                        }
                    })
                    // On focus, the tip row's bottom padding grows from px16 to px29, the title
                    // gains px18 of bottom padding, the play icon shows if isShowPlayIcon()
                    // allows, and the title marquee runs; on blur these revert. Entries with style
                    // 5 skip all of that, and every entry still gets the focus animation with
                    // itemFocusBorder.
                    findViewById<VideoAssociatedConstraintLayout>(R.id.cslCoupleTopContainer).setOnFocusChangeListener(object : OnFocusChangeListener {
                        override fun onFocusChange(v: View, hasFocus: Boolean) {
                            if (item1.style != 5) {
                                if (hasFocus) {
                                    v.findViewById<LinearLayout>(R.id.lyTipTop)
                                        .setPadding(px14, px40, 0, px29)
                                    v.findViewById<TextView>(R.id.tvTitleTop)
                                        .setPadding(px14, px13, px14, px18)
                                    v.findViewById<ImageView>(R.id.ivIconPlayTop).visibility =
                                        if (item1.isShowPlayIcon()) VISIBLE else GONE
                                } else {
                                    v.findViewById<ImageView>(R.id.ivIconPlayTop).visibility =
                                        GONE
                                    v.findViewById<LinearLayout>(R.id.lyTipTop)
                                        .setPadding(px14, px40, 0, px16)
                                    v.findViewById<TextView>(R.id.tvTitleTop)
                                        .setPadding(px14, px13, px14, 0)
                                }
                                v.findViewById<MarqueeTextView>(R.id.tvTitleTop)
                                    .setMarqueeStatus(hasFocus)
                            }
                            ViewFocusAnimator.animate(v, drawer = itemFocusBorder)
                        }

                    })
                }
                // The divider is inflated between the cards whatever type each card has.
                inflate(context, R.layout.view_home_video_divider, findViewById<TvLinearLayout>(R.id.tllContent))
                val item2 = contentList[1]
                // The second entry is handled like the first, using the bottom-card ids.
                if (TextUtils.equals(item2.recommendType, "2")) {
                    homeHistoryItemView = HomeHistoryItemView(item2, context)
                    findViewById<TvLinearLayout>(R.id.tllContent).addView(homeHistoryItemView)
                } else {
                    inflate(context, R.layout.home_banner_left2, findViewById<TvLinearLayout>(R.id.tllContent))
                    ImageLoader.load(
                        findViewById<SimpleRcImageView>(R.id.ivCoverBottom),
                        item2.imgHUrl(),
                        2131165804
                    )
                    findViewById<MarqueeTextView>(R.id.tvTitleBottom).text = item2.title
                    findViewById<TextView>(R.id.tvScoreBottom).text = item2.score
                    findViewById<TextView>(R.id.tvNumBottom).text = item2.showEpisodeNum
                    if (item2.recommendMarkUrl.isNullOrEmpty()) {
                        findViewById<ImageView>(R.id.ivMarkBottom).visibility = GONE
                        findViewById<TextView>(R.id.tvNumBottom).setPadding(0, 0, 0, 0)
                    } else {
                        findViewById<ImageView>(R.id.ivMarkBottom).visibility = VISIBLE
                        ImageLoader.load(findViewById<ImageView>(R.id.ivMarkBottom), item2.recommendMarkUrl)
                        findViewById<TextView>(R.id.tvNumBottom).setPadding(ContextDimens.dp(context, 8), 0, 0, 0)
                    }
                    findViewById<VideoAssociatedConstraintLayout>(R.id.cslCoupleBottomContainer)?.setTag(2131296747, ViewTags.defaultTag())
                    findViewById<VideoAssociatedConstraintLayout>(R.id.cslCoupleBottomContainer)?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            LinkOpener.open(item2.url())
                        }
                    })
                    findViewById<VideoAssociatedConstraintLayout>(R.id.cslCoupleBottomContainer).setOnFocusChangeListener(object : OnFocusChangeListener {
                        override fun onFocusChange(v: View, hasFocus: Boolean) {
                            if (item2.style != 5) {
                                if (hasFocus) {
                                    v.findViewById<LinearLayout>(R.id.lyTipBottom)
                                        .setPadding(px14, px40, 0, px29)
                                    v.findViewById<TextView>(R.id.tvTitleBottom)
                                        .setPadding(px14, px13, px14, px18)
                                    v.findViewById<ImageView>(R.id.ivIconPlayBottom).visibility =
                                        if (item2.isShowPlayIcon()) VISIBLE else GONE
                                } else {
                                    v.findViewById<ImageView>(R.id.ivIconPlayBottom).visibility =
                                        GONE
                                    v.findViewById<LinearLayout>(R.id.lyTipBottom)
                                        .setPadding(px14, px40, 0, px16)
                                    v.findViewById<TextView>(R.id.tvTitleBottom)
                                        .setPadding(px14, px13, px14, 0)
                                }
                                v.findViewById<MarqueeTextView>(R.id.tvTitleBottom)
                                    .setMarqueeStatus(hasFocus)
                            }
                            ViewFocusAnimator.animate(v, drawer = itemFocusBorder)
                        }

                    })
                }
            }
        }
    }

    /**
     * Binds the single card from the first contentList entry, with the same mark, padding and
     * focus rules as the couple cards; with an empty list the card is hidden instead.
     */
    private fun initSingleView(
        contentList: MutableList<ContentColumnsRsp.Recommend>,
        context: Context,
        itemFocusBorder: FocusDrawer
    ) {
        if (contentList.isNotEmpty()) {
            val item = contentList[0]
            ImageLoader.load(findViewById<SimpleRcImageView>(R.id.ivCover), item.imgHUrl(), 2131165804)
            findViewById<MarqueeTextView>(R.id.tvTitle).text = item.title
            findViewById<TextView>(R.id.tvScore).text = item.score
            findViewById<TextView>(R.id.tvNum).text = item.showEpisodeNum
            if (item.recommendMarkUrl.isNullOrEmpty()) {
                findViewById<ImageView>(R.id.ivMark).visibility = GONE
                findViewById<TextView>(R.id.tvNum).setPadding(0, 0, 0, 0)
            } else {
                findViewById<ImageView>(R.id.ivMark).visibility = VISIBLE
                ImageLoader.load(findViewById<ImageView>(R.id.ivMark), item.recommendMarkUrl)
                findViewById<TextView>(R.id.tvNum).setPadding(ContextDimens.dp(context, 8), 0, 0, 0)
            }
            findViewById<VideoAssociatedConstraintLayout>(R.id.cslSingleContainer).setTag(2131296747, ViewTags.defaultTag())
            findViewById<VideoAssociatedConstraintLayout>(R.id.cslSingleContainer).setOnFocusChangeListener(object : OnFocusChangeListener {
                override fun onFocusChange(v: View, hasFocus: Boolean) {
                    if (item.style != 5) {
                        if (hasFocus) {
                            v.findViewById<LinearLayout>(R.id.lyTip).setPadding(px14, px40, 0, px29)
                            v.findViewById<TextView>(R.id.tvTitle).setPadding(px14, px13, px14, px18)
                            v.findViewById<ImageView>(R.id.ivIconPlay).visibility =
                                if (item.isShowPlayIcon()) VISIBLE else GONE
                        } else {
                            v.findViewById<ImageView>(R.id.ivIconPlay).visibility = GONE
                            v.findViewById<LinearLayout>(R.id.lyTip).setPadding(px14, px40, 0, px16)
                            v.findViewById<TextView>(R.id.tvTitle).setPadding(px14, px13, px14, 0)
                        }
                        v.findViewById<MarqueeTextView>(R.id.tvTitle).setMarqueeStatus(hasFocus)
                    }
                    ViewFocusAnimator.animate(v, drawer = itemFocusBorder)
                }

            })
            findViewById<VideoAssociatedConstraintLayout>(R.id.cslSingleContainer).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    LinkOpener.open(item.url())
                }
            })
        } else {
            findViewById<VideoAssociatedConstraintLayout>(R.id.cslSingleContainer).visibility = GONE
        }
    }

    /**
     * Handles D-pad focus moves among the list, video frame and cards, and routes keys to the
     * overlay in fullscreen. Returning true consumes the key; cases that fall out of the when
     * reach the final block, which in fullscreen also sends the key to the overlay.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Key-up events skip all of this, so each action below runs on the other key actions, such
        // as key-down.
        if (event.action == KeyEvent.ACTION_UP) {
            return super.dispatchKeyEvent(event)
        }
        LogUtils.d(
            TAG, "dispatchKeyEvent",
            "event $event",
            "this.hasFocus() ${this.hasFocus()}",
            "listViewEpisode.hasFocus() ${findViewById<FocusAtFrontRecyclerView>(R.id.listViewEpisode)?.hasFocus()}",
            "uiController.hasFocus() ${uiController.hasFocus()}",
            "selectedVideoItemView.hasFocus() ${selectedVideoItemView?.hasFocus()}"
        )

        when (event.keyCode) {
            // Volume keys go straight through in every mode.
            KeyEvent.KEYCODE_VOLUME_DOWN,
            KeyEvent.KEYCODE_VOLUME_UP,
            KeyEvent.KEYCODE_VOLUME_MUTE -> {
                return super.dispatchKeyEvent(event)
            }

            // Inside the list, up moves focus to the previous item by position; on the first item
            // the key falls through, so normal focus search can leave the row.
            KeyEvent.KEYCODE_DPAD_UP -> {
                if (isFullScreen) {
                    uiController.dispatchKeyEvent(event)
                } else {
                    val itemView = selectedVideoItemView
                    if (itemView != null && itemView.hasFocus()) {
                        // The item's integer tag is read as its list position, as
                        // onItemFocusChange does.
                        val index: Int = itemView.getTag(2131296355) as Int
                        if (index != 0) {
                            layoutManager.findViewByPosition(index - 1)?.requestFocus()
                            return true
                        }
                    }
                }
            }

            // In fullscreen, down closes the console and opens the option panel if it is hidden.
            // Inside the list, it moves to the next item by position; on the last item it falls
            // through.
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (isFullScreen) {
                    uiController.hideLiveConsole()
                    if (!uiController.isOptionViewVisible) {
                        uiController.showPlayerOption()
                        return true
                    }
                } else {
                    val itemView = selectedVideoItemView
                    if (itemView != null && itemView.hasFocus()) {
                        val index: Int = itemView.getTag(2131296355) as Int
                        if (index != bannerListViewAdapter.itemCount - 1) {
                            layoutManager.findViewByPosition(index + 1)?.requestFocus()
                            return true
                        }
                    }
                }
            }

            // In fullscreen the overlay decides. From a list item, focus moves to the video frame,
            // the adapter re-marks the current item and the rotation is rescheduled, since it was
            // stopped while a list item had focus.
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                if (isFullScreen) {
                    return uiController.dispatchKeyEvent(event)
                }
                val itemView = selectedVideoItemView
                if (itemView != null && itemView.hasFocus() && !isFullScreen) {
                    findViewById<TvFrameLayout>(R.id.frameVideo)?.requestFocus()
                    val index: Int = itemView.getTag(2131296355) as Int
                    bannerListViewAdapter.focusPosition = currentFocusItemPost
                    bannerListViewAdapter.notifyItemChanged(currentFocusItemPost)
                    startNextVideoTask(false)
                    return true
                }
                // For styles 3 and 4, left shakes the video frame as an edge, and from a card it
                // sends focus back to the selected list item; the bottom and single cards consume
                // the key even when that item cannot take focus.
                if (carouselStyle == 3 || carouselStyle == 4) {
                    val frameVideo = findViewById<TvFrameLayout>(R.id.frameVideo)
                    if (frameVideo != null && frameVideo.hasFocus()) {
                        boundaryShakeHelper.shakeView(frameVideo, true)
                        return true
                    }
                    val focusItem = selectedVideoItemView
                    if (focusItem != null && focusItem.hasFocus()) {
                        boundaryShakeHelper.shakeView(focusItem, true)
                    }
                    val topContainer = findViewById<VideoAssociatedConstraintLayout>(R.id.cslCoupleTopContainer)
                    if (topContainer != null && topContainer.hasFocus()) {
                        val target = selectedVideoItemView
                        if (target != null && !target.hasFocus()) {
                            target.requestFocus()
                            return true
                        }
                    }
                    val bottomContainer = findViewById<VideoAssociatedConstraintLayout>(R.id.cslCoupleBottomContainer)
                    if (bottomContainer != null && bottomContainer.hasFocus()) {
                        val target = selectedVideoItemView
                        if (target != null && !target.hasFocus()) {
                            target.requestFocus()
                            return true
                        }
                        return true
                    }
                    val singleContainer = findViewById<VideoAssociatedConstraintLayout>(R.id.cslSingleContainer)
                    if (singleContainer != null && singleContainer.hasFocus()) {
                        val target = selectedVideoItemView
                        if (target != null && !target.hasFocus()) {
                            target.requestFocus()
                            return true
                        }
                        return true
                    }
                } else if (carouselStyle == 1 || carouselStyle == 2) {
                    // For styles 1 and 2, left is an edge for whichever card or history child has
                    // focus: it shakes that view and consumes the key.
                    val historyView = homeHistoryItemView
                    if (historyView?.currentFocusView != null && historyView.currentFocusView!!.hasFocus()) {
                        boundaryShakeHelper.shakeView(historyView.currentFocusView!!, true)
                        return true
                    }
                    val bottomContainer = findViewById<VideoAssociatedConstraintLayout>(R.id.cslCoupleBottomContainer)
                    if (bottomContainer != null && bottomContainer.hasFocus()) {
                        // findViewById on a view returns the view itself when its id matches, so
                        // this shakes bottomContainer.
                        boundaryShakeHelper.shakeView(bottomContainer.findViewById<VideoAssociatedConstraintLayout>(R.id.cslCoupleBottomContainer), true)
                        return true
                    }
                    val singleContainer = findViewById<VideoAssociatedConstraintLayout>(R.id.cslSingleContainer)
                    if (singleContainer != null && singleContainer.hasFocus()) {
                        boundaryShakeHelper.shakeView(singleContainer.findViewById<VideoAssociatedConstraintLayout>(R.id.cslSingleContainer), true)
                        return true
                    }
                    val topContainer = findViewById<VideoAssociatedConstraintLayout>(R.id.cslCoupleTopContainer)
                    if (topContainer != null && topContainer.hasFocus()) {
                        boundaryShakeHelper.shakeView(topContainer.findViewById<VideoAssociatedConstraintLayout>(R.id.cslCoupleTopContainer), true)
                        return true
                    }
                }
            }

            // In fullscreen the overlay decides; otherwise right moves focus between the list, the
            // video frame and the cards depending on carouselStyle, and unhandled cases go to
            // super.
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (isFullScreen) {
                    return uiController.dispatchKeyEvent(event)
                }
                if (carouselStyle != 1 && carouselStyle != 2) {
                    if (carouselStyle == 3 || carouselStyle == 4) {
                        val historyView = homeHistoryItemView
                        if (historyView?.currentFocusView != null && historyView.currentFocusView!!.hasFocus()) {
                            boundaryShakeHelper.shakeView(historyView.currentFocusView!!, true)
                            return true
                        }
                        val itemView = selectedVideoItemView
                        // Styles 3 and 4: leaving the list to the right requests focus on the
                        // single card and then on the top card, keeps the current item marked and
                        // reschedules the rotation.
                        if (itemView != null && itemView.hasFocus() && !isFullScreen) {
                            findViewById<VideoAssociatedConstraintLayout>(R.id.cslSingleContainer)?.requestFocus()
                            findViewById<VideoAssociatedConstraintLayout>(R.id.cslCoupleTopContainer)?.requestFocus()
                            val index: Int = itemView.getTag(2131296355) as Int
                            bannerListViewAdapter.focusPosition = currentFocusItemPost
                            bannerListViewAdapter.notifyItemChanged(currentFocusItemPost)
                            LogUtils.dTag(TAG, "startNextVideoTask：pre")
                            startNextVideoTask(false)
                            return true
                        }
                        val frameVideo = findViewById<TvFrameLayout>(R.id.frameVideo)
                        // From the video frame, focus returns to the list item at
                        // currentFocusItemPost rather than whichever item the list last
                        // remembered. If that item has no laid-out view, the getter falls back to
                        // position 0.
                        if (frameVideo != null && frameVideo.hasFocus() && !isFullScreen) {
                            findViewById<FocusAtFrontRecyclerView>(R.id.listViewEpisode)?.setmLastFocusAdapterPosition(currentFocusItemPost)
                            val itemIndex: Int? = findViewById<FocusAtFrontRecyclerView>(R.id.listViewEpisode)?.lastFocusAdapterPosition
                            itemIndex?.let {
                                LogUtils.dTag(TAG, "KEYCODE_DPAD_RIGHT:itemIndex$itemIndex")
                                LogUtils.dTag(TAG, "KEYCODE_DPAD_RIGHT:layoutManager.childCount" + layoutManager.childCount)
                                selectedVideoItemView = layoutManager.findViewByPosition(it)
                            }
                            val focusItem = selectedVideoItemView
                            if (focusItem != null && !focusItem.hasFocus()) {
                                focusItem.requestFocus()
                                return true
                            }
                        }
                        // Cards at the right edge shake and consume the key.
                        val bottomContainer = findViewById<VideoAssociatedConstraintLayout>(R.id.cslCoupleBottomContainer)
                        if (bottomContainer != null && bottomContainer.hasFocus()) {
                            boundaryShakeHelper.shakeView(bottomContainer.findViewById<VideoAssociatedConstraintLayout>(R.id.cslCoupleBottomContainer), true)
                            return true
                        }
                        val singleContainer = findViewById<VideoAssociatedConstraintLayout>(R.id.cslSingleContainer)
                        if (singleContainer != null && singleContainer.hasFocus()) {
                            boundaryShakeHelper.shakeView(singleContainer.findViewById<VideoAssociatedConstraintLayout>(R.id.cslSingleContainer), true)
                            return true
                        }
                        val topContainer = findViewById<VideoAssociatedConstraintLayout>(R.id.cslCoupleTopContainer)
                        if (topContainer != null && topContainer.hasFocus()) {
                            boundaryShakeHelper.shakeView(topContainer.findViewById<VideoAssociatedConstraintLayout>(R.id.cslCoupleTopContainer), true)
                            return true
                        }
                    }
                } else {
                    // Styles 1 and 2: a focused list item is at the right edge, so it shakes; from
                    // the video frame, focus goes to the list item at currentFocusItemPost as
                    // above.
                    val itemView = selectedVideoItemView
                    if (itemView != null && itemView.hasFocus()) {
                        val index: Int = itemView.getTag(2131296355) as Int
                        if (index >= 0) {
                            layoutManager.findViewByPosition(index)?.let {
                                boundaryShakeHelper.shakeView(it, true)
                            }
                            return true
                        }
                    }
                    val frameVideo = findViewById<TvFrameLayout>(R.id.frameVideo)
                    if (frameVideo != null && frameVideo.hasFocus() && !isFullScreen) {
                        findViewById<FocusAtFrontRecyclerView>(R.id.listViewEpisode)?.setmLastFocusAdapterPosition(currentFocusItemPost)
                        val itemIndex: Int? = findViewById<FocusAtFrontRecyclerView>(R.id.listViewEpisode)?.lastFocusAdapterPosition
                        itemIndex?.let {
                            LogUtils.dTag(TAG, "KEYCODE_DPAD_RIGHT:itemIndex$itemIndex")
                            LogUtils.dTag(TAG, "KEYCODE_DPAD_RIGHT:layoutManager.childCount" + layoutManager.childCount)
                            selectedVideoItemView = layoutManager.findViewByPosition(it)
                        }
                        val focusItem = selectedVideoItemView
                        if (focusItem != null && !focusItem.hasFocus()) {
                            focusItem.requestFocus()
                            return true
                        }
                    }
                }
                return super.dispatchKeyEvent(event)
            }

            // In fullscreen, with the option panel hidden or the console open, OK toggles play and
            // pause; when an error is showing the key goes to super instead.
            KeyEvent.KEYCODE_ENTER,
            KeyEvent.KEYCODE_NUMPAD_ENTER,
            KeyEvent.KEYCODE_DPAD_CENTER -> {
                if ((!uiController.isOptionViewVisible || uiController.isConsoleViewVisible) && isFullScreen) {
                    if (uiController.isErrorShowing) {
                        return super.dispatchKeyEvent(event)
                    }
                    if (tvbcSdkView.isPlaying) {
                        tvbcSdkView.pause(true)
                    } else {
                        tvbcSdkView.start()
                    }
                    return true
                }
            }
            // Menu closes the console and opens the option panel when it is hidden; with the panel
            // already open the key falls through.
            KeyEvent.KEYCODE_MENU -> {
                uiController.hideLiveConsole()
                if (!uiController.isOptionViewVisible) {
                    uiController.showPlayerOption()
                    return true
                }
            }
            KeyEvent.KEYCODE_BACK,
            KeyEvent.KEYCODE_ESCAPE -> {
                // Back closes layers in order: the console (resuming paused playback), then the
                // option panel, then fullscreen. Outside fullscreen, with no panel open, it passes
                // on.
                if (uiController.isConsoleViewVisible) {
                    if (!tvbcSdkView.isPlaying) {
                        tvbcSdkView.start()
                    }
                    uiController.hideLiveConsole()
                    return true
                }
                if (uiController.isOptionViewVisible) {
                    uiController.hidePlayerOption()
                    return true
                }
                //返回处理
                if (isFullScreen) {
                    gotoNormalScreen(getContext(), false)
                    return true
                }
            }
        }
        // Keys not consumed above go to the overlay in fullscreen and are consumed here.
        if (isFullScreen) {
            uiController.dispatchKeyEvent(event)
            return true
        }
        return super.dispatchKeyEvent(event)
    }


    /**
     * Enlarges frameVideo to the screen size in place, hides the list, cards and divider, hands
     * focus to the overlay and stops the rotation. Listeners learn of it through a title-bar event
     * and a FullScreenEvent carrying 1 and the selected item.
     */
    fun gotoFullscreen(context: Context) {
        isFullScreen = true
        isHasToFullScreen = true
        cancelNextVideoTask()
        findViewById<FocusAtFrontRecyclerView>(R.id.listViewEpisode)?.visibility = GONE
        findViewById<TvLinearLayout>(R.id.tllContent)?.visibility = GONE
        findViewById<View>(R.id.video_banner_divider)?.visibility = GONE
        when (carouselStyle) {
            1, 2 -> {
                findViewById<VideoAssociatedConstraintLayout>(R.id.cslSingleContainer)?.visibility = GONE
                if (homeHistoryItemView != null) {
                    findViewById<TvLinearLayout>(R.id.tllContent).visibility = GONE
                }
                if (findViewById<VideoAssociatedConstraintLayout>(R.id.cslCoupleBottomContainer) != null) {
                    findViewById<TvLinearLayout>(R.id.tllContent).visibility = GONE
                }
                if (findViewById<VideoAssociatedConstraintLayout>(R.id.cslCoupleTopContainer) != null) {
                    findViewById<TvLinearLayout>(R.id.tllContent).visibility = GONE
                }
            }
            3, 4 -> {
                findViewById<FocusAtFrontRecyclerView>(R.id.listViewEpisode)?.visibility = GONE
                findViewById<VideoAssociatedConstraintLayout>(R.id.cslSingleContainer)?.visibility = GONE
            }
        }
        val screenHeight = ScreenUtils.getScreenHeight()
        val screenWidth = ScreenUtils.getScreenWidth()
        val layoutParam = findViewById<TvFrameLayout>(R.id.frameVideo).layoutParams as LayoutParams
        // Negative margins pull the frame back by this row's own offsets in its parent. Example:
        // with the row at left 80, top 300, bottom 850 on a 1920x1080 screen, the margins are -80,
        // -300, -1840 and -230, and the frame is 1920x1080.
        layoutParam.setMargins(-left, -top, -(screenWidth - left), -(screenHeight - bottom))
        layoutParam.height = screenHeight
        layoutParam.width = screenWidth
        findViewById<TvFrameLayout>(R.id.frameVideo).layoutParams = layoutParam
        // The frame gives up focus so that the overlay, made focusable next, can take it.
        findViewById<TvFrameLayout>(R.id.frameVideo).isFocusable = false
        uiController.isFocusable = true
        uiController.isFullScreen(true)
        uiController.requestFocus()

        EventBusRegistry.post(TitleBarEvent("隐藏标题栏"))
        EventBusRegistry.post(FullScreenEvent(1, selectedRecommend))
    }

    /**
     * Undoes gotoFullscreen when the row is fullscreen. Layout changes run only when the context
     * is an AppCompatActivity, but the title-bar event and a FullScreenEvent carrying 0 are posted
     * either way.
     */
    fun gotoNormalScreen(context: Context, runImmediately: Boolean = false) {
        if (isFullScreen) {
            if (context is AppCompatActivity) {
                when (carouselStyle) {
                    1, 2 -> {
                        findViewById<VideoAssociatedConstraintLayout>(R.id.cslSingleContainer)?.visibility = VISIBLE
                        if (homeHistoryItemView != null) {
                            findViewById<TvLinearLayout>(R.id.tllContent).visibility = VISIBLE
                        }
                        if (findViewById<VideoAssociatedConstraintLayout>(R.id.cslCoupleBottomContainer) != null) {
                            findViewById<TvLinearLayout>(R.id.tllContent).visibility = VISIBLE
                        }
                        if (findViewById<VideoAssociatedConstraintLayout>(R.id.cslCoupleTopContainer) != null) {
                            findViewById<TvLinearLayout>(R.id.tllContent).visibility = VISIBLE
                        }
                    }

                    3, 4 -> {
                        findViewById<FocusAtFrontRecyclerView>(R.id.listViewEpisode)?.visibility = VISIBLE
                        findViewById<VideoAssociatedConstraintLayout>(R.id.cslSingleContainer)?.visibility = VISIBLE
                    }
                }

                val layoutParam = findViewById<TvFrameLayout>(R.id.frameVideo).layoutParams as LinearLayout.LayoutParams
                layoutParam.setMargins(0, 0, 0, 0)
                findViewById<FocusAtFrontRecyclerView>(R.id.listViewEpisode)?.visibility = VISIBLE
                findViewById<View>(R.id.video_banner_divider)?.visibility = VISIBLE
                findViewById<TvLinearLayout>(R.id.tllContent)?.visibility = VISIBLE
                // Restores the frame to 822x550 scaled units; the height matches the row height
                // set in init.
                layoutParam.height = DimenUtils.px(550)
                layoutParam.width = DimenUtils.px(822)
                findViewById<TvFrameLayout>(R.id.frameVideo).layoutParams = layoutParam
                findViewById<TvFrameLayout>(R.id.frameVideo).isFocusable = true
                findViewById<TvFrameLayout>(R.id.frameVideo).requestFocus()
                // isFullScreen is cleared only after 100 ms, so keys pressed during the relayout
                // still take the fullscreen branches; startNextVideoTask runs after the flag
                // clears, since it bails out while isFullScreen is true. runImmediately comes from
                // the caller: true after the last episode ends, false for back.
                findViewById<TvFrameLayout>(R.id.frameVideo).postDelayed({
                    isFullScreen = false
                    uiController.isFullScreen(false)
                    uiController.isFocusable = false
                    LogUtils.dTag(TAG, "startNextVideoTask：pre")
                    startNextVideoTask(runImmediately)
                }, 100)
            }
            EventBusRegistry.post(TitleBarEvent("显示标题栏"))
            EventBusRegistry.post(FullScreenEvent(0, selectedRecommend))
        }
    }

    /**
     * Reports a list-show event for each visible adapter position not reported before. Example:
     * visible 0..3 reports 0, 1, 2 and 3; later visible 2..5 reports only 4 and 5.
     * reportEventItemList is not cleared in this class, so each position is reported at most once
     * per row.
     */
    private fun dotPlayList() {
        val firstPos = layoutManager.findFirstVisibleItemPosition()
        val lastPos = layoutManager.findLastVisibleItemPosition()
        if (firstPos >= 0 && lastPos >= 0) {

            for (i in firstPos..lastPos) {
                if (reportEventItemList.contains(i)) {
                    continue
                } else {
                    if (bannerListViewAdapter.data.size == 0) {
                        return
                    }
                    LogUtils.dTag(TAG, "onItemFocusChange：firstPos:$firstPos", ",lastPos$lastPos", "index:$i")
                    val recommend = bannerListViewAdapter.data[i] as ContentColumnsRsp.Recommend
                    val m = HashMap<String, Any>()
                    m["is_vip"] = recommend.isVip() ?: 0
                    PlayLogs.reportListShow(recommend.episodeNo, recommend.channelId, recommend.seq, recommend.columnId, recommend.columnIndex, 1, LogDataUtil.createDetail(m))
                    reportEventItemList.add(i)
                }

            }
        }

    }

    /**
     * Replaces any pending delayPlay and posts one that, timeSecond seconds later, pauses playback
     * if isNeedPauseAfterPlay is still set and hides the option panel, spinner and console.
     * onStarted passes 10, so the pause lands 10 s into playback.
     */
    private fun startDelayPayTask(timeSecond: Int) {
        cancelDelayPlayTask()
        delayPlay = Runnable {
            if (isNeedPauseAfterPlay) {
                tvbcSdkView.pause(false)
            }
            uiController.hidePlayerOption()
            uiController.hideBuffer()
            uiController.hideLiveConsole()
        }
        postDelayed(delayPlay, timeSecond * 1000L)
    }

    private fun cancelDelayPlayTask() {
        LogUtils.dTag(TAG, "startNextVideoTask：cancel")
        if (delayPlay != null) {
            removeCallbacks(delayPlay)
        }
        delayPlay = null
    }


    /**
     * Shows the poster image over the video with a 1000 ms transition at low load priority;
     * onStarted hides it when playback begins.
     */
    fun showVideoPoster(imgUrl: String) {
        findViewById<ImageView>(R.id.ivVideo)?.visibility = VISIBLE
        findViewById<ImageView>(R.id.ivVideo)?.run {
            ImageLoader.load(this, imgUrl, 2131034187, transition = ImageTransforms.create(1000), priority = ImagePriority.LOW)
        }
    }

    /**
     * Drops the image reference as well as hiding the view.
     */
    fun hideVideoPoster() {
        findViewById<ImageView>(R.id.ivVideo)?.visibility = GONE
        findViewById<ImageView>(R.id.ivVideo)?.setImageDrawable(null)
    }

    fun showVideoLoadingView() {
        uiController.showBuffer()
    }

    fun hideVideoLoadingView() {
        uiController.hideBuffer()
    }

    /**
     * Starts the given episode of a title. pos is in milliseconds and goes to the URL builder in
     * whole seconds, e.g. 125400 becomes 125. The overlay's episode focus moves to num first.
     */
    fun playVideo(episodeNo: String, num: Int, pos: Long = 0L) {
        uiController.reset()
        uiController.showBuffer()
        uiController.setEpisodeFocusPosition(num)
        tvbcSdk.start(
            PlayUrlBuilder.buildUrl(episodeNo, num, (pos / 1000).toInt()), false, 161810
        )
    }

    /**
     * Starts a title from episode 1 and resets the counters and the seek and fullscreen flags,
     * which lets the rotation continue from this item. Exceptions from the overlay or SDK are
     * caught and logged.
     */
    fun playVideo(recommend: ContentColumnsRsp.Recommend) {
        try {
            uiController.reset()
            currentEpisodeNum = 1
            uiController.currentEpisodeNum = 1
            isHasSeek = false
            isHasToFullScreen = false
            uiController.setTitle(recommend.title + " 第1集")
            uiController.showBuffer()
            tvbcSdk.start(
                PlayUrlBuilder.buildUrl(recommend.episodeNo, 1),
                false,
                161810
            )
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.e("playVideo Error:$e")
        }
    }

    /**
     * Restarts the selected title at the overlay's current episode and position, after logging the
     * SDK out when login is false, and reschedules the rotation for PLAY_INTERVAL later; the
     * rotation guards still apply.
     */
    fun rePlay(login: Boolean) {
        LogUtils.dTag(TAG, "rePlay isLogin：$login")
        if (!login) {
            tvbcSdk.loginOut()
        }
        selectedRecommend?.let {
            playVideo(
                it.episodeNo,
                uiController.currentEpisodeNum,
                uiController.currentPosition
            )
            if (isFullScreen) {
                uiController.requestFocus()
            }
        }
        LogUtils.dTag(TAG, "startNextVideoTask：pre")
        startNextVideoTask(false)
    }

    /**
     * Stops the rotation before pausing so no pending rotation step starts another item while
     * paused.
     */
    fun pauseVideo() {
        cancelNextVideoTask()
        tvbcSdkView.pause(false)
    }

    /**
     * 恢复播放
     */
    fun resumeVideo() {
        // Reschedules the rotation, then resumes the stream if the SDK still holds it in a playing
        // state, or reopens the selected title at the stored episode and position otherwise.
        LogUtils.dTag(TAG, "startNextVideoTask：pre")
        startNextVideoTask()
        if (tvbcSdkView.isInPlayingState) {
            tvbcSdkView.start()
        } else {
            selectedRecommend?.let {
                playVideo(
                    it.episodeNo,
                    uiController.currentEpisodeNum,
                    uiController.currentPosition
                )
            }
        }
    }

    fun setUiCollectionStatus(isCollected: Boolean) {
    }

    /**
     * With nothing pending it only clears the field.
     */
    fun cancelNextVideoTask() {
        LogUtils.dTag(TAG, "startNextVideoTask：cancel")
        if (nextVideoRunnable != null) {
            removeCallbacks(nextVideoRunnable)
        }
        nextVideoRunnable = null
    }

    /**
     * Schedules the next rotation step, or runs it at once when runImmediately is true. Each guard
     * below cancels any pending step and returns, so the rotation stops while the row is
     * destroyed, fullscreen, waiting to pause, on a later episode, after a seek, after fullscreen
     * viewing, or while a list item has focus.
     */
    fun startNextVideoTask(runImmediately: Boolean = false) {
        LogUtils.dTag(
            TAG,
            "startNextVideoTask：start",
            "currentFocusItemPost:$currentFocusItemPost",
            "nextFocusItemPost$nextFocusItemPost"
        )
        if (isDestroyed) {
            LogUtils.dTag(TAG, "startNextVideoTask:isDestroyed")
            cancelNextVideoTask()
            return
        }
        if (isFullScreen) {
            LogUtils.dTag(TAG, "startNextVideoTask:FullScreen")
            cancelNextVideoTask()
            return
        }
        if (isNeedPauseAfterPlay) {
            LogUtils.dTag(TAG, "startNextVideoTask:isNeedPauseAfterPlay")
            cancelNextVideoTask()
            return
        }
        if (currentEpisodeNum > 1) {
            LogUtils.dTag(TAG, "startNextVideoTask:currentEpisodeNum>1")
            cancelNextVideoTask()
            return
        }
        if (isHasSeek) {
            LogUtils.dTag(TAG, "startNextVideoTask:isHasSeek")
            cancelNextVideoTask()
            return
        }
        if (isHasToFullScreen) {
            LogUtils.dTag(TAG, "startNextVideoTask:isHasToFullScreen")
            cancelNextVideoTask()
            return
        }
        if (selectedVideoItemView != null && selectedVideoItemView!!.hasFocus()) {
            LogUtils.dTag(
                TAG,
                "startNextVideoTask:selectedVideoItemView.hasFocus$nextFocusItemPost"
            )
            cancelNextVideoTask()
            return
        }
        // Clears any earlier step before building a new one, so the field holds only this one.
        cancelNextVideoTask()
        // One rotation step: unless a list item has gained focus meanwhile, it plays adapter item
        // nextFocusItemPost with no debounce delay and reposts itself after pollingStatusTime.
        // Example with 3 items and the default 30 s: items 0, 1 and 2 play 30 s apart, then the
        // step finds nextFocusItemPost 3, wraps to 0 and plays item 0 at once.
        nextVideoRunnable = Runnable {
            if (selectedRecommend != null) {
                LogUtils.dTag(
                    TAG,
                    "startNextVideoTask:bannerListViewAdapter.当前是第" + currentFocusItemPost + " 个"
                )
                LogUtils.dTag(
                    TAG,
                    "startNextVideoTask:bannerListViewAdapter.bannerListViewAdapter.itemCount" + bannerListViewAdapter.itemCount
                )
                if (selectedVideoItemView != null && selectedVideoItemView!!.hasFocus()) {
                    LogUtils.dTag(
                        TAG,
                        "startNextVideoTask:selectedVideoItemView.hasFocus" + nextFocusItemPost
                    )
                    cancelNextVideoTask()
                    return@Runnable
                }
                if (nextFocusItemPost < bannerListViewAdapter.itemCount) {
                    currentFocusItemPost = nextFocusItemPost
                    val recommend =
                        bannerListViewAdapter.data[nextFocusItemPost] as ContentColumnsRsp.Recommend
                    selectedRecommend = recommend
                    LogUtils.dTag(TAG, "startNextVideoTask:当前播放" + recommend.title)
                    cancelDelayPlayVideoTask()
                    startDelayPlayVideoTask(recommend, 0L, currentFocusItemPost)
                    nextFocusItemPost += 1
                    val runnable = nextVideoRunnable
                    if (runnable != null) {
                        // A step that runs while isNeedPauseAfterPlay is set still plays its item
                        // but does not repost.
                        if (isNeedPauseAfterPlay) {
                            LogUtils.dTag(
                                TAG,
                                "startNextVideoTask nextVideoRunnable isNeedPauseAfterPlay$isNeedPauseAfterPlay"
                            )
                            return@Runnable
                        }
                        LogUtils.dTag(
                            TAG,
                            "startNextVideoTask,nextVideoRunnable 30秒倒计时"
                        )
                        postDelayed(runnable, pollingStatusTime)//间隔轮询
                    }
                } else {
                    // Past the last item: resets to 0 and runs a fresh step at once, which plays
                    // item 0 and reposts; isNeedPauseAfterPlay is set only after that call
                    // returns, so onStarted for item 0 cancels the reposted step and pauses it 10
                    // seconds in, ending the cycle through the list.
                    LogUtils.dTag(
                        TAG,
                        "nextVideoRunnable 从0开始"
                    )
                    nextFocusItemPost = 0
                    LogUtils.dTag(TAG, "startNextVideoTask：pre")
                    startNextVideoTask(true)
                    isNeedPauseAfterPlay = true
                }
            }
        }
        LogUtils.dTag(TAG, "startNextVideoTask：runImmediately$runImmediately")
        // runImmediately runs the step on the calling thread now; otherwise it waits
        // pollingStatusTime.
        if (runImmediately) {
            nextVideoRunnable?.run()
        } else {
            if (nextVideoRunnable != null) {
                postDelayed(nextVideoRunnable, pollingStatusTime)
            }
        }
        LogUtils.dTag(TAG, "startNextVideoTask：end")
    }

    /**
     * Debounces play requests: any earlier request is cancelled and this one runs after
     * delayMillis, 800 ms by default. Example: moving focus across three items within 800 ms plays
     * only the third; the rotation passes 0 to start without delay.
     */
    private fun startDelayPlayVideoTask(
        recommend: ContentColumnsRsp.Recommend,
        delayMillis: Long = 800,
        postion: Int = 0
    ) {
        cancelDelayPlayVideoTask()
        val task = DelayPlayVideoTask(recommend, this, postion).also {
            delayPlayVideoTask = it
        }
        postDelayed(task, delayMillis)
    }

    /**
     * cancel() makes a queued run and its posted scroll do nothing, and removeCallbacks drops it
     * from the queue; the field keeps the disarmed object.
     */
    fun cancelDelayPlayVideoTask() {
        delayPlayVideoTask?.let {
            it.cancel()
            removeCallbacks(it)
        }
    }

    /**
     * Colors the title of the list item at pos with a fixed color, only when pos is within the
     * data and that item currently has a view.
     */
    fun setListItemUnFocus(pos: Int = 0) {
        if (bannerListViewAdapter.data.size > 0 && pos < bannerListViewAdapter.data.size) {
            val childVie = layoutManager.findViewByPosition(pos)
            if (childVie != null) {
                val textView = childVie.findViewById<TextView>(R.id.tvItemTitle)
                if (textView != null) {
                    textView.setTextColor(Color.parseColor("#EC7323"))
                }

            }
        }

    }

    /**
     * Reacts to focus moves in the episode list. Gaining focus records the item as selected,
     * centers it, stops the rotation and, if it differs from the selected title, debounces a play;
     * losing focus recolors the title, with one color for the adapter's focusPosition and another
     * for the rest.
     */
    override fun onItemFocusChange(
        viewHolder: RecyclerView.ViewHolder,
        focusedView: View,
        hasFocus: Boolean
    ) {
        // In fullscreen the list is hidden, so its focus events are ignored.
        if (isFullScreen) return
        ViewFocusAnimator.animate(focusedView)
        // Any focus move in the list, gained or lost, clears a pending pause-after-play and
        // cancels the pause task, so the row no longer stops by itself once the user browses.
        isNeedPauseAfterPlay = false
        cancelDelayPlayTask()
        if (hasFocus) {
            selectedVideoItemView = focusedView
            val recommend: ContentColumnsRsp.Recommend? =
                focusedView.tag as ContentColumnsRsp.Recommend?
            val index: Int = focusedView.getTag(2131296355) as Int
            currentFocusItemPost = index
            findViewById<FocusAtFrontRecyclerView>(R.id.listViewEpisode).smoothToCenter(index)
            LogUtils.dTag(TAG, "startNextVideoTask：onItemFocusChange:$currentFocusItemPost")
            cancelNextVideoTask()
            if (recommend != null) {
                // selectedRecommend falls back to item 0, so focusing item 0 before anything has
                // been selected counts as the same title and starts nothing new.
                val equals = selectedRecommend?.equals(recommend)
                if (!equals!!) {
                    isHasToFullScreen = false
                    cancelDelayPlayVideoTask()
                    startDelayPlayVideoTask(recommend, postion = index)
                }
            }
            TextColorHelper.setTextColorRes(viewHolder.itemView.findViewById<TextView>(R.id.tvItemTitle), 2131034182)
        } else {
            val item = viewHolder.itemView.getTag(2131296355)
            val position = bannerListViewAdapter.focusPosition
            if (item is Int && position == item) {
                TextColorHelper.setTextColorRes(viewHolder.itemView.findViewById<TextView>(R.id.tvItemTitle), 2131034115)
            } else {
                TextColorHelper.setTextColorRes(viewHolder.itemView.findViewById<TextView>(R.id.tvItemTitle), 2131034179)
            }
        }

    }


    override fun onClick(v: View?) {

    }

    /**
     * Clicking a list item opens the link of the Recommend stored as the item view's tag; items
     * without a tag are ignored.
     */
    override fun onItemClicked(viewHolder: RecyclerView.ViewHolder, clickedView: View) {
        val item = viewHolder.itemView.tag
        if (item != null) {
            var recommend = item as ContentColumnsRsp.Recommend
            LinkOpener.open(recommend.url())
        }

    }

    /**
     * Sets up the overlay's short-video tab from the given related items.
     */
    fun setUiControllerData(sameSeriesInfos: MutableList<EpisodeHotInfo>) {
        initShortVideoTabUi(sameSeriesInfos)
    }

    fun setUiControllerEpisodeStyle() {
        uiController.setLayoutStyle(HomeVideoBannerUiController.ShowStyleEnum.EPSIODE_VIDEO_STYLE)
    }

    /**
     * With no related items the overlay is switched to the default layout; otherwise it gets an
     * adapter callback over the list, the short-video layout and a new tab listener. Each path
     * removes the overlay from frameVideo and adds it back around the style change.
     */
    private fun initShortVideoTabUi(sameSeriesInfos: List<EpisodeHotInfo>?) {
        if (sameSeriesInfos == null || sameSeriesInfos.isEmpty()) {
            findViewById<TvFrameLayout>(R.id.frameVideo).removeView(uiController)
            uiController.setLayoutStyle(HomeVideoBannerUiController.ShowStyleEnum.DEFAULT_STYLE)
            findViewById<TvFrameLayout>(R.id.frameVideo).addView(uiController)
            return
        }
        // The recommendation id is read from preferences once, when the tab is built, and reused
        // in every click and show report.
        val rcmdId = SpStore.getString("apk_user_behavior_point_rcmd_id", "-1")
        // The old callback is cleared before the overlay leaves the frame and the new one is
        // installed.
        uiController.setOnSameVideoAdapterCallBack(null)
        findViewById<TvFrameLayout>(R.id.frameVideo).removeView(uiController)
        uiController.setOnSameVideoAdapterCallBack(object : SameVideoAdapter.OnSameVideoAdapterCallBack {
            override fun getItemCount(): Int {
                return sameSeriesInfos?.size ?: 0
            }

            override fun getData(): MutableList<Any> {
                return (sameSeriesInfos ?: ArrayList<EpisodeHotInfo>()) as MutableList<Any>
            }

            override fun onBindViewHolder(itemView: View, position: Int) {
                val item: EpisodeHotInfo? = sameSeriesInfos?.get(position)
                // The horizontal picture is used unless empty, then the vertical one; the corner
                // badge loads only when a corner URL exists, and the duration comes from the first
                // entry of videoBaseList.
                val coverUrl = if (item?.picH.isNullOrEmpty()) item?.picV else item?.picH
                if (!item?.cornerUrl.isNullOrEmpty())
                    ImageLoader.load(
                        itemView.findViewById<ImageView>(R.id.img_corner),
                        item?.cornerUrl
                    )
                ImageLoader.load(
                    itemView.findViewById<ImageView>(R.id.img_picH),
                    coverUrl,
                    R.mipmap.icon_player_place_holder
                )
                itemView.findViewById<TextView>(R.id.tx_player_title).text = item?.episodeCn
                if (!item?.videoBaseList.isNullOrEmpty()) {
                    val episodeHotInfoBaseList = item?.videoBaseList?.get(
                        0
                    )
                    itemView.findViewById<TextView>(R.id.text_duration).text =
                        episodeHotInfoBaseList?.duration ?: ""
                }
            }

            // The short-video list hands its RecyclerView here, and a focus border without alpha
            // animation is built for it.
            override fun onProvideRecycleView(listView: RecyclerView) {
                itemViewFocusBorder = FocusDrawer(2131165399, listView).apply {
                    setAlphaAnimEnable(false)
                }
            }

            // Shows the item's border image only while focused and runs the focus animation with
            // the short-video border.
            override fun onItemFocusChange(
                viewHolder: RecyclerView.ViewHolder,
                focusedView: View,
                hasFocus: Boolean
            ) {
                val itemView = viewHolder.itemView
                val imageView = itemView.findViewById<ImageView>(R.id.ivFocusBorder)
                if (hasFocus) {
                    imageView.visibility = VISIBLE
                } else {
                    imageView.visibility = GONE
                }
                ViewFocusAnimator.animate(itemView, drawer = itemViewFocusBorder)
            }

            // Reports the click, then opens the item's link. vod_view is "0" when the first
            // videoBaseList entry has tryType "1" and "1" otherwise, and is left out when the list
            // is empty; source_voduuid is added only when the selected item has an episodeNo.
            override fun onItemClicked(itemData: Any, position: Int) {
                val item = itemData as EpisodeHotInfo
                val diyContent = LogDataUtil.createLabel2(item.episodeNo, "-1")
                val extendValue =
                    LogDataUtil.wrapValue(
                        "-1",
                        "-1",
                        position.toString(),
                        "-1",
                        "-1",
                        "-1",
                        rcmdId
                    )
                val m = HashMap<String, Any?>()
                if (!item.videoBaseList.isNullOrEmpty()) {
                    if (TextUtils.equals(item.videoBaseList[0].tryType, "1")) {
                        m["vod_view"] = "0"
                    } else {
                        m["vod_view"] = "1"
                    }
                }

                m["is_vip"] = item.vip
                selectedRecommend?.episodeNo?.let { m["source_voduuid"] = it }
                m["search_key"] = ""
                val details = LogDataUtil.createDetail(
                    m
                )
                ListLogs.reportItemClick(diyContent, extendValue, details)
                LinkOpener.open(item.linkUrl)
            }

            override fun onCreateViewLayout(): Int {
                return R.layout.view_short_video_episod_item
            }
        })
        // Only after the callback is set does the layout switch to the short-video style and the
        // overlay return to the frame, with the current fullscreen state copied to it.
        uiController.setLayoutStyle(HomeVideoBannerUiController.ShowStyleEnum.SHORT_VIDEO_STYLE)
        findViewById<TvFrameLayout>(R.id.frameVideo).addView(uiController)
        uiController.isFullScreen(isFullScreen)
        // Replaces the tab listener set in init: besides the '更多' report, selecting '精彩系列' reports
        // a show event for every related item, with the item's index in the list as its position.
        uiController.setOnTabSelectCallBackListener(object :
            HomeVideoBannerUiController.OnTabSelectCallBackListener {
            override fun onTabSelected(position: Int, tabName: String?) {
                when (tabName) {
                    "精彩系列" -> {
                        sameSeriesInfos?.let {
                            val m = HashMap<String, Any?>()
                            val index = it.size
                            var info: EpisodeHotInfo
                            for (i in 0 until index) {
                                // The map is reused and cleared per item, so no entry carries over
                                // from one item's report into the next.
                                m.clear()
                                info = it[i]
                                val recommendLabel = LogDataUtil.createLabel2(info.episodeNo, "-1")
                                val extendValue =
                                    LogDataUtil.wrapValue(
                                        "-1",
                                        "-1",
                                        i.toString(),
                                        "-1",
                                        "-1",
                                        "1",
                                        rcmdId
                                    )
                                if (!info.videoBaseList.isNullOrEmpty()) {
                                    if (info.videoBaseList[0].tryType == "1") {
                                        m["vod_view"] = "0"
                                    } else {
                                        m["vod_view"] = "1"
                                    }
                                }

                                m["is_vip"] = info.vip
                                selectedRecommend?.episodeNo?.let { episodeNo -> m["source_voduuid"] = episodeNo }
                                m["search_key"] = ""
                                val details = LogDataUtil.createDetail(m)
                                ListLogs.reportItemShow(
                                    recommendLabel,
                                    extendValue,
                                    details
                                )
                            }
                        }
                    }
                    "更多" -> {
                        ListLogs.reportMoreTabSelected(selectedRecommend?.episodeNo ?: "-1")
                    }
                }
            }

        })
    }

    /**
     * Losing window focus tears the row down: the current item is re-marked, the pause, rotation
     * and play tasks are cancelled and the overlay and player are released. Regaining it clears
     * isDestroyed and, if any part of the row is on screen, reopens the selected title at the
     * stored episode and position and reschedules the rotation.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        LogUtils.dTag(
            TAG,
            "onWindowFocusChanged,hasWindowFocus:" + hasWindowFocus,
            "hasFocus:" + hasFocus(),
            "isVisible:" + (visibility == View.VISIBLE),
            "getGlobalVisibleRect:" + getLocalVisibleRect(Rect())
        )
        if (!hasWindowFocus) {
            bannerListViewAdapter.focusPosition = currentFocusItemPost
            bannerListViewAdapter.notifyDataSetChanged()
            isDestroyed = true
            lastFocusView = null
            cancelDelayPlayTask()
            cancelNextVideoTask()
            cancelDelayPlayVideoTask()
            isDestroyed = true
            delayPlayVideoTask?.cancel()
            delayPlayVideoTask = null
            uiController.release()
            tvbcSdkView.release()
        } else {
            isDestroyed = false
            val visibleRect = getLocalVisibleRect(Rect())
            if (visibleRect) {
                selectedRecommend?.let {
                    playVideo(
                        it.episodeNo,
                        uiController.currentEpisodeNum,
                        uiController.currentPosition
                    )
                }
                LogUtils.dTag(TAG, "startNextVideoTask：pre")
                startNextVideoTask(false)
            }
        }
        super.onWindowFocusChanged(hasWindowFocus)
    }

    /**
     * Receives the more-settings choice from the overlay together with the item selected at that
     * moment.
     */
    interface OnMoreItemClickListener {
        fun onItemClick(v: View?, model: MoreSettingModel, selectedRecommend: ContentColumnsRsp.Recommend?)
    }

    /**
     * Marks the row destroyed, cancels the rotation and pending play, releases the overlay and
     * player and drops the more-settings listener.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isDestroyed = true
        LogUtils.dTag(TAG, "onDetachedFromWindow:")
        cancelNextVideoTask()
        cancelDelayPlayVideoTask()
        isDestroyed = true
        delayPlayVideoTask?.cancel()
        delayPlayVideoTask = null
        uiController.release()
        tvbcSdkView.release()
        setOnMoreItemClickListener(null)
    }

    fun setOnMoreItemClickListener(clickListener: OnMoreItemClickListener?) {
        onMoreItemClickListener = clickListener
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        v is HomeVideoBannerView
    }

    /**
     * Clears isDestroyed and runs a rotation step at once, which plays adapter item
     * nextFocusItemPost (0 for a new row) unless a guard stops it.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isDestroyed = false
        LogUtils.dTag(TAG, "onAttachedToWindow")
        isDestroyed = false
        LogUtils.dTag(TAG, "startNextVideoTask：pre")
        startNextVideoTask(true)// 自动轮询
        setOnMoreItemClickListener(onMoreItemClickListener)
    }

    /**
     * Debounced play of one list item, posted by startDelayPlayVideoTask. It keeps the recommend
     * and position captured at creation; cancel() disarms it.
     */
    inner class DelayPlayVideoTask(
        recommend: ContentColumnsRsp.Recommend,
        videoBannerView: HomeVideoBannerView,
        pos: Int = 0
    ) : Runnable {
        var canPlay = true
        var postion = pos
        var recommend: ContentColumnsRsp.Recommend? = recommend
        var videoBannerView: HomeVideoBannerView? = videoBannerView

        /**
         * Clears the flag and references, so a queued run and its posted scroll both do nothing.
         */
        fun cancel() {
            canPlay = false
            recommend = null
            videoBannerView = null
        }

        /**
         * Selects the item: updates both indices, loads its episodes into the overlay, reports the
         * visible list and the play, marks it in the adapter and starts it from episode 1.
         */
        override fun run() {
            if (!canPlay) return
            currentFocusItemPost = postion
            nextFocusItemPost = postion + 1
            uiController.setEpisodeInfos(recommend?.episodeInfoList)
            selectedRecommend = recommend
            LogUtils.dTag(
                TAG,
                "DelayPlayVideoTask:剧名" + recommend?.title,
                "是否收藏:" + recommend?.isCollected(),
                "postion:$postion"
            )
            dotPlayList()
            // The scroll is posted to the list and skipped if, by then, the task was cancelled,
            // another item became current or the position no longer fits the adapter.
            findViewById<FocusAtFrontRecyclerView>(R.id.listViewEpisode).post(object : Runnable {
                override fun run() {
                    if (canPlay && currentFocusItemPost == postion && postion >= 0 && postion <= bannerListViewAdapter.itemCount - 1) {
                        findViewById<FocusAtFrontRecyclerView>(R.id.listViewEpisode).smoothToCenter(postion)
                    }
                }
            })
            val m = HashMap<String, Any>()
            m["is_vip"] = recommend?.isVip() ?: 0
            PlayLogs.reportPlay(
                recommend?.episodeNo,
                recommend?.channelId!!,
                recommend?.seq!!,
                recommend?.columnId!!,
                recommend?.columnIndex!!,
                1,
                LogDataUtil.createDetail(m)
            )
            // May be null when the item has no laid-out view, in which case the getter falls back
            // to position 0.
            selectedVideoItemView =
                layoutManager.findViewByPosition(postion)
            bannerListViewAdapter.focusPosition = postion
            // Rebinding every item lets the adapter move its highlight to focusPosition.
            bannerListViewAdapter.notifyDataSetChanged()
            recommend?.let { videoBannerView?.playVideo(it) }
        }

    }

    companion object {
        /**
         * Rotation interval in seconds. It is mutable, but each row reads it once, when
         * pollingStatusTime is set.
         */
        var PLAY_INTERVAL = 30L
    }

}
