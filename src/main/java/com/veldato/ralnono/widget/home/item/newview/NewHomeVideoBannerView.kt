/*
 * A video banner row: the column's recommends become focusable text rows on the left, and a player
 * created from a lazily initialised SDK fills the frame on the right. Focusing a different row
 * makes it the selection, resets the episode to 1 and restarts a one-second delayed play task.
 * Clicking any row or the frame expands the frame to full screen and hides the list; back or
 * escape collapses it again. Each change is posted as HomeVideoBarFullScreenEvent, 1 on entering
 * and 0 on leaving, with the selection. Detaching cancels any pending play and releases the
 * player.
 */
package com.veldato.ralnono.widget.home.item.newview

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.device.PlayerTypeApplier
import app.device.currentAccountId
import app.event.HomeVideoBarFullScreenEvent
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utils.EventBusUtils
import com.veldato.players.palyer.controller.model.MoreSettingModel
import com.veldato.players.palyer.controller.view.controller.listener.OnGetPlayerMenuInfoListener
import com.veldato.players.palyer.core.PurePlayerSdk
import com.veldato.players.palyer.core.PurePlayerView
import com.veldato.players.palyer.core.model.SdkStartModel
import com.veldato.ralnono.R
import com.veldato.ralnono.data.rsp.ContentColumnsRsp.Columns
import com.veldato.ralnono.data.rsp.ContentColumnsRsp.Recommend
import com.veldato.players.palyer.core.model.EpisodeHotInfo
import com.veldato.ui.focus.FocusDrawer
import player.HomeVideoManager
import qa.VideoDetailManager

/**
 * 首页视频大窗口（栏目类型 5）：左侧是栏目的推荐列表，右侧窗口预览选中推荐的视频。焦点停在一项上
 * 1 秒后开始预览；确定键进入全屏，返回键退出全屏。
 */
class NewHomeVideoBannerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : NewBaseHomeContentItem<Columns>(context, attrs), OnGetPlayerMenuInfoListener {

    interface OnItemClickListener {
        fun onErrorClick(view: View?, errorCode: Int?)
        fun onItemClick(view: View?, model: MoreSettingModel?, selectedRecommend: Recommend?)
    }

    // initSdk before createPlayer, with the stored player type, as the old HomeVideoBannerView did
    private val tvbcSdk: PurePlayerSdk by lazy {
        PurePlayerSdk().apply { initSdk(VideoDetailManager.createParameterModel().apply { videoPlayerType = PlayerTypeApplier.currentType }, null) }
    }
    /**
     * The first read creates the player, which first forces the SDK's own lazy init. init reads
     * it, so both exist once the view is constructed.
     */
    val tvbcSdkView: PurePlayerView by lazy { tvbcSdk.createPlayer(context) }

    /** 视频窗口 */
    val playerContainerView: FrameLayout
        get() = findViewById(R.id.frameVideo)

    private val recommendList: LinearLayout
        get() = findViewById(R.id.llVideoBannerList)

    /**
     * Compared with == in onBindView, so rebinding an equal column keeps the rows, the selection
     * and any pending play.
     */
    var columns: Columns? = null
        private set
    var selectedRecommend: Recommend? = null
        private set
    /**
     * The episode of the last playVideo call, which resumeVideo reuses. It goes back to 1 whenever
     * the selection changes or reset runs.
     */
    var currentEpisodeNum = 1
        private set
    private var isFullScreen = false
    private var channelId = 0
    private var onItemClickListener: OnItemClickListener? = null
    private var itemFocusBorder: FocusDrawer? = null
    private var sameSeriesInfos: List<EpisodeHotInfo> = emptyList()

    /**
     * Plays episode 1 of the selection from position 0. Because it is posted with a 1000 ms delay,
     * moving focus quickly across rows only starts playback for the last row focused.
     */
    private val delayPlayVideoTask = Runnable {
        selectedRecommend?.let { playVideo(it.episodeNo, 1) }
    }

    override fun isGroupView() = true

    override fun getChildViewLayoutId(): Int = R.layout.new_layout_home_video_banner

    init {
        playerContainerView.addView(tvbcSdkView, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        playerContainerView.setOnClickListener { gotoFullscreen() }
        HomeVideoManager.getInstance().attach(tvbcSdkView)
        tvbcSdkView.onGetPlayerMenuInfoListener = this // PurePlayerView.next hands it on to its controller's menus
    }

    // The preview has no menus of its own; the full screen shows the collection state.
    override fun onGetResolutions() = null
    override fun onGetEpisodes() = null
    override fun onGetShortEpisode() = null
    override fun onGetSpeeds() = null
    override fun onGetLanguages() = null
    override fun onGetSeries() = null
    /**
     * The only menu answer given here: an isCollected value of 1 counts as collected, and any
     * other value, or no selection, counts as not collected.
     */
    override fun onGetCollected() = selectedRecommend?.isCollected == 1

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    fun setChannleId(channelId: Int) {
        this.channelId = channelId
    }

    fun setItemFocusBorder(focusDrawer: FocusDrawer?) {
        itemFocusBorder = focusDrawer
    }

    override fun onBindView(itemView: View, item: Columns, position: Int) {
        super.onBindView(itemView, item, position)
        // Same column again: the existing rows are not rebuilt.
        if (columns == item) return
        columns = item
        recommendList.removeAllViews()
        item.recommends.forEach { recommend ->
            val row = LayoutInflater.from(context)
                .inflate(R.layout.new_layout_home_video_banner_item, recommendList, false) as TextView
            row.text = recommend.title
            row.tag = recommend
            row.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus && selectedRecommend != recommend) {
                    selectedRecommend = recommend
                    currentEpisodeNum = 1
                    cancelDelayPlayVideoTask()
                    postDelayed(delayPlayVideoTask, 1000L)
                }
            }
            row.setOnClickListener { gotoFullscreen() }
            recommendList.addView(row)
        }
        // A selection kept from an earlier bind (not cleared by reset) is left alone, and no play
        // is scheduled. With an empty recommend list the selection stays null and the task does
        // nothing.
        if (selectedRecommend == null) {
            selectedRecommend = item.recommends.firstOrNull()
            postDelayed(delayPlayVideoTask, 1000L)
        }
    }

    /** 播放选中推荐的第 [num] 集，从 [pos] 毫秒处开始 */
    fun playVideo(episodeNo: String, num: Int, pos: Long = 0L) {
        LogUtils.d("NewHomeVideoBannerView", "playVideo $episodeNo $num $pos")
        currentEpisodeNum = num
        val startModel = SdkStartModel()
        startModel.account_id = currentAccountId().orEmpty()
        startModel.selectEpisode(episodeNo, num)
        // Milliseconds are converted to whole seconds with truncation. For example, pos 90500
        // gives a progress of 90.
        startModel.progress = (pos / 1000).toInt()
        tvbcSdk.start(startModel, false, 161810)
    }

    fun pauseVideo() {
        cancelDelayPlayVideoTask()
        tvbcSdkView.pause(false)
    }

    /** 恢复播放：播放器仍持有视频时继续，否则重新播放选中的推荐 */
    fun resumeVideo() {
        if (tvbcSdkView.isInPlayingState) {
            tvbcSdkView.start()
        } else {
            selectedRecommend?.let { playVideo(it.episodeNo, currentEpisodeNum) }
        }
    }

    fun cancelDelayPlayVideoTask() {
        removeCallbacks(delayPlayVideoTask)
    }

    /** 新的第一页数据到来时清掉旧的栏目和选择 */
    fun reset() {
        cancelDelayPlayVideoTask()
        columns = null
        selectedRecommend = null
        currentEpisodeNum = 1
    }

    fun setUiCollectionStatus(isCollected: Boolean) {
        // Changes the selected recommend in place, which onGetCollected then reports. With no
        // selection it does nothing.
        selectedRecommend?.isCollected = if (isCollected) 1 else 0
    }

    /** 短视频同系列内容 */
    fun setUiControllerData(sameSeriesInfos: List<EpisodeHotInfo>) {
        this.sameSeriesInfos = sameSeriesInfos
    }

    /** 剧集（非短视频）全屏时按集数播放 */
    fun setUiControllerEpisodeStyle() {
        sameSeriesInfos = emptyList()
    }

    private fun gotoFullscreen() {
        // Repeated clicks do nothing, so the event is posted once per entry into full screen.
        if (isFullScreen) return
        isFullScreen = true
        recommendList.visibility = GONE
        playerContainerView.layoutParams = playerContainerView.layoutParams.apply {
            width = LayoutParams.MATCH_PARENT
            // The height comes from the display metrics in px. The width fills the parent while
            // the list is gone.
            height = resources.displayMetrics.heightPixels
        }
        playerContainerView.requestFocus()
        EventBusUtils.eventbusPost(HomeVideoBarFullScreenEvent(1, selectedRecommend))
    }

    fun gotoNormalScreen(context: Context, runImmediately: Boolean = false) {
        if (!isFullScreen) return
        isFullScreen = false
        recommendList.visibility = VISIBLE
        playerContainerView.layoutParams = playerContainerView.layoutParams.apply {
            width = 0
            height = LayoutParams.MATCH_PARENT
        }
        playerContainerView.requestFocus()
        EventBusUtils.eventbusPost(HomeVideoBarFullScreenEvent(0, selectedRecommend))
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // 全屏时返回键退出全屏
        if (isFullScreen && event.action == KeyEvent.ACTION_DOWN
            && (event.keyCode == KeyEvent.KEYCODE_BACK || event.keyCode == KeyEvent.KEYCODE_ESCAPE)
        ) {
            gotoNormalScreen(context)
            // Only the key-down is consumed here. The matching key-up arrives when isFullScreen is
            // already false, so it goes to super.
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelDelayPlayVideoTask()
        // Cancelling first stops the delayed task from calling playVideo after this view is
        // detached.
        tvbcSdkView.release()
    }
}
